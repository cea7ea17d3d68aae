/*
 * Provides the search screen for deployment profiles. The constructor creates the list adapter
 * once. onCreateView binds seven required views, and onViewCreated attaches the adapter to the
 * RecyclerView. onViewCreated then observes searchResult and searchState through SearchObserver
 * and wires the buttons and text-field listeners. performSearch, given this fragment and a view,
 * hides the keyboard, checks the keyword and starts a ProfileLookupTask on the shared
 * MainViewModel. The action bar is shown in onStart and hidden in onStop.
 */
package com.galsario.foxpass.installer;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import views.d_2;

import app.deploy.CompanyListAdapter;
import app.deploy.MainViewModel;
import app.deploy.NavigateClickListener;
import app.deploy.ProfileLookupTask;
import app.deploy.ScanState;
import app.deploy.SearchEditorActionListener;
import app.deploy.SearchObserver;

import fragment.BaseFragment;

import ui.FragmentRef;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import androidx.viewbinding.ViewBindings;

import java.util.ArrayList;

public class MainFragmentSearch extends BaseFragment {
    public final static Logger logger = LoggerFactory.getLogger(MainFragmentSearch.class);

    public d_2 binding;
    public RecyclerView recyclerView;
    public MainViewModel viewModel;
    public ProgressDialog progressDialog;

    /**
     * The adapter is created once per fragment instance with an empty list. It therefore outlives
     * view recreation and is attached to each new RecyclerView in onViewCreated.
     */
    public MainFragmentSearch() {
        CompanyListAdapter adapter = new CompanyListAdapter();
        adapter.items = new ArrayList<>();
        this.adapter = adapter;
    }

    public final CompanyListAdapter adapter;


    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        logger.trace("");

        final View rootView = inflater.inflate(R.layout.fragment_deploy_search, container, false);

        // id of the view being looked up, reported if it is missing
        int id = 2131231095;
        // The nested lookups stop at the first missing view; id then holds that view's id for the
        // exception below.
        ImageButton imageButton = (ImageButton) ViewBindings.findChildViewById(rootView, 2131231095);
        if (imageButton != null) {
            id = 2131231174;
            RecyclerView recycler = (RecyclerView) ViewBindings.findChildViewById(rootView, 2131231174);
            if (recycler != null) {
                id = 2131231197;
                ImageButton imageButton2 = (ImageButton) ViewBindings.findChildViewById(rootView, 2131231197);
                if (imageButton2 != null) {
                    id = 2131231198;
                    ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, 2131231198);
                    if (imageView != null) {
                        id = 2131231199;
                        ConstraintLayout innerLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131231199);
                        if (innerLayout != null) {
                            id = 2131231200;
                            ConstraintLayout innerLayout2 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131231200);
                            if (innerLayout2 != null) {
                                id = 2131231307;
                                EditText editText = (EditText) ViewBindings.findChildViewById(rootView, 2131231307);
                                if (editText != null) {
                                    ConstraintLayout root = (ConstraintLayout) rootView;
                                    binding = new d_2(root, imageButton, recycler, imageButton2, imageView, innerLayout, innerLayout2, editText, 4);
                                    return root;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Thrown only when a lookup returned null; getResourceName turns the id into its resource
        // name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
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

        {
            // A new non-cancelable dialog with the search message is built each time the view is
            // created, replacing any earlier one in the field.
            ProgressDialog progressDialog = new ProgressDialog(getActivity(),
                    R.style.Theme_FoxpassInstallerApp_ProgressDialog);
            this.progressDialog = progressDialog;
            progressDialog.setMessage(getString(R.string.page_deploy_search_progress_search));
            progressDialog.setCancelable(false);
        }


        recyclerView = (RecyclerView) binding.c;
        getContext();
        // A RecyclerView lays out no items until it has a layout manager, so this is set before
        // the adapter is attached.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The provider is scoped to the activity, so search results live in the same MainViewModel
        // the other screens share.
        if (viewModel == null) {
            viewModel = (MainViewModel) new ViewModelProvider((ViewModelStoreOwner) requireActivity())
                    .get(MainViewModel.class);
        }

        // Both observers receive this fragment and differ only by index: 0 for searchResult and 1
        // for searchState. Both are tied to the view lifecycle.
        viewModel.searchResult
                .observe(getViewLifecycleOwner(), new SearchObserver(this, 0));

        viewModel.searchState
                .observe(getViewLifecycleOwner(), new SearchObserver(this, 1));

        ((ImageButton) binding.b).setOnClickListener(new NavigateClickListener(this, 0));
        ((ImageButton) binding.d).setOnClickListener(new NavigateClickListener(this, 1));

        ((EditText) binding.h).setOnEditorActionListener(new SearchEditorActionListener(this));
        ((EditText) binding.h).setOnKeyListener(new FragmentRef(1, this));
    }

    @Override
    public final void onStart() {
        super.onStart();

        logger.trace("");

        // The cast fails if the host is not an AppCompatActivity, and show throws if there is no
        // action bar. Either exception is caught and logged, so onStart always completes.
        try {
            ((AppCompatActivity) requireActivity()).getSupportActionBar().show();
        } catch (Exception e) {
            logger.warn("Failed to show ActionBar - {}", e.getMessage());
        }
    }

    @Override
    public final void onStop() {
        super.onStop();

        logger.trace("");

        // Mirrors onStart, so the action bar is visible only while this fragment is started.
        try {
            ((AppCompatActivity) requireActivity()).getSupportActionBar().hide();
        } catch (Exception e) {
            logger.warn("Failed to hide ActionBar - {}", e.getMessage());
        }
    }


    /**
     * The keyboard is hidden first, then the text is trimmed. Keywords shorter than 3 characters
     * after trimming, including empty ones, only show a toast. For example, "  ab " becomes "ab",
     * which is 2 characters and is rejected, while " abc" becomes "abc" and starts a search.
     */
    public static void performSearch(MainFragmentSearch fragment, View view) {
        InputMethodManager imm = (InputMethodManager) fragment.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // getSystemService may return null, in which case the keyboard is simply left open.
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        String keyword = ((EditText) fragment.binding.h).getText().toString().trim();
        if (TextUtils.isEmpty(keyword) || keyword.length() < 3) {
            Toast.makeText(fragment.getContext(), fragment.getString(R.string.page_deploy_search_notice_at_least_3_chars), Toast.LENGTH_LONG).show();
        } else {
            MainViewModel viewModel = fragment.viewModel;
            MainViewModel.logger.trace("keyword:<{}>", keyword);
            // searchState is set to SEARCHING before the task is handed to execute, so observers
            // see the searching state before any result arrives.
            viewModel.searchState.setValue(ScanState.SEARCHING);
            viewModel.execute(new ProfileLookupTask(viewModel, keyword, 0));
        }
    }
}
