package app.deploy;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.BaseBundle;
import android.os.Bundle;

public class ProgressDialogFragment extends a0.q_2 {
    public static final G5.c_2 log = G5.e_2.b(ProgressDialogFragment.class);

    @Override
    public final void B() {
        this.N = true;
    }

    /**
     * Title and message come from the arguments bundle. Without a bundle both stay null, and the
     * dialog shows no text.
     */
    @Override
    public final Dialog X() {
        BaseBundle baseBundle = this.p;
        String string = baseBundle != null ? baseBundle.getString("title") : null;
        BaseBundle baseBundle2 = this.p;
        String string2 = baseBundle2 != null ? baseBundle2.getString("message") : null;
        ProgressDialog progressDialog = new ProgressDialog(h());
        progressDialog.setTitle(string);
        progressDialog.setMessage(string2);
        // -2 is DialogInterface.BUTTON_NEGATIVE, and 17039360 is android.R.string.cancel.
        progressDialog.setButton(-2, n(17039360), new j0.g_2(this, 2));
        return progressDialog;
    }

    @Override
    public final void z(Bundle bundle) {
        super.z(bundle);
        this.m0 = false;
        // The dialog may not exist yet, hence the null check. Once it does, back press cannot
        // dismiss it.
        Dialog dialog = this.r0;
        if (dialog != null) {
            dialog.setCancelable(false);
        }
    }
}
