package com.mm.android.mobilecommon.widget.takephoto.model;

/**
 * A taken picture and the file it was written to. TakePhoto writes the cropped picture at its
 * final size and makes no compressed copy, so isCompressed is false and getCompressPath null.
 */
public class TImage {
    private final String originalPath;

    public TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getCompressPath() {
        return null;
    }

    public boolean isCompressed() {
        return false;
    }
}
