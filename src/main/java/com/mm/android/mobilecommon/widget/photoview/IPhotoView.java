package com.mm.android.mobilecommon.widget.photoview;

import android.view.GestureDetector;

/**
 * Zoom operations of a PhotoView, carried out by its PhotoViewAttacher.
 */
public interface IPhotoView {

    float getMinimumScale();

    float getMaximumScale();

    float getScale();

    /**
     * Zooms to scale around the focal point (view coordinates).
     */
    void setScale(float scale, float focalX, float focalY);

    void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener);
}
