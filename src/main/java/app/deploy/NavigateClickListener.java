/*
 * Click listener for MainFragmentSearch: mode 0 navigates away from the search screen, and any
 * other mode runs the fragment's search with the clicked view.
 */
package app.deploy;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galsario.foxpass.installer.MainFragmentSearch;

public final class NavigateClickListener implements View.OnClickListener {
    public final int mode;

    public final MainFragmentSearch fragment;

    public NavigateClickListener(MainFragmentSearch fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        MainFragmentSearch searchFragment = this.fragment;
        int mode = this.mode;

        // Before navigating, hides both the results list (binding.c) and the layout SearchObserver
        // shows when a search returns nothing (binding.f).
        if (mode == 0) {
            ((RecyclerView) searchFragment.binding.c).setVisibility(View.GONE);
            ((ConstraintLayout) searchFragment.binding.f).setVisibility(View.GONE);
            NavHostFragment.findNavController(searchFragment).navigate(2131230788);
            return;
        }

        MainFragmentSearch.performSearch(searchFragment, view);
    }
}
