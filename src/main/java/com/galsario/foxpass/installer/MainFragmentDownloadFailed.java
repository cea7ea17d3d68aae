/*
 * Shows the screen for a failed download. onCreateView binds seven required child views into a d_2
 * binding and throws if any is missing. onViewCreated hides the Up arrow, gets the activity-scoped
 * MainViewModel and observes profileInfo through a ModeObserver. It also attaches a
 * HelpActionClickListener to each of two MaterialButton views. Because binding is assigned in
 * onCreateView, onViewCreated depends on that call having succeeded first.
 */
package com.galsario.foxpass.installer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.lifecycle.ViewModelStoreOwner;

import com.google.android.material.button.MaterialButton;
import views.d_2;

import app.deploy.HelpActionClickListener;
import app.deploy.MainViewModel;

import fragment.BaseFragment;
import fragment.ModeObserver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import androidx.viewbinding.ViewBindings;

public class MainFragmentDownloadFailed extends BaseFragment {
    public static final Logger logger = LoggerFactory.getLogger(MainFragmentDownloadFailed.class);

    public d_2 binding;
    public MainViewModel viewModel;

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        logger.trace("");

        final View rootView = inflater.inflate(R.layout.fragment_deploy_download_failed, container, false);

        // id of the view being looked up, reported if it is missing
        int id = 2131230888;
        // Each found view moves the lookup one level deeper, and id is updated before each lookup,
        // so the exception below names the first view that is missing.
        MaterialButton button = (MaterialButton) ViewBindings.findChildViewById(rootView, 2131230888);
        if (button != null) {
            id = 2131230931;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, 2131230931);
            if (imageView != null) {
                id = 2131230932;
                TextView textView = (TextView) ViewBindings.findChildViewById(rootView, 2131230932);
                if (textView != null) {
                    id = 2131230933;
                    ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(rootView, 2131230933);
                    if (imageView2 != null) {
                        id = 2131230934;
                        TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, 2131230934);
                        if (textView2 != null) {
                            id = 2131230992;
                            MaterialButton button2 = (MaterialButton) ViewBindings.findChildViewById(rootView, 2131230992);
                            if (button2 != null) {
                                id = 2131231326;
                                Guideline guideline = (Guideline) ViewBindings.findChildViewById(rootView, 2131231326);
                                if (guideline != null) {
                                    // The root must be a ConstraintLayout for this cast to
                                    // succeed.
                                    ConstraintLayout root = (ConstraintLayout) rootView;
                                    binding = new d_2(root, button, imageView, textView, imageView2, textView2, button2, guideline, 3);
                                    return root;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only if a required view is absent from the inflated layout; the message names
        // that view's resource.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        logger.trace("");

        // The Up arrow is turned off only when the host is an AppCompatActivity with an action
        // bar.
        if (getActivity() != null) {
            if (getActivity() instanceof AppCompatActivity) {
                ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setDisplayHomeAsUpEnabled(false);
                }
            }
        }

        // The activity-scoped provider hands this fragment the same MainViewModel that the other
        // screens use.
        if (viewModel == null) {
            viewModel = (MainViewModel) new ViewModelProvider((ViewModelStoreOwner) requireActivity())
                    .get(MainViewModel.class);
        }

        // The observer is tied to the view lifecycle, so it stops with the view and is registered
        // again if the view is recreated.
        viewModel.profileInfo
                .observe(getViewLifecycleOwner(), new ModeObserver(3, this));

        ((MaterialButton) binding.b).setOnClickListener(new HelpActionClickListener(this, 0));
        ((MaterialButton) binding.g).setOnClickListener(new HelpActionClickListener(this, 1));
    }
}
