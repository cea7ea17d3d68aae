/*
 * Shows the sign-in screen. onCreateView checks five child views: the button and first image go
 * into a FragmentWifiDeployBinding, and the other three are checked only for presence.
 * onViewCreated gets the activity-scoped MainViewModel and observes profileInfo, signInState and
 * signInEvent through SignInObserver instances. It also gives the action button a click listener.
 * loginSessionId is written to the state bundle in onSaveInstanceState and read back in
 * onActivityCreated, so it survives the fragment being recreated.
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
import androidx.lifecycle.ViewModelStoreOwner;

import bindings.FragmentWifiDeployBinding;

import com.google.android.material.button.MaterialButton;

import app.deploy.MainViewModel;
import app.deploy.SignInObserver;

import fragment.BaseFragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import ui.FragmentRef;
import androidx.lifecycle.ViewModelProvider;

import androidx.viewbinding.ViewBindings;

public class MainFragmentSignIn extends BaseFragment {
    public final static Logger logger = LoggerFactory.getLogger(MainFragmentSignIn.class);

    public FragmentWifiDeployBinding binding;
    public MainViewModel viewModel;
    public int loginSessionId;

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        logger.trace("");

        final View rootView = inflater.inflate(R.layout.fragment_deploy_signin, container, false);

        // id of the view being looked up, reported if it is missing
        int id = 2131231224;
        // The lookups are nested, so id names the first missing view in the exception below.
        MaterialButton button = (MaterialButton) ViewBindings.findChildViewById(rootView, 2131231224);
        if (button != null) {
            id = 2131231225;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, 2131231225);
            if (imageView != null) {
                id = 2131231226;
                // These three views are checked but not kept in the binding; a missing one still
                // stops inflation with an exception.
                if ((TextView) ViewBindings.findChildViewById(rootView, 2131231226) != null) {
                    id = 2131231227;
                    if ((ImageView) ViewBindings.findChildViewById(rootView, 2131231227) != null) {
                        id = 2131231228;
                        if ((TextView) ViewBindings.findChildViewById(rootView, 2131231228) != null) {
                            ConstraintLayout root = (ConstraintLayout) rootView;
                            binding = new FragmentWifiDeployBinding(root, button, imageView, 0);
                            return root;
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the message uses the resource name of the
        // missing view.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        logger.trace("");

        // Stored under "login_session_id", the same key that onActivityCreated reads back.
        outState.putInt("login_session_id", loginSessionId);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        logger.trace("");

        if (getActivity() != null) {
            if (getActivity() instanceof AppCompatActivity) {
                ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setDisplayHomeAsUpEnabled(false);
                }
            }
        }

        if (viewModel == null) {
            viewModel = (MainViewModel) new ViewModelProvider((ViewModelStoreOwner) requireActivity())
                    .get(MainViewModel.class);
        }

        // The three observers all receive this fragment and are told apart by index: 0 for
        // profileInfo, 1 for signInState and 2 for signInEvent. All three are tied to the view
        // lifecycle.
        viewModel.profileInfo
                .observe(getViewLifecycleOwner(), new SignInObserver(this, 0));

        viewModel.signInState
                .observe(getViewLifecycleOwner(), new SignInObserver(this, 1));

        viewModel.signInEvent
                .observe(getViewLifecycleOwner(), new SignInObserver(this, 2));

        // binding is always non-null here, because onCreateView either assigns it or throws.
        binding.actionButton.setOnClickListener(new FragmentRef(4, this));
    }

    @Override
    public final void onActivityCreated(@Nullable Bundle saveInstanceState) {
        super.onActivityCreated(saveInstanceState);

        logger.trace("");

        // A null bundle means the fragment is starting fresh, so loginSessionId keeps its default
        // of 0.
        if (saveInstanceState != null) {
            loginSessionId = saveInstanceState.getInt("login_session_id");
        }
    }
}
