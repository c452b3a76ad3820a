/*
 * Draws the scanner overlay: a translucent mask around a scan rectangle, L-shaped corner marks,
 * and an animated scan line. Defaults come from initPaints and are then overridden by XML
 * attributes in parseAttributes. The rectangle is built in onSizeChanged. Each onDraw paints the
 * frame, moves the line one step, and schedules the next redraw of the rectangle, which keeps the
 * animation running. scaleRect maps the rectangle from view coordinates into a given resolution.
 */
package com.mm.android.dhqrscanner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.mm.android.dhqrscanner.scan.ScanUtils;

/**
 * 扫描界面样式
 */
public class ScannerStyleView extends View {
    //扫描区域的宽度
    private int scanRectWidth;
    //扫描区域的高度
    private int scanRectHeight;
    //扫描区域距离顶部的距离
    private int scanRectMarginTop;
    //扫描区域是否居中
    private boolean scanRectInCenter = true;
    //扫描区域
    private Rect scanRect;
    //是否为网格扫描线
    private boolean gridScanLineMode = false;
    //蒙层颜色
    private int maskColor;
    //扫描线移动时间
    private int scanTime;
    //扫描线移动间隔
    private int frameDelay;
    //边角颜色
    private int cornerColor;
    //边角宽度
    private int cornerStrokeSize;
    //边角长度
    private int cornerLength;
    //边角偏移
    private float cornerOffset;
    //扫描线图片
    private Drawable scanLineDrawable;
    //扫描图片的Bitmap
    private Bitmap scanLineBitmap;
    //扫描线颜色
    private int scanLineColor;
    //扫描线粗细
    private int scanLineStrokeSize;
    //扫描线Y坐标
    private float scanLineY;
    //扫描线X方向的内缩数值
    private float scanLineInset;
    //扫描线每帧移动距离
    private float scanLineStep;
    //扫描线是否需要来回移动
    private boolean scanLineNeedReverse = true;
    private boolean scanEnabled = true;
    //画笔
    private Paint paint;
    private TextPaint textPaint;

    /**
     * This constructor has no attributes, so the defaults from initPaints are used.
     */
    public ScannerStyleView(Context context) {
        super(context);
        parseAttributes(context, null);
    }

