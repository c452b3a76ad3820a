package com.android.dahua.dhplaycomponent.windowcomponent.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class CommonUtils {
    /** The bitmap of a drawable resource, or null for id 0 or an unknown id. */
    public static Bitmap loadBitmap(Context context, int resId) {
        if (context == null || resId == 0) {
            return null;
        }
        try {
            return BitmapFactory.decodeResource(context.getResources(), resId);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
