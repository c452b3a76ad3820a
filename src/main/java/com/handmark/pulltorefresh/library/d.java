/*
 * Lets library code in this package reach the app's slide animations, indicator padding and pull
 * indicator drawables by short nested names, without naming the app's package itself.
 */
package com.handmark.pulltorefresh.library;

import com.mm.android.direct.toughdogphone.R;

/**
 * The pull-to-refresh library's resources (a: anim, b: dimen, c: drawable), taken from the
 * generated R.
 */
public final class d {

    /**
     * Private: the class only holds the nested constant classes.
     */
    private d() {
    }

    /**
     * One in and one out animation for each of the top and bottom edges.
     */
    public static final class a {
        public static final int slide_in_from_top = R.anim.slide_in_from_top;
        public static final int slide_out_to_top = R.anim.slide_out_to_top;
        public static final int slide_in_from_bottom = R.anim.slide_in_from_bottom;
        public static final int slide_out_to_bottom = R.anim.slide_out_to_bottom;
    }

    public static final class b {
        public static final int indicator_internal_padding = R.dimen.indicator_internal_padding;
    }

    public static final class c {
        public static final int default_ptr_flip = R.drawable.default_ptr_flip;
        public static final int indicator_arrow = R.drawable.indicator_arrow;
        public static final int indicator_bg_top = R.drawable.indicator_bg_top;
        public static final int indicator_bg_bottom = R.drawable.indicator_bg_bottom;
    }
}
