/*
 * Builds TranslateAnimation objects that move a view from where it is drawn now to the given
 * coordinates, and starts them. The duration is either a fixed 200 ms or chosen by the caller, who
 * also gives a listener.
 */
package com.android.dahua.dhplaycomponent.windowcomponent.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides a page window horizontally from where it is now to an x offset.
 */
public class CommonAnimation {
    private static final long DEFAULT_DURATION = 200;

    public void moveWindow(View view, int toX, int toY, boolean fillAfter) {
        view.startAnimation(create(view, toX, toY, fillAfter, DEFAULT_DURATION));
    }

    public void moveWindowWithListener(View view, int toX, int toY, Animation.AnimationListener listener, long duration) {
        // fillAfter is forced true here, so the view stays drawn at the end point when the
        // animation finishes.
        Animation animation = create(view, toX, toY, true, duration);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

    private Animation create(View view, int toX, int toY, boolean fillAfter, long duration) {
        // The deltas are measured from getX/getY, so toX = 300 with the view at x = 100 slides it
        // 200 px right; the view's layout position itself does not change.
        TranslateAnimation animation = new TranslateAnimation(0, toX - view.getX(), 0, toY - view.getY());
        // A negative duration is clamped to zero.
        animation.setDuration(Math.max(0, duration));
        animation.setFillAfter(fillAfter);
        return animation;
    }
}
