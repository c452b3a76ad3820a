// Stand-in for the device SDK struct NET_TIME (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_TIME implements Serializable {
    private static final long serialVersionUID = 1L;
    public long dwYear;
    public long dwMonth;
    public long dwDay;
    public long dwHour;
    public long dwMinute;
    public long dwSecond;

    public void setTime(int year, int month, int day, int hour, int minute, int second) {
        dwYear = year;
        dwMonth = month;
        dwDay = day;
        dwHour = hour;
        dwMinute = minute;
        dwSecond = second;
    }

    @Override
    public String toString() {
        return String.format("%04d-%02d-%02d %02d:%02d:%02d", dwYear, dwMonth, dwDay, dwHour, dwMinute, dwSecond);
    }
}
