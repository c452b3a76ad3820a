package com.mm.android.mobilecommon.widget.extendedcalendarview;

/**
 * One day of the calendar grid; the month counts from 0 (January) like java.util.Calendar.
 */
public class Day {
    private final int year;
    private final int month;
    private final int day;

    public Day(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
