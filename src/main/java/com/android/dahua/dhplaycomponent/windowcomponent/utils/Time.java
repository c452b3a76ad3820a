package com.android.dahua.dhplaycomponent.windowcomponent.utils;

import java.util.Calendar;
import java.util.Locale;

/**
 * A point in time held as seconds since 1970 (UTC), shown in local clock time.
 */
public class Time {
    private final long seconds;

    /** The current time. */
    public Time() {
        this(System.currentTimeMillis() / 1000);
    }

    public Time(long seconds) {
        this.seconds = seconds;
    }

    public long toSeconds() {
        return seconds;
    }

    private Calendar calendar() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(seconds * 1000);
        return c;
    }

    /** Local clock time as HH:mm:ss. */
    public String toShortString() {
        Calendar c = calendar();
        return String.format(Locale.US, "%02d:%02d:%02d", c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
    }

    /** Local date and time as yyyy-MM-dd HH:mm:ss. */
    @Override
    public String toString() {
        Calendar c = calendar();
        return String.format(Locale.US, "%04d-%02d-%02d ", c.get(Calendar.YEAR),
                c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)) + toShortString();
    }
}
