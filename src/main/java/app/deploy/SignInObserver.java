/*
 * Observer for MainFragmentSignIn with three roles chosen by mode. Mode 0 receives a
 * DeployProfileInfo and hands it to a TaskRunner on the UI thread. Mode 1 receives a
 * ProfileLoadResult from a sign-in attempt, and any other mode receives WifiCredentials. Both
 * success paths navigate to the same destination.
 */
package app.deploy;

import androidx.navigation.fragment.NavHostFragment;

import app.action.ActionRunnable;
import app.task.TaskRunner;

import com.galsario.foxpass.installer.DeployProfileInfo;
import com.galsario.foxpass.installer.MainFragmentSignIn;

public final class SignInObserver implements androidx.lifecycle.Observer {
    public final int mode;

    public final MainFragmentSignIn fragment;

    public SignInObserver(MainFragmentSignIn fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        MainFragmentSignIn signInFragment = this.fragment;
        int i = this.mode;

        if (i != 0) {
            if (i != 1) {
                WifiCredentials wifiCredentials = (WifiCredentials) obj;
                MainFragmentSignIn.logger.info("wifiInfo:{}", wifiCredentials);
                Object obj2 = signInFragment.viewModel.profileInfo.getValue();
                // without a loaded profile any credentials are accepted
                boolean credentialsMatchProfile;
                // Example: with a loaded profile whose profileId is "p1", valid credentials with
                // identity "p1" navigate, while identity "p2" stays on this screen. Null
                // credentials never navigate, because the final test needs a non-null value even
                // when no profile is loaded.
                if (obj2 != null) {
                    Object current = signInFragment.viewModel.profileInfo.getValue();
                    credentialsMatchProfile = wifiCredentials != null && ((DeployProfileInfo) current).profileId.equals(wifiCredentials.identity);
                } else {
                    credentialsMatchProfile = true;
                }
                if (wifiCredentials != null && wifiCredentials.isValid() && credentialsMatchProfile) {
                    NavHostFragment.findNavController(signInFragment).navigate(2131230789);
                    return;
                }
                return;
            }
            ProfileLoadResult profileLoadResult = (ProfileLoadResult) obj;
            // A result is acted on only if its resultCode equals the fragment's loginSessionId;
            // any other result, or a null one, is dropped.
            if (profileLoadResult != null && profileLoadResult.resultCode == signInFragment.loginSessionId) {
                MainFragmentSignIn.logger.info("LoginResult:{}", Boolean.valueOf(profileLoadResult.success));
                if (profileLoadResult.success) {
                    NavHostFragment.findNavController(signInFragment).navigate(2131230789);
                } else {
                    signInFragment.requireActivity().runOnUiThread(new ActionRunnable(22, this));
                }
            }
            return;
        }
        DeployProfileInfo profileInfo = (DeployProfileInfo) obj;
        MainFragmentSignIn.logger.trace("profileInfo:{}", profileInfo);
        // runOnUiThread runs the task at once when already on the UI thread and queues it
        // otherwise.
        signInFragment.requireActivity().runOnUiThread(new TaskRunner(this, 21, profileInfo));
    }
}
