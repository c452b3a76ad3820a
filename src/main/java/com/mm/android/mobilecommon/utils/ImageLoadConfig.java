package com.mm.android.mobilecommon.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Display options of the image loader.
 */
public class ImageLoadConfig {
    /** Corner radius in px that makes the square avatar round. */
    private static final int HEAD_CORNER_RADIUS = 360;

    private static DisplayImageOptions sHeadImgOptions;

    /** Options of the account avatar: cached in memory and on disk, drawn round. */
    public static synchronized DisplayImageOptions getfHeadImgOptions() {
        if (sHeadImgOptions == null) {
            sHeadImgOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new RoundedBitmapDisplayer(HEAD_CORNER_RADIUS))
                    .build();
        }
        return sHeadImgOptions;
    }
}
