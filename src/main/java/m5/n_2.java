package m5;

/** Key parameters: a is the length in bytes of each public key, c the number of keys. */
public final class n_2 {
    public int a;
    public int c;
}
