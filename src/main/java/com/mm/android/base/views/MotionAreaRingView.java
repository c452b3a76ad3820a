/*
 * Draws a half-disc of equal pie sectors sitting on the bottom edge of the view. There is one
 * sector per entry in a SparseBooleanArray, and a true flag fills that sector out to the active
 * radius. Each sector also gets a "ZoneN On/Off" label. onMeasure sizes the radius, and onDraw
 * lays the sectors out from the current states; it also stores the center that onTouchEvent reads
 * later. A tap inside the half-disc becomes an angle in computeAngle and a sector index in
 * zoneIndexAt, is toggled in the shared states array, and is passed to the listener. setStates,
 * setRingPercent and setRadius feed the values onDraw uses.
 */
package com.mm.android.base.views;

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

import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.utils.LogUtil;

public class MotionAreaRingView extends View {
    /**
     * Converted from 2dp in initPaints. It insets the big radius on both sides and lifts the
     * center off the bottom edge.
     */
    private float padding;
    private Context context;
    /**
     *               text
     *           zone3  zone2
     *        zone4        zone1
     *      zone5           zone0
     *    center             text
     */
    /**
     * 有效区域颜色
     */
    private int activeColor = Color.argb(150, 25, 157, 255);
    /**
     * 区域分界线颜色
     */
    private int borderColor = Color.argb(80, 255, 255, 255);
    /**
     * 中间小圆圈颜色
     */
    private int centerColor = Color.rgb(25, 157, 255);
    /**
     * 非有效区域颜色
     */
    private int zoneColor = Color.argb(100, 25, 157, 255);
    /**
     * 基础画笔
     */
    private Paint fillPaint, borderPaint, zonePaint;
    /**
     * 中心画笔
     */
    private Paint centerPaint;
    /**
     * 文字画笔
     */
    private Paint textPaint;

    private Paint hintTextPaint;
    /**
     * 总区域数
     */
    private SparseBooleanArray states;
    /**
     * 圆心位置
     */
    private PointF center;
    /**
     * 大圆的半径
     */
    private float bigCircleRadius;
    /**
     * 小圆的半径
     */
    private float smallCircleRadius;
    /**
     * 有效区域半径
     */
    private float activeRadius;
    /**
     * 状态变更监听器
     */
    private OnStatesChangedListener listener;

    /**
     * This constructor runs initPaints like the other constructors, so states and the paints
     * are ready for a view built in code.
     */
    public MotionAreaRingView(Context context) {
        super(context);
        initPaints(context);
    }

