package com.android.dahua.dhplaycomponent.windowcomponent.utils;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Base of the views an application lays over a cell window (toolbar text, loading, cover...).
 * The cell window scales them with the cell through {@link #resetLayout(float, float)}.
 */
public class CustomBaseView extends RelativeLayout {
    private float scaleW = 1f;
    private float scaleH = 1f;

    public CustomBaseView(Context context) {
        super(context);
    }

    /** Called with the cell's share of the play window's width and height. */
    public void resetLayout(float scaleW, float scaleH) {
        this.scaleW = scaleW;
        this.scaleH = scaleH;
    }

    public float getScaleW() {
        return scaleW;
    }

    public float getScaleH() {
        return scaleH;
    }
}
