package l1;

/** Storage of a ServiceBundle. */
public interface l_2 {
}
