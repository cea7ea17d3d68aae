package helpers;

import model.WorkSpec;

public final class ViewBindings {
    /** The key a spec is kept under: its id. */
    public static String key(WorkSpec spec) {
        return spec.id;
    }
}
