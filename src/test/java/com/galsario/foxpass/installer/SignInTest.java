/*
 * Robolectric tests of the sign-in step reached from a company link. Each test opens MainActivity
 * with TestScreens.link for Blue Harbor Logistics, waits for the sign-in page and taps Sign in,
 * which opens the browser on the StubServer's sign-in page. The first test signs the token in over
 * HTTP and waits for the view model's polling to move the app to the Wi-Fi install page. The
 * second test moves the view model's verifyStartTime back past the time limit, expects the failure
 * dialog, and checks that dismissing the dialog leaves the app on the sign-in page.
 */
package com.galsario.foxpass.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.deploy.MainViewModel;

import com.galsario.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = StubbedApp.class)
public class SignInTest {
    /**
     * Index 2 is the third company in the StubServer list: id 103, profile prof-blue-harbor.
     */
    private final StubServer.Company company = StubbedApp.server.companies().get(2);

    /** Starts from the company's link and taps Sign in; gives back the page the browser opened. */
    private Uri tapSignIn(ActivityController<MainActivity> controller) {
        // Waits for both the page and an enabled button, so the tap happens only when a user could
        // make it.
        assertTrue(TestScreens.waitFor(() -> TestScreens.destination(controller) == R.id.MainFragmentSignIn
                && controller.get().findViewById(R.id.signin_button).isEnabled()));
        controller.get().findViewById(R.id.signin_button).performClick();
        Intent[] browser = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the first non-null one is kept
        // in the one-element array the lambda can write to.
        assertTrue(TestScreens.waitFor(() -> (browser[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        return browser[0].getData();
    }

    @Test
    public void aSignInThatALaterPollFindsMovesOnToTheWifiInstall() throws Exception {
        try (ActivityController<MainActivity> controller = TestScreens.start(TestScreens.link(company))) {
            MainViewModel viewModel = controller.get().viewModel;
            Uri page = tapSignIn(controller);
            // The expected URL is rebuilt with only token and profile_id, in the order
            // signInPageUrl writes them. This way, any other query parameters the app adds, or
            // their order, do not affect the comparison.
            String token = viewModel.loginUrlBuilder.params.get("token").toString();
            assertEquals(StubbedApp.server.signInPageUrl(company.id, token, company.profileId),
                    page.buildUpon().clearQuery().appendQueryParameter("token", token)
                            .appendQueryParameter("profile_id", page.getQueryParameter("profile_id")).build().toString());

            // The first poll, 10 s after the tap, finds the token not yet signed in.
            ScheduledFuture<?> afterFirstPoll = viewModel.scheduler.schedule(() -> { }, 10500, TimeUnit.MILLISECONDS);
            assertTrue(TestScreens.waitFor(afterFirstPoll::isDone));
            // Null means the poll published no state while the token was still unsigned.
            assertNull(viewModel.signInState.getValue());
            assertEquals(R.id.MainFragmentSignIn, TestScreens.destination(controller));

            // The page URL already has a query, so "&signin=1" adds one parameter. A GET with
            // signin=1 makes the StubServer record the token as signed in for this company, and
            // the next poll then finds it.
            HttpURLConnection connection = (HttpURLConnection) new URL(page + "&signin=1").openConnection();
            assertEquals(200, connection.getResponseCode());
            assertTrue(TestScreens.waitFor(() -> TestScreens.destination(controller) == R.id.MainFragmentWifiWaitSave));
            // By the time the destination has changed, the state is non-null and reports success.
            assertTrue(viewModel.signInState.getValue().success);
        }
    }

    @Test
    public void withoutSignInTheDeadlineShowsTheFailureDialog() {
        try (ActivityController<MainActivity> controller = TestScreens.start(TestScreens.link(company))) {
            tapSignIn(controller);
            // Moves the start 120001 ms into the past, one millisecond beyond two minutes. The
            // next check then treats the waiting time as used up.
            controller.get().viewModel.verifyStartTime -= 120001;
            // The message dialog is added to the child fragment manager of the primary navigation
            // fragment, not to the activity's own manager, so it is searched for there.
            FragmentManager fragments = controller.get().getSupportFragmentManager().getPrimaryNavigationFragment().getChildFragmentManager();
            assertTrue(TestScreens.waitFor(() -> fragments.findFragmentByTag("DialogFragmentMessage") != null));
            assertEquals(R.id.MainFragmentSignIn, TestScreens.destination(controller));

            AlertDialog dialog = (AlertDialog) ((DialogFragment) fragments.findFragmentByTag("DialogFragmentMessage")).getDialog();
            // Tapping the negative button must remove the dialog fragment and leave the
            // destination unchanged.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            assertTrue(TestScreens.waitFor(() -> fragments.findFragmentByTag("DialogFragmentMessage") == null));
            assertEquals(R.id.MainFragmentSignIn, TestScreens.destination(controller));
        }
    }
}
