// Stand-in for CalendarView's Calendar (com.haibin.calendarview), a library Maven Central doesn't serve
// (3.7.1 looked up): one day of the grid, with the marks ("schemes") put on it. Compared by date.
package com.haibin.calendarview;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class Calendar implements Serializable {
    private int year;
    private int month;
    private int day;
    boolean currentMonth;
    boolean currentDay;
    private int schemeColor;
    private final List<Scheme> schemes = new ArrayList<>();

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /** 1 to 12. */
    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public boolean isCurrentMonth() {
        return currentMonth;
    }

    public boolean isCurrentDay() {
        return currentDay;
    }

    public int getSchemeColor() {
        return schemeColor;
    }

    public void setSchemeColor(int schemeColor) {
        this.schemeColor = schemeColor;
    }

    public boolean hasScheme() {
        return !schemes.isEmpty() || schemeColor != 0;
    }

    /** Takes the marks of the same day from the map given to CalendarView.setSchemeDate. */
    void mergeScheme(Calendar marked) {
        schemeColor = marked.schemeColor;
        schemes.clear();
        schemes.addAll(marked.schemes);
    }

    public void addScheme(Scheme scheme) {
        schemes.add(scheme);
    }

    public void addScheme(int color, String text) {
        schemes.add(new Scheme(color, text));
    }

    /** Midnight (local time) at the start of this day. */
    public long getTimeInMillis() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c.getTimeInMillis();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Calendar)) {
            return false;
        }
        Calendar other = (Calendar) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        return (year * 100 + month) * 100 + day;
    }

    /** The date as yyyyMMdd, the key of the map given to CalendarView.setSchemeDate. */
    @Override
    public String toString() {
        return year + (month < 10 ? "0" + month : String.valueOf(month)) + (day < 10 ? "0" + day : String.valueOf(day));
    }

    /** One mark on a day: a colour and a short text. */
    public static final class Scheme implements Serializable {
        private int color;
        private String text;

        public Scheme() {
        }

        Scheme(int color, String text) {
            this.color = color;
            this.text = text;
        }
    }
}
