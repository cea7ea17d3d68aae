/*
 * Observes LiveData for the Wi-Fi setup-success screen, and kind chooses the role. Kind 0 takes a
 * profile and posts TaskRunner code 28 to the UI thread when it is non-null. Any other kind takes
 * a deploy result, logs its name and posts code 29. Both pass this observer and the value to the
 * TaskRunner.
 */
package app.deploy;

import app.task.TaskRunner;
import app.util.EnumNames;

import com.galsario.foxpass.installer.DeployProfileInfo;
import com.galsario.foxpass.installer.MainFragmentWifiSetupSuccess;

public final class WifiSetupSuccessObserver implements androidx.lifecycle.Observer {

    public final MainFragmentWifiSetupSuccess fragment;
    public final int kind;

    public WifiSetupSuccessObserver(MainFragmentWifiSetupSuccess fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        switch(this.kind) {
            case 0: {
                // A null profile is ignored, and nothing is posted.
                if(((DeployProfileInfo)value) != null) {
                    this.fragment.requireActivity().runOnUiThread(new TaskRunner(this, 28, ((DeployProfileInfo)value)));
                }
                return;
            }
        }

        MainFragmentWifiSetupSuccess fragment = this.fragment;
        DeployRequest result = (DeployRequest)value;
        // The result's requestId is logged by name before the UI task is queued.
        MainFragmentWifiSetupSuccess.LOG.info("DeployResult:{}", EnumNames.nameOf(result.requestId));
        fragment.requireActivity().runOnUiThread(new TaskRunner(this, 29, result));
    }
}
