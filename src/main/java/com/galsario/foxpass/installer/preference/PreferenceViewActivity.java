/*
 * Hosts one preference screen below a toolbar that serves as the action bar. It shows the settings
 * fragment by default, or FragmentAbout when the launching intent carries the tag extra "about".
 * The layout is checked for its fragment container and its toolbar before use, and a missing one
 * ends onCreate with a NullPointerException that names it. The toolbar's up button acts like the
 * back button.
 */
package com.galsario.foxpass.installer.preference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import androidx.viewbinding.ViewBindings;

import prefs.PreferenceFragment;

import app.settings.SettingsFragment;

public class PreferenceViewActivity extends AppCompatActivity {
    public static final Logger log = LoggerFactory.getLogger(PreferenceViewActivity.class);

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        log.trace("");

        View view = getLayoutInflater().inflate(2131427357, null, false);
        // missingId starts at the container id and changes to the toolbar id only after the
        // container is found, so the final throw names the first absent view.
        int missingId = 2131231164;
        if ((FrameLayout) ViewBindings.findChildViewById(view, 2131231164) != null) {
            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, 2131231304);
            if (toolbar != null) {
                setContentView((CoordinatorLayout) view);

                // From here on getSupportActionBar returns this toolbar, so the up and home flags
                // below apply to it.
                setSupportActionBar(toolbar);

                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    actionBar.setHomeButtonEnabled(true);
                }

                PreferenceFragment preferenceFragment = new SettingsFragment();

                Intent intent = getIntent();
                if (intent != null) {
                    String tag = intent.getStringExtra("tag");
                    // A null tag or any value other than "about" (in any case) leaves the settings
                    // fragment.
                    if ("about".equalsIgnoreCase(tag)) {
                        preferenceFragment = new FragmentAbout();
                    }
                }

                AppCompatActivity fc = (this);
                // The tag is the class simple name, for example FragmentAbout; if the fragment
                // manager already holds a fragment with that tag, as after a recreation that
                // restored it, nothing is replaced and the new instance is discarded.
                if (fc.getSupportFragmentManager().findFragmentByTag(preferenceFragment.getClass().getSimpleName()) == null) {
                    FragmentManager fragmentManager = fc.getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();

                    // replace removes any fragment already in the container before it adds this
                    // one.
                    transaction.replace(
                            2131231164, preferenceFragment,
                            preferenceFragment.getClass().getSimpleName()
                    );
                    // commit does not run at once; the fragment attaches when the manager executes
                    // the transaction.
                    transaction.commit();
                }
                return;
            }
            missingId = 2131231304;
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        log.trace("");
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // android.R.id.home is the id reported by the up arrow enabled in onCreate; every other
        // item falls through to the default handling.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else
            return super.onOptionsItemSelected(menuItem);
    }
}
