package layout;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

/** The views of the wait-save screen's included content layout, filled in by the screen. */
public final class WifiWaitSaveLayout {
    public ConstraintLayout root;
    public View background;
    public Guideline guidelineTop;
    public Guideline guidelineMiddle;
    public Guideline guidelineBottom;
    public ImageView iconImage;
    public TextView headerText;
    public TextView titleText;
    public TextView messageText;
    public TextView detailText;
    public TextView footerText;
    public ImageView statusImage;
}
