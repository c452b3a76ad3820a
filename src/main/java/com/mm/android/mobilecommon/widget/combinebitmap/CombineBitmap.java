package com.mm.android.mobilecommon.widget.combinebitmap;

import android.content.Context;

import com.mm.android.mobilecommon.widget.combinebitmap.helper.Builder;

/**
 * Entry point: init gives a Builder that combines several bitmaps into one picture.
 */
public class CombineBitmap {

    public static Builder init(Context context) {
        return new Builder(context);
    }
}
