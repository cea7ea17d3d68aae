/*
 * Shows the acknowledgement page in a WebView with a transparent background, and lets
 * AcknowledgementWebClient handle the loading of the resource URI built in onCreateView. In
 * television UI mode it also turns on JavaScript and runs a script that sets lightFont before the
 * page URL is requested. onResume sets the action bar title.
 */
package com.galsario.foxpass.installer.preference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import fragment.BaseFragment;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import androidx.viewbinding.ViewBindings;

import web.AcknowledgementWebClient;

public class FragmentAcknowledgement extends BaseFragment {
    public static final Logger log = LoggerFactory.getLogger(FragmentAcknowledgement.class);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup vg) {
        log.trace("");

        // points at the bundled acknowledgement page, served by AcknowledgementWebClient
        String ackUri = new Uri.Builder().scheme("resource").authority("").path(Integer.toString(2131820544))
                .appendQueryParameter("mime", "text/html").appendQueryParameter("encoding", "utf-8").build().toString();

        // Inflated unattached; the root must be a LinearLayout, or the cast below throws
        // ClassCastException.
        View view = inflater.inflate(2131427384, vg, false);
        WebView acknowledgementWeb = (WebView) ViewBindings.findChildViewById(view, 2131231336);
        if (acknowledgementWeb == null) {
            String resourceName = view.getResources().getResourceName(2131231336);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        LinearLayout root = (LinearLayout) view;

        // Software rendering set on the root also applies to the WebView inside it.
        root.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // 0 is a fully transparent ARGB color, so the layout behind the page shows through.
        acknowledgementWeb.setBackgroundColor(0);
        acknowledgementWeb.setWebViewClient(new AcknowledgementWebClient());
        // The mode type is read again each time the view is created; getActivity() must be
        // non-null at this point.
        UiModeManager uiManager = (UiModeManager) this.getActivity().getSystemService(Context.UI_MODE_SERVICE);
        int uiMode = uiManager.getCurrentModeType();
        // JavaScript stays disabled in every mode type except television.
        if (Configuration.UI_MODE_TYPE_TELEVISION == uiMode) {
            acknowledgementWeb.getSettings().setJavaScriptEnabled(true);
            acknowledgementWeb.loadUrl("javascript:lightFont=true;");
        }
        // The page is requested only after the client and settings above are in place, so they
        // apply to this load.
        acknowledgementWeb.loadUrl(ackUri);

        return root;
    }

    @Override
    public final void onResume() {
        // Like FragmentAbout, this makes the super call.
        super.onResume();

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(2131886108);
        }
    }
}
