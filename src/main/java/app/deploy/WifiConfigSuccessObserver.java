/*
 * Observer for MainFragmentWifiConfigSuccess. Mode 0 takes the loaded DeployProfileInfo and any
 * other mode a DeployRequest; each is passed to a TaskRunner (codes 22 and 23) run on the UI
 * thread.
 */
package app.deploy;

import com.galsario.foxpass.installer.DeployProfileInfo;
import com.galsario.foxpass.installer.MainFragmentWifiConfigSuccess;

import app.task.TaskRunner;
import app.util.EnumNames;

public final class WifiConfigSuccessObserver implements androidx.lifecycle.Observer {
    public final int mode;

    public final MainFragmentWifiConfigSuccess fragment;

    public WifiConfigSuccessObserver(MainFragmentWifiConfigSuccess fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        MainFragmentWifiConfigSuccess successFragment = this.fragment;
        int i = this.mode;

        if (i != 0) {
            DeployRequest deployRequest = (DeployRequest) obj;
            // The request id is logged by its name, looked up through EnumNames.
            MainFragmentWifiConfigSuccess.LOG.info("DeployResult:{}", EnumNames.nameOf(deployRequest.requestId));
            successFragment.requireActivity().runOnUiThread(new TaskRunner(this, 23, deployRequest));
            return;
        }
        DeployProfileInfo deployProfileInfo = (DeployProfileInfo) obj;
        // A null profile is ignored; requireActivity throws IllegalStateException if the fragment
        // is detached when a value arrives.
        if (deployProfileInfo != null) {
            successFragment.requireActivity().runOnUiThread(new TaskRunner(this, 22, deployProfileInfo));
        }
    }
}
