/*
 * Observes LiveData for the Wi-Fi failed screen, and kind chooses the role. Kind 0 takes a profile
 * and posts TaskRunner code 26 to the UI thread when the profile is non-null. Any other kind takes
 * a deploy result, logs its name and posts code 27. Both pass this observer and the value to the
 * TaskRunner.
 */
package app.deploy;

import app.task.TaskRunner;
import app.util.EnumNames;

import com.galsario.foxpass.installer.DeployProfileInfo;
import com.galsario.foxpass.installer.MainFragmentWifiFailed;

public final class WifiFailedObserver implements androidx.lifecycle.Observer {

    public final MainFragmentWifiFailed fragment;
    public final int kind;

    public WifiFailedObserver(MainFragmentWifiFailed fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        switch(this.kind) {
            case 0: {
                // A null profile is ignored, and nothing is posted.
                if(((DeployProfileInfo)value) != null) {
                    this.fragment.requireActivity().runOnUiThread(new TaskRunner(this, 26, ((DeployProfileInfo)value)));
                }
                return;
            }
        }

        MainFragmentWifiFailed fragment = this.fragment;
        DeployRequest result = (DeployRequest)value;
        // The result's requestId is logged by name before the UI task is queued.
        MainFragmentWifiFailed.LOG.info("DeployResult:{}", EnumNames.nameOf(result.requestId));
        fragment.requireActivity().runOnUiThread(new TaskRunner(this, 27, result));
    }
}
