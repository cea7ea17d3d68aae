/*
 * Starts MainActivity under Robolectric, with or without a company link as a VIEW intent, and runs
 * the main looper until a condition holds, so results from background threads reach the screen.
 * link builds that link from the StubServer that StubbedApp started, including its API and login
 * base URLs, so the app talks to that server. destination gives the NavController's current page
 * id, which tests compare with R.id destinations.
 */
package com.galsario.foxpass.installer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.galsario.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/** What the tests share: starting the app's screen and letting it run. */
final class TestScreens {
    private TestScreens() {
    }

    /** Runs the main looper while the app's background tasks work, until done or 20 s passed. */
    static boolean waitFor(BooleanSupplier done) {
        // Uses real wall-clock time, because background work runs on real threads that idling the
        // looper cannot speed up.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // idle runs everything posted to the main looper, and the 20 ms sleep gives background
            // threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // A last idle after the condition holds runs tasks posted together with the result before
        // the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    static ActivityController<MainActivity> start(Uri link) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (link != null) {
            // Without a link, the intent has no action or data, like a plain launch.
            intent.setAction(Intent.ACTION_VIEW).setData(link);
        }
        // setup takes the activity through create, start, resume and making it visible.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** The link a company's portal gives for one of the stand-in's companies. */
    static Uri link(StubServer.Company company) {
        StubServer server = StubbedApp.server;
        return Uri.parse("https://wifi.example.com/deploy").buildUpon()
                .appendQueryParameter("id", String.valueOf(company.id))
                .appendQueryParameter("profile_id", company.profileId)
                .appendQueryParameter("title", company.name)
                .appendQueryParameter("logo", server.logoUrl(company))
                .appendQueryParameter("api_url", server.apiUrl())
                .appendQueryParameter("login_url", server.loginUrl()).build();
    }

    static int destination(ActivityController<MainActivity> controller) {
        return controller.get().navController.getCurrentDestination().getId();
    }
}
