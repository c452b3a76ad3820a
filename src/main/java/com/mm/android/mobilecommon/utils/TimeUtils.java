package com.mm.android.mobilecommon.utils;

import android.content.Context;

import com.company.NetSDK.CFG_TIME_SECTION;
import com.company.NetSDK.NET_TIME;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Conversions between Date, Calendar, time texts, millisecond stamps and the device SDK's
 * NET_TIME, all in the phone's time zone. Stamps are milliseconds since 1970 unless a method says
 * seconds.
 */
public class TimeUtils {
    /** Time text of the cloud server's requests and replies. */
    private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /** Compact time text some replies use, e.g. "20240105T120000". */
    private static final String SERVER_COMPACT_FORMAT = "yyyyMMdd'T'HHmmss";
    /** Month-day text of the daylight saving period, e.g. "03-01 02:00". */
    private static final String SUMMER_DAY_FORMAT = "MM-dd HH:mm";
    private static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug",
            "Sep", "Oct", "Nov", "Dec"};
    private static final String[] WEEKS = {"1st", "2nd", "3rd", "4th", "Last"};
    private static final String[] WEEKDAYS = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    // ---- Date, Calendar and text ----

    /** The date as text in the pattern; "" for null. */
    public static String Date2String(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** The text read with the pattern; null when it does not match. */
    public static Date stringToDate(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static SimpleDateFormat getDateFormatWithUS(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US);
    }

    /** The stamp as "yyyy-MM-dd HH:mm:ss". */
    public static String long2String(long millis) {
        return long2String(millis, SERVER_FORMAT);
    }

    public static String long2String(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** The stamp of a text in the pattern; 0 when it does not match. */
    public static long changeTimeStrToStamp(String text, String pattern) {
        Date date = stringToDate(text, pattern);
        return date == null ? 0 : date.getTime();
    }

    /** The stamp of a server time text; 0 when it is not one. */
    public static long changeTimeStrToStamp(String text) {
        return getResponseTime(text);
    }

    public static Calendar Date2Calendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * Cuts a window that crosses midnight at midnight of the alarm's day, as only one day is sent
     * with its times: the end moves to 23:59:59 of the start's day, or the start to 00:00:00 of
     * the end's day.
     */
    public static void keepOnDayOf(Date alarm, Calendar start, Calendar end) {
        if (end.get(Calendar.YEAR) == start.get(Calendar.YEAR)
                && end.get(Calendar.DAY_OF_YEAR) == start.get(Calendar.DAY_OF_YEAR)) {
            return;
        }
        if (Date2Calendar(alarm).get(Calendar.DAY_OF_YEAR) == start.get(Calendar.DAY_OF_YEAR)) {
            end.setTime(start.getTime());
            end.set(Calendar.HOUR_OF_DAY, 23);
            end.set(Calendar.MINUTE, 59);
            end.set(Calendar.SECOND, 59);
        } else {
            start.setTime(end.getTime());
            start.set(Calendar.HOUR_OF_DAY, 0);
            start.set(Calendar.MINUTE, 0);
            start.set(Calendar.SECOND, 0);
        }
    }

    public static Date clonDate(Date date) {
        return date == null ? null : new Date(date.getTime());
    }

    /** A new date moved by amount units of the Calendar field; the argument is not changed. */
    public static Date addDate(Date date, int field, int amount) {
        Calendar calendar = Date2Calendar(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }

    /** 00:00:00.000 of the date's day. */
    public static Date getBeginDate(Date date) {
        Calendar calendar = Date2Calendar(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /** 23:59:59.000 of the date's day. */
    public static Date getEndDate(Date date) {
        Calendar calendar = Date2Calendar(date);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static boolean isTodayOrAfter(Calendar calendar) {
        return dayKey(calendar) >= dayKey(Calendar.getInstance());
    }

    public static boolean isTodayOrBefore(Calendar calendar) {
        return dayKey(calendar) <= dayKey(Calendar.getInstance());
    }

    public static boolean isCurrentMonthOrLater(Calendar calendar) {
        return monthKey(calendar) >= monthKey(Calendar.getInstance());
    }

    public static boolean isCurrentMonthOrBefore(Calendar calendar) {
        return monthKey(calendar) <= monthKey(Calendar.getInstance());
    }

    /**
     * The stamp as text: in todayPattern when it is today, in yesterdayPattern when it is
     * yesterday and that pattern is given, else in otherPattern.
     */
    public static String displayTime(Context context, long millis, String todayPattern, String yesterdayPattern,
                                     String otherPattern) {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(millis);
        Calendar today = Calendar.getInstance();
        if (dayKey(time) == dayKey(today)) {
            return long2String(millis, todayPattern);
        }
        today.add(Calendar.DATE, -1);
        if (yesterdayPattern != null && dayKey(time) == dayKey(today)) {
            return long2String(millis, yesterdayPattern);
        }
        return long2String(millis, otherPattern);
    }

    /** The current time through a String.format pattern of year, month, day, hour, minute, second. */
    public static String changeTimeFormat(String format) {
        Calendar c = Calendar.getInstance();
        return String.format(Locale.US, format, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
    }

    /** A time text in the pattern as "yyyyMMddHHmmss", used in file names; the text as is when it does not match. */
    public static String getConStringByString(String text, String pattern) {
        Date date = stringToDate(text, pattern);
        return date == null ? text : Date2String(date, "yyyyMMddHHmmss");
    }

    // ---- durations ----

    /** A duration in seconds as "HH:mm:ss". */
    public static String change2TotalTime(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** A duration in milliseconds as "HH:mm:ss". */
    public static String coverLongTimeToStr(long millis) {
        return change2TotalTime(millis / 1000);
    }

    // ---- time zone ----

    /** The phone's current offset from UTC in seconds. */
    public static int getTimeOffset() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }

    /** The phone's current offset from UTC as "+HH:mm" or "-HH:mm". */
    public static String getTimeZone() {
        int minutes = getTimeOffset() / 60;
        char sign = minutes < 0 ? '-' : '+';
        minutes = Math.abs(minutes);
        return String.format(Locale.US, "%c%02d:%02d", sign, minutes / 60, minutes % 60);
    }

    // ---- cloud server times ----

    /** A stamp as the server's request time text. */
    public static String getNewRequestTime(long millis) {
        return long2String(millis, SERVER_FORMAT);
    }

    /**
     * The stamp of a server time text ("yyyy-MM-dd HH:mm:ss" or "yyyyMMddTHHmmss"); 0 when it is
     * neither.
     */
    public static long getResponseTime(String text) {
        Date date = parseServerTime(text);
        return date == null ? 0 : date.getTime();
    }

    /** The stamp of a server time text, as getResponseTime; 0 when it is not one. */
    public static long getResponseStamp(String text) {
        Date date = parseServerTime(text);
        return date == null ? 0 : date.getTime();
    }

    /** A server time text as "yyyy-MM-dd HH:mm:ss"; the text as is when it is not one. */
    public static String changeTimeFormat2Standard(String text) {
        Date date = parseServerTime(text);
        return date == null ? text : Date2String(date, SERVER_FORMAT);
    }

    // ---- daylight saving period ----

    /**
     * The stamp of a "MM-dd HH:mm" text, taken in 1970, so only differences between two such
     * stamps mean something; 0 when it is not one.
     */
    public static long changeDateToUnix(String text) {
        return changeTimeStrToStamp(text, SUMMER_DAY_FORMAT);
    }

    /**
     * The week rule of a daylight saving period as shown, "Mar 2nd Sun 02:00", to the form the
     * device and the cloud take, "03-2-0 02:00:00" (month, week of the month with 5 for the last,
     * day of the week with 0 for Sunday). Text in neither form comes back as is.
     */
    public static String changeEngStrToNumStr(String text) {
        if (text == null) {
            return "";
        }
        String[] parts = text.trim().split("\\s+");
        if (parts.length != 4) {
            return text;
        }
        int month = indexOf(MONTHS, parts[0]);
        int week = indexOf(WEEKS, parts[1]);
        int day = indexOf(WEEKDAYS, parts[2]);
        if (month < 0 || week < 0 || day < 0) {
            return text;
        }
        String time = parts[3].split(":").length == 2 ? parts[3] + ":00" : parts[3];
        return String.format(Locale.US, "%02d-%d-%d %s", month + 1, week + 1, day, time);
    }

    /** The reverse of changeEngStrToNumStr: "03-2-0 02:00:00" to "Mar 2nd Sun 02:00". */
    public static String changeNumStrToEngStr(String text) {
        if (text == null) {
            return "";
        }
        String[] parts = text.trim().split("\\s+");
        if (parts.length != 2) {
            return text;
        }
        String[] date = parts[0].split("-");
        String[] time = parts[1].split(":");
        if (date.length != 3 || time.length < 2) {
            return text;
        }
        try {
            int month = Integer.parseInt(date[0]);
            int week = Integer.parseInt(date[1]);
            int day = Integer.parseInt(date[2]);
            if (month < 1 || month > 12 || week < 1 || week > 5 || day < 0 || day > 6) {
                return text;
            }
            return MONTHS[month - 1] + " " + WEEKS[week - 1] + " " + WEEKDAYS[day] + " " + time[0] + ":" + time[1];
        } catch (NumberFormatException e) {
            return text;
        }
    }

    // ---- device SDK times ----

    public static NET_TIME toNetTime(int year, int month, int day, int hour, int minute, int second) {
        NET_TIME netTime = new NET_TIME();
        netTime.dwYear = year;
        netTime.dwMonth = month;
        netTime.dwDay = day;
        netTime.dwHour = hour;
        netTime.dwMinute = minute;
        netTime.dwSecond = second;
        return netTime;
    }

    public static NET_TIME Calendar2NetTime(Calendar c) {
        return toNetTime(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
    }

    public static NET_TIME Date2NetTime(Date date) {
        return Calendar2NetTime(Date2Calendar(date));
    }

    /** The text read with the pattern as a NET_TIME; null when it does not match. */
    public static NET_TIME String2NetTime(String text, String pattern) {
        Date date = stringToDate(text, pattern);
        return date == null ? null : Date2NetTime(date);
    }

    public static Date NetTimeToData(NET_TIME netTime) {
        return netTimeToCalendar(netTime).getTime();
    }

    /** 00:00:00 of the NET_TIME's day (the base of a day's time bar); null for null. */
    public static Date NetTimeToDataEX(NET_TIME netTime) {
        return netTime == null ? null : getBeginDate(NetTimeToData(netTime));
    }

    /** The NET_TIME in seconds since 1970. */
    public static long NetTimeToSecode(NET_TIME netTime) {
        return netTimeToCalendar(netTime).getTimeInMillis() / 1000;
    }

    /** Negative, zero or positive as a is before, equal to or after b. */
    public static int compareNetTime(NET_TIME a, NET_TIME b) {
        long sa = NetTimeToSecode(a);
        long sb = NetTimeToSecode(b);
        return sa < sb ? -1 : (sa == sb ? 0 : 1);
    }

    /** A time section as "HH:mm:ss-HH:mm:ss". */
    public static String sectionTime2Str(CFG_TIME_SECTION section) {
        return String.format(Locale.US, "%02d:%02d:%02d-%02d:%02d:%02d", section.nBeginHour, section.nBeginMin,
                section.nBeginSec, section.nEndHour, section.nEndMin, section.nEndSec);
    }

    /** A time section as "HH:mm-HH:mm". */
    public static String TimeSetionToString(CFG_TIME_SECTION section) {
        return String.format(Locale.US, "%02d:%02d-%02d:%02d", section.nBeginHour, section.nBeginMin,
                section.nEndHour, section.nEndMin);
    }

    // ---- helpers ----

    private static Calendar netTimeToCalendar(NET_TIME t) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set((int) t.dwYear, (int) t.dwMonth - 1, (int) t.dwDay, (int) t.dwHour, (int) t.dwMinute, (int) t.dwSecond);
        return c;
    }

    private static Date parseServerTime(String text) {
        if (text == null || text.length() == 0) {
            return null;
        }
        String pattern = text.indexOf('T') > 0 ? SERVER_COMPACT_FORMAT : SERVER_FORMAT;
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static int dayKey(Calendar c) {
        return c.get(Calendar.YEAR) * 10000 + c.get(Calendar.MONTH) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    private static int monthKey(Calendar c) {
        return c.get(Calendar.YEAR) * 100 + c.get(Calendar.MONTH);
    }

    private static int indexOf(String[] values, String value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].equalsIgnoreCase(value)) {
                return i;
            }
        }
        return -1;
    }
}
