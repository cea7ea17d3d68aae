package callback;

import app.deploy.ProfileLookupTask;
import app.deploy.ProfileTask;

import com.galsario.foxpass.installer.DeployProfileInfo;

import java.util.ArrayList;

/**
 * Runs once a logo is in. Kind 21 posts the link's profile again (owner: ProfileTask), kind 25
 * posts the search list again (owner: ProfileLookupTask), so observers show the logo.
 */
public final class ProfileCallback implements Runnable {
    public final int kind;
    public final Object owner;
    public final DeployProfileInfo profile;

    public ProfileCallback(Object owner, int kind, DeployProfileInfo profile) {
        this.kind = kind;
        this.owner = owner;
        this.profile = profile;
    }

    public ProfileCallback(int kind, Object owner) {
        this(owner, kind, null);
    }

    @Override
    public final void run() {
        if (kind == 21) {
            ((ProfileTask) owner).manager.profileInfo.postValue(profile);
        } else {
            ProfileLookupTask task = (ProfileLookupTask) owner;
            // The found profiles are held in the cache; their logos are set on those same objects.
            task.controller.searchResult.postValue(new ArrayList<>(task.controller.profileManager.profiles));
        }
    }
}
