package com.mm.android.devicemodule.devicemanager_phone.bean;

import java.io.Serializable;

/**
 * One time period of a weekday schedule: open is 1 when the period is enabled (the SDK's
 * bEnable / dwRecordMask value), time is the period as "HH:mm - HH:mm".
 */
public class DetectWeekTimeBean implements Serializable {
    private int open;
    private String time;

    public DetectWeekTimeBean(int open, String time) {
        this.open = open;
        this.time = time;
    }

    /** A period read from a cloud schedule, which lists enabled periods only. */
    public DetectWeekTimeBean(String time) {
        this(1, time);
    }

    public int getOpen() {
        return open;
    }

    public void setOpen(int open) {
        this.open = open;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
