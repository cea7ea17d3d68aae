/*
 * Builds the installer's welcome screen. onCreateView inflates a layout, checks for nine child
 * views in a fixed order, and stores them with the scroll-view root in an InstallerSession held in
 * binding. onViewCreated reads that binding, reuses or fetches the activity-scoped MainViewModel,
 * then attaches an observer to its profileInfo and a click listener to the continue button, both
 * built around this fragment. onCreateView must have returned its view before onViewCreated runs,
 * because binding is read there without being rebuilt.
 */
package com.galsario.foxpass.installer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import fragment.BaseFragment;
import fragment.ModeObserver;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelStoreOwner;

import com.google.android.material.button.MaterialButton;

import ui.FragmentRef;
import androidx.lifecycle.ViewModelProvider;

import g1.InstallerSession;

import h2.ViewLookup;

import app.deploy.MainViewModel;

public class MainFragmentWelcome extends BaseFragment {
    /**
     * One logger shared by the class; each lifecycle callback writes an empty trace entry, so
     * trace output records when the callback ran.
     */
    public static final Logger LOG = LoggerFactory.getLogger(MainFragmentWelcome.class);

    /**
     * Filled lazily in onViewCreated; a value already set before then is kept and not replaced.
     */
    public MainViewModel viewModel;
    /**
     * Assigned only when every required view was found; onViewCreated reads it directly, so it
     * must be set first.
     */
    public InstallerSession binding;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        LOG.trace("");

        // attachToRoot is false: the container only supplies layout parameters, and the returned
        // view is attached by the fragment machinery.
        View view = inflater.inflate(2131427387, container, false);
        // look up every required child view; the first missing one is reported by name
        int id = 2131230884;
        // id is reassigned before each lookup so that, whichever check fails, it still holds the
        // ID that was missing when control falls through to the error below.
        TextView titleText = (TextView) ViewLookup.findChildViewById(view, id);
        if (titleText != null) {
            id = 2131230889;
            ImageView titleIcon = (ImageView) ViewLookup.findChildViewById(view, id);
            if (titleIcon != null) {
                id = 2131231140;
                TextView line1Text = (TextView) ViewLookup.findChildViewById(view, id);
                if (line1Text != null) {
                    id = 2131231141;
                    TextView line2Text = (TextView) ViewLookup.findChildViewById(view, id);
                    if (line2Text != null) {
                        id = 2131231142;
                        TextView line3Text = (TextView) ViewLookup.findChildViewById(view, id);
                        if (line3Text != null) {
                            id = 2131231143;
                            TextView line4Text = (TextView) ViewLookup.findChildViewById(view, id);
                            if (line4Text != null) {
                                id = 2131231197;
                                MaterialButton continueButton = (MaterialButton) ViewLookup.findChildViewById(view, id);
                                if (continueButton != null) {
                                    id = 2131231337;
                                    ImageView footerIcon = (ImageView) ViewLookup.findChildViewById(view, id);
                                    if (footerIcon != null) {
                                        id = 2131231338;
                                        TextView footerText = (TextView) ViewLookup.findChildViewById(view, id);
                                        if (footerText != null) {
                                            // The inflated root itself must be a NestedScrollView,
                                            // or this cast throws ClassCastException even after
                                            // every child was found.
                                            NestedScrollView root = (NestedScrollView) view;
                                            InstallerSession session = new InstallerSession();
                                            session.root = root;
                                            session.titleText = titleText;
                                            session.titleIcon = titleIcon;
                                            session.line1Text = line1Text;
                                            session.line2Text = line2Text;
                                            session.line3Text = line3Text;
                                            session.line4Text = line4Text;
                                            session.continueButton = continueButton;
                                            session.footerIcon = footerIcon;
                                            session.footerText = footerText;
                                            // Set only after all fields are filled, so a failed
                                            // lookup never leaves a half-built session in binding.
                                            binding = session;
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
        // Example: if titleText and titleIcon are found but line1Text is not, id still holds the
        // third ID here and the message names that resource.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(id));
        throw new NullPointerException(message);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        LOG.trace("");

        if (viewModel == null) {
            // Scoping the provider to requireActivity() returns the same MainViewModel the
            // activity and its other fragments get; requireActivity throws IllegalStateException
            // when the fragment is not attached.
            viewModel = new ViewModelProvider((ViewModelStoreOwner) requireActivity()).get(MainViewModel.class);
        }
        // Observing with getViewLifecycleOwner() removes the observer when this view is destroyed,
        // so a recreated view does not pile up duplicate observers.
        viewModel.profileInfo.observe(getViewLifecycleOwner(), new ModeObserver(4, this));
        ((MaterialButton) binding.continueButton).setOnClickListener(new FragmentRef(5, this));
    }
}
