/*
 * Holds the four crop numbers a caller fixes through Builder: the private constructor leaves
 * Builder as the only way to make one, and each setter returns the builder so calls can be
 * chained.
 */
package com.mm.android.mobilecommon.widget.takephoto.model;

/**
 * How a taken picture is cut: to the aspect aspectX:aspectY, then scaled to outputX x outputY
 * pixels.
 */
public class CropOptions {
    private int aspectX;
    private int aspectY;
    private int outputX;
    private int outputY;

    private CropOptions() {
    }

    public int getAspectX() {
        return aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public int getOutputX() {
        return outputX;
    }

    public int getOutputY() {
        return outputY;
    }

    public static class Builder {
        private final CropOptions options = new CropOptions();

        public Builder setAspectX(int aspectX) {
            options.aspectX = aspectX;
            return this;
        }

        public Builder setAspectY(int aspectY) {
            options.aspectY = aspectY;
            return this;
        }

        public Builder setOutputX(int outputX) {
            options.outputX = outputX;
            return this;
        }

        public Builder setOutputY(int outputY) {
            options.outputY = outputY;
            return this;
        }

        /**
         * Returns the builder's one instance rather than a copy, so later setter calls still
         * change it; any value never set stays 0.
         */
        public CropOptions create() {
            return options;
        }
    }
}
