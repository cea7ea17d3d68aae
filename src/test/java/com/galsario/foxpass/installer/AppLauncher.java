/*
 * Runs the app under Robolectric and drives it from system properties: launch optionally injects a
 * config asset and a deep link, starts MainActivity, then runs each step and prints the screen
 * after it. run carries out one step against whichever activity is shown, which is other when an
 * extra screen is open and the main controller otherwise, and then settles the looper. print
 * renders the screen, menu, dialog and toast, and drains started intents, recording lastOwn and
 * lastUrl. The open and signin steps therefore work only after an earlier print has seen the
 * matching intent.
 */
package com.galsario.foxpass.installer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.navigation.NavDestination;

import com.galsario.foxpass.installer.preference.PreferenceViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Starts the app as a user would, with Robolectric as the device and the stand-in company API
 * (stubs/) as the server, and prints what the screen shows after each step.
 *
 * mvn -q test -Dtest=AppLauncher [-Dlink=URL] [-Dasset=CONFIG.json] [-Dsteps="step;step;..."]
 *
 * Steps: tap:TEXT (a button or view with that text, or a view id name), type:TEXT (into the text
 * field), menu:TITLE, signin (submit the stand-in sign-in page last opened in the browser),
 * result:ok|cancel (answer the last screen opened for a result), wait:SECONDS, restart (close and
 * start the app's screen again), restrictions:KEY=VALUE,... (a managed configuration), back,
 * open (show the app's own screen that was started last, such as About), close (leave it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StubbedApp.class)
public class AppLauncher {
    /**
     * The main screen's controller; restart replaces it with a fresh one built without the launch
     * intent.
     */
    private ActivityController<MainActivity> controller;
    /**
     * Set by open and cleared by close; while non-null, tap, back and the printed screen target
     * this activity instead of the main one.
     */
    private ActivityController<? extends AppCompatActivity> other;
    /**
     * Last started intent with an explicit component other than MainActivity, recorded by print;
     * open builds PreferenceViewActivity from it.
     */
    private Intent lastOwn;
    /**
     * Data URI of the last started intent that carried one, recorded by print; signin appends
     * &signin=1 to it, so it must already have a query string.
     */
    private String lastUrl;

    @Test
    public void launch() throws Exception {
        System.out.println("stand-in API: " + StubbedApp.server.apiUrl());
        String asset = System.getProperty("asset", "");
        if (!asset.isEmpty()) {
            // The bundled config file, added to the app's assets under the name the app reads.
            java.io.File apk = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "assets.zip");
            // Writes the placeholder-expanded file as a single zip entry under assets/, the path
            // where an APK keeps its assets.
            try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(apk))) {
                zip.putNextEntry(new java.util.zip.ZipEntry("assets/" + RuntimeEnvironment.getApplication().getString(R.string.config_assets_name)));
                zip.write(withServer(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(asset)), "UTF-8")).getBytes("UTF-8"));
            }
            // addAssetPath is reached by reflection and adds the zip to the app's AssetManager
            // before MainActivity is built, so startup already sees the asset.
            android.content.res.AssetManager.class.getMethod("addAssetPath", String.class)
                    .invoke(RuntimeEnvironment.getApplication().getAssets(), apk.getPath());
        }
        String link = System.getProperty("link", "");
        // Without a link this is a plain explicit start; with one, ACTION_VIEW plus the expanded
        // URI makes it arrive as an opened deep link.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (!link.isEmpty()) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(withServer(link)));
        }
        // setup() drives the activity through creation, start, resume and into view before any
        // step runs.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        settle(2);
        print("start");
        // An unset steps property splits into one empty string, which the blank check skips, as it
        // also skips empty entries from doubled or trailing semicolons.
        for (String step : System.getProperty("steps", "").split(";")) {
            if (!step.trim().isEmpty()) {
                run(step.trim());
                print(step.trim());
            }
        }
    }

    /**
     * After most steps this waits two seconds so the app's reaction can show before print; wait
     * returns early because it has already settled for its own time.
     */
    private void run(String step) throws Exception {
        // Only the first colon separates, so a value such as a URL keeps its own colons; a step
        // without a colon gets an empty arg.
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        MainActivity activity = controller.get();
        AppCompatActivity shown = other != null ? other.get() : activity;
        if (step.startsWith("tap:")) {
            // The shown activity is searched first and the latest dialog only if it is still
            // showing; the first visible match in depth-first order wins.
            View view = find(shown.getWindow().getDecorView().getRootView(), arg);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (view == null && dialog != null && dialog.isShowing()) {
                view = find(dialog.getWindow().getDecorView(), arg);
            }
            if (view == null) {
                throw new IllegalArgumentException("nothing to tap: " + arg);
            }
            // Climbs to the nearest clickable ancestor, so tapping a label inside a clickable row
            // clicks the row; it stops at the root if nothing is clickable.
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            view.performClick();
        } else if (step.startsWith("type:")) {
            // Always types into the main activity's first EditText, found depth-first, even while
            // another screen is open.
            EditText field = findEdit(activity.getWindow().getDecorView());
            field.setText(arg);
        } else if (step.startsWith("menu:")) {
            android.view.Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
            // The menu is prepared first so item visibility matches the current state; every
            // visible item whose title matches ignoring case is selected, not only the first.
            activity.onPrepareOptionsMenu(menu);
            for (int i = 0; i < menu.size(); i++) {
                android.view.MenuItem item = menu.getItem(i);
                if (item.isVisible() && item.getTitle().toString().equalsIgnoreCase(arg)) {
                    activity.onOptionsItemSelected(item);
                }
            }
        } else if (step.equals("signin")) {
            // getResponseCode sends the request; the page's body is never read.
            HttpURLConnection connection = (HttpURLConnection) new URL(lastUrl + "&signin=1").openConnection();
            System.out.println("sign-in page answered " + connection.getResponseCode());
            connection.disconnect();
        } else if (step.startsWith("result:")) {
            // Answers the next start-for-result recorded for the main activity; any argument other
            // than ok counts as cancel.
            Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
            shadowOf(activity).receiveResult(started, arg.equals("ok") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, new Intent());
        } else if (step.startsWith("wait:")) {
            settle(Integer.parseInt(arg));
            return;
        } else if (step.equals("restart")) {
            // The old activity is fully destroyed before a new one is built without the original
            // intent, so the deep link is not delivered again.
            controller.pause().stop().destroy();
            controller = Robolectric.buildActivity(MainActivity.class).setup();
        } else if (step.startsWith("restrictions:")) {
            Bundle bundle = new Bundle();
            // Example: COMPANY_ID=3,API_URL={api} gives the int 3 and the server's API URL as a
            // string; split with limit 2 keeps any further = inside the value.
            for (String pair : arg.split(",")) {
                String[] kv = pair.split("=", 2);
                String value = withServer(kv[1]);
                if (kv[0].equals("COMPANY_ID")) {
                    bundle.putInt(kv[0], Integer.parseInt(value));
                } else {
                    bundle.putString(kv[0], value);
                }
            }
            shadowOf((android.content.RestrictionsManager) activity.getSystemService(android.content.Context.RESTRICTIONS_SERVICE))
                    .setApplicationRestrictions(bundle);
            // Pause then resume takes the activity through onResume again with the new
            // restrictions in place.
            controller.pause().resume();
        } else if (step.equals("back")) {
            shown.getOnBackPressedDispatcher().onBackPressed();
        } else if (step.equals("open")) {
            // Needs an earlier print to have recorded lastOwn; the new activity is built from that
            // intent and becomes the shown one.
            other = Robolectric.buildActivity(PreferenceViewActivity.class, lastOwn).setup();
        } else if (step.equals("close")) {
            other.pause().stop().destroy();
            other = null;
        } else {
            throw new IllegalArgumentException("unknown step: " + step);
        }
        settle(2);
    }

    /** The text with {api} and {login} standing for the stand-in's URLs. */
    private static String withServer(String text) {
        return text.replace("{api}", StubbedApp.server.apiUrl()).replace("{login}", StubbedApp.server.loginUrl());
    }

    /** Lets the main looper and the app's background tasks run for about the given seconds. */
    private void settle(int seconds) throws InterruptedException {
        // Example: settle(2) loops for about two seconds, idling the main looper roughly every 50
        // ms so work posted from background threads gets handled; the do-while idles at least once
        // even for zero seconds.
        long end = System.currentTimeMillis() + seconds * 1000L;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        // A final idle runs anything posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void print(String step) {
        AppCompatActivity activity = other != null ? other.get() : controller.get();
        System.out.println("=== after " + step);
        // The navigation destination is read only for the main activity and printed as its label
        // with its resource entry name; other screens are named by their class.
        NavDestination destination = other != null ? null : controller.get().navController.getCurrentDestination();
        System.out.println("screen: " + (destination != null ? destination.getLabel() + " ("
                + activity.getResources().getResourceEntryName(destination.getId()) + ")" : activity.getClass().getSimpleName()));
        if (activity.getSupportActionBar() != null && activity.getSupportActionBar().isShowing()) {
            System.out.println("app bar: " + activity.getSupportActionBar().getTitle());
        }
        if (other == null) {
            // Only the main activity's toolbar menu is listed, prepared first, with hidden items
            // left out.
            android.view.Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
            activity.onPrepareOptionsMenu(menu);
            StringBuilder items = new StringBuilder("menu:");
            for (int i = 0; i < menu.size(); i++) {
                items.append(menu.getItem(i).isVisible() ? " [" + menu.getItem(i).getTitle() + "]" : "");
            }
            System.out.println(items);
        }
        show(activity.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            show(dialog.getWindow().getDecorView(), "  ");
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            // Resetting stops the same toast from being printed again after the next step.
            ShadowToast.reset();
        }
        Intent started;
        // Drains every start recorded since the last print, so each started intent is reported
        // once.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Starts of MainActivity itself are skipped entirely, neither printed nor recorded.
            if (started.getComponent() != null && started.getComponent().getClassName().equals(MainActivity.class.getName())) {
                continue;
            }
            if (started.getComponent() != null) {
                lastOwn = started;
            }
            System.out.println("started: " + started + (started.getData() != null ? " " + started.getData() : ""));
            if (started.getData() != null) {
                lastUrl = started.getData().toString();
            }
            // A chooser wraps the real share intent in EXTRA_INTENT, and that inner intent is what
            // shares prints.
            if (Intent.ACTION_CHOOSER.equals(started.getAction())) {
                shares(started.getParcelableExtra(Intent.EXTRA_INTENT));
            }
        }
    }

    /** What a share offers: its intent and each file, read through the app's provider. */
    private static void shares(Intent shared) {
        System.out.println("  shares: " + shared);
        java.util.ArrayList<Uri> files = shared.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // A missing stream list is treated as empty.
        for (Uri file : files != null ? files : new java.util.ArrayList<Uri>()) {
            try (java.io.InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(file)) {
                // Example: a file holding a, a newline, b and a newline splits into two lines with
                // b last, since split drops trailing empty strings; an empty file gives one empty
                // line.
                String[] lines = new String(in.readAllBytes(), "UTF-8").split("\n");
                System.out.println("  file: " + file + " (" + lines.length + " lines, the last: " + lines[lines.length - 1] + ")");
            } catch (java.io.IOException e) {
                System.out.println("  file: " + file + " (not readable: " + e + ")");
            }
        }
    }

    /**
     * Prints a flat depth-first listing at one indent; an invisible or gone view hides its whole
     * subtree because it returns before recursing.
     */
    private static void show(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Button and EditText are tested before TextView because both extend it; plain text views
        // print only when their text is non-empty.
        if (view instanceof Button) {
            System.out.println(indent + "[" + ((Button) view).getText() + "]" + (view.isEnabled() ? "" : " (disabled)"));
        } else if (view instanceof EditText) {
            System.out.println(indent + "text field: " + ((EditText) view).getText() + " (hint " + ((EditText) view).getHint() + ")");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null && view.getId() != View.NO_ID) {
            android.graphics.drawable.Drawable drawable = ((ImageView) view).getDrawable();
            boolean empty = drawable instanceof android.graphics.drawable.BitmapDrawable
                    && ((android.graphics.drawable.BitmapDrawable) drawable).getBitmap() == null;
            System.out.println(indent + "image " + view.getResources().getResourceEntryName(view.getId()) + " "
                    + (empty ? "(empty)" : drawable.getClass().getSimpleName() + " " + drawable.getIntrinsicWidth() + "x" + drawable.getIntrinsicHeight()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    /**
     * Returns the first visible view, depth-first, whose text equals the argument ignoring case or
     * whose id entry name equals it exactly; hidden subtrees are not searched.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if ((view instanceof TextView && ((TextView) view).getText().toString().equalsIgnoreCase(text))
                || (view.getId() != View.NO_ID && view.getId() > 0x7f000000
                && view.getResources().getResourceEntryName(view.getId()).equals(text))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Unlike find, this ignores visibility; it returns the first EditText depth-first, or null
     * when there is none.
     */
    private static EditText findEdit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEdit(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
