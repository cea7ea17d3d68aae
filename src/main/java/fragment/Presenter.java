/*
 * A contract with one method, release, whose work each implementer defines.
 */
package fragment;

public interface Presenter {
    void release();
}
