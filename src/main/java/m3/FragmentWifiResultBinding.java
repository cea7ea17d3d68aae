package m3;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import i.WifiProfile;

/** The views of the setup-success and failed screens. */
public final class FragmentWifiResultBinding {
    public final ConstraintLayout root;
    public final ImageView logoImage;
    public final WifiProfile footer;
    public final MaterialButton actionButton;
    public final TextView messageText;

    /** layout tells which layout the views come from (0 failed, 1 setup success). */
    public FragmentWifiResultBinding(ConstraintLayout root, ImageView logoImage, WifiProfile footer,
            MaterialButton actionButton, TextView messageText, int layout) {
        this.root = root;
        this.logoImage = logoImage;
        this.footer = footer;
        this.actionButton = actionButton;
        this.messageText = messageText;
    }
}
