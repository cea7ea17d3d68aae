package bindings;

import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

/** The views of the sign-in and Wi-Fi deploy screens: the action button and the company logo. */
public final class FragmentWifiDeployBinding {
    public final ConstraintLayout root;
    public final MaterialButton actionButton;
    public final ImageView logoImage;

    /** layout tells which layout the views come from (0 sign-in, 1 Wi-Fi deploy). */
    public FragmentWifiDeployBinding(ConstraintLayout root, MaterialButton actionButton, ImageView logoImage, int layout) {
        this.root = root;
        this.actionButton = actionButton;
        this.logoImage = logoImage;
    }
}
