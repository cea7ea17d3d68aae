/*
 * Holds the welcome screen's views in public mutable fields with no constructor, so each one stays
 * null until the code that binds the layout assigns it; nothing here checks that they are set.
 */
package g1;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;

/** The views of the welcome screen. */
public final class InstallerSession {
    public NestedScrollView root;
    public TextView titleText;
    public ImageView titleIcon;
    public TextView line1Text;
    public TextView line2Text;
    public TextView line3Text;
    public TextView line4Text;
    public MaterialButton continueButton;
    public ImageView footerIcon;
    public TextView footerText;
}
