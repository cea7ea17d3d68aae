/*
 * Shows a screen whose action button starts work on the current profile. onCreateView checks for
 * five child views and keeps the root, button and icon in a FragmentWifiDeployBinding.
 * onViewCreated hides the up arrow, attaches three observers to the activity-scoped MainViewModel
 * for profileInfo, signInState and wifiState, and makes this fragment the button's click listener.
 * profileInfo is not assigned in this class; onClick acts only while it is non-null: it shows a
 * progress dialog, listens for the "progress" fragment result and hands a ProfileLookupTask for
 * the profile's id to the view model.
 */
package com.galsario.foxpass.installer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import fragment.BaseFragment;
import androidx.fragment.app.FragmentManager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelStoreOwner;

import com.google.android.material.button.MaterialButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.ViewModelProvider;

import h2.ViewLookup;

import app.deploy.WifiDeployObserver;
import app.deploy.MainViewModel;
import app.deploy.ProfileLookupTask;
import app.deploy.ProgressDialogFragment;
import app.deploy.DerEncoder;

import bindings.FragmentWifiDeployBinding;

/**
 * Acts as its own click listener; onClick checks the clicked id before doing anything.
 */
public class MainFragmentWifiDeploy extends BaseFragment implements View.OnClickListener {
    public static final Logger LOG = LoggerFactory.getLogger(MainFragmentWifiDeploy.class);

    public MainViewModel viewModel;
    /**
     * Not assigned in this class; onClick ignores clicks while it is null and otherwise reads
     * profileId from it.
     */
    public DeployProfileInfo profileInfo;
    /**
     * Null until onCreateView succeeds; onViewCreated sets the click listener through it.
     */
    public FragmentWifiDeployBinding binding;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        LOG.trace("");

        View view = inflater.inflate(2131427390, container, false);
        // look up every required child view; the first missing one is reported by name
        int id = 2131230912;
        // id is updated before every lookup so the error below can name whichever view was
        // missing.
        MaterialButton deployButton = (MaterialButton) ViewLookup.findChildViewById(view, id);
        if (deployButton != null) {
            id = 2131230913;
            ImageView icon = (ImageView) ViewLookup.findChildViewById(view, id);
            if (icon != null) {
                id = 2131230914;
                if ((TextView) ViewLookup.findChildViewById(view, id) != null) {
                    id = 2131230915;
                    if ((ImageView) ViewLookup.findChildViewById(view, id) != null) {
                        id = 2131230916;
                        if ((TextView) ViewLookup.findChildViewById(view, id) != null) {
                            ConstraintLayout root = (ConstraintLayout) view;
                            // Only root, deployButton and icon are kept; the other three views
                            // merely have to exist in the layout.
                            binding = new FragmentWifiDeployBinding(root, deployButton, icon, 1);
                            return root;
                        }
                    }
                }
            }
        }
        // getResourceName turns the last tried numeric ID into its resource name for the message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        LOG.trace("");

        if (getActivity() != null && getActivity() instanceof AppCompatActivity) {
            // remove up arrow on top left
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
        }

        if (viewModel == null) {
            // Scoped to the activity, so this fragment shares one MainViewModel with the
            // activity's other fragments.
            viewModel = new ViewModelProvider((ViewModelStoreOwner) requireActivity()).get(MainViewModel.class);
        }
        // All three observers use the view lifecycle owner, so they are dropped with the view and
        // not duplicated when it is recreated.
        viewModel.profileInfo.observe(getViewLifecycleOwner(), new WifiDeployObserver(this, 0));
        viewModel.signInState.observe(getViewLifecycleOwner(), new WifiDeployObserver(this, 1));
        viewModel.wifiState.observe(getViewLifecycleOwner(), new WifiDeployObserver(this, 2));

        binding.actionButton.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        // Clicks with any other id, and clicks made before profileInfo is known, do nothing.
        if (view.getId() == R.id.profile_inform) {
            if (profileInfo != null) {

                String msg = getString(2131886178);
                LOG.trace("message=<{}>", msg);
                FragmentManager fragmentManager = getParentFragmentManager();
                // Registered on every click before the dialog is shown; a new listener under the
                // same "progress" key replaces the earlier one, and passing this as the lifecycle
                // owner clears it when the fragment is destroyed.
                fragmentManager.setFragmentResultListener("progress", this, new DerEncoder(this));
                // The tag lookup keeps a second progress dialog from opening while one is showing,
                // for example after a quick double tap; the task below is still queued on each
                // such click.
                if (fragmentManager.findFragmentByTag("DialogFragmentProgress") == null) {
                    Bundle args = new Bundle();
                    // The dialog reads its text from the "message" argument, which is set before
                    // show is called.
                    args.putString("message", msg);

                    ProgressDialogFragment f = new ProgressDialogFragment();
                    f.setArguments(args);
                    try {
                        f.show(fragmentManager, "DialogFragmentProgress");
                    } catch (IllegalStateException e) {
                        // ignore show dialog when fragment’s state has already been saved
                    }
                }

                MainViewModel.logger.trace("profileInfo:{}", profileInfo);
                // The work is handed to the view model rather than run here, so it belongs to the
                // activity-scoped object and not to this fragment's view.
                viewModel.execute(new ProfileLookupTask(viewModel, profileInfo.profileId, 1));
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // super.onCreate must be called, or the fragment framework throws SuperNotCalledException.
        super.onCreate(savedInstanceState);
        LOG.trace("");
    }
}
