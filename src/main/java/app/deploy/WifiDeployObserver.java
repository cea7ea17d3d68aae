/*
 * Observer for MainFragmentWifiDeploy with three roles chosen by mode. Mode 0 stores the profile
 * on the fragment and hands it to TaskRunner 24, and mode 1 reacts to a sign-in result. Any other
 * mode passes a DeployRequest to TaskRunner 25; each TaskRunner runs on the UI thread.
 */
package app.deploy;

import com.galsario.foxpass.installer.DeployProfileInfo;
import com.galsario.foxpass.installer.MainFragmentWifiDeploy;

import app.task.TaskRunner;
import app.util.EnumNames;

public final class WifiDeployObserver implements androidx.lifecycle.Observer {
    public final int mode;

    public final MainFragmentWifiDeploy fragment;

    public WifiDeployObserver(MainFragmentWifiDeploy fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        MainFragmentWifiDeploy wifiDeployFragment = this.fragment;
        int i = this.mode;

        if (i == 0) {
            DeployProfileInfo deployProfileInfo = (DeployProfileInfo) obj;
            // The field is assigned before the null check, so a null value clears any profile
            // stored earlier.
            wifiDeployFragment.profileInfo = deployProfileInfo;
            if (deployProfileInfo != null) {
                wifiDeployFragment.getActivity().runOnUiThread(new TaskRunner(this, 24, deployProfileInfo));
                return;
            }
            return;
        }
        if (i != 1) {
            DeployRequest deployRequest = (DeployRequest) obj;
            MainFragmentWifiDeploy.LOG.info("DeployResult:{}", EnumNames.nameOf(deployRequest.requestId));
            wifiDeployFragment.getActivity().runOnUiThread(new TaskRunner(this, 25, deployRequest));
            return;
        }
        ProfileLoadResult profileLoadResult = (ProfileLoadResult) obj;
        MainFragmentWifiDeploy.LOG.info("LoginResult:{}", profileLoadResult);
        // A successful sign-in starts a ProfileLookupTask keyed by the profile's id with mode 1,
        // while the search screen looks up a typed keyword with mode 0. A failed or null result
        // does nothing here.
        if (profileLoadResult != null && profileLoadResult.success) {
            MainViewModel mainViewModel = wifiDeployFragment.viewModel;
            mainViewModel.getClass();
            MainViewModel.logger.trace("profileInfo:{}", profileLoadResult.profile);
            mainViewModel.execute(new ProfileLookupTask(mainViewModel, profileLoadResult.profile.profileId, 1));
        }
    }
}
