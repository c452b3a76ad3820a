// Stand-in for CalendarView's CalendarView (com.haibin.calendarview), a library Maven Central doesn't serve
// (3.7.1 looked up): one month at a time, today's month and today selected at first, days from 1971 to
// 2055. The app calls the library's members by their obfuscated names, which stand here:
//   e  the day-selection listener: a(day) for a day out of range, a(day, isClick) for a selected day;
//   g  the month listener: a(year, month) when another month is shown;
//   a(year, month, day) goes to a day and selects it; b() shows the next month, c() the previous one
//   (selecting today there, else the 1st).
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class CalendarView extends FrameLayout {
    private static final int MIN_YEAR = 1971;
    private static final int MAX_YEAR = 2055;

    public interface e {
        void a(Calendar calendar);

        void a(Calendar calendar, boolean isClick);
    }

    public interface g {
        void a(int year, int month);
    }

    private final MonthView monthView;
    private e selectListener;
    private g monthListener;
    private Map<String, Calendar> schemes = new HashMap<>();
    private int year;
    private int month;
    private Calendar selected;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        monthView = new DefaultMonthView(context);
        monthView.owner = this;
        addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        java.util.Calendar now = java.util.Calendar.getInstance();
        year = now.get(java.util.Calendar.YEAR);
        month = now.get(java.util.Calendar.MONTH) + 1;
        selected = day(year, month, now.get(java.util.Calendar.DATE));
        refresh();
    }

    public void setOnCalendarSelectListener(e listener) {
        selectListener = listener;
    }

    public void setOnMonthChangeListener(g listener) {
        monthListener = listener;
    }

    /** Marks the days of the map, keyed by Calendar.toString(); the previous marks go. */
    public void setSchemeDate(Map<String, Calendar> map) {
        schemes = map == null ? new HashMap<String, Calendar>() : map;
        refresh();
    }

    public void a(int year, int month, int day) {
        Calendar target = day(year, month, day);
        if (year < MIN_YEAR || year > MAX_YEAR) {
            if (selectListener != null) {
                selectListener.a(target);
            }
            return;
        }
        show(year, month);
        select(target, false);
    }

    public void b() {
        if (month == 12) {
            moveTo(year + 1, 1);
        } else {
            moveTo(year, month + 1);
        }
    }

    public void c() {
        if (month == 1) {
            moveTo(year - 1, 12);
        } else {
            moveTo(year, month - 1);
        }
    }

    void onDayClicked(Calendar clicked) {
        if (clicked.getYear() < MIN_YEAR || clicked.getYear() > MAX_YEAR) {
            if (selectListener != null) {
                selectListener.a(clicked);
            }
            return;
        }
        show(clicked.getYear(), clicked.getMonth());
        select(clicked, true);
    }

    private void moveTo(int newYear, int newMonth) {
        if (newYear < MIN_YEAR || newYear > MAX_YEAR) {
            return;
        }
        show(newYear, newMonth);
        java.util.Calendar now = java.util.Calendar.getInstance();
        boolean thisMonth = now.get(java.util.Calendar.YEAR) == newYear && now.get(java.util.Calendar.MONTH) + 1 == newMonth;
        select(day(newYear, newMonth, thisMonth ? now.get(java.util.Calendar.DATE) : 1), false);
    }

    private void show(int newYear, int newMonth) {
        if (newYear == year && newMonth == month) {
            return;
        }
        year = newYear;
        month = newMonth;
        refresh();
        if (monthListener != null) {
            monthListener.a(year, month);
        }
    }

    private void select(Calendar day, boolean isClick) {
        selected = day;
        refresh();
        if (selectListener != null) {
            selectListener.a(day, isClick);
        }
    }

    private void refresh() {
        monthView.setup(year, month, schemes, selected);
    }

    private static Calendar day(int year, int month, int day) {
        Calendar c = new Calendar();
        c.setYear(year);
        c.setMonth(month);
        c.setDay(day);
        java.util.Calendar now = java.util.Calendar.getInstance();
        c.currentMonth = true;
        c.currentDay = now.get(java.util.Calendar.YEAR) == year && now.get(java.util.Calendar.MONTH) + 1 == month
                && now.get(java.util.Calendar.DATE) == day;
        return c;
    }
}
