package dialog;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * A dialog button, picked by kind: 1 the message dialog, 2 the progress dialog. The button pressed
 * is handed to the dialog's parent as the fragment result "result" (under the request key
 * "message" or "progress"), then the dialog closes.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final DialogFragment fragment;
    public final int kind;

    public DialogClickListener(DialogFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Bundle result = new Bundle();
        result.putInt("result", which);
        fragment.getParentFragmentManager().setFragmentResult(kind == 1 ? "message" : "progress", result);
        fragment.dismiss();
    }
}
