package l1;

import android.content.Context;

/** Storage made by ServiceFactory kind 0 from context, store and settings. */
public final class d_2 implements l_2 {
    public final Context context;
    public final m1.d_2 store;
    public final b_2 settings;

    public d_2(Context context, m1.d_2 store, b_2 settings) {
        this.context = context;
        this.store = store;
        this.settings = settings;
    }
}
