/*
 * Inflates activity_main with no parent and caches its toolbar, looked up by id once.
 */
package ui;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.galsario.foxpass.installer.R;

/** The views of activity_main: the toolbar above the navigation host. */
public final class ActivityMainBinding {
    public final View root;
    public final Toolbar toolbar;

    private ActivityMainBinding(View root) {
        this.root = root;
        this.toolbar = root.findViewById(R.id.toolbar);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // A null parent with attachToRoot false returns the layout's own root, detached, for the
        // caller to attach, for example with setContentView.
        return new ActivityMainBinding(inflater.inflate(R.layout.activity_main, null, false));
    }

    public View getRoot() {
        return root;
    }
}
