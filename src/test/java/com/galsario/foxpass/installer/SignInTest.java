package com.galsario.foxpass.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.galsario.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
@Config(application = StubbedApp.class)
public class SignInTest {
    private final StubServer.Company company = StubbedApp.server.companies().get(2);

    /** Starts from the company's link and taps Sign in; gives back the page the browser opened. */
    private Uri tapSignIn(ActivityController<MainActivity> controller) {
        assertTrue(TestScreens.waitFor(() -> TestScreens.destination(controller) == R.id.MainFragmentSignIn
                && controller.get().findViewById(R.id.signin_button).isEnabled()));
        controller.get().findViewById(R.id.signin_button).performClick();
        Intent[] browser = new Intent[1];
        assertTrue(TestScreens.waitFor(() -> (browser[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        return browser[0].getData();
    }

    @Test
    public void signingInOnTheCompanyPageMovesOnToTheWifiInstall() throws Exception {
        try (ActivityController<MainActivity> controller = TestScreens.start(TestScreens.link(company))) {
            Uri page = tapSignIn(controller);
            String token = controller.get().viewModel.loginUrlBuilder.params.get("token").toString();
            assertEquals(StubbedApp.server.signInPageUrl(company.id, token, company.profileId),
                    page.buildUpon().clearQuery().appendQueryParameter("token", token)
                            .appendQueryParameter("profile_id", page.getQueryParameter("profile_id")).build().toString());

            HttpURLConnection connection = (HttpURLConnection) new URL(page + "&signin=1").openConnection();
            assertEquals(200, connection.getResponseCode());
            assertTrue(TestScreens.waitFor(() -> controller.get().viewModel.signInState.getValue() != null));
            assertTrue(controller.get().viewModel.signInState.getValue().success);
            assertTrue(TestScreens.waitFor(() -> TestScreens.destination(controller) != R.id.MainFragmentSignIn));
            assertTrue(controller.get().navController.getBackStackEntry(R.id.MainFragmentWifiDeploy) != null);
        }
    }

    @Test
    public void withoutSignInTheDeadlineShowsTheFailureDialog() {
        try (ActivityController<MainActivity> controller = TestScreens.start(TestScreens.link(company))) {
            tapSignIn(controller);
            controller.get().viewModel.verifyStartTime -= 120001;
            FragmentManager fragments = controller.get().getSupportFragmentManager().getPrimaryNavigationFragment().getChildFragmentManager();
            assertTrue(TestScreens.waitFor(() -> fragments.findFragmentByTag("DialogFragmentMessage") != null));
            assertEquals(R.id.MainFragmentSignIn, TestScreens.destination(controller));

            Bundle[] result = new Bundle[1];
            fragments.setFragmentResultListener("message", controller.get(), (key, bundle) -> result[0] = bundle);
            AlertDialog dialog = (AlertDialog) ((DialogFragment) fragments.findFragmentByTag("DialogFragmentMessage")).getDialog();
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            assertTrue(TestScreens.waitFor(() -> fragments.findFragmentByTag("DialogFragmentMessage") == null));
            assertEquals(DialogInterface.BUTTON_NEGATIVE, result[0].getInt("result"));
        }
    }
}
