/*
 * Observes LiveData for the Wi-Fi wait-save screen and posts a MainThreadTask to the UI thread.
 * Kind 0 takes a deploy result, logs it and posts task kind 0, which navigates by result code. Any
 * other kind takes a profile and, when it is non-null, posts task kind 1, which shows the company
 * logo.
 */
package app.deploy;

import com.galsario.foxpass.installer.DeployProfileInfo;
import com.galsario.foxpass.installer.MainFragmentWifiWaitSave;

import app.util.EnumNames;

public final class WifiWaitSaveObserver implements androidx.lifecycle.Observer {

    public final MainFragmentWifiWaitSave fragment;
    public final int kind;

    public WifiWaitSaveObserver(MainFragmentWifiWaitSave fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        switch(this.kind) {
            case 0: {
                DeployRequest result = (DeployRequest)value;
                MainFragmentWifiWaitSave.log.info("DeployResult:{}", EnumNames.nameOf(result.requestId));
                // getActivity returns null once the fragment is detached, while the profile branch
                // uses requireActivity, which throws IllegalStateException instead.
                this.fragment.getActivity().runOnUiThread(new MainThreadTask(this, 0, result));
                return;
            }
            default: {
                // A null profile is ignored, and nothing is posted.
                if(((DeployProfileInfo)value) != null) {
                    this.fragment.requireActivity().runOnUiThread(new MainThreadTask(this, 1, ((DeployProfileInfo)value)));
                }
                break;
            }
        }
    }
}
