package com.mm.android.devicemodule.devicemanager_phone.util;

import android.content.Context;

import com.mm.android.devicemodule.ResourceIds;

/**
 * Keys of the weekday schedule maps. Index 0 is Sunday, as in the device's time-section rows
 * and in the week string array; the keys are the English day names that cloud schedules use
 * as their period.
 */
public class WeekdayKeys {
    private static final String[] DAY_KEYS = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

    /** Key of day index 0 (Sunday) to 6 (Saturday); null outside that range. */
    public static String getDayKey(int index) {
        if (index < 0 || index >= DAY_KEYS.length) {
            return null;
        }
        return DAY_KEYS[index];
    }

    /** Key of a weekday picked in the weekday chooser, whose day positions follow the same order. */
    public static String getWeekKey(int week) {
        return getDayKey(week);
    }

    /** Shown name of day index 0 (Sunday) to 6 (Saturday). */
    public static String getWeekdayName(Context context, int index) {
        String[] names = context.getResources().getStringArray(ResourceIds.StringResources.week);
        if (index < 0 || index >= names.length) {
            return "";
        }
        return names[index];
    }
}
