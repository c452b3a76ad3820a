package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * One rule of a weekly schedule: the day (period, a weekday key) and the begin and end time as
 * the device writes them (for example "T070000").
 */
public class TimeSlice implements Serializable {

    private static final long serialVersionUID = 1L;

    private String period;
    private String beginTime;
    private String endTime;

    public TimeSlice(String period, String beginTime, String endTime) {
        this.period = period;
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

    public String getPeriod() {
        return period;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
