/*
 * Holds the download screen's views, including a Lottie animation view, as final references
 * assigned once.
 */
package views;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;

/** The views of the download screen. */
public final class DownloadBinding {
    public final ConstraintLayout root;
    public final ImageView image;
    public final TextView titleText;
    public final LottieAnimationView animation;
    public final TextView messageText;

    /** layout tells which layout the views come from (6 download). */
    public DownloadBinding(ConstraintLayout root, ImageView image, TextView titleText,
            LottieAnimationView animation, TextView messageText, int layout) {
        // The layout code is not stored; only the five views are kept.
        this.root = root;
        this.image = image;
        this.titleText = titleText;
        this.animation = animation;
        this.messageText = messageText;
    }
}
