package h2;

import android.view.View;

import androidx.viewbinding.ViewBindings;

/** Finds a view among the children of a bound layout's root. */
public final class ViewLookup {
    /** The view with the given id under rootView's children, or null. */
    public static View findChildViewById(View rootView, int id) {
        return ViewBindings.findChildViewById(rootView, id);
    }
}
