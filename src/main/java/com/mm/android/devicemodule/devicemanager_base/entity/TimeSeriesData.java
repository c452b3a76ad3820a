/*
 * Holds two parallel series of float values keyed by time slot, sized by mode. Mode 100 gives
 * hours 0 to 23, mode 101 gives days 1 to the length of the current month, and any other mode
 * gives months 1 to 12. setMode only records the mode, so reset must follow it to rebuild both
 * maps with zeroed slots.
 */
package com.mm.android.devicemodule.devicemanager_base.entity;

import com.mm.android.dahua.utility.LogHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class TimeSeriesData {

    private int mode = 100;
    /**
     * LinkedHashMap keeps insertion order, so after reset the slots come back in ascending key
     * order even though the getters declare HashMap.
     */
    private LinkedHashMap<Long, Float> primaryValues = new LinkedHashMap<>();
    private LinkedHashMap<Long, Float> secondaryValues = new LinkedHashMap<>();

    public void reset() {
        primaryValues.clear();
        secondaryValues.clear();
        if (100 == mode) {
            for (long i = 0; i < 24; i++) {
                primaryValues.put(i, 0f);
                secondaryValues.put(i, 0f);
            }
        } else if (101 == mode) {
            Calendar now = Calendar.getInstance();
            int days = getDaysInCurrentMonth();
            LogHelper.d("blue", String.format("current month has %d days", days), null);
            for (long i = 1; i <= days; i++) {
                primaryValues.put(i, 0f);
                secondaryValues.put(i, 0f);
            }
        } else {
            for (long i = 1; i <= 12; i++) {
                primaryValues.put(i, 0f);
                secondaryValues.put(i, 0f);
            }
        }
    }

    public static int getDaysInCurrentMonth() {
        Calendar calendar = Calendar.getInstance();//获取当前日期
        calendar.set(Calendar.DAY_OF_MONTH, 1);//设置为1号,当前日期既为本月第一天
        // roll changes only the day field and wraps within the month, so rolling day 1 back by one
        // lands on the last day, for example 30 in a 30-day month.
        calendar.roll(Calendar.DAY_OF_MONTH, -1);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public void putPrimary(Long key, float value) {
        primaryValues.put(key, value);
    }

    public void putSecondary(Long key, float value) {
        secondaryValues.put(key, value);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Returns the live internal map, so caller changes alter this series.
     */
    public HashMap<Long, Float> getPrimary() {
        return primaryValues;
    }

    public HashMap<Long, Float> getSecondary() {
        return secondaryValues;
    }
}
