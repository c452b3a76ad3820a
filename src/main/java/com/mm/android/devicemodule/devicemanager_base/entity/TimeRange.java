package com.mm.android.devicemodule.devicemanager_base.entity;

import java.io.Serializable;

/**
 * A period of one day, from start to end.
 */
public class TimeRange implements Serializable {
    public TimePoint start;
    public TimePoint end;

    public TimeRange(TimePoint start, TimePoint end) {
        this.start = start;
        this.end = end;
    }
}
