package binding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import i.WifiProfile;

import layout.WifiWaitSaveLayout;

/** The views of the wait-save screen: the logo, the included content and footer, the bottom text. */
public final class FragmentWifiWaitSaveBinding {
    public final ConstraintLayout root;
    public final ImageView logoView;
    public final WifiWaitSaveLayout content;
    public final WifiProfile footer;
    public final TextView bottomText;

    /** layout tells which layout the views come from (7 wait save). */
    public FragmentWifiWaitSaveBinding(ConstraintLayout root, ImageView logoView, WifiWaitSaveLayout content,
            WifiProfile footer, TextView bottomText, int layout) {
        this.root = root;
        this.logoView = logoView;
        this.content = content;
        this.footer = footer;
        this.bottomText = bottomText;
    }
}
