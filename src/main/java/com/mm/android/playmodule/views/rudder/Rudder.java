/*
 * Draws an on-screen pan/tilt joystick and turns knob drags into direction events for a
 * RudderListener. onSizeChanged derives the centre, wheel and knob radii from the view size.
 * onTouchEvent moves the knob, picks one of eight directions, and sets the pressed flag and the
 * overlay angle. onDraw then paints the background, the rotated pressed overlay while pressed, and
 * the knob at its drag point. directionFromAngle both returns the direction and stores the overlay
 * rotation in angle, so onDraw relies on it having run during the move.
 */
package com.mm.android.playmodule.views.rudder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.utils.MathUtils;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;

import java.io.IOException;
import java.io.InputStream;

@SuppressLint("DrawAllocation")
public class Rudder extends View {
    //中心坐标
    private Point centerPoint = new Point(100, 100);
    //拖动坐标
    private Point dragPoint;
    //小圆点半径
    private float handleRadius = 60.0f;
    //摇动半径
    private float knobRadius = 60.0f;
    //摇动背景半径
    private int wheelRadius = 100;
    private Paint paint;
    private RudderListener listener = null;
    private boolean enabled = true;
    /**
     * True while a drag is far enough out to report a direction; onDraw shows the rotated pressed
     * bitmap only then.
     */
    private boolean pressed;
    /**
     * Rotation in degrees for the pressed overlay, written by directionFromAngle: 0 for up,
     * increasing clockwise through 90 for right and 180 for down.
     */
    private float angle;
    //背景位图
    private Bitmap backgroundBitmap;
    //按下位图
    private Bitmap pressedBitmap;
    //摇动位图
    private Bitmap buttonBitmap;

    private int width;
    private int height;
    private int top;
    private int left;
    private int downX;
    private int downY;
    /**
     * The finger position minus the centre at the press. It is subtracted on each move so the knob
     * keeps its grab point instead of jumping under the finger.
     */
    private int offsetX;
    private int offsetY;
    /**
     * 0 when idle, 1 while the knob is dragged, and 3 for presses outside the knob, which the up
     * and move branches do not act on.
     */
    private int touchState;
    private int lastX;
    private int lastY;
    private int maxRight;
    private int maxBottom;

    public Rudder(Context context) {
        super(context);
        init(context);
    }

