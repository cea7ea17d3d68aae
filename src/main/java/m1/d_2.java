package m1;

/** A store (config) of a ServiceBundle. */
public interface d_2 {
}
