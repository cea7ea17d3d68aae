/*
 * Clickable text span on MainFragmentWifiConfigSuccess that opens a help-guide URL, read from a
 * string resource, with a VIEW intent.
 */
package app.deploy;

import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import com.galsario.foxpass.installer.MainFragmentWifiConfigSuccess;

public final class HelpLinkSpan extends ClickableSpan {
    public final MainFragmentWifiConfigSuccess fragment;

    public HelpLinkSpan(MainFragmentWifiConfigSuccess fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        MainFragmentWifiConfigSuccess downloadFailed = this.fragment;
        String n9 = downloadFailed.getString(2131886218);
        Intent addFlags = new Intent("android.intent.action.VIEW").setData(Uri.parse(n9)).addFlags(1073741824);
        try {
            // Unlike the about-page links, a failure here is only logged as a warning; the user
            // sees no toast.
            downloadFailed.startActivity(addFlags);
        } catch (Exception e) {
            MainFragmentWifiConfigSuccess.LOG.warn("Failed to open help guide - {}", e.getMessage());
        }
    }
}
