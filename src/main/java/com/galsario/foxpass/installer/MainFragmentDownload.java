/*
 * Shows the download screen. onCreateView inflates the layout and binds four required child views
 * into a DownloadBinding, throwing if any one is missing. onViewCreated hides the Up arrow and
 * gets the MainViewModel shared with the activity. It then observes profileInfo with a
 * ModeObserver that receives this fragment, so later profile updates reach the screen through that
 * observer.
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

import com.airbnb.lottie.LottieAnimationView;

import app.deploy.MainViewModel;

import fragment.BaseFragment;
import fragment.ModeObserver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import androidx.viewbinding.ViewBindings;

import views.DownloadBinding;

public class MainFragmentDownload extends BaseFragment {
    public static final Logger logger = LoggerFactory.getLogger(MainFragmentDownload.class);

    public DownloadBinding binding;
    public MainViewModel viewModel;

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        logger.trace("");

        final View rootView = inflater.inflate(R.layout.fragment_deploy_download, container, false);

        // id of the view being looked up, reported if it is missing
        int id = 2131230931;
        // The lookups are nested, so the first missing view stops the chain and its id is the one
        // left in id for the error message.
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, 2131230931);
        if (imageView != null) {
            id = 2131230932;
            TextView textView = (TextView) ViewBindings.findChildViewById(rootView, 2131230932);
            if (textView != null) {
                id = 2131230933;
                LottieAnimationView animationView = (LottieAnimationView) ViewBindings.findChildViewById(rootView, 2131230933);
                if (animationView != null) {
                    id = 2131230934;
                    TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, 2131230934);
                    if (textView2 != null) {
                        // The cast relies on the root of this layout being a ConstraintLayout.
                        ConstraintLayout root = (ConstraintLayout) rootView;
                        binding = new DownloadBinding(root, imageView, textView, animationView, textView2, 6);
                        return root;
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns the numeric id into a
        // readable resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        logger.trace("");

        // The Up arrow is hidden only when the host is an AppCompatActivity that has an action
        // bar; otherwise the step is skipped silently.
        if (getActivity() != null) {
            if (getActivity() instanceof AppCompatActivity) {
                ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setDisplayHomeAsUpEnabled(false);
                }
            }
        }

        // The provider is scoped to the activity, so all fragments of that activity share one
        // MainViewModel. The null check keeps an instance that was already assigned.
        if (viewModel == null) {
            viewModel = (MainViewModel) new ViewModelProvider((ViewModelStoreOwner) requireActivity())
                    .get(MainViewModel.class);
        }

        // Observing with the view lifecycle owner removes the observer when the view is destroyed,
        // so recreating the view does not stack duplicate observers.
        viewModel.profileInfo
                .observe(getViewLifecycleOwner(), new ModeObserver(2, this));
    }
}
