/*
 * Shows a result screen with two alternative layouts, one picked by platform version, plus a
 * shared footer. onCreateView checks fifteen child views in order, binds the included footer
 * through WifiProfile.bind, and keeps the root and some of the views in a
 * FragmentWifiConfigSuccessBinding, while the rest only have to exist. onViewCreated hides the up
 * arrow, picks the layout, builds a clickable help link inside a formatted string, subscribes two
 * observers to the activity-scoped MainViewModel and routes four buttons to onClick. onClick
 * exports the log, opens the help page or launches the system Wi-Fi settings, and turns any
 * failure into a log warning and a toast.
 */
package com.galsario.foxpass.installer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import fragment.BaseFragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelStoreOwner;

import com.google.android.material.button.MaterialButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.ViewModelProvider;

import h2.ViewLookup;

import i.WifiProfile;

import app.deploy.WifiConfigSuccessObserver;
import app.deploy.HelpLinkSpan;
import app.deploy.MainViewModel;

import m3.FragmentWifiConfigSuccessBinding;

/**
 * The fragment is its own click listener, so a single onClick branches on the clicked view's id
 * for all four buttons.
 */
public class MainFragmentWifiConfigSuccess extends BaseFragment implements View.OnClickListener {
    public static final Logger LOG = LoggerFactory.getLogger(MainFragmentWifiConfigSuccess.class);

