/*
 * Draws the upper half of a circle, anchored at the bottom centre of the view and split into equal
 * wedges, one per entry in a SparseBooleanArray, and lets a tap toggle the wedge under it.
 * onMeasure sizes the outer radius, setStates and setProgress supply the on/off array and an inner
 * fill radius, and onDraw paints wedges and labels from that state. onTouchEvent turns a press
 * into an angle with calculateAngle, maps it to a wedge with getZoneIndex, flips that entry in
 * place and hands the same array to the listener. The tap test uses the centre point stored by the
 * most recent onDraw.
 */
package com.mm.android.devicemodule.devicemanager_base.views.motionareaview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;

import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.UIUtils;

public class MotionAreaRingView extends View {

    /**
     * Outer ring radius in pixels, set in onMeasure; the wedges, the tap hit test and the inner
     * fill radius all scale from it.
     */
    private float bigRadius;

    private int selectedColor = Color.argb(0x96, 0x19, 0x9D, 0xFF);
    private int centerColor = Color.rgb(0x19, 0x9D, 0xFF);
    private int zoneColor = Color.argb(0x64, 25, 0x9D, 0xFF);
    private int strokeColor = Color.argb(0x50, 255, 255, 255);

    private float smallRadius;

    private Paint fillPaint;

    private Paint strokePaint;

    private Paint centerPaint;

    private Paint zonePaint;

    private Paint textPaint;

    private PointF center;

    /**
     * Zone on/off flags, read by key i for i from 0 to size-1; setStates keeps the caller's array
     * itself, so taps and setProgress write into that same object.
     */
    private SparseBooleanArray states;

    private OnStatesChangedListener listener;

    /**
     * Radius of the inner wedge fill drawn for zones that are on; zero until setProgress or
     * setRadius sets it.
     */
    private float progressRadius;

    private Context context;

    private Paint labelPaint;

    private float padding;

    public MotionAreaRingView(Context context) {
        super(context);
        initPaints(context);
    }

