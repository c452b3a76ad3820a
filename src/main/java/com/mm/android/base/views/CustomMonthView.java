/*
 * A calendar month grid that draws each day number centred in its cell. It draws a rounded
 * rectangle, inset by margin, behind the selected day, and a mark on days that take one. The mark
 * is a small dot in the provider's simple mode and a scaled icon bitmap otherwise. The view uses a
 * software layer, and clicks are dropped while v or w is zero.
 */
package com.mm.android.base.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.mm.android.base.util.ActivityStyler;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.R;

/**
 * 自定义月视图
 */
public final class CustomMonthView extends MonthView {

    /**
     * 圆点半径
     */
    private int dotRadius;

    /**
     * 选中的日期背景缩进变量
     */
    private int margin;

    public CustomMonthView(Context context) {
        super(context);
        //兼容硬件加速无法使用小圆角
        setLayerType(View.LAYER_TYPE_SOFTWARE, o);
        //选中背景的缩进
        margin = ActivityStyler.dpToPx(getContext(), 4.0F);
    }

    @Override
    protected void d() {
        // The dot radius is 3 px in simple mode and 10 px otherwise, and paint n is switched to
        // fill so the dot is drawn solid.
        dotRadius = ProviderFactory.getProvider().isSimpleMode() ? 3 : 10;
        //标记画笔使用填充样式
        n.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onClick(View view) {
        // If either v or w is zero, the method returns before the superclass handles the click, so
        // the click does nothing.
        if (0 == v || 0 == w) {
            return;
        }

        super.onClick(view);
    }

    @Override
    protected boolean a(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // The rectangle spans from (x, y) by w and v, pulled in by margin on each side with 5 px
        // corners; with margin 12 and w 100 it runs from x+12 to x+88.
        canvas.drawRoundRect(new RectF(x + margin, y + margin, x + w - margin, y + v - margin), 5.0f, 5.0f, o);
        return true;
    }

    // 在有记录日期位置绘制标记
    @Override
    protected void a(Canvas canvas, Calendar calendar, int x, int y) {
        // The dot centre sits two thirds across and a quarter down; with w 90 and v 120 that is
        // x+60, y+30.
        int cx = x + w * 2 / 3;
        int cy = y + v / 4;
        // A new bitmap is made on every call and recycled right after drawing, so none is kept
        // between cells.
        Bitmap bitmap = drawableToBitmap(this.getContext().getDrawable(R.drawable.calendar_body_video_n));
        // Simple mode always gets the dot, even when a bitmap was made.
        if (bitmap == null || ProviderFactory.getProvider().isSimpleMode()) {
            canvas.drawCircle(cx, cy, dotRadius, n);
        } else {
            // The icon is centred at four fifths of w, to the right of cx, and vertically on cy.
            canvas.drawBitmap(bitmap, x + w * 4 / 5 - bitmap.getWidth() / 2, cy - bitmap.getHeight() / 2, n);
            bitmap.recycle();
        }

    }

    /**
     * The bitmap has the drawable's full intrinsic size, but the bounds are only two thirds of it,
     * so the image fills the top-left two thirds and the rest stays unpainted. Opaque drawables
     * use RGB_565; all others use ARGB_8888 to keep alpha.
     */
    public static final Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap.Config config =
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * 2 / 3, drawable.getIntrinsicHeight() * 2 / 3);    // 缩小
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 绘制日期
     *
     * @param canvas
     * @param calendar
     * @param x
     * @param y
     * @param hasScheme
     * @param isSelected
     */
    @Override
    protected void a(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {

        int cx = x + w / 2;
        // this.x is the field, not the x parameter; the baseline is the cell top plus that offset.
        int cy = y + this.x;

        if (isSelected) {
            // 如果被选中，则绘制被选中日期的文字
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy, q);
        } else {
            // 否则，根据是否为当天或当前月份选择不同画笔
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy,
                    calendar.isCurrentDay() ? r : calendar.isCurrentMonth() ? h :
                            i);
        }
    }

    @Override
    protected void b(int year, int month) {

    }
}
