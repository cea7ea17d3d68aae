/*
 * Dialog fragment showing a ProgressDialog whose title and message come from the "title" and
 * "message" arguments; both are null when there are no arguments. The dialog has one negative
 * button (slot -2), whose clicks go to DialogClickListener with mode 2.
 */
package app.deploy;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.BaseBundle;
import android.os.Bundle;

public class ProgressDialogFragment extends fragment.BaseDialogFragment {
    public static final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(ProgressDialogFragment.class);

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final Dialog onCreateDialog() {
        BaseBundle baseBundle = getArguments();
        String string = baseBundle != null ? baseBundle.getString("title") : null;
        BaseBundle baseBundle2 = getArguments();
        String string2 = baseBundle2 != null ? baseBundle2.getString("message") : null;
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(string);
        progressDialog.setMessage(string2);
        progressDialog.setButton(-2, getString(17039360), new dialog.DialogClickListener(this, 2));
        return progressDialog;
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Both the fragment and its dialog are made non-cancelable, so Back and touches outside do
        // not close it; it stays until dismissed in code or through its button.
        setCancelable(false);
        Dialog dialog = getDialog();
        // getDialog can return null here, for instance when the fragment is not shown as a dialog.
        if (dialog != null) {
            dialog.setCancelable(false);
        }
    }
}
