package r3;

/** Provides a value on each get(). */
public interface a_2 {
    Object get();
}
