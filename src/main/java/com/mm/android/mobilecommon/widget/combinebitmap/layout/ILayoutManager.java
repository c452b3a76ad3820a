package com.mm.android.mobilecommon.widget.combinebitmap.layout;

import android.graphics.Bitmap;

/**
 * Arranges the tiles of a combined picture.
 */
public interface ILayoutManager {
    /**
     * Draws the bitmaps into a size x size picture with gap pixels of gapColor between tiles.
     */
    Bitmap combineBitmap(int size, int gap, int gapColor, Bitmap[] bitmaps);
}
