/*
 * Observer for MainFragmentSearch with two roles chosen by mode. Mode 0 receives the list of
 * search results and switches between the results RecyclerView and the empty-result layout. Any
 * other mode receives a ScanState and shows or dismisses the fragment's progress dialog.
 */
package app.deploy;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.galsario.foxpass.installer.MainFragmentSearch;

import java.util.List;

public final class SearchObserver implements androidx.lifecycle.Observer {
    public final int mode;

    public final MainFragmentSearch fragment;

    public SearchObserver(MainFragmentSearch fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        MainFragmentSearch searchFragment = this.fragment;
        int mode = this.mode;
        ConstraintLayout constraintLayout;
        RecyclerView recyclerView;

        if (mode != 0) {
            // Ordinal 1 shows the progress dialog and ordinal 0 dismisses it; any other state
            // leaves it as it is.
            int ordinal = ((ScanState) obj).ordinal();
            if (ordinal != 0) {
                if (ordinal == 1) {
                    searchFragment.progressDialog.show();
                    return;
                }
                return;
            }
            searchFragment.progressDialog.dismiss();
            return;
        }
        List list = (List) obj;
        // Results that arrive while the search field is empty are ignored, so the screen keeps its
        // current views.
        if (TextUtils.isEmpty(((EditText) searchFragment.binding.h).getText())) {
            return;
        }
        if (list != null && !list.isEmpty()) {
            constraintLayout = (ConstraintLayout) searchFragment.binding.f;
            // 8 is View.GONE.
            int i = 8;
            constraintLayout.setVisibility(i);

            recyclerView = (RecyclerView) searchFragment.binding.c;
            recyclerView.setVisibility(View.VISIBLE);

            // The adapter takes this list itself, and notifyDataSetChanged redraws every row.
            searchFragment.adapter.items = list;
            searchFragment.adapter.notifyDataSetChanged();
            return;
        }
        // A null or empty list shows the empty-result layout in place of the list.
        recyclerView = (RecyclerView) searchFragment.binding.c;
        recyclerView.setVisibility(View.GONE);

        constraintLayout = (ConstraintLayout) searchFragment.binding.f;
        constraintLayout.setVisibility(View.VISIBLE);
    }
}
