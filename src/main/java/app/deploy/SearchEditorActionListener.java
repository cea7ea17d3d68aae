/*
 * Turns a keyboard submit in MainFragmentSearch's search field into a profile lookup. It hides the
 * soft keyboard and checks the trimmed query. A short query gets a warning toast; otherwise the
 * view model's search state becomes SEARCHING and a ProfileLookupTask with mode 0 is executed.
 */
package app.deploy;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galsario.foxpass.installer.MainFragmentSearch;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final MainFragmentSearch fragment;

    public SearchEditorActionListener(MainFragmentSearch fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        MainFragmentSearch searchFragment = this.fragment;
        MainFragmentSearch.logger.trace("actionId:{} event:{}", actionId, keyEvent);

        // search, go and done actions start a lookup
        if (actionId == 3 || actionId == 2 || actionId == 6) {
            // getSystemService may return null, so the keyboard is hidden only when a manager is
            // available.
            InputMethodManager inputMethodManager = (InputMethodManager) searchFragment.getContext().getSystemService("input_method");
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(textView.getWindowToken(), 0);
            }

            // The query is read from the fragment's binding rather than from the textView
            // argument.
            String query = ((EditText) searchFragment.binding.h).getText().toString().trim();
            // A query needs at least three characters after trimming: "  ab " becomes "ab" (length
            // 2) and gets the toast, while "abc" goes on to the lookup.
            if (TextUtils.isEmpty(query) || query.length() <= 2) {
               Toast.makeText(searchFragment.getContext(), searchFragment.getString(2131886353), 1).show();
            } else {
                MainViewModel viewModel = searchFragment.viewModel;
                viewModel.getClass();
                MainViewModel.logger.trace("keyword:<{}>", query);
                // The state is posted before the task starts, so observers such as SearchObserver
                // see SEARCHING first; postValue may be called from any thread and delivers on the
                // main thread.
                viewModel.searchState.postValue(ScanState.SEARCHING);
                viewModel.execute(new ProfileLookupTask(viewModel, query, 0));
            }
            // Returns true for all three actions, even when the query is rejected; other actions
            // return false and keep their default handling.
            return true;
        } else {
            return false;
        }
    }
}
