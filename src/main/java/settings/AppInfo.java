package settings;

import android.content.Context;

/** The app's context, for the About screen's version entry. */
public final class AppInfo {
    public final Context context;

    public AppInfo(Context context) {
        this.context = context;
    }
}
