/*
 * Daylight-saving settings: a time zone number, a mode string, begin and end times in two forms,
 * and an area index. The four begin/end getters return "" in place of null so callers can compare
 * or parse without a null check. The other getters return the stored value as is, which may be
 * null.
 */
package com.mm.android.mobilecommon.entity;

public class SummerTimeInfo {
    private int timeZone;
    private String mode;
    private String beginSumTime;
    private String endSumTime;
    private String beginWeekSumTime;
    private String endWeekSumTime;
    private String areaIndex;

    public String getAreaIndex() {
        return areaIndex;
    }

    public void setAreaIndex(String areaIndex) {
        this.areaIndex = areaIndex;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getBeginSumTime() {
        // An empty result can mean either unset or explicitly set to "", since both read the same
        // here.
        return beginSumTime == null ? "" : beginSumTime;
    }

    public void setBeginSumTime(String beginSumTime) {
        this.beginSumTime = beginSumTime;
    }

    public String getEndSumTime() {
        return endSumTime == null ? "" : endSumTime;
    }

    public void setEndSumTime(String endSumTime) {
        this.endSumTime = endSumTime;
    }

    public String getBeginWeekSumTime() {
        return beginWeekSumTime == null ? "" : beginWeekSumTime;
    }

    public void setBeginWeekSumTime(String beginWeekSumTime) {
        this.beginWeekSumTime = beginWeekSumTime;
    }

    public String getEndWeekSumTime() {
        return endWeekSumTime == null ? "" : endWeekSumTime;
    }

    public void setEndWeekSumTime(String endWeekSumTime) {
        this.endWeekSumTime = endWeekSumTime;
    }
}
