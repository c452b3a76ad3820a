/*
 * An ImageView that holds two bitmaps and a focus flag. setFocusState and setNormalState switch
 * both the flag and the shown image, and a touch flag can make the view ignore touches.
 */
package com.android.dahua.dhplaycomponent.windowcomponent.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Toolbar button with a normal and a focus image; the toolbar toggles them to make it flash.
 */
public class UCImageView extends ImageView {
    private Bitmap normalSrc;
    private Bitmap focusSrc;
    private boolean focus;
    private boolean touchEnable = true;

    public UCImageView(Context context) {
        super(context);
    }

    public void setNormalSrc(Bitmap bitmap) {
        normalSrc = bitmap;
        // A new normal image is shown at once only while the view is not focused; otherwise it
        // waits for setNormalState.
        if (!focus) {
            setImageBitmap(bitmap);
        }
    }

    public void setFocusSrc(Bitmap bitmap) {
        focusSrc = bitmap;
        if (focus) {
            setImageBitmap(bitmap);
        }
    }

    public void setNormalState() {
        focus = false;
        setImageBitmap(normalSrc);
    }

    public void setFocusState() {
        focus = true;
        setImageBitmap(focusSrc);
    }

    public boolean isFocus() {
        return focus;
    }

    public void setTouchEnable(boolean enable) {
        touchEnable = enable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When touches are disabled, this returns false without calling the superclass, so click
        // handling never runs.
        return touchEnable && super.onTouchEvent(event);
    }
}
