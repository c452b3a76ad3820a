/*
 * Draws a fixed-size circular record button: a filled disc, a blurred glow around it and a
 * clockwise progress arc. Callers drive it with setProgress as recording advances, and the disc
 * turns white once progress reaches 1. reset returns it to a red disc with no arc, and every
 * change calls invalidate to redraw.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmsound;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

import com.mm.android.devicemodule.ResourceIds;

public class RingtoneRecordButton extends View {
    private static Handler handler = new Handler();

    private Paint fillPaint;
    private Paint glowPaint;
    private Paint progressPaint;

    private RectF arcRect = new RectF();

    private final float minAngle = 0;
    private final float maxAngle = 360;

    private float radius;
    private float strokeWidth;
    private int size=0;

    private float progress=0.0f;

    public RingtoneRecordButton(Context context) {
        this(context,null);
    }

    public RingtoneRecordButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }
    public RingtoneRecordButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        // A software layer is needed because the BlurMaskFilter on glowPaint is not applied under
        // hardware acceleration.
        setLayerType(LAYER_TYPE_SOFTWARE,null);

        radius=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,40,getResources().getDisplayMetrics());

        strokeWidth=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,5,getResources().getDisplayMetrics());

        // Half of 120dp is 60dp, which leaves 15dp beyond the 45dp glow edge for the blur.
        size =(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,120,getResources().getDisplayMetrics());

        fillPaint=new Paint();
        fillPaint.setColor(0xFFFF0000);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        glowPaint=new Paint();
        glowPaint.setColor(getResources().getColor(ResourceIds.Color2.color_common_level2_text));
        glowPaint.setStyle(Paint.Style.FILL);
        glowPaint.setAntiAlias(true);
        glowPaint.setMaskFilter(new BlurMaskFilter(20, BlurMaskFilter.Blur.OUTER));

        progressPaint=new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(Color.parseColor("#33ff1d1d"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.SQUARE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
         // Ignores the parent's measure specs and always takes the 120dp square, so layout params
         // cannot resize it.
         setMeasuredDimension(size,size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawCircle(getWidth()/2,getHeight()/2,radius,fillPaint);

        // The glow disc uses radius plus strokeWidth, and the OUTER blur paints only outside that
        // edge, so the halo starts 5dp beyond the red disc.
        canvas.drawCircle(getWidth()/2,getHeight()/2,radius+strokeWidth,glowPaint);


        // The centre uses the width for both axes, which holds because onMeasure makes the view
        // square.
        float center = getWidth() / 2.0F;
        // The arc path runs mid-stroke at 40dp + 2.5dp = 42.5dp, so the 5dp stroke covers the band
        // from 40dp to 45dp, just outside the disc.
        float radiusFit = radius + strokeWidth / 2.0f;
        arcRect.set(center - radiusFit, center - radiusFit,
                center + radiusFit, center + radiusFit);
        // The arc starts at -90 degrees (the top) and sweeps 360 times progress clockwise; for
        // example, progress 0.25 gives a 90 degree arc ending at the right side.
        canvas.drawArc(arcRect, -90,  this.minAngle + (maxAngle - minAngle) * progress, false, progressPaint);

    }

    public void reset(){
        progress = 0.0f;
        fillPaint.setColor(0xFFFF0000);

        invalidate();
    }

    public void setFillWhite(){
        fillPaint.setColor(0xFFFFFFFF);
        invalidate();
    }

    public void setProgress(float progress){
        // Reaching 1.0 whitens the disc, while lower values leave the colour as it is, so only
        // reset turns it red again.
        if (progress>=1.0f){
            setFillWhite();
        }
        this.progress=progress;
        invalidate();
    }

}
