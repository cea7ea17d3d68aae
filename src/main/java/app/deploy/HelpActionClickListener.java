/*
 * Handles two buttons on MainFragmentDownloadFailed: mode 0 exports the log through the fragment's
 * view model, and any other mode opens the help page. Each action is wrapped so that an exception
 * is logged as a warning and shown in a long toast with its message, rather than escaping the
 * click handler.
 */
package app.deploy;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.galsario.foxpass.installer.MainFragmentDownloadFailed;

public final class HelpActionClickListener implements View.OnClickListener {
    public final int mode;

    public final MainFragmentDownloadFailed fragment;

    public HelpActionClickListener(MainFragmentDownloadFailed fragment, int i) {
        this.mode = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        MainFragmentDownloadFailed downloadFailed = this.fragment;
        int mode = this.mode;
        Context context;

        if (mode != 0) {
            MainFragmentDownloadFailed.logger.trace("");
            try {
                downloadFailed.viewModel.openHelpPage();
                return;
            } catch (Exception e) {
                MainFragmentDownloadFailed.logger.warn("Failed to launch help page - {}", e.getMessage());
                context = downloadFailed.getContext();
                Object[] objArr = new Object[1];
                objArr[0] = e.getMessage();
                // The exception message fills the string resource's single format argument; toast
                // length 1 is Toast.LENGTH_LONG.
                Toast.makeText(context, downloadFailed.getString(2131886223, objArr), 1).show();
                return;
            }
        }
        MainFragmentDownloadFailed.logger.trace("");
        try {
            // requireActivity sits inside the try, so the IllegalStateException it throws for a
            // detached fragment also takes the warning-and-toast path.
            downloadFailed.viewModel.exportLog(downloadFailed.requireActivity());
        } catch (Exception e) {
            MainFragmentDownloadFailed.logger.warn("Failed to export log - {}", e.getMessage());
            context = downloadFailed.getContext();
            Object[] objArr = new Object[1];
            objArr[0] = e.getMessage();
            Toast.makeText(context, downloadFailed.getString(2131886192, objArr), 1).show();
        }
    }
}
