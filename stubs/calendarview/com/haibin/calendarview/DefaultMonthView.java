// Stand-in for CalendarView's DefaultMonthView (com.haibin.calendarview), the month grid CalendarView shows
// when the layout names no other: a filled circle behind the selected day, a dot under a marked day in
// its mark colour, the day's number.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

final class DefaultMonthView extends MonthView {
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    DefaultMonthView(Context context) {
        super(context);
    }

    @Override
    protected boolean a(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        canvas.drawCircle(x + w / 2f, y + v / 2f, Math.min(w, v) / 2f - 2, o);
        return true;
    }

    @Override
    protected void a(Canvas canvas, Calendar calendar, int x, int y) {
        markPaint.set(n);
        if (calendar.getSchemeColor() != 0) {
            markPaint.setColor(calendar.getSchemeColor());
        }
        canvas.drawCircle(x + w / 2f, y + v * 5 / 6f, Math.max(2, v / 16f), markPaint);
    }

    @Override
    protected void a(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        Paint paint = isSelected ? q : calendar.isCurrentDay() ? r : calendar.isCurrentMonth() ? h : i;
        canvas.drawText(String.valueOf(calendar.getDay()), x + w / 2f, y + this.x, paint);
    }
}
