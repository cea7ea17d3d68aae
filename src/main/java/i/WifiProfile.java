package i;

import android.view.View;

import androidx.viewbinding.ViewBindings;

import com.galsario.foxpass.installer.R;
import com.google.android.material.button.MaterialButton;

/** The footer included by the Wi-Fi result and wait-save screens: the send-log and help buttons. */
public final class WifiProfile {
    public final View root;
    public final MaterialButton sendLogButton;
    public final MaterialButton helpButton;

    private WifiProfile(View root, MaterialButton sendLogButton, MaterialButton helpButton) {
        this.root = root;
        this.sendLogButton = sendLogButton;
        this.helpButton = helpButton;
    }

    /** Binds the included footer view; a missing button is reported by its resource name. */
    public static WifiProfile bind(View rootView) {
        int id = R.id.sendlog;
        MaterialButton sendLogButton = ViewBindings.findChildViewById(rootView, id);
        if (sendLogButton != null) {
            id = R.id.help;
            MaterialButton helpButton = ViewBindings.findChildViewById(rootView, id);
            if (helpButton != null) {
                return new WifiProfile(rootView, sendLogButton, helpButton);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