    public ScannerStyleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs);
    }

    public ScannerStyleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs);
    }

    /**
     * Sets every default before attributes are read, so that any attribute left out of XML keeps
     * these values. The scan rectangle size is in raw pixels, while strokes and steps are
     * converted from dp. scanTime is in milliseconds.
     */
    private void initPaints(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);

        maskColor = Color.parseColor("#33FFFFFF");
        cornerColor = Color.parseColor("#0000FF");
        scanLineColor = Color.parseColor("#0000FF");
        cornerStrokeSize = ScanUtils.dp2px(context, 3f);
        cornerLength = ScanUtils.dp2px(context, 20f);
        scanLineStrokeSize = ScanUtils.dp2px(context, 1f);
        scanLineStep = ScanUtils.dp2px(context, 2f);
        scanRectMarginTop = ScanUtils.dp2px(context, 150f);
        scanRectHeight = 500;
        scanRectWidth = 500;
        scanTime = 2000;
    }

    /**
     * Calls initPaints first, so calling this again resets the defaults before applying attrs.
     */
    public void parseAttributes(Context context, AttributeSet attrs) {
        initPaints(context);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.ScannerStyleView);
        int n = typedArray.getIndexCount();
        // Only attributes actually present are visited. getIndex maps each one back to its
        // styleable id.
        for (int i = 0; i < n; ++i) {
            int resId = typedArray.getIndex(i);
            if (resId == ResourceIds.Styleable.ScannerStyleView_dhscanner_scanRectWidth) {
                scanRectWidth = typedArray.getDimensionPixelSize(resId, scanRectWidth);
            } else if (resId == ResourceIds.Styleable.ScannerStyleView_dhscanner_scanRectHeight) {
                scanRectHeight = typedArray.getDimensionPixelSize(resId, scanRectHeight);
            } else if (resId == ResourceIds.Styleable.ScannerStyleView_dhscanner_scanRectMarginTop) {
                scanRectMarginTop = typedArray.getDimensionPixelSize(resId, scanRectMarginTop);
            } else if (resId == ResourceIds.Styleable.ScannerStyleView_dhscanner_scanRectInCenter) {
                scanRectInCenter = typedArray.getBoolean(resId, scanRectInCenter);
            } else if (resId == ResourceIds.Styleable.ScannerStyleView_dhscanner_cornerColor) {
                cornerColor = typedArray.getColor(resId, cornerColor);
            } else if (resId == ResourceIds.Styleable.ScannerStyleView_dhscanner_cornerStrokeSize) {
                cornerStrokeSize = typedArray.getDimensionPixelSize(resId, cornerStrokeSize);
            } else if (resId == ResourceIds.Styleable.ScannerStyleView_dhscanner_cornerLineLength) {
                cornerLength = typedArray.getDimensionPixelSize(resId, cornerLength);
            } else if (resId == ResourceIds.Styleable.ScannerStyleView_dhscanner_scanMaskColor) {
                maskColor = typedArray.getColor(resId, maskColor);
            } else if (resId == ResourceIds.Styleable.ScannerStyleView_dhscanner_scanLineColor) {
                scanLineColor = typedArray.getColor(resId, scanLineColor);
            } else if (resId == ResourceIds.Styleable.ScannerStyleView_dhscanner_scanLineStrokeSize) {
                scanLineStrokeSize = typedArray.getDimensionPixelSize(resId, scanLineStrokeSize);
            } else if (resId == ResourceIds.Styleable.ScannerStyleView_dhscanner_scanLineMoveTime) {
                scanTime = typedArray.getInteger(resId, scanTime);
            } else if (resId == ResourceIds.Styleable.ScannerStyleView_dhscanner_scanLineDrawable) {
                scanLineDrawable = typedArray.getDrawable(resId);
            } else if (resId == ResourceIds.Styleable.ScannerStyleView_dhscanner_scanLineNeedReverse) {
                scanLineNeedReverse = typedArray.getBoolean(resId, scanLineNeedReverse);
            } else if (resId == ResourceIds.Styleable.ScannerStyleView_dhscanner_scanLineIsGrid) {
                gridScanLineMode = typedArray.getBoolean(resId, gridScanLineMode);
            }
            // Runs on every attribute, so the bitmap follows whichever drawable was read last; a
            // drawable that is not a BitmapDrawable is rendered into a bitmap.
            if (null != scanLineDrawable) {
                scanLineBitmap = toBitmap(scanLineDrawable);
            }
        }
        //每帧的刷新间隔
        frameDelay = (int) (1.0f * scanTime * scanLineStep / scanRectHeight);
        // Half the corner stroke width. The corner lines are shifted by this much so that the two
        // centred strokes of each L meet flush. The scan line is also kept this far inside the
        // edges.
        cornerOffset = cornerStrokeSize / 2f;
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The order matters: the mask, then the corners, then the line on top. moveScanLine runs
        // last, so the line drawn now sits at the position computed in the previous frame.
        drawMask(canvas);
        drawCorners(canvas);
        drawScanLine(canvas);
        moveScanLine();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // scanRect is first assigned here, so the draw methods depend on layout having produced a
        // size.
        updateScanRect();
    }

    private void updateScanRect() {
        // The rectangle is always centred horizontally. For example, a view 1080 wide with
        // scanRectWidth 500 gives left 290 and right 790.
        int scanRectSt = (getWidth() - scanRectWidth) / 2;
        if (scanRectInCenter) {
            // In centred mode this overwrites any margin that was set, so a view 1920 high gives a
            // top of 710.
            scanRectMarginTop = (getHeight() - scanRectHeight) / 2;
        }
        scanRect = new Rect(scanRectSt, scanRectMarginTop, scanRectSt + scanRectWidth, scanRectMarginTop + scanRectHeight);
        // Puts the line back at the inner top edge each time the size changes.
        scanLineY = scanRect.top + cornerOffset + 0.5f;
    }

    private void drawMask(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // Four bands cover everything outside scanRect: above, left, right and below. The +1 on
        // the right and bottom keeps the edge pixel of the rectangle unmasked. A mask colour of 0
        // skips the mask entirely.
        if (maskColor != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(maskColor);
            canvas.drawRect(0, 0, width, scanRect.top, paint);
            canvas.drawRect(0, scanRect.top, scanRect.left, scanRect.bottom + 1, paint);
            canvas.drawRect(scanRect.right + 1, scanRect.top, width, scanRect.bottom + 1, paint);
            canvas.drawRect(0, scanRect.bottom + 1, width, height, paint);
        }
    }

    private void drawCorners(Canvas canvas) {
        // A corner stroke size of 0 gives an offset of 0, which turns the corners off. Each corner
        // is made of two lines of cornerLength. The right-hand lines run leftward and the bottom
        // lines run upward, so every mark points into the rectangle.
        if (cornerOffset > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(cornerColor);
            paint.setStrokeWidth(cornerStrokeSize);
            canvas.drawLine(scanRect.left - cornerOffset, scanRect.top, scanRect.left - cornerOffset + cornerLength, scanRect.top, paint);
            canvas.drawLine(scanRect.left, scanRect.top - cornerOffset, scanRect.left, scanRect.top - cornerOffset + cornerLength, paint);
            canvas.drawLine(scanRect.right + cornerOffset, scanRect.top, scanRect.right + cornerOffset - cornerLength, scanRect.top, paint);
            canvas.drawLine(scanRect.right, scanRect.top - cornerOffset, scanRect.right, scanRect.top - cornerOffset + cornerLength, paint);
            canvas.drawLine(scanRect.left - cornerOffset, scanRect.bottom, scanRect.left - cornerOffset + cornerLength, scanRect.bottom, paint);
            canvas.drawLine(scanRect.left, scanRect.bottom + cornerOffset, scanRect.left, scanRect.bottom + cornerOffset - cornerLength, paint);
            canvas.drawLine(scanRect.right + cornerOffset, scanRect.bottom, scanRect.right + cornerOffset - cornerLength, scanRect.bottom, paint);
            canvas.drawLine(scanRect.right, scanRect.bottom + cornerOffset, scanRect.right, scanRect.bottom + cornerOffset - cornerLength, paint);
        }
    }

    private void drawScanLine(Canvas canvas) {
        if (scanLineBitmap != null) {
            if (gridScanLineMode) {
                // In grid mode, the destination runs from the inner top down to scanLineY, so the
                // image grows downward as the line moves.
                RectF destRect = new RectF(scanRect.left + cornerOffset + scanLineInset, scanRect.top + cornerOffset + 0.5f, scanRect.right - cornerOffset - scanLineInset, scanLineY);
                // The source is the bottom slice of the bitmap, as tall as the destination. For
                // example, a bitmap 300 high and a destination 120 high give a source from 180 to
                // 300, so the bottom edge of the grid follows the line.
                Rect srcRect = new Rect(0, (int) (scanLineBitmap.getHeight() - destRect.height()), scanLineBitmap.getWidth(), scanLineBitmap.getHeight());
                // If the destination is taller than the bitmap, the whole bitmap is used and the
                // destination is shortened to its height, still ending at scanLineY.
                if (srcRect.top < 0) {
                    srcRect.top = 0;
                    destRect.top = destRect.bottom - srcRect.height();
                }
                canvas.drawBitmap(scanLineBitmap, srcRect, destRect, paint);
            } else {
                // A single-line image is stretched to the inner width but keeps its own height.
                RectF destRect = new RectF(scanRect.left + cornerOffset + scanLineInset, scanLineY, scanRect.right - cornerOffset - scanLineInset, scanLineY + scanLineBitmap.getHeight());
                canvas.drawBitmap(scanLineBitmap, null, destRect, paint);
            }
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(scanLineColor);
            // With no image, the line is a solid bar scanLineStrokeSize tall in scanLineColor.
            canvas.drawRect(scanRect.left + cornerOffset + scanLineInset, scanLineY, scanRect.right - cornerOffset - scanLineInset, scanLineY + scanLineStrokeSize, paint);
        }
    }

    private void moveScanLine() {
        if (gridScanLineMode) {
            scanLineY += scanLineStep;
            // In grid mode, the line wraps back to the top once it passes the inner bottom edge.
            if (scanLineY > scanRect.bottom - cornerOffset)
                scanLineY = scanRect.top + cornerOffset + 0.5f;
        } else {
            scanLineY += scanLineStep;
            // The height that must still fit inside the rectangle: the image height, or the stroke
            // size for a plain bar.
            int moveHeight = scanLineStrokeSize;
            if (null != scanLineBitmap) moveHeight = scanLineBitmap.getHeight();
            if (scanLineNeedReverse) {
                // The step is added before the check, so the line can overshoot by one step before
                // the sign flips. The flipped sign stays in scanLineStep for later frames.
                if ((scanLineY + moveHeight) > scanRect.bottom - cornerOffset || scanLineY < scanRect.top + cornerOffset) {
                    scanLineStep = -scanLineStep;
                }
            } else {
                // Without reversal, the line jumps back to the top whenever its lower edge would
                // cross the inner bottom.
                if ((scanLineY + moveHeight) > scanRect.bottom - cornerOffset)
                    scanLineY = scanRect.top + cornerOffset + 0.5f;
            }
        }
        // Only the scan rectangle is invalidated, after frameDelay ms. Because onDraw calls this
        // every frame, the loop goes on for as long as the view keeps drawing.
        postInvalidateDelayed(frameDelay, scanRect.left, scanRect.top, scanRect.right, scanRect.bottom);
    }

    /**
     * Scales a copy of scanRect: horizontal edges by screenResolution.y over the view width, and
     * vertical edges by screenResolution.x over the view height. For example, a view of 1080x1920
     * with x 1920 and y 1080 gives ratios of 1 and 1, so the rectangle is unchanged. The compound
     * assignments truncate the results back to int. The point argument is not read.
     */
    public Rect scaleRect(Point point, Point screenResolution) {
        Rect rect = new Rect(scanRect);
        float screenWidth = 1.0f * screenResolution.y;
        float width = 1.0f * this.getWidth();
        float ratioWidth = screenWidth / width;
        float screenHeight = 1.0f * screenResolution.x;
        float height = 1.0f * this.getHeight();
        float ratioHeight = screenHeight / height;
        rect.left *= ratioWidth;
        rect.right *= ratioWidth;
        rect.top *= ratioHeight;
        rect.bottom *= ratioHeight;
        return rect;
    }

    public int getScanRectWidth() {
        return scanRectWidth;
    }

    public void setScanRectWidth(int scanRectWidth) {
        // The new width takes effect only when updateScanRect next rebuilds scanRect on a size
        // change.
        this.scanRectWidth = scanRectWidth;
    }

    public int getScanRectHeight() {
        return scanRectHeight;
    }

    public void setScanRectHeight(int scanRectHeight) {
        this.scanRectHeight = scanRectHeight;
    }

    public void setScanRectCenter(boolean scanRectInCenter) {
        this.scanRectInCenter = scanRectInCenter;
    }

    public int getScanRectMarginTop() {
        return scanRectMarginTop;
    }

    public void setScanRectMarginTop(int scanRectMarginTop) {
        this.scanRectMarginTop = scanRectMarginTop;
    }

    public int getMaskColor() {
        return maskColor;
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }

    public int getScanTime() {
        return scanTime;
    }

    public void setScanTime(int scanTime) {
        this.scanTime = scanTime;
        // Math.abs is used because scanLineStep may have been flipped negative by the reversing
        // motion.
        frameDelay = (int) (1.0f * scanTime * Math.abs(scanLineStep) / scanRectHeight);
    }

    public int getCornerColor() {
        return cornerColor;
    }

    public void setCornerColor(int cornerColor) {
        this.cornerColor = cornerColor;
    }

    public int getCornerStrokeSize() {
        return cornerStrokeSize;
    }

    public void setCornerStrokeSize(int cornerStrokeSize) {
        this.cornerStrokeSize = cornerStrokeSize;
        // Keeps cornerOffset at half the stroke, matching parseAttributes.
        cornerOffset = cornerStrokeSize / 2f;
    }

    public int getCornerlength() {
        return cornerLength;
    }

    public void setCornerlength(int cornerLength) {
        this.cornerLength = cornerLength;
    }

    public Drawable getScanLineDrawable() {
        return scanLineDrawable;
    }

    /**
     * Setting a drawable here also updates scanLineBitmap, which is what drawing uses.
     */
    public void setScanLineDrawable(Drawable scanLineDrawable) {
        this.scanLineDrawable = scanLineDrawable;
        // Drawing reads scanLineBitmap rather than the drawable, so the two are kept in step here,
        // and null clears the image line.
        scanLineBitmap = null != scanLineDrawable ? toBitmap(scanLineDrawable) : null;
    }

    private Bitmap toBitmap(Drawable drawable) {
        // A BitmapDrawable hands back its own bitmap without any drawing.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Other drawables are rendered at their intrinsic size. When a size is missing, they fall
        // back to the scan rectangle width and the scan line stroke size. Both are at least 1 px,
        // because Bitmap.createBitmap rejects sizes of zero or less.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(scanRectWidth, 1);
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(scanLineStrokeSize, 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public int getScanLineColor() {
        return scanLineColor;
    }

    public void setScanLineColor(int scanLineColor) {
        this.scanLineColor = scanLineColor;
    }

    public int getScanLineStrokeSize() {
        return scanLineStrokeSize;
    }

    public void setScanLineStrokeSize(int scanLineStrokeSize) {
        this.scanLineStrokeSize = scanLineStrokeSize;
    }

    public void setScanLineNeedReverse(boolean scanLineNeedReverse) {
        this.scanLineNeedReverse = scanLineNeedReverse;
    }

    public void setGridScanLineMode(boolean gridScanLineMode) {
        this.gridScanLineMode = gridScanLineMode;
    }
}