    /**
     * Resolved in onViewCreated if still null; onClick also relies on it for exporting the log and
     * opening the help page.
     */
    public MainViewModel viewModel;
    /**
     * Null until onCreateView finds every required view; onViewCreated dereferences it straight
     * away.
     */
    public FragmentWifiConfigSuccessBinding binding;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        LOG.trace("");

        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(2131427389, container, false);
        // look up every required child view; the first missing one is reported by name
        int id = 2131230838;
        // The Barrier and several TextViews below are only tested for presence and not kept, so
        // the layout must still contain them even though nothing here uses them afterwards.
        if ((Barrier) ViewLookup.findChildViewById(view, id) != null) {
            id = 2131230879;
            ImageView icon = (ImageView) ViewLookup.findChildViewById(view, id);
            if (icon != null) {
                id = 2131230880;
                MaterialButton retryButton = (MaterialButton) ViewLookup.findChildViewById(view, id);
                if (retryButton != null) {
                    id = 2131230881;
                    MaterialButton settingsButton = (MaterialButton) ViewLookup.findChildViewById(view, id);
                    if (settingsButton != null) {
                        id = 2131230885;
                        ConstraintLayout layoutApi29 = (ConstraintLayout) ViewLookup.findChildViewById(view, id);
                        if (layoutApi29 != null) {
                            id = 2131230886;
                            ConstraintLayout layoutDefault = (ConstraintLayout) ViewLookup.findChildViewById(view, id);
                            if (layoutDefault != null) {
                                id = 2131230894;
                                View footerView = ViewLookup.findChildViewById(view, id);
                                if (footerView != null) {
                                    // The footer is an included layout; WifiProfile.bind wraps its
                                    // root so that sendLogButton and helpButton can later be
                                    // reached through binding.footer.
                                    WifiProfile footer = WifiProfile.bind(footerView);
                                    id = 2131230968;
                                    if ((TextView) ViewLookup.findChildViewById(view, id) != null) {
                                        id = 2131230969;
                                        if ((TextView) ViewLookup.findChildViewById(view, id) != null) {
                                            id = 2131230993;
                                            TextView linkText = (TextView) ViewLookup.findChildViewById(view, id);
                                            if (linkText != null) {
                                                id = 2131231211;
                                                if ((TextView) ViewLookup.findChildViewById(view, id) != null) {
                                                    id = 2131231212;
                                                    if ((TextView) ViewLookup.findChildViewById(view, id) != null) {
                                                        id = 2131231261;
                                                        if ((TextView) ViewLookup.findChildViewById(view, id) != null) {
                                                            id = 2131231340;
                                                            TextView messageText = (TextView) ViewLookup.findChildViewById(view, id);
                                                            if (messageText != null) {
                                                                id = 2131231345;
                                                                TextView detailText = (TextView) ViewLookup.findChildViewById(view, id);
                                                                if (detailText != null) {
                                                                    // The layout's root must be a ConstraintLayout, or
                                                                    // this cast throws ClassCastException.
                                                                    ConstraintLayout root = (ConstraintLayout) view;
                                                                    binding = new FragmentWifiConfigSuccessBinding(root, icon, retryButton, settingsButton,
                                                                            layoutApi29, layoutDefault, footer, linkText, messageText, detailText);
                                                                    return root;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // id holds the last ID tried, so the message names the first view that was not found, not
        // one checked earlier.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(id));
        throw new NullPointerException(message);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        LOG.trace("");

        // Only an AppCompatActivity provides a support action bar, so any other host skips this
        // step.
        if (getActivity() != null && getActivity() instanceof AppCompatActivity) {
            // remove up arrow on top left
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
        }

        // Equality, not a range: only API 29 (Android 10) shows layoutApi29; both older and newer
        // versions show layoutDefault. Exactly one of the two layouts is visible.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            binding.layoutApi29.setVisibility(View.VISIBLE);
            binding.layoutDefault.setVisibility(View.GONE);
        } else {
            binding.layoutApi29.setVisibility(View.GONE);
            binding.layoutDefault.setVisibility(View.VISIBLE);
        }

        // set link to info page
        String template = getString(2131886217);
        String title1 = getString(2131886219);
        String title2 = getString(2131886218);
        // title2 is passed as the first format argument and title1 as the second, and the result
        // may contain HTML markup that Html.fromHtml interprets.
        String msg = String.format(template, title2, title1);
        // String.valueOf keeps only the plain text of the Spanned result and drops its styling, so
        // the only span left on ssb is the one added below.
        String text = String.valueOf(Html.fromHtml(msg));
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);

        // The link covers the first occurrence of title1 in the rendered text, so title1 must
        // appear there verbatim. Example: for the text "See Help for details" with title1 "Help",
        // index is 4 and the span covers characters 4 to 8.
        int index = text.indexOf(title1);
        ClickableSpan clickableSpan = new HelpLinkSpan(this);
        ssb.setSpan(clickableSpan, index, index + title1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan, and
        // the link would not respond.
        binding.linkText.setMovementMethod(LinkMovementMethod.getInstance());
        binding.linkText.setText(ssb);

        if (viewModel == null) {
            viewModel = new ViewModelProvider((ViewModelStoreOwner) requireActivity()).get(MainViewModel.class);
        }
        // Both observers are tied to the view lifecycle, so they stop when the view is destroyed
        // and are added again, without duplicates, for a new view.
        viewModel.profileInfo.observe(getViewLifecycleOwner(), new WifiConfigSuccessObserver(this, 0));
        viewModel.wifiState.observe(getViewLifecycleOwner(), new WifiConfigSuccessObserver(this, 1));

        ((MaterialButton) binding.footer.sendLogButton).setOnClickListener(this);
        ((MaterialButton) binding.footer.helpButton).setOnClickListener(this);

        // Retry and settings take the same path in onClick: both open the system Wi-Fi settings.
        binding.retryButton.setOnClickListener(this);
        binding.settingsButton.setOnClickListener(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run, or the fragment framework throws SuperNotCalledException.
        super.onCreate(savedInstanceState);
        LOG.trace("");
    }

    @Override
    public final void onClick(View view) {
        // Each branch returns once it has handled its id, so a click runs at most one action; an
        // id that matches no branch does nothing.
        if (view.getId() == R.id.sendlog) {
            Logger logger = MainFragmentWifiConfigSuccess.LOG;

            logger.debug("sending log by export");
            try {
                // requireActivity() is inside the try, so its IllegalStateException on a detached
                // fragment is also caught and shown as a toast.
                viewModel.exportLog(requireActivity());
            } catch (Exception e) {
                logger.warn("Failed to export log - {}", e.getMessage());
                // The exception message is passed as a format argument to the string resource, so
                // the toast shows the cause.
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

        // A failure to start the settings screen, such as ActivityNotFoundException on a device
        // without one, is caught here and reported instead of crashing the app.
        if (view.getId() == R.id.btn_retry || view.getId() == R.id.btn_settings) {
            try {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            } catch (Exception e) {
                LOG.warn("Failed to launch wifi settings - {}", e.getMessage());
                // This toast takes no format argument, so the exception text appears only in the
                // log.
                Toast.makeText(getActivity(), getResources().getString(2131886224), Toast.LENGTH_LONG).show();
            }
        }
    }
}
