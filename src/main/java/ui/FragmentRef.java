package ui;

import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * One listener for several screens, picked by kind: 1 the search field's Enter key, 4 the sign-in
 * button, 5 the welcome screen's continue button. fragment is the screen it acts for.
 */
public final class FragmentRef implements View.OnClickListener, View.OnKeyListener {
    public final int kind;
    public final Fragment fragment;

    public FragmentRef(int kind, Fragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 4: {
                // KIND 4 (sign-in button): opens the login URL for the profile the button carries
                // as its tag, then polls every 10 s until the sign-in is verified. The poll's
                // result is keyed by the profile's hashCode, kept as the screen's loginSessionId.
                com.galsario.foxpass.installer.MainFragmentSignIn signIn =
                        (com.galsario.foxpass.installer.MainFragmentSignIn) fragment;
                com.galsario.foxpass.installer.DeployProfileInfo profile =
                        (com.galsario.foxpass.installer.DeployProfileInfo) view.getTag();
                com.galsario.foxpass.installer.MainFragmentSignIn.logger.trace("profile:{}", profile);
                signIn.loginSessionId = profile.hashCode();
                app.deploy.MainViewModel viewModel = signIn.viewModel;
                viewModel.execute(new app.deploy.ProfileTask(viewModel, profile,
                        new app.deploy.AppActionHandler(0, this), 0));
                viewModel.verifyStartTime = System.currentTimeMillis();
                viewModel.scheduler.schedule(new app.deploy.PollVerifyTask(viewModel, profile, 1),
                        10, java.util.concurrent.TimeUnit.SECONDS);
                break;
            }
            default: {
                // KIND 5 (welcome continue): on to the download screen when a valid profile is
                // held, else to the search.
                com.galsario.foxpass.installer.MainFragmentWelcome welcome =
                        (com.galsario.foxpass.installer.MainFragmentWelcome) fragment;
                com.galsario.foxpass.installer.DeployProfileInfo profile = welcome.viewModel.profileInfo.getValue();
                com.galsario.foxpass.installer.MainFragmentWelcome.LOG.trace("profile:{}", profile);
                androidx.navigation.fragment.NavHostFragment.findNavController(welcome).navigate(
                        profile != null && profile.isValid()
                                ? com.galsario.foxpass.installer.R.id.action_welcome_to_download
                                : com.galsario.foxpass.installer.R.id.action_welcome_to_search);
                break;
            }
        }
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // KIND 1 (search field Enter key): pressing Enter runs the search and its release is
        // consumed too; other keys go on to the field.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                com.galsario.foxpass.installer.MainFragmentSearch.performSearch(
                        (com.galsario.foxpass.installer.MainFragmentSearch) fragment, view);
            }
            return true;
        }
        return false;
    }
}
