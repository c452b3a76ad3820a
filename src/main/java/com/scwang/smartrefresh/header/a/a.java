/*
 * Draws a circular ImageView background in the given colour, with a drop shadow. On Lollipop and
 * later, it uses a plain oval and a 4dp elevation. On older versions, it uses the inner OvalShape
 * subclass, which paints a radial-gradient shadow ring behind an inset filled circle. For that
 * case it also renders in software, pads the view by the shadow radius, and grows the measured
 * size by that radius on every side.
 */
package com.scwang.smartrefresh.header.a;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

@SuppressLint("ViewConstructor")
public class a extends ImageView {

    /**
     * Shadow radius in pixels (3.5dp). It is used for the padding, the shadow-layer blur, the
     * extra measured size and the inset of the filled circle.
     */
    int a;

    public a(Context context, int color) {
        super(context);
        ShapeDrawable drawable;
        float density = this.getResources().getDisplayMetrics().density;
        // At density 2.0, the y offset is 3px and the shadow radius is 7px.
        int shadowYOffset = (int) (density * 1.75f);
        int shadowXOffset = (int) (density * 0.0f);
        this.a = (int) (density * 3.5f);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = new ShapeDrawable(new OvalShape());
            setElevation(density * 4.0f);
        } else {
            OvalShape oval = new a_2(this.a);
            drawable = new ShapeDrawable(oval);
            // Paint shadow layers on shapes are drawn only in software rendering, so the layer
            // type is switched before setShadowLayer.
            setLayerType(View.LAYER_TYPE_SOFTWARE, drawable.getPaint());
            drawable.getPaint().setShadowLayer(a, shadowXOffset, shadowYOffset, 503316480);
            final int padding = a;
            setPadding(padding, padding, padding, padding);
        }
        drawable.getPaint().setColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(drawable);
        } else {
            setBackgroundDrawable(drawable);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The extra size only applies when the shadow is drawn by hand; with a = 7, a 40x40
        // measurement becomes 54x54.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            setMeasuredDimension(getMeasuredWidth() + (a * 2), getMeasuredHeight() + (a * 2));
    }

    private class a_2 extends OvalShape {

        private RadialGradient radialGradient;
        private Paint shadowPaint = new Paint();

        a_2(int shadowRadius) {
            // This writes the enclosing view's field, because the inner class has no field of its
            // own with that name.
            a = shadowRadius;

            final int diameter = (int) super.rect().width();
            updateRadialGradient(diameter);
        }

        @Override
        protected void onResize(float width, float height) {
            super.onResize(width, height);
            // The gradient is rebuilt on every resize so its centre follows the new width.
            updateRadialGradient((int) width);
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            final int viewWidth = a.this.getWidth();
            final int viewHeight = a.this.getHeight();
            final float cx = viewWidth / 2.0f;
            final float cy = viewHeight / 2.0f;
            // The gradient circle fills the full half-width, and the coloured circle is drawn on
            // top inset by the shadow radius, leaving a ring of shadow visible.
            canvas.drawCircle(cx, cy, cx, shadowPaint);
            canvas.drawCircle(cx, cy, cx - a, paint);
        }

        private void updateRadialGradient(int width) {
            int shadowStartColor = 0x3d000000;
            int shadowEndColor = 0x00000000;
            float center = width / 2.0f;
            // The gradient fades from translucent black to transparent over a radius of a pixels
            // from the shape's centre.
            radialGradient = new RadialGradient(center, center, a,
                    new int[]{shadowStartColor, shadowEndColor},
                    null, Shader.TileMode.CLAMP);
            shadowPaint.setShader(radialGradient);
        }
    }
}
