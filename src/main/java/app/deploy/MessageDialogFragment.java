/*
 * Shows a modal alert with the title and message passed in its arguments and one cancel button.
 * Once the activity exists, both the fragment and its dialog are made non-cancelable, so that
 * button is the way to close it.
 */
package app.deploy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import dialog.DialogClickListener;
import fragment.BaseDialogFragment;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageDialogFragment extends BaseDialogFragment {
    public static final Logger LOG = LoggerFactory.getLogger(MessageDialogFragment.class);

    public MessageDialogFragment() {
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final Dialog onCreateDialog() {
        // Without arguments both values are null, so the dialog shows no title or message.
        String title = getArguments() != null ? getArguments().getString("title") : null;
        String message = getArguments() != null ? getArguments().getString("message") : null;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), 2131951618)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(getString(android.R.string.cancel), new DialogClickListener(this, 1));

        return builder.create();
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Setting this on both the fragment and the dialog stops back presses and outside taps
        // from dismissing it.
        this.setCancelable(false);
        Dialog dlg = this.getDialog();
        if (dlg != null) {
            dlg.setCancelable(false);
        }
    }
}
