package com.mm.android.mobilecommon.entity.cloud;

import java.util.Calendar;

/**
 * One day cell of the record calendar: its date and its view type (1 for a day with records,
 * 2 for a day without).
 */
public class CalendarAdapterItemBean {

    private Calendar calendar;
    private int type;

    public Calendar getCalendar() {
        return calendar;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
