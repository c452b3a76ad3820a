package com.mm.android.mobilecommon.widget.combinebitmap.listener;

import android.graphics.Bitmap;

/**
 * Told when a combined picture starts to build and when it is done, with the group id the
 * builder was given.
 */
public interface OnProgressListener {
    void onThumbStart();

    void onThumbComplete(int groupId, Bitmap bitmap);
}
