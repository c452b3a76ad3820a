/*
 * Holds process-wide screen metrics in static fields, filled from an activity's default display.
 * loadDisplayMetrics writes only density, width, height and the X and Y offsets.
 */
package com.mm.android.base.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DisplayInfo {
    public static float density = 1.5f;
    public static int screenWidth;
    public static int screenHeight;
    public static int offsetX;
    public static int offsetY;
    public static int offsetZ;
    public static boolean isDirty;
    public static boolean isReady;
    public static boolean isLocked;
    public static boolean isPending;

    /**
     * Metrics are read only while density, width or height is zero, so the first successful load
     * sticks. The X and Y offsets are reset to 0 on every call.
     */
    public static void loadDisplayMetrics(Activity activity) {
        if (density == 0.0f || DisplayInfo.screenWidth == 0 || DisplayInfo.screenHeight == 0) {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            DisplayInfo.density = metrics.density;
            DisplayInfo.screenHeight = metrics.heightPixels;
            DisplayInfo.screenWidth = metrics.widthPixels;
        }
        DisplayInfo.offsetX = 0;
        DisplayInfo.offsetY = 0;
    }
}