    public Rudder(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    private void init(Context context) {
        setBackgroundColor(Color.TRANSPARENT);
        setKeepScreenOn(true);
        enabled = true;
        paint = new Paint();
        paint.setColor(Color.GREEN);
        paint.setAntiAlias(true);
        // A separate Point, so moving the knob with set() never moves centerPoint.
        dragPoint = new Point(centerPoint);

        setFocusable(true);
        setFocusableInTouchMode(true);

        if (height != 0) {
            layout(left, top, left + width, top + height);
        }

        if (backgroundBitmap == null) {
            backgroundBitmap = loadBitmap(context, PlayModuleResources.Drawable2.livepreview_body_preview_ptzbg_n);
        }
        if (pressedBitmap == null) {
            pressedBitmap = loadBitmap(context, PlayModuleResources.Drawable2.livepreview_body_preview_ptzbg_h);
        }
        if (buttonBitmap == null) {
            buttonBitmap = loadBitmap(context, PlayModuleResources.Drawable2.livepreview_body_preview_ptzbutton_n);
        }

        // Requires the knob bitmap to have loaded; its half-height also feeds wheelRadius in
        // onSizeChanged.
        handleRadius = (float) (buttonBitmap.getHeight() / 2.0);
    }

    /**
     * The raw stream is opened only to read the resource's density into value. Decoding with that
     * as the target density and with inScaled off keeps the bitmap at its stored pixel size
     * instead of scaling it to the screen; the stream is then closed, and close errors are only
     * printed.
     */
    public static Bitmap loadBitmap(Context context, int id) {
        Bitmap bitmap = null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        TypedValue value = new TypedValue();
        InputStream is = context.getResources().openRawResource(id, value);
        opt.inTargetDensity = value.density;
        opt.inScaled = false;
        bitmap = BitmapFactory.decodeResource(context.getResources(), id, opt);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected void finalize() throws Throwable {
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
        }

        if (pressedBitmap != null) {
            pressedBitmap.recycle();
        }

        if (buttonBitmap != null) {
            buttonBitmap.recycle();
        }
        super.finalize();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn once the background bitmap is missing or recycled, and drawing errors
        // are caught and printed.
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            try {
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                        Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                Paint paint2 = new Paint();
                paint2.setAntiAlias(true);
                Rect srcRect = new Rect(0, 0, backgroundBitmap.getWidth(),
                        backgroundBitmap.getHeight());
                // The background fills a square of side 2*wheelRadius inset by handleRadius/2. Its
                // centre therefore lands at wheelRadius + handleRadius/2, which matches, up to
                // rounding, the radius onSizeChanged stores in centerPoint.
                RectF destRect = new RectF(handleRadius / 2, handleRadius / 2,
                        handleRadius / 2 + wheelRadius * 2, handleRadius / 2
                        + wheelRadius * 2);

                canvas.drawBitmap(backgroundBitmap, srcRect, destRect, paint2);
                if (pressed) {
                    canvas.save();
                    // The overlay is drawn in a frame centred on centerPoint and turned by angle,
                    // so one bitmap serves all eight directions.
                    canvas.translate(centerPoint.x, centerPoint.y);
                    canvas.rotate(angle);
                    srcRect = new Rect(0, 0, pressedBitmap.getWidth(), pressedBitmap.getHeight());
                    destRect = new RectF(-wheelRadius, -wheelRadius, wheelRadius, wheelRadius);

                    // 绘制bitmap
                    canvas.drawBitmap(pressedBitmap, srcRect, destRect, paint2);
                    canvas.restore();
                }

                srcRect = new Rect(0, 0, buttonBitmap.getWidth(), buttonBitmap.getHeight());
                // The knob is a square of side 2*knobRadius centred on dragPoint.
                destRect = new RectF(dragPoint.x - knobRadius, dragPoint.y - knobRadius, dragPoint.x + knobRadius, dragPoint.y + knobRadius);

                // 绘制bitmap
                canvas.drawBitmap(buttonBitmap, srcRect, destRect, paint2);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setRudderListener(RudderListener mListener) {
        this.listener = mListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When enabled is false, every event is consumed without effect.
        if (!enabled) {
            return true;
        }

        // The touch's distance from the centre, used only to classify the press.
        int length = MathUtils.getLength(centerPoint.x, centerPoint.y, event.getX(), event.getY());
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // Only a press inside knobRadius of the centre starts a knob drag. With knobRadius
                // 59, a press 40 out starts one, while a press 62 out falls in the gap up to
                // knobRadius + 5 and leaves touchState as it was.
                if (length < knobRadius) {

                    touchState = 1;

                    downX = (int) (event.getX());
                    downY = (int) (event.getY());

                    offsetX = downX - centerPoint.x;
                    offsetY = downY - centerPoint.y;

                    lastX = downX;
                    lastY = downY;
                } else if (length > (knobRadius + 5) && length <= wheelRadius) {
                    touchState = 3;
                } else if (length > wheelRadius) {
                    touchState = 3;
                }
            }
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // A cancelled knob drag stops and recentres as a release does; a cancelled move of
                // the whole rudder is not laid out.
                if (touchState == 1) {
                    // Releasing or cancelling the knob clears the overlay, snaps the knob back to
                    // the centre and reports unknow to the listener.
                    pressed = false;
                    dragPoint = new Point(centerPoint);
                    if (listener != null) {
                        listener.onOperation(1, PTZDispatcher.PtzOperationType.unknow);
                    }
                } else if (touchState == 2 && (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    int l, t;

                    int dx = (int) (event.getRawX() - lastX);
                    int dy = (int) (event.getRawY() - lastY);

                    l = getLeft() + dx;
                    t = getTop() + dy;

                    int offsetX = (int) ((width * 1.1 - width) / 2.0);
                    int offsetY = (int) ((height * 1.1 - height) / 2.0);

                    l += offsetX;
                    t += offsetY;

                    left = l;
                    top = t;

                    layout(l, t, l + width, t + height);
                }
                // Every release or cancel resets the tracked points and the state, so the next
                // drag must begin with a new press.
                downX = 0;
                downY = 0;
                lastX = 0;
                lastY = 0;
                touchState = 0;
                invalidate();
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                if (touchState == 1) {
                    // dx is the drag distance from the press point, not from the centre, so it
                    // measures how far the knob has been pulled.
                    float dx = MathUtils.getLength(downX, downY, event.getX(), event.getY());
                    // Within wheelRadius - knobRadius/2 (110.5 with wheelRadius 140 and knobRadius
                    // 59) the knob follows the finger exactly. Beyond that, the offset-corrected
                    // finger point goes to MathUtils.getBorderPoint with this limit as the radius.
                    if (dx <= (wheelRadius - (knobRadius / 2))) {
                        dragPoint.set((int) event.getX() - offsetX,
                                (int) event.getY() - offsetY);
                    } else {
                        dragPoint = MathUtils.getBorderPoint(centerPoint, new Point((int) event.getX() - (downX - centerPoint.x), (int) event.getY() - (downY - centerPoint.y)), (int) (wheelRadius - (knobRadius / 2)));
                    }

                    // 方向事件
                    if (listener != null) {
                        // Pulls shorter than knobRadius act as a dead zone that reports unknow.
                        // Longer pulls take their direction from the finger's own position
                        // relative to the centre, not from the clamped knob. pressed changes only
                        // when a listener is set.
                        if (dx >= knobRadius) {
                            pressed = true;
                            int degree = radianToDegree(MathUtils.getRadian(centerPoint, new Point((int) event.getX(), (int) event.getY())));
                            PTZDispatcher.PtzOperationType dir = directionFromAngle(degree);
                            listener.onOperation(1, dir);
                        } else {
                            pressed = false;
                            listener.onOperation(1, PTZDispatcher.PtzOperationType.unknow);
                        }
                    }
                    lastX = (int) event.getX();
                    lastY = (int) event.getY();
                } else if (touchState == 2) {
                    int l, r, t, b;

                    int dx = (int) (event.getRawX() - lastX);
                    int dy = (int) (event.getRawY() - lastY);

                    l = getLeft() + dx;
                    b = getBottom() + dy;
                    r = getRight() + dx;
                    t = getTop() + dy;

                    // 下面判断移动是否超出屏幕
                    if (l < 0) {
                        l = 0;
                        r = l + getWidth();
                    }
                    if (t < 0) {
                        t = 0;
                        b = t + getHeight();
                    }

                    if (maxBottom > 0) {
                        if (r > maxRight) {
                            r = maxRight;
                            l = r - getWidth();
                        }
                        if (b > maxBottom) {
                            b = maxBottom;
                            t = b - getHeight();
                        }
                    }
                    layout(l, t, r, b);
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                }
                // Redraws after any move so the knob and overlay follow the finger.
                invalidate();
            }
            break;
            default:
                break;
        }
        return true;
    }

    private PTZDispatcher.PtzOperationType directionFromAngle(int degree) {
        PTZDispatcher.PtzOperationType operationType = PTZDispatcher.PtzOperationType.left;
        // Eight 45-degree sectors centred on the compass directions, with right at 0. For example,
        // degree 100 falls in (67.5, 112.5] and gives up with overlay angle 0, while degree 350
        // wraps around to right with angle 90.
        if (degree <= 22.5 || degree > 337.5) {
            operationType = PTZDispatcher.PtzOperationType.right;
            angle = 90;
        } else if (degree > 22.5 && degree <= 67.5) {
            operationType = PTZDispatcher.PtzOperationType.rightUp;
            angle = 45;
        } else if (degree > 67.5 && degree <= 112.5) {
            operationType = PTZDispatcher.PtzOperationType.up;
            angle = 0;
        } else if (degree > 112.5 && degree <= 157.5) {
            operationType = PTZDispatcher.PtzOperationType.leftUp;
            angle = 315;
        } else if (degree > 157.5 && degree <= 202.5) {
            operationType = PTZDispatcher.PtzOperationType.left;
            angle = 270;
        } else if (degree > 202.5 && degree <= 247.5) {
            operationType = PTZDispatcher.PtzOperationType.leftDown;
            angle = 225;
        } else if (degree > 247.5 && degree <= 292.5) {
            operationType = PTZDispatcher.PtzOperationType.down;
            angle = 180;
        } else if (degree > 292.5 && degree <= 337.5) {
            operationType = PTZDispatcher.PtzOperationType.rightDown;
            angle = 135;
        }
        return operationType;
    }

    /**
     * Negative rounded angles are mirrored to positive, and non-negative ones become 360 minus
     * themselves: -90 gives 90, 90 gives 270, and 0 gives 360, which directionFromAngle still
     * treats as right.
     */
    private int radianToDegree(float radian) {
        int degree = 0;
        double angle = ((double) radian) / Math.PI * 180;
        int roundedAngle = (int) Math.round(angle);
        if (roundedAngle < 0) {
            degree = -roundedAngle;
        } else {
            degree = 180 - roundedAngle + 180;
        }
        return degree;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Geometry example: a 300x400 view gives radius 150. With a knob bitmap 40 high,
        // handleRadius is 20, so wheelRadius is 150 - 10 = 140 and knobRadius is 140*17/40 = 59
        // after integer division.
        int radius = Math.min(w, h) / 2;
        wheelRadius = (int) (radius - handleRadius / 2);
        knobRadius = (wheelRadius * 17) / 40;

        centerPoint.set(radius, radius);
        // The centre and the knob sit at (radius, radius), the middle of the top-left square, so a
        // non-square view leaves its extra length unused at the right or bottom.
        dragPoint.set(radius, radius);
        LogHelper.d("rudder", "mWheelRadius:" + wheelRadius, null);
        postInvalidate();
    }

    public interface RudderListener {
        /**
         * Every call in this view passes 1 as start; operateCode is a direction, or unknow when
         * the knob is released or is inside the dead zone.
         */
        void onOperation(int start, PTZDispatcher.PtzOperationType operateCode);
    }

}