    public MotionAreaRingView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MotionAreaRingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context);
    }

    private void initPaints(Context context) {
        this.context = context;
        states = new SparseBooleanArray();
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(1);
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);

        centerPaint = new Paint();
        centerPaint.setAntiAlias(true);
        centerPaint.setColor(centerColor);

        zonePaint = new Paint();
        zonePaint.setAntiAlias(true);
        zonePaint.setColor(zoneColor);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);

        labelPaint = new Paint();
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(35f);
        labelPaint.setTextAlign(Paint.Align.CENTER);

        padding = UIUtils.dip2px(this.context, 2);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        // The three branches amount to min(width / 2, height), with width / 2 truncated: width 600
        // and height 400 give 300, and width 1000 and height 300 also give 300.
        if (height > width) {
            this.bigRadius = (width / 2);
        } else if (height * 2 > width) {
            this.bigRadius = (width / 2);
        } else {
            this.bigRadius = height;
        }
        // Removing twice the padding leaves one padding above the arc, since the centre already
        // sits one padding above the bottom.
        bigRadius -= padding * 2;
        this.smallRadius = this.bigRadius / 20;
        LogUtil.d("32752", "MotionAreaRingView mBigCircleRadius->" + this.bigRadius + "& mSmallCircleRadius->" + this.smallRadius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (states == null || states.size() == 0){
            return;
        }

        // The centre sits on the bottom edge, so only the canvas angles from 180 to 360 (left,
        // through the top, to right) fall inside the view.
        center = new PointF(getWidth() / 2, getHeight()-padding);
        RectF bigRect = new RectF(center.x - bigRadius, center.y - bigRadius, center.x + bigRadius, center.y + bigRadius);
        RectF progressRect = new RectF(center.x - progressRadius, center.y - progressRadius, center.x + progressRadius, center.y + progressRadius);
        RectF smallRect = new RectF(center.x - smallRadius, center.y - smallRadius, center.x + smallRadius, center.y + smallRadius);

        float angleLabel = 180;
        for (int i = 0; i < states.size(); i++) {
            if (states.get(i)) {
                fillPaint.setColor(selectedColor);
            } else {
                fillPaint.setColor(Color.TRANSPARENT);
            }
            // Zone i starts at 180 + i * 180 / n and sweeps 180 / n; with three zones the second
            // spans 240 to 300. The selected colour goes down first at the progress radius, so the
            // translucent zone fill and outline drawn after it lie on top.
            canvas.drawArc(progressRect, 180 + 180f / states.size() * i, 180f / states.size(),
                    true, fillPaint);
            canvas.drawArc(bigRect, 180 + 180f / states.size() * i, 180f / states.size(), true,
                    zonePaint);
            canvas.drawArc(bigRect, 180 + 180f / states.size() * i, 180f / states.size(),
                    true, strokePaint);

            String labelText = "Zone" + (i + 1) + (states.get(i) ? " On" : " Off");
            // Puts the label angle at the middle of zone i, 180 + (i + 0.5) * 180 / n; with four
            // zones that gives 202.5, 247.5, 292.5 and 337.5.
            if (i == 0) {
                angleLabel += 180f / states.size() / 2;
            } else {
                angleLabel += 180f / states.size();
            }
            drawZoneLabel(canvas, angleLabel, labelText);
        }
        // The centre half-disc is drawn last so it covers the tips of every wedge.
        canvas.drawArc(smallRect, 180, 180, true, centerPaint);
        canvas.drawArc(smallRect, 180, 180, true, strokePaint);
    }

    /**
     * Returns the direction from (x, y) to the target in canvas drawArc degrees, 0 to the right
     * and growing clockwise on screen, where y points down. Straight up gives 270, up-left at 45
     * degrees gives 225, down-right gives 45. If the target equals the origin, r is zero, the asin
     * input is NaN and so is the result.
     */
    private float calculateAngle(float x, float y, float targetX, float targetY) {
        double r;
        float diff_x = targetX - x;
        float diff_y = targetY - y;
        r = Math.sqrt((diff_x * diff_x + diff_y * diff_y));
        //slide angle.
        double slideAngle;
        // Each branch yields a counter-clockwise angle in radians, as if y pointed up; the return
        // line turns it into a clockwise one.
        if (diff_x > 0) {
            if (diff_y > 0) {
                //　第4象限.
                slideAngle = 2 * Math.PI - Math.asin(diff_y / r);
            } else {
                //　第一象限.
                slideAngle = -Math.asin(diff_y / r);
            }
        } else {
            if (diff_y > 0) {
                //　第３象限.
                slideAngle = Math.PI + Math.asin(diff_y / r);
            } else {
                //　第２象限.
                slideAngle = Math.PI + Math.asin(diff_y / r);
            }
        }
        // Up-right at 45 degrees gives slideAngle π/4, that is 45 degrees, and 360 - 45 = 315;
        // straight right gives 360 rather than 0.
        return (float) (360 - slideAngle * 180 / Math.PI % 360);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the press is handled; every path still ends in the default View handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if ((states == null) || (states.size() == 0)) return super.onTouchEvent(event);
            // Coordinates and the distance are truncated to whole pixels before the comparison
            // with bigRadius.
            int disX = Math.abs((int) center.x - (int) event.getX());
            int disY = Math.abs((int) center.y - (int) event.getY());
            if ((int) Math.sqrt(Math.pow(disX, 2) + Math.pow(disY, 2)) <= bigRadius) {
                float angle = calculateAngle(center.x, center.y, event.getX(), event.getY());
                // Taps below the centre line give angles under 180 and are ignored; a NaN angle
                // from a tap on the exact centre fails both tests.
                if ((180 <= angle) && (angle <= 360)) {
                    if (listener != null) {
                        // Nothing is toggled while every zone is off, and nothing when no listener
                        // is set.
                        if (states.indexOfValue(true) < 0) return super.onTouchEvent(event);
                        int index = getZoneIndex(angle);
                        // Flips the zone in the shared array, redraws, then reports that same
                        // array.
                        states.put(index, !states.get(index));
                        invalidate();
                        listener.onStatesChanged(states);
                    }
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 获得所点击对象的编号
     */
    private int getZoneIndex(float angle) {
        // Ranges are open at the start and closed at the end: (180 + i*180/n, 180 + (i+1)*180/n].
        // An angle matching no range returns 0.
        if ((states == null) || (states.size() == 0)) return 0;
        int current = 0;
        // With three zones, angle 250 misses (180, 240] and falls in (240, 300], so 1 is returned.
        for (int i = 0; i < states.size(); i++) {
            if (angle > 180 + i * 180f / states.size() && angle <= 180
                    + (i + 1) * 180f / states.size()) {
                current = i;
                break;
            }
        }
        return current;
    }

    public void setListener(OnStatesChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Null or empty input is ignored and the previous array kept; postInvalidate allows calls from
     * outside the UI thread.
     */
    public void setStates(SparseBooleanArray states) {
        if (states == null) return;
        if (states.size() == 0) return;
        this.states = states;
        postInvalidate();
    }

    public SparseBooleanArray getStates() {
        return states;
    }

    /**
     * Accepts 0 to 100 and returns whether it applied the value; anything else, or having no
     * zones, returns false and changes nothing. No path here calls the listener.
     */
    public boolean setProgress(int progress) {
        if ((states == null) || (states.size() == 0)) return false;
        if (progress > 0 && progress <= 100) {
            // Coming from zero, the first positive progress switches every zone on.
            if (progressRadius == 0) {
                for (int i = 0; i < states.size(); i++) {
                    states.put(i,true);
                }
            }
            // bigRadius 300 and progress 40 give a fill radius of 120; bigRadius is the one from
            // the last onMeasure.
            progressRadius = bigRadius * (progress / 100f);
            postInvalidate();
            return true;
        } else if (progress == 0) {
            // Zero clears the fill and switches every zone off, which also makes taps do nothing
            // until progress is raised again.
            progressRadius = 0;
            for (int i = 0; i < states.size(); i++) {
                states.put(i, false);
            }
            postInvalidate();
            return true;
        }
        return false;
    }

    /**
     * Sets the fill radius with no range check, no zone change and no redraw; the new radius shows
     * on the next draw.
     */
    public void setRadius(int progress) {
        progressRadius = bigRadius * (progress / 100f);
    }

    private void drawZoneLabel(Canvas canvas, float angle, String text) {
        if ((states == null) || (states.size() == 0)) return;

        if (angle < 180f || angle > 360) {
            return;
        }
        Rect rect = new Rect();

        // Fewer zones get larger text: up to 3 use 17dp, up to 6 use 14dp, more use 10dp.
        float textSize = states.size() <= 3 ? UIUtils.dip2px(context, 17) :
                (states.size() <= 6 ? UIUtils.dip2px(context, 14) : UIUtils.dip2px(context, 10));
        textPaint.setTextSize(textSize);
        textPaint.getTextBounds(text, 0, text.length(), rect);

        // Both branches place the text at 0.65 * bigRadius from the centre along the angle, i.e.
        // centre plus 0.65 * bigRadius times (cos angle, sin angle) in screen coordinates; at 225
        // both offsets are about -0.46 * bigRadius. Adding half the text height moves the baseline
        // down so the text is centred on that point.
        if (angle > 180 && angle <= 270) {
            canvas.drawText(text, (float) ((-bigRadius * 0.65) * Math.cos(Math.toRadians(angle -
                    180))) + center.x, (float) (-bigRadius * 0.65 * Math.sin(Math.toRadians(angle
                    - 180))) + rect.height() / 2 + center.y, textPaint);
        } else {
            canvas.drawText(text, (float) (bigRadius * 0.65 * Math.cos(Math.toRadians(360 -
                    angle))) + center.x, (float) (-bigRadius * 0.65 * Math.sin(Math.toRadians(360
                    - angle))) + rect.height() / 2 + center.y, textPaint);
        }
    }

    /**
     * Receives the view's own state array after each tap toggle.
     */
    public interface OnStatesChangedListener {
        void onStatesChanged(SparseBooleanArray states);
    }

}
