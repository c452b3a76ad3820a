/*
 * Read-only pair of a Calendar and an int index, with getters only.
 */
package com.mm.android.base.callback;

import java.util.Calendar;

public class CalendarInfo {
    private Calendar calendar;
    private int index;

    public int getIndex() {
        return index;
    }

    public Calendar getCalendar() {
        return calendar;
    }
}
