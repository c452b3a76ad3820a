/*
 * Republishes the ScannerStyleView attribute array and its attribute indexes from the app's
 * generated R under the scanner package, so the scanner's custom view can read its XML attributes
 * without naming the app package. Each constant is a direct alias, so renaming or removing an
 * attribute in the resource definitions must be matched here, or this class stops compiling.
 */
package com.mm.android.dhqrscanner;

/**
 * Resource ids used by the device-add screens, each taken from the generated R,
 * in the nested classes and spellings its users write.
 */
public final class ResourceIds {

    /**
     * Grouped like the generated styleable class: the int array lists the attribute ids of the
     * declare-styleable, and every int below is an index into the TypedArray that
     * obtainStyledAttributes returns for that array, not a resource id.
     */
    public static final class Styleable {
        /**
         * Pass this array to obtainStyledAttributes; the indexes below are only valid against a
         * TypedArray obtained with it.
         */
        public static final int[] ScannerStyleView = com.mm.android.direct.toughdogphone.R.styleable.ScannerStyleView;
        public static final int ScannerStyleView_dhscanner_cornerColor = com.mm.android.direct.toughdogphone.R.styleable.ScannerStyleView_dhscanner_cornerColor;
        public static final int ScannerStyleView_dhscanner_cornerLineLength = com.mm.android.direct.toughdogphone.R.styleable.ScannerStyleView_dhscanner_cornerLineLength;
        public static final int ScannerStyleView_dhscanner_cornerStrokeSize = com.mm.android.direct.toughdogphone.R.styleable.ScannerStyleView_dhscanner_cornerStrokeSize;
        public static final int ScannerStyleView_dhscanner_scanLineColor = com.mm.android.direct.toughdogphone.R.styleable.ScannerStyleView_dhscanner_scanLineColor;
        public static final int ScannerStyleView_dhscanner_scanLineDrawable = com.mm.android.direct.toughdogphone.R.styleable.ScannerStyleView_dhscanner_scanLineDrawable;
        public static final int ScannerStyleView_dhscanner_scanLineIsGrid = com.mm.android.direct.toughdogphone.R.styleable.ScannerStyleView_dhscanner_scanLineIsGrid;
        public static final int ScannerStyleView_dhscanner_scanLineMoveTime = com.mm.android.direct.toughdogphone.R.styleable.ScannerStyleView_dhscanner_scanLineMoveTime;
        public static final int ScannerStyleView_dhscanner_scanLineNeedReverse = com.mm.android.direct.toughdogphone.R.styleable.ScannerStyleView_dhscanner_scanLineNeedReverse;
        public static final int ScannerStyleView_dhscanner_scanLineStrokeSize = com.mm.android.direct.toughdogphone.R.styleable.ScannerStyleView_dhscanner_scanLineStrokeSize;
        public static final int ScannerStyleView_dhscanner_scanMaskColor = com.mm.android.direct.toughdogphone.R.styleable.ScannerStyleView_dhscanner_scanMaskColor;
        public static final int ScannerStyleView_dhscanner_scanRectHeight = com.mm.android.direct.toughdogphone.R.styleable.ScannerStyleView_dhscanner_scanRectHeight;
        public static final int ScannerStyleView_dhscanner_scanRectInCenter = com.mm.android.direct.toughdogphone.R.styleable.ScannerStyleView_dhscanner_scanRectInCenter;
        public static final int ScannerStyleView_dhscanner_scanRectMarginTop = com.mm.android.direct.toughdogphone.R.styleable.ScannerStyleView_dhscanner_scanRectMarginTop;
        public static final int ScannerStyleView_dhscanner_scanRectWidth = com.mm.android.direct.toughdogphone.R.styleable.ScannerStyleView_dhscanner_scanRectWidth;
    }
}
