/*
 * Holds the config-success screen's views as final references set once in the constructor. Nothing
 * here inflates, shows or hides a view, so choosing between the two content layouts is left to the
 * code that uses this binding.
 */
package m3;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import i.WifiProfile;

/**
 * The views of the config-success screen. Exactly one of layoutApi29 and layoutDefault is shown;
 * footer holds the send-log and help buttons.
 */
public final class FragmentWifiConfigSuccessBinding {
    public final ConstraintLayout root;
    public final ImageView logoImage;
    public final MaterialButton retryButton;
    public final MaterialButton settingsButton;
    /**
     * Both alternative content layouts are kept side by side, so a caller can reach either one
     * without another lookup.
     */
    public final ConstraintLayout layoutApi29;
    public final ConstraintLayout layoutDefault;
    public final WifiProfile footer;
    public final TextView linkText;
    public final TextView titleText;
    public final TextView detailText;

    /**
     * Each argument goes into the field of the same position unchanged, and none is checked for
     * null.
     */
    public FragmentWifiConfigSuccessBinding(ConstraintLayout root, ImageView logoImage, MaterialButton retryButton,
            MaterialButton settingsButton, ConstraintLayout layoutApi29, ConstraintLayout layoutDefault,
            WifiProfile footer, TextView linkText, TextView titleText, TextView detailText) {
        this.root = root;
        this.logoImage = logoImage;
        this.retryButton = retryButton;
        this.settingsButton = settingsButton;
        this.layoutApi29 = layoutApi29;
        this.layoutDefault = layoutDefault;
        this.footer = footer;
        this.linkText = linkText;
        this.titleText = titleText;
        this.detailText = detailText;
    }
}
