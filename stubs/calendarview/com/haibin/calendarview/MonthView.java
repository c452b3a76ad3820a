// Stand-in for CalendarView's MonthView (com.haibin.calendarview), a library Maven Central doesn't serve:
// the grid of one month (6 weeks from Sunday), drawn cell by cell through the hooks a subclass overrides.
// The app's subclass calls the library's members by their obfuscated names, which stand here:
//   fields  h current-month day text paint, i other-month day text paint, n mark paint, o selected-day
//           background paint, q selected-day text paint, r today text paint, v cell height, w cell width,
//           x text baseline within a cell;
//   methods d() before each drawing pass, b(year, month) when a month is shown,
//           a(canvas, day, x, y, hasScheme) draws the selected day's background (true: draw its marks too),
//           a(canvas, day, x, y) draws a day's marks, a(canvas, day, x, y, hasScheme, isSelected) its number.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class MonthView extends View implements View.OnClickListener {
    protected Paint h = textPaint(0xFF333333);
    protected Paint i = textPaint(0xFFBBBBBB);
    protected Paint n = fillPaint(0xFFE05050);
    protected Paint o = fillPaint(0xFF3F8CFF);
    protected Paint q = textPaint(Color.WHITE);
    protected Paint r = textPaint(0xFF3F8CFF);
    protected int v;
    protected int w;
    protected int x;

    CalendarView owner;
    private List<Calendar> days = Collections.emptyList();
    private Calendar selected;
    private float touchX;
    private float touchY;

    public MonthView(Context context) {
        super(context);
        float textSize = 14 * context.getResources().getDisplayMetrics().scaledDensity;
        for (Paint p : new Paint[]{h, i, q, r}) {
            p.setTextSize(textSize);
        }
        setOnClickListener(this);
    }

    private static Paint textPaint(int color) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        p.setTextAlign(Paint.Align.CENTER);
        return p;
    }

    private static Paint fillPaint(int color) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        p.setStyle(Paint.Style.FILL);
        return p;
    }

    /** Shows the month (1 to 12) with its marked days and the selected day. */
    void setup(int year, int month, Map<String, Calendar> marks, Calendar selectedDay) {
        java.util.Calendar today = java.util.Calendar.getInstance();
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        c.add(java.util.Calendar.DATE, -(c.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY));
        List<Calendar> list = new ArrayList<>(42);
        for (int k = 0; k < 42; k++) {
            Calendar day = new Calendar();
            day.setYear(c.get(java.util.Calendar.YEAR));
            day.setMonth(c.get(java.util.Calendar.MONTH) + 1);
            day.setDay(c.get(java.util.Calendar.DATE));
            day.currentMonth = day.getYear() == year && day.getMonth() == month;
            day.currentDay = c.get(java.util.Calendar.YEAR) == today.get(java.util.Calendar.YEAR)
                    && c.get(java.util.Calendar.DAY_OF_YEAR) == today.get(java.util.Calendar.DAY_OF_YEAR);
            Calendar marked = marks == null ? null : marks.get(day.toString());
            if (marked != null) {
                day.mergeScheme(marked);
            }
            list.add(day);
            c.add(java.util.Calendar.DATE, 1);
        }
        days = list;
        selected = selectedDay;
        b(year, month);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        w = getWidth() / 7;
        v = getHeight() / 6;
        Paint.FontMetrics fm = h.getFontMetrics();
        x = (int) (v / 2f - (fm.ascent + fm.descent) / 2f);
        d();
        for (int k = 0; k < days.size(); k++) {
            Calendar day = days.get(k);
            int left = (k % 7) * w;
            int top = (k / 7) * v;
            boolean hasScheme = day.hasScheme();
            boolean isSelected = day.equals(selected);
            boolean drawMarks = !isSelected || a(canvas, day, left, top, hasScheme);
            if (hasScheme && drawMarks) {
                a(canvas, day, left, top);
            }
            a(canvas, day, left, top, hasScheme, isSelected);
        }
    }

    /** The cells are known once the view has its size, whether it was drawn yet or not. */
    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        w = width / 7;
        v = height / 6;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        return super.onTouchEvent(event);
    }

    /** A tap selects the day under the finger. */
    @Override
    public void onClick(View view) {
        if (w == 0 || v == 0) {
            return;
        }
        int index = (int) (touchY / v) * 7 + (int) (touchX / w);
        if (owner != null && index >= 0 && index < days.size()) {
            owner.onDayClicked(days.get(index));
        }
    }

    protected void d() {
    }

    protected void b(int year, int month) {
    }

    protected abstract boolean a(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void a(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void a(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);
}
