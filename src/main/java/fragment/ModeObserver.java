package fragment;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.navigation.fragment.NavHostFragment;

import com.galsario.foxpass.installer.DeployProfileInfo;
import com.galsario.foxpass.installer.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Watches the current profile for one screen, picked by kind: 2 the download screen, 3 the
 * download-failed screen, 4 the welcome screen. fragment is that screen.
 */
public final class ModeObserver implements Observer<DeployProfileInfo> {
    public static final Logger logger = LoggerFactory.getLogger(ModeObserver.class);

    public final int kind;
    public final Fragment fragment;

    public ModeObserver(int kind, Fragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(DeployProfileInfo profile) {
        logger.trace("kind:{} profile:{}", kind, profile);
        // Nothing is held yet: every screen keeps waiting.
        if (profile == null) {
            return;
        }
        switch (kind) {
            case 2:
                // The download screen moves on once a profile is in: a valid one to sign-in, an
                // invalid one to the failed screen.
                NavHostFragment.findNavController(fragment).navigate(profile.isValid()
                        ? R.id.action_download_to_signin : R.id.action_download_to_failed);
                break;
            case 4:
                // A profile posted (or already held) while the welcome screen shows goes on to the
                // download screen, which checks it.
                NavHostFragment.findNavController(fragment).navigate(R.id.action_welcome_to_download);
                break;
            default:
                // The download-failed screen stays; it only offers the log export and help.
                break;
        }
    }
}
