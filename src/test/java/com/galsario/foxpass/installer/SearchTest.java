/*
 * Robolectric tests of the company search page. Each test starts MainActivity, reaches the search
 * page, types a keyword and submits it, then checks the result list, the empty view or a toast.
 * Results come from the StubServer that StubbedApp points the app's API URL at, so expected names
 * and portal URLs are read from that server's company list. TestScreens.waitFor runs the main
 * looper while the search loads, and each test's try-with-resources closes the activity controller
 * it opened.
 */
package com.galsario.foxpass.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = StubbedApp.class)
public class SearchTest {
    /**
     * Returns the controller still open, so the caller must close it. The first tap on
     * start_button leads to DeployProfileFragment, and the second tap comes after the keyword is
     * typed on that page.
     */
    private static ActivityController<MainActivity> search(String keyword) {
        ActivityController<MainActivity> controller = TestScreens.start(null);
        controller.get().findViewById(R.id.start_button).performClick();
        // search_text is looked up only after navigation has settled. Before that, findViewById
        // could give null and setText would throw.
        TestScreens.waitFor(() -> TestScreens.destination(controller) == R.id.DeployProfileFragment);
        ((EditText) controller.get().findViewById(R.id.search_text)).setText(keyword);
        controller.get().findViewById(R.id.start_button).performClick();
        return controller;
    }

    /**
     * Used as a waitFor condition, so it returns false instead of failing while rows are still
     * being bound or logos are still arriving.
     */
    private static boolean rowsWithLogos(RecyclerView list, int count) {
        // getChildCount counts the row views attached to the RecyclerView, not the adapter's
        // items.
        if (list.getVisibility() != View.VISIBLE || list.getChildCount() != count) {
            return false;
        }
        for (int i = 0; i < count; i++) {
            ImageView logo = list.getChildAt(i).findViewById(R.id.company_logo_image);
            // A null drawable also fails instanceof, so an empty image view counts as a missing
            // logo.
            if (!(logo.getDrawable() instanceof BitmapDrawable)) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void keywordListsTheMatchingCompaniesAndARowOpensItsPortal() {
        // The StubServer trims and lower-cases the keyword. Of its four companies, only Acme
        // Widgets and Acme Research Lab contain "acme", so two rows are expected, in the server's
        // list order.
        try (ActivityController<MainActivity> controller = search(" acme ")) {
            RecyclerView list = controller.get().findViewById(R.id.search_result_list);
            assertTrue(TestScreens.waitFor(() -> rowsWithLogos(list, 2)));
            assertEquals("Acme Widgets", ((TextView) list.getChildAt(0).findViewById(R.id.company_title_text)).getText().toString());
            assertEquals(View.GONE, controller.get().findViewById(R.id.search_empty_view).getVisibility());

            list.getChildAt(1).findViewById(R.id.company_open_button).performClick();
            Intent portal = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Row 1 is the second match, Acme Research Lab, which is also index 1 in the server's
            // list. That is why its portalUrl must be the started VIEW intent's data.
            assertEquals(StubbedApp.server.companies().get(1).portalUrl, portal.getData().toString());

            // A result without a logo, bound to a row that showed one, shows no company's logo.
            DeployProfileInfo noLogo = new DeployProfileInfo();
            noLogo.companyTitle = "Cedar Valley Clinic";
            // Setting the LiveData directly skips the network. With one item in place of two, the
            // row that is shown reuses a view that already held a bitmap.
            controller.get().viewModel.searchResult.setValue(Collections.singletonList(noLogo));
            assertTrue(TestScreens.waitFor(() -> list.getChildCount() == 1));
            assertFalse(((ImageView) list.getChildAt(0).findViewById(R.id.company_logo_image)).getDrawable() instanceof BitmapDrawable);
        }
    }

    @Test
    public void shortKeywordAsksForThreeCharacters() {
        // "ab " has three characters as typed. The expected notice therefore means the length
        // check ignores the trailing space.
        try (ActivityController<MainActivity> controller = search("ab ")) {
            // An always-true condition just runs the main looper once, so posted work such as the
            // toast has happened before the checks.
            TestScreens.waitFor(() -> true);
            assertEquals(controller.get().getString(R.string.page_deploy_search_notice_at_least_3_chars),
                    ShadowToast.getTextOfLatestToast());
            // A null value means no search result was ever published.
            assertNull(controller.get().viewModel.searchResult.getValue());
        }
    }

    @Test
    public void noMatchShowsTheEmptyView() {
        // No company name in the StubServer contains "zzz", so it answers with an empty profiles
        // array.
        try (ActivityController<MainActivity> controller = search("zzz")) {
            assertTrue(TestScreens.waitFor(() -> controller.get().findViewById(R.id.search_empty_view).getVisibility() == View.VISIBLE));
            assertEquals(View.GONE, controller.get().findViewById(R.id.search_result_list).getVisibility());
        }
    }
}
