package h1;

/** Provides the tokens of a ServiceBundle. */
public interface f_2 {
}
