package com.mm.android.devicemodule.devicebase.helper;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slide animations of the refresh tip bar at the top of a device list.
 */
public class AnimationHelper {
    private static final long DURATION = 300;

    /** Slides a view down from above its own top edge into place. */
    public static TranslateAnimation getShowAnimation() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(DURATION);
        return animation;
    }

    /** Slides a view up out of place, above its own top edge. */
    public static TranslateAnimation getHideAnimation() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
        animation.setDuration(DURATION);
        return animation;
    }
}
