/*
 * Throws NullPointerException when value is null; otherwise it does nothing.
 */
package checks;

import java.util.Objects;

public final class Checks {
    public static void checkNotNull(Object value) {
        Objects.requireNonNull(value);
    }
}
