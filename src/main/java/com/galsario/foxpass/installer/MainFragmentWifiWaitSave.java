/*
 * Inflates the wifi wait-save screen, checks that every required child view is present, and
 * gathers them into a FragmentWifiWaitSaveBinding. It then ties the screen to the activity's
 * shared MainViewModel. onCreateView runs before onViewCreated, so binding is already set when the
 * two WifiWaitSaveObserver instances, each constructed with this fragment, are registered on
 * wifiState and profileInfo. Any absent view stops creation with a NullPointerException that names
 * the missing resource. The view model is looked up at most once per fragment instance and reused
 * for later view recreations.
 */
package com.galsario.foxpass.installer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import fragment.BaseFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.lifecycle.ViewModelStoreOwner;

import app.deploy.MainViewModel;
import app.deploy.WifiWaitSaveObserver;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import binding.FragmentWifiWaitSaveBinding;

import layout.WifiWaitSaveLayout;

import androidx.viewbinding.ViewBindings;

import i.WifiProfile;

public class MainFragmentWifiWaitSave extends BaseFragment {
    public static final Logger log = LoggerFactory.getLogger(MainFragmentWifiWaitSave.class);
    /**
     * Assigned on the first onViewCreated from the activity's ViewModelProvider, so it is the same
     * instance other fragments of that activity obtain; once set it is never replaced.
     */
    public MainViewModel viewModel;
    /**
     * Assigned only when every lookup in onCreateView succeeds, holding the root, the logo, the
     * filled content layout, the included profile binding and the bottom text.
     */
    public FragmentWifiWaitSaveBinding binding;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        log.trace("");
        // Inflated with attach set to false because the fragment framework adds the returned view
        // to the container itself.
        View view = inflater.inflate(2131427393, container, false);
        // missingId always holds the outer-level id whose lookup is in progress, so a failure
        // reports exactly the absent view; a null logo leaves it at this initial value.
        int missingId = 2131230883;
        ImageView logoImage = (ImageView) ViewBindings.findChildViewById(view, 2131230883);
        // The labelled block lets a failure of the last two outer lookups break straight to the
        // shared throw at the end, skipping the content-level throw.
        missing: {
            if (logoImage != null) {
                missingId = 2131230893;
                View content = ViewBindings.findChildViewById(view, 2131230893);
                if (content != null) {
                    // ids inside the content layout are reported against the content view
                    int missingContentId = 2131230843;
                    View background = ViewBindings.findChildViewById(content, 2131230843);
                    if (background != null) {
                        missingContentId = 2131231000;
                        Guideline guidelineTop = (Guideline) ViewBindings.findChildViewById(content, 2131231000);
                        if (guidelineTop != null) {
                            missingContentId = 2131231001;
                            Guideline guidelineMiddle = (Guideline) ViewBindings.findChildViewById(content, 2131231001);
                            if (guidelineMiddle != null) {
                                missingContentId = 2131231002;
                                Guideline guidelineBottom = (Guideline) ViewBindings.findChildViewById(content, 2131231002);
                                if (guidelineBottom != null) {
                                    missingContentId = 2131231032;
                                    ImageView iconImage = (ImageView) ViewBindings.findChildViewById(content, 2131231032);
                                    if (iconImage != null) {
                                        missingContentId = 2131231107;
                                        TextView headerText = (TextView) ViewBindings.findChildViewById(content, 2131231107);
                                        if (headerText != null) {
                                            missingContentId = 2131231108;
                                            TextView titleText = (TextView) ViewBindings.findChildViewById(content, 2131231108);
                                            if (titleText != null) {
                                                missingContentId = 2131231109;
                                                TextView messageText = (TextView) ViewBindings.findChildViewById(content, 2131231109);
                                                if (messageText != null) {
                                                    missingContentId = 2131231110;
                                                    TextView detailText = (TextView) ViewBindings.findChildViewById(content, 2131231110);
                                                    if (detailText != null) {
                                                        missingContentId = 2131231111;
                                                        TextView footerText = (TextView) ViewBindings.findChildViewById(content, 2131231111);
                                                        if (footerText != null) {
                                                            missingContentId = 2131231344;
                                                            ImageView statusImage = (ImageView) ViewBindings.findChildViewById(content, 2131231344);
                                                            if (statusImage != null) {
                                                                // The cast assumes the content view is a
                                                                // ConstraintLayout; any other type throws
                                                                // ClassCastException instead of the missing-view
                                                                // error.
                                                                ConstraintLayout contentRoot = (ConstraintLayout) content;
                                                                WifiWaitSaveLayout contentLayout = new WifiWaitSaveLayout();
                                                                contentLayout.root = contentRoot;
                                                                contentLayout.background = background;
                                                                contentLayout.guidelineTop = guidelineTop;
                                                                contentLayout.guidelineMiddle = guidelineMiddle;
                                                                contentLayout.guidelineBottom = guidelineBottom;
                                                                contentLayout.iconImage = iconImage;
                                                                contentLayout.headerText = headerText;
                                                                contentLayout.titleText = titleText;
                                                                contentLayout.messageText = messageText;
                                                                contentLayout.detailText = detailText;
                                                                contentLayout.footerText = footerText;
                                                                contentLayout.statusImage = statusImage;
                                                                // missingId moves on to the included view only after
                                                                // every content child has been found and stored.
                                                                missingId = 2131230894;
                                                                View includedView = ViewBindings.findChildViewById(view, 2131230894);
                                                                if (includedView != null) {
                                                                    // The included view is bound by WifiProfile.bind
                                                                    // rather than being checked field by field here.
                                                                    WifiProfile included = WifiProfile.bind(includedView);
                                                                    missingId = 2131231341;
                                                                    TextView bottomText = (TextView) ViewBindings.findChildViewById(view, 2131231341);
                                                                    if (bottomText != null) {
                                                                        // Only reached when all lookups succeeded, so the
                                                                        // binding is never built with a missing part.
                                                                        ConstraintLayout root = (ConstraintLayout) view;
                                                                        this.binding = new FragmentWifiWaitSaveBinding(root, logoImage, contentLayout, included, bottomText, 7);
                                                                        return root;
                                                                    }
                                                                }
                                                                // Reached when the included view or the bottom text
                                                                // is null; missingId already names whichever lookup
                                                                // failed.
                                                                break missing;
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
                    // Any null content child ends up here; for example, a null title text leaves
                    // missingContentId at the title id that was set just before its lookup.
                    String message = "Missing required view with ID: ".concat(content.getResources().getResourceName(missingContentId));
                    throw new NullPointerException(message);
                }
            }
        }
        // Covers a null logo, a null content view and both breaks from the labelled block.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        log.trace("");
        // Only an AppCompatActivity exposes a support action bar, so any other host skips this
        // step without error.
        if (getActivity() != null && getActivity() instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                // Turns the up arrow off in the action bar while this screen is set up.
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
        }
        if (this.viewModel == null) {
            // Scoped to the activity rather than the fragment, so its state outlives this
            // fragment's views and is shared with other fragments of the same activity.
            this.viewModel = (MainViewModel) new ViewModelProvider((ViewModelStoreOwner) requireActivity()).get(MainViewModel.class);
        }
        // Using the view lifecycle owner ties each subscription to the current view, so a
        // recreated view registers fresh observers and the old ones stop with the destroyed view;
        // the two observers differ only in their second argument.
        this.viewModel.wifiState.observe(getViewLifecycleOwner(), new WifiWaitSaveObserver(this, 0));
        this.viewModel.profileInfo.observe(getViewLifecycleOwner(), new WifiWaitSaveObserver(this, 1));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        log.trace("");
    }
}
