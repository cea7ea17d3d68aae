/*
 * Shows a result screen whose main button opens the system Wi-Fi settings, next to a shared footer
 * with send-log and help buttons. onCreateView checks six child views, binds the included footer
 * through WifiProfile.bind, and keeps the root, icon, footer, action button and message text in a
 * FragmentWifiResultBinding. onViewCreated hides the up arrow, attaches two observers to the
 * activity-scoped MainViewModel's profileInfo and wifiState, and routes all three buttons to this
 * fragment's onClick. Each action that fails is logged as a warning and reported with a toast
 * rather than crashing.
 */
package com.galsario.foxpass.installer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import fragment.BaseFragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelStoreOwner;

import com.google.android.material.button.MaterialButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.ViewModelProvider;

import h2.ViewLookup;

import i.WifiProfile;

import app.deploy.MainViewModel;
import app.deploy.WifiFailedObserver;

import m3.FragmentWifiResultBinding;

/**
 * One onClick serves the footer's two buttons and the action button, branching on the view id.
 */
public class MainFragmentWifiFailed extends BaseFragment implements View.OnClickListener {
    public static final Logger LOG = LoggerFactory.getLogger(MainFragmentWifiFailed.class);


    /**
     * Fetched from the activity's ViewModelProvider in onViewCreated when still null; onClick uses
     * it for exporting the log and for help.
     */
    public MainViewModel viewModel;
    /**
     * Null until every required view is found; onViewCreated reaches the footer and action button
     * through it.
     */
    public FragmentWifiResultBinding binding;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        LOG.trace("");

        // attachToRoot is false; the fragment machinery attaches the returned view to the
        // container.
        View view = inflater.inflate(2131427391, container, false);
        // look up every required child view; the first missing one is reported by name
        int id = 2131230883;
        // id always holds the ID of the lookup in progress, so the error path after the nested
        // checks names the first missing view.
        ImageView icon = (ImageView) ViewLookup.findChildViewById(view, id);
        if (icon != null) {
            id = 2131230894;
            View footerView = ViewLookup.findChildViewById(view, id);
            if (footerView != null) {
                // WifiProfile.bind wraps the included footer so its sendLogButton and helpButton
                // are reachable as binding.footer.
                WifiProfile footer = WifiProfile.bind(footerView);
                id = 2131230963;
                MaterialButton actionButton = (MaterialButton) ViewLookup.findChildViewById(view, id);
                if (actionButton != null) {
                    id = 2131231341;
                    TextView messageText = (TextView) ViewLookup.findChildViewById(view, id);
                    if (messageText != null) {
                        id = 2131231342;
                        // These last two views are checked but not kept; the layout must still
                        // contain them.
                        if ((ImageView) ViewLookup.findChildViewById(view, id) != null) {
                            id = 2131231343;
                            if ((TextView) ViewLookup.findChildViewById(view, id) != null) {
                                ConstraintLayout root = (ConstraintLayout) view;
                                // The same binding class serves the setup-success screen; the
                                // final argument is 0 here and 1 there.
                                binding = new FragmentWifiResultBinding(root, icon, footer, actionButton, messageText, 0);
                                return root;
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; the message names the missing view's
        // resource.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(id));
        throw new NullPointerException(message);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        LOG.trace("");

        // Only an AppCompatActivity has a support action bar to adjust.
        if (getActivity() != null && getActivity() instanceof AppCompatActivity) {
            // remove up arrow on top left
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
        }

        if (viewModel == null) {
            viewModel = new ViewModelProvider((ViewModelStoreOwner) requireActivity()).get(MainViewModel.class);
        }
        // Observers follow the view lifecycle, so they are removed with the view and not stacked
        // when it is recreated.
        viewModel.profileInfo.observe(getViewLifecycleOwner(), new WifiFailedObserver(this, 0));
        viewModel.wifiState.observe(getViewLifecycleOwner(), new WifiFailedObserver(this, 1));

        ((MaterialButton) binding.footer.sendLogButton).setOnClickListener(this);
        ((MaterialButton) binding.footer.helpButton).setOnClickListener(this);

        // The action button shares this listener with the footer's buttons, so onClick must tell
        // them apart by id.
        binding.actionButton.setOnClickListener(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // super.onCreate is required, or the fragment framework throws SuperNotCalledException.
        super.onCreate(savedInstanceState);
        LOG.trace("");
    }

    @Override
    public final void onClick(View view) {
        // Each branch ends with return, so one click triggers at most one action, and unknown ids
        // fall through to nothing.
        if (view.getId() == R.id.sendlog) {
            Logger logger = MainFragmentWifiFailed.LOG;

            logger.debug("sending log by export");
            try {
                // requireActivity() is called inside the try, so a detached fragment's
                // IllegalStateException is caught and reported like any export failure.
                viewModel.exportLog(requireActivity());
            } catch (Exception e) {
                logger.warn("Failed to export log - {}", e.getMessage());
                // The exception message fills the string resource's format argument so the user
                // sees the cause.
                Toast.makeText(getContext(), getString(2131886192, e.getMessage()), Toast.LENGTH_LONG).show();
            }

            return;
        }

        if (view.getId() == R.id.help) {
            try {
                viewModel.openHelpPage();
            } catch (Exception e) {
                LOG.warn("Failed to launch help page - {}", e.getMessage());
                Toast.makeText(getContext(), getString(2131886223, e.getMessage()), Toast.LENGTH_LONG).show();
            }

            return;
        }

        // This is the same numeric ID used to look up actionButton in onCreateView, so only that
        // button opens the Wi-Fi settings.
        if (view.getId() == 2131230963) {
            try {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            } catch (Exception e) {
                LOG.warn("Failed to launch wifi settings - {}", e.getMessage());
                // This toast has no format argument; the exception message goes only to the log.
                Toast.makeText(getActivity(), getResources().getString(2131886224), Toast.LENGTH_LONG).show();
            }
        }
    }
}
