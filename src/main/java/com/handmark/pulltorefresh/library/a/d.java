package com.handmark.pulltorefresh.library.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Orientation;

/**
 * Base of the loading layouts shown above (PULL_FROM_START) or below (PULL_FROM_END) the
 * refreshable view: an image that reacts to the pull and a progress spinner shown while
 * refreshing. Subclasses animate the image.
 */
public abstract class d extends FrameLayout {

    /** Interpolator of the image animations. */
    static final Interpolator a = new LinearInterpolator();

    /** The pull image. */
    protected final ImageView b_3;
    /** The spinner shown while refreshing. */
    protected final ProgressBar c_3;
    /** True when the drawable animates itself, so the spinner is not needed. */
    protected boolean d_3;
    protected final Mode e_2;
    protected final Orientation f_2;

    /** types: the styled attributes of the pull-to-refresh view; this layout reads none of them. */
    public d(Context context, Mode mode, Orientation orientation, TypedArray types) {
        super(context);
        e_2 = mode;
        f_2 = orientation;

        b_3 = new ImageView(context);
        addView(b_3, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        c_3 = new ProgressBar(context);
        c_3.setVisibility(GONE);
        addView(c_3, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        Drawable drawable = context.getResources().getDrawable(getDefaultDrawableResId());
        b_3.setImageDrawable(drawable);
        d_3 = false;
        a(drawable);
    }

    /** The pull went past the trigger distance and was pulled back. */
    public final void pullToRefresh() {
        a();
    }

    public final void onPull(float scaleOfLayout) {
        if (!d_3) {
            a(scaleOfLayout);
        }
    }

    public final void refreshing() {
        b();
    }

    /** The pull went past the trigger distance. */
    public final void releaseToRefresh() {
        c();
    }

    public final void reset() {
        d();
    }

    protected abstract int getDefaultDrawableResId();

    /** The pull image was set. */
    protected abstract void a(Drawable drawable);

    /** pullToRefresh */
    protected abstract void a();

    /** onPull */
    protected abstract void a(float scaleOfLayout);

    /** refreshing */
    protected abstract void b();

    /** releaseToRefresh */
    protected abstract void c();

    /** reset */
    protected abstract void d();
}
