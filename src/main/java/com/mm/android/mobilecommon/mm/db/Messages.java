/*
 * Holds one alarm message record whose fields mirror the column names declared for the "messages"
 * table, so a row can travel between database code and callers as one serializable object. The
 * string constants give the table and column names. Instances are filled either through the
 * nine-argument constructor or field by field through the setters. No value is validated or
 * derived here.
 */
package com.mm.android.mobilecommon.mm.db;

import java.io.Serializable;

public class Messages implements Serializable {

    /**
     * Table and column names for the stored form of this class; COL_DSN maps to the deviceSN field
     * although its text is "sn".
     */
    public static final String TAB_NAME = "messages";
    public static final String COL_ID = "id";
    public static final String COL_DEVICENAME = "devicename";
    public static final String COL_DSN = "sn";
    public static final String COL_UID = "uid";
    public static final String COL_CHANNELNUM = "channelnum";
    public static final String COL_ALARMTYPE = "alarmtype";
    public static final String COL_ALARMTIME = "alarmtime";
    public static final String COL_CHECKED = "checked";
    public static final String COL_ALARMENABLE = "alarmenable";
    public static final String COL_MEANS = "means";
    public static final String COL_AREANO = "areano";
    public static final String COL_ZONENO = "zoneno";

    /**
     * Row id; stays 0 when the object is built with the no-argument constructor and setId is never
     * called.
     */
    private int id;
    private String deviceSN;
    private String deviceName;
    private String uid;
    private int channelNum;
    private String alarmType;
    private String alarmTime;
    private boolean checked;
    private boolean alarmEnable;
    private String means;
    private int areaNo;
    private int zoneNo;

    /**
     * Leaves every field at its Java default (null, 0 or false), so each value must be supplied
     * through the setters.
     */
    public Messages() {

    }

    /**
     * Sets every field except means, areaNo and zoneNo, which stay null, 0 and 0 until their
     * setters run.
     */
    public Messages(int id, String deviceSN, String deviceName, String uid,
                    int channelNum, String alarmType, String alarmTime,
                    boolean checked, boolean alarmEnable) {
        super();
        this.id = id;
        this.deviceSN = deviceSN;
        this.deviceName = deviceName;
        this.uid = uid;
        this.channelNum = channelNum;
        this.alarmType = alarmType;
        this.alarmTime = alarmTime;
        this.checked = checked;
        this.alarmEnable = alarmEnable;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    /**
     * The getter for checked is named getChecked, while the one for alarmEnable is named
     * isAlarmEnable; callers must use these exact names.
     */
    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isAlarmEnable() {
        return alarmEnable;
    }

    public void setAlarmEnable(boolean alarmEnable) {
        this.alarmEnable = alarmEnable;
    }

    public String getMeans() {
        return means;
    }

    public void setMeans(String means) {
        this.means = means;
    }

    public int getAreaNo() {
        return areaNo;
    }

    public void setAreaNo(int areaNo) {
        this.areaNo = areaNo;
    }

    public int getZoneNo() {
        return zoneNo;
    }

    public void setZoneNo(int zoneNo) {
        this.zoneNo = zoneNo;
    }

    /**
     * Lists only the nine fields the full constructor sets, so means, areaNo and zoneNo never
     * appear in the output.
     */
    @Override
    public String toString() {
        return "Messages [id=" + id + ", deviceSN=" + deviceSN
                + ", deviceName=" + deviceName + ", uid=" + uid
                + ", channelNum=" + channelNum + ", alarmType=" + alarmType
                + ", alarmTime=" + alarmTime + ", checked=" + checked
                + ", alarmEnable=" + alarmEnable + "]";
    }

}
