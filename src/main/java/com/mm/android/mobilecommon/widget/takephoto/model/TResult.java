/*
 * Wraps the one TImage that a photo take produced, fixed at construction.
 */
package com.mm.android.mobilecommon.widget.takephoto.model;

public class TResult {
    private final TImage image;

    public TResult(TImage image) {
        this.image = image;
    }

    public TImage getImage() {
        return image;
    }
}
