/*
 * Single-method hook that a Session holds and calls with that session.
 */
package menu;

public interface Callback {
    void dispatch(Session session);
}