    public MotionAreaRingView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MotionAreaRingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);

    }

    /**
     * Called by every constructor, so states starts as an empty array and the view draws nothing
     * until setStates supplies entries.
     */
    private void initPaints(Context context) {
        this.context = context;
        states = new SparseBooleanArray();
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(1);
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        centerPaint = new Paint();
        centerPaint.setAntiAlias(true);
        centerPaint.setColor(centerColor);/*基本中心圆*/
        zonePaint = new Paint();
        zonePaint.setAntiAlias(true);
        zonePaint.setColor(zoneColor);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
        hintTextPaint = new Paint();
        hintTextPaint.setColor(Color.WHITE);
        hintTextPaint.setTextSize(35);
        hintTextPaint.setTextAlign(Paint.Align.CENTER);
        padding = UIUtils.dip2px(context, 2.0F);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(measureWidth, measureHeight);
        // Together the three branches pick min(width/2, height), so a semicircle on the bottom
        // edge fits. For example, a width of 1080 and a height of 400 gives 400 from the third
        // branch, and a height of 1920 gives 540 from the first. Integer division drops the half
        // pixel of an odd width.
        if (measureHeight > measureWidth)// 手机高>宽的情况
        {
            bigCircleRadius = measureWidth / 2;
        } else if ((measureHeight * 2) > measureWidth)//手机高<宽的情况，手势区域完全展现的情况
        {
            bigCircleRadius = measureWidth / 2;
        } else { //手机高<宽的情况，手势区域完全展现的情况
            bigCircleRadius = measureHeight;
        }
        // Subtracts twice the padding, so the arc clears both the sides and the bottom inset.
        bigCircleRadius = bigCircleRadius - (padding * 2);
        // The center dot is one twentieth of the big radius; for example, 396 gives 19.8.
        smallCircleRadius = bigCircleRadius / 20f;
        LogUtil.d("32752", "MotionAreaRingView mBigCircleRadius->" + bigCircleRadius + "& mSmallCircleRadius->" +
                smallCircleRadius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no zones there is nothing to divide the half-disc into, and center stays as it was.
        if (states == null || states.size() == 0) return;
        // The center sits on the bottom edge, raised by padding, so the sectors fan upward;
        // onTouchEvent measures touches from this point.
        center = new PointF(getWidth() / 2, getHeight() - padding);/*基本中心圆*/
        RectF rectF = new RectF(
                center.x - bigCircleRadius,
                center.y - bigCircleRadius,
                center.x + bigCircleRadius,
                center.y + bigCircleRadius
        );
        // activeRadius is 0 until setRingPercent or setRadius sets it, and then this rect
        // collapses to the center.
        RectF arcRectF = new RectF(
                center.x - activeRadius,
                center.y - activeRadius,
                center.x + activeRadius,
                center.y + activeRadius
        );
        RectF centerRectF = new RectF(
                center.x - smallCircleRadius,
                center.y - smallCircleRadius,
                center.x + smallCircleRadius,
                center.y + smallCircleRadius
        );
        /*********zone区域数据***表示的区域从正左边左上到右上拆分平分**********/
        float startAngle = 180;
        String text;

        // Keys are read as 0..size-1, and a missing key reads as false. Sector i starts at 180 +
        // 180*i/n degrees clockwise from three o'clock. With n = 6, sector 0 covers 180..210 (the
        // left edge) and sector 5 covers 330..360 (the right edge).
        for (int i = 0; i < states.size(); i++) {
            if (states.get(i)) {/*判断活动区域的状态是否有效，有特别标识*/
                fillPaint.setColor(activeColor);
            } else {
                fillPaint.setColor(Color.TRANSPARENT);
            }
            // The active fill is drawn first, so the translucent zone fill and the border are
            // layered over it.
            canvas.drawArc(arcRectF, 180 + (float) 180 / states.size() * i, (float) 180 / states.size(), true, fillPaint);
            canvas.drawArc(rectF, 180 + (float) 180 / states.size() * i, (float) 180 / states.size(), true, zonePaint);
            /*基本区域线*/
            canvas.drawArc(rectF, 180 + (float) 180 / states.size() * i, (float) 180 / states.size(), true, borderPaint);
            text = "Zone" + (i + 1) + (states.get(i) ? " On" : " Off");
            // startAngle moves to the middle of each sector: half a sector for i = 0, then a full
            // sector each time. With n = 6 it reads 195, 225, ..., 345.
            if (i == 0) {
                startAngle += (float) 180 / states.size() / 2;
            } else {
                startAngle += (float) 180 / states.size();
            }
            /*区域参数*/
            drawZoneLabel(canvas, startAngle, text);
        }
        /*关于半径大小可以自行调整*/
        canvas.drawArc(centerRectF, 180, 180, true, centerPaint);/*基本中心圆*/
        canvas.drawArc(centerRectF, 180, 180, true, borderPaint);/*基本中心圆范围内画笔*/
    }

    /**
     * 通过两点确定角度
     *
     * @param centerX
     * @param centerY
     * @param touchX
     * @param touchY
     * @return
     */
    private float computeAngle(float centerX, float centerY, float touchX, float touchY) {
        // x and y are offsets in screen coordinates, where y grows downward. The result is a
        // clockwise drawArc-style angle in 180..360 for points above the center and below 180 for
        // points beneath it.
        float x = touchX - centerX, y = touchY - centerY;
        double r, sinA;
        float angel;
        r = Math.sqrt(x * x + y * y);
        sinA = y / r;
        // Right of center and above it (y < 0): -asin(sinA) is positive, so 45 degrees up-right
        // gives 360 - 45 = 315.
        if (x > 0) {
            if (y > 0)
                angel = (float) (2 * Math.PI - Math.asin(sinA));
            else
                angel = (float) (-Math.asin(sinA));
        } else {
            // For x <= 0 both branches give asin(sinA) + π. Up-left at 45 degrees gives 135,
            // returned as 225, and a point straight left returns 180.
            if (y > 0)
                angel = (float) (Math.asin(sinA) + Math.PI);
            else
                angel = (float) (Math.asin(sinA) + Math.PI);
        }
        // Converts radians to degrees before the 360 - (a % 360) flip. A point straight right
        // gives a = 0 and returns 360, so the top half maps onto 180..360.
        angel = (float) (angel * 180 / Math.PI);
        /****角度范围****/
        return 360 - (angel % 360);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (states == null || states.size() == 0) {
                return super.onTouchEvent(event);
            }
            // The distance is taken from truncated integer coordinates, so a touch right on the
            // rim may count as inside.
            int dx = Math.abs((int) center.x - (int) event.getX());
            int dy = Math.abs((int) center.y - (int) event.getY());
            int length = (int) Math.sqrt(Math.pow(dx, 2) +
                    Math.pow(dy, 2));
            if (length <= bigCircleRadius) {
                float angle = computeAngle(center.x, center.y, event.getX(), event.getY());
                // Only angles above the center, which drawArc covers with the sectors, count.
                if (180 <= angle && angle <= 360) {
                    if (listener != null) {
                        // Toggling happens only when a listener is set and at least one zone is
                        // on. With every zone off (for example after setRingPercent(0)), taps
                        // change nothing.
                        int activeIndex = states.indexOfValue(true);
                        if (activeIndex < 0) {
                            return super.onTouchEvent(event);
                        }
                        int index = zoneIndexAt(angle);
                        // Flips the entry in the same array given to setStates, so the caller's
                        // array and the one handed to the listener both see the change.
                        states.put(index, !states.get(index));
                        invalidate();/*刷新区域*/
                        listener.onStatesChanged(states);/*返回最新区域坐标数据*/
                    }
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 通过当前区域下标
     *
     * @param angle
     * @return
     */
    private int zoneIndexAt(float angle) {
        // Each sector's range is [180 + 180*i/n, 180 + 180*(i+1)/n]. With n = 4, an angle of 250
        // falls in 225..270 and returns 2.
        if (states == null || states.size() == 0)
            return 0;
        /****角度范围****/
        for (int i = 0; i < states.size(); i++) {
            // Ranges are closed at both ends; a shared boundary goes to the lower index, so an
            // angle of exactly 180 matches sector 0.
            if ((angle >= ((180f * i) / states.size()) + 180) && (angle <= ((180f * (i + 1))) / states.size() + 180)) {
                return i;
            }
        }
        return 1;
    }

    public void setListener(OnStatesChangedListener listener) {
        this.listener = listener;
    }

    public void setStates(SparseBooleanArray states) {
        if (states == null || states.size() == 0) {
            return;
        }
        // Keeps the caller's array itself rather than a copy; null or empty input leaves the
        // current states in place.
        this.states = states;
        postInvalidate();/*强制刷新*/
    }

    public SparseBooleanArray getStates() {
        return this.states;
    }

    /**
     * Returns false for empty states or a percent outside 0..100, and true once activeRadius and
     * the redraw have been applied.
     */
    public boolean setRingPercent(int percent) {
        if (states == null || states.size() == 0) {
            return false;
        }
        if (percent > 0 && percent <= 100) {
            // Coming from 0, every zone is switched on first, so the newly drawn fill appears in
            // all sectors.
            if (activeRadius == 0) { //一开始如果是无效区域就强制全选部分刷新
                for (int i = 0; i < states.size(); i++) {
                    states.put(i, true);
                }
            }
            // Scales the big radius; for example, percent 50 with a radius of 400 gives an active
            // radius of 200.
            activeRadius = bigCircleRadius * (percent / 100f);
            postInvalidate();/*强制刷新*/
        } else if (percent == 0) {
            // Zero percent clears the fill radius and sets every zone off, which also stops
            // onTouchEvent from toggling zones.
            activeRadius = 0;
            for (int i = 0; i < states.size(); i++) {
                states.put(i, false);
            }
            postInvalidate();/*强制刷新*/
        } else {
            return false;
        }
        return true;
    }

    /**
     * 分区标签
     *
     * @param canvas
     * @param angle
     * @param text
     */
    private void drawZoneLabel(Canvas canvas, float angle, String text) {
        if (states == null || states.size() == 0) {
            return;
        }
        /********根据传入角度进行文字区域设置*********/
        if (angle < 180 || angle > 360) {
            return;
        }
        /****测量文字宽高****/
        float textSize;/*添加文字大小区域*/
        // More zones means narrower sectors, so the label shrinks: up to 3 zones use 17dp, up to 6
        // use 14dp, and more use 10dp.
        if (states.size() <= 3) {/*按照总区域进行划分文字大小单位*/
            textSize = UIUtils.dip2px(context, 17.0F);
        } else if (states.size() <= 6) {
            textSize = UIUtils.dip2px(context, 14.0F);
        } else {
            textSize = UIUtils.dip2px(context, 10.0F);
        }
        textPaint.setTextSize(textSize);
        Rect textRect = new Rect();/*创建矩形用来描述绘制的区域*/
        textPaint.getTextBounds(text, 0, text.length(), textRect);/*区域测量*/
        // Adding half the text height to y moves the baseline down, so the label is roughly
        // centered on its point.
        int textHeight = textRect.height();
        float xLocation, yLocation, x, y;
        // Labels sit at 65% of the big radius along the sector's middle angle. With a radius of
        // 400 and angle 195, the offsets are about (-251, -67), so the label lands up and to the
        // left of the center.
        if (angle > 180 && angle <= 270) {
            xLocation = (float) (-bigCircleRadius * 0.65 * Math.cos(Math.toRadians(angle - 180)));
            yLocation = (float) (-bigCircleRadius * 0.65 * Math.sin(Math.toRadians(angle - 180)));
            x = center.x + xLocation;
            y = center.y + textHeight / 2 + yLocation;
        } else {
            // For angles over 270, 360 - angle measures up from the right horizontal, so x is
            // positive and y points up.
            xLocation = (float) (bigCircleRadius * 0.65 * Math.cos(Math.toRadians(360 - angle)));
            yLocation = (float) (-bigCircleRadius * 0.65 * Math.sin(Math.toRadians(360 - angle)));
            x = center.x + xLocation;
            y = center.y + textHeight / 2 + yLocation;
        }
        canvas.drawText(text, x, y, textPaint);
    }

    /**
     * 设置移动区域半径
     *
     * @param r
     */
    public void setRadius(int r) {
        // Sets the fill radius as a percent of the big radius, with no range check, no change to
        // states and no redraw request here.
        activeRadius = bigCircleRadius * (r / 100f);
    }

    /**
     * 区域状态监听器
     */
    public interface OnStatesChangedListener {
        /**
         * Receives the view's own states array right after a tap toggles an entry.
         */
        void onStatesChanged(SparseBooleanArray states);
    }
}
