/*
 * Click listener that opens a profile's portalUrl in a Custom Tab built with default settings,
 * using the clicked view's context.
 */
package app.deploy;

import android.net.Uri;
import android.view.View;

import androidx.browser.customtabs.CustomTabsIntent;

import com.galsario.foxpass.installer.DeployProfileInfo;

public final class DeployLinkClickListener implements View.OnClickListener {
    public final int mode;

    public final DeployProfileInfo deployProfile;

    public DeployLinkClickListener(DeployProfileInfo deployProfileInfo, int mode) {
        this.mode = mode;
        this.deployProfile = deployProfileInfo;
    }

    @Override
    public final void onClick(View view) {
        DeployProfileInfo deployProfileInfo = this.deployProfile;
        int mode = this.mode;

        // Both branches launch portalUrl the same way, so mode 0 (row body) and mode 1 (image
        // button) from CompanyListAdapter lead to the same page.
        if (mode == 0) {
            new CustomTabsIntent.Builder().build().launchUrl(view.getContext(), Uri.parse(deployProfileInfo.portalUrl));
            return;
        }
        new CustomTabsIntent.Builder().build().launchUrl(view.getContext(), Uri.parse(deployProfileInfo.portalUrl));
    }
}
