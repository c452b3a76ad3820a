package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

/**
 * Small view helpers: unit conversion, double-click guard, enabling views with a dimmed look.
 */
public class UIUtils {
    /** Interval of isFastDoubleClick() in ms. */
    private static final long DEFAULT_CLICK_INTERVAL = 500L;
    /** Alpha of a disabled view. */
    private static final float DISABLED_ALPHA = 0.5f;

    private static long sLastClickTime;

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * True when called again within 500 ms of the previous call, which is then to be ignored.
     */
    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(DEFAULT_CLICK_INTERVAL);
    }

    /**
     * True when called again within interval ms of the previous call; a call that returns false
     * starts a new interval.
     */
    public static synchronized boolean isFastDoubleClick(long interval) {
        long now = System.currentTimeMillis();
        long diff = now - sLastClickTime;
        if (diff >= 0 && diff < interval) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static int getWindowHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /** Enables or disables the views; disabled ones are drawn half transparent. */
    public static void setEnabledEX(boolean enabled, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setEnabled(enabled);
                view.setAlpha(enabled ? 1f : DISABLED_ALPHA);
            }
        }
    }

    public static void setEnabledWithAlpha(boolean enabled, ImageView... views) {
        for (ImageView view : views) {
            if (view != null) {
                view.setEnabled(enabled);
                view.setImageAlpha(enabled ? 255 : (int) (255 * DISABLED_ALPHA));
            }
        }
    }

    public static void setEnabled(boolean enabled, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setEnabled(enabled);
            }
        }
    }

    public static void setVisibility(int visibility, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    /** Sets the margins in px, when the view's layout params have margins. */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /** The visible fragment of the activity's fragment manager, or null. */
    public static Fragment getVisibleFragment(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }
}
