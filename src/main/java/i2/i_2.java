package i2;

public final class i_2 {
    /** Throws NullPointerException naming the parameter when value is null. */
    public static void s(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }
}
