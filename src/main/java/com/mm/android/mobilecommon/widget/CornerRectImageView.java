/*
 * Reads a corner radius from the layout once at construction and clips each draw of the image to a
 * rounded rectangle covering the whole view.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mm.android.mobilecommon.R;

/**
 * ImageView whose picture is clipped to a rectangle with rounded corners (attribute
 * cornerRadius, 4dp by default).
 */
public class CornerRectImageView extends ImageView {

    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private float mRadius;

    public CornerRectImageView(Context context) {
        this(context, null);
    }

    public CornerRectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornerRectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The 4dp default in pixels: at density 2 this is 8px. When the attribute is given,
        // getDimension already returns it in pixels.
        float defRadius = 4 * getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CornerRectImageView);
        mRadius = a.getDimension(R.styleable.CornerRectImageView_cornerRadius, defRadius);
        // The TypedArray is recycled once the radius is read, as nothing uses it afterwards.
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPath.reset();
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        int save = canvas.save();
        // The path is rebuilt from the current size on every draw, and save with restoreToCount
        // limits the clip to the image drawn by the superclass.
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
