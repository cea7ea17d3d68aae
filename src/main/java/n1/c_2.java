package n1;

/** The token of a ServiceBundle. */
public interface c_2 {
}
