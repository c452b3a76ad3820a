package com.mm.android.devicemodule.devicemanager_base.entity;

import java.io.Serializable;

/**
 * A time of day (hour, minute, second) of a schedule period.
 */
public class TimePoint implements Serializable {
    public int hour;
    public int minute;
    public int second;

    public TimePoint(int hour, int minute, int second) {
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    /** Seconds since midnight, 0 to 86400. */
    public int toSeconds() {
        return hour * 3600 + minute * 60 + second;
    }
}
