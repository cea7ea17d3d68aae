package app.action;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.deploy.MessageDialogFragment;
import app.deploy.SignInObserver;

import com.galsario.foxpass.installer.MainFragmentSignIn;
import com.galsario.foxpass.installer.R;

/**
 * A job posted to the UI thread, picked by kind. 22: the sign-in failed; target is the sign-in
 * screen's SignInObserver, whose screen shows the failure in a message dialog.
 */
public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ActionRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        MainFragmentSignIn fragment = ((SignInObserver) target).fragment;
        MainFragmentSignIn.logger.trace("sign-in failed");
        Bundle args = new Bundle();
        args.putString("title", fragment.getString(R.string.signin_failed_title));
        args.putString("message", fragment.getString(R.string.signin_failed_message));
        MessageDialogFragment dialog = new MessageDialogFragment();
        dialog.setArguments(args);
        FragmentManager fragmentManager = fragment.getParentFragmentManager();
        try {
            dialog.show(fragmentManager, "DialogFragmentMessage");
        } catch (IllegalStateException e) {
            // ignore show dialog when fragment's state has already been saved
        }
    }
}
