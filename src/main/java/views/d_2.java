package views;

import android.view.View;

/**
 * Holds the views of one bound layout: a is the root, b to h the looked-up children in the order
 * the screen looks them up. Used for the search screen, the download-failed screen and the company
 * row.
 */
public final class d_2 {
    public final View a;
    public final View b;
    public final View c;
    public final View d;
    public final View e;
    public final View f;
    public final View g;
    public final View h;

    /** layout tells which layout the views come from (2 company row, 3 download failed, 4 search). */
    public d_2(View a, View b, View c, View d, View e, View f, View g, View h, int layout) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
    }
}
