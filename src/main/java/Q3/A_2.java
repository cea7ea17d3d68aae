package Q3;

public final class A_2 {
    /** A deep copy of the arrays. */
    public static byte[][] j(byte[][] arrays) {
        return org.bouncycastle.util.Arrays.clone(arrays);
    }
}
