/*
 * Pairs an ImageView with one PhotoViewAttacher made in the constructor. Each way of setting a
 * picture goes to the ImageView first and then asks the attacher to refit, which drops any zoom.
 */
package com.mm.android.mobilecommon.widget.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.widget.ImageView;

/**
 * ImageView with pinch zoom, drag and double-tap zoom, done by its PhotoViewAttacher.
 */
public class PhotoView extends ImageView {

    private PhotoViewAttacher mAttacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The attacher sets itself as touch and layout listener and switches the scale type to
        // MATRIX, so its matrix is what places the drawable.
        mAttacher = new PhotoViewAttacher(this);
    }

    /**
     * Returns the same attacher each time, so a double-tap listener can zoom through it.
     */
    public IPhotoView getIPhotoViewImplementation() {
        return mAttacher;
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        mAttacher.setOnDoubleTapListener(listener);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Called from the ImageView constructor too, before the attacher exists.
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        // Guarded for the same reason as setImageDrawable, since the super constructor may set a
        // picture before the attacher exists.
        super.setImageResource(resId);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }
}
