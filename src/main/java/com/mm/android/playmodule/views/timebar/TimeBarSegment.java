package com.mm.android.playmodule.views.timebar;

/**
 * A span drawn on a time bar (a record), from start to end in seconds from the bar's base time.
 */
public class TimeBarSegment {
    public long start;
    public long end;

    public TimeBarSegment(long start, long end) {
        this.start = start;
        this.end = end;
    }

    /** Whether the second lies in the span. */
    public boolean contains(long second) {
        return second >= start && second <= end;
    }
}
