/*
 * Immutable outcome of loading a deployment profile: a numeric result code, a success flag and the
 * profile, all fixed in the constructor.
 */
package app.deploy;

import com.galsario.foxpass.installer.DeployProfileInfo;

public final class ProfileLoadResult {
    public final int resultCode;
    public final boolean success;
    public final DeployProfileInfo profile;

    public ProfileLoadResult(int resultCode, boolean success, DeployProfileInfo profile) {
        this.resultCode = resultCode;
        this.success = success;
        this.profile = profile;
    }
}
