package com.mm.android.mobilecommon.entity.message.dbEntity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = ChannelLatestMessage.TABLE_NAME)
public class ChannelLatestMessage implements Serializable {
    /**
     * One row per device, child and child type, apparently holding the latest alarm summary and
     * unread count for that child.
     */
    public static final String TABLE_NAME = "ChannelMessage";
    public static final String COL_ID = "id";
    public static final String COL_DEVICESN = "deviceSn";
    public static final String COL_CHILDID = "childId";
    public static final String COL_CHILDTYPE = "childType";
    public static final String COL_CHILDNAME = "childName";
    public static final String COL_TIME = "time";
    public static final String COL_TIME_STR = "timeStr";
    public static final String COL_THUMBURL = "thumbUrl";
    public static final String COL_APTYPE = "apType";
    public static final String COL_ALARMTYPE = "alarmType";
    public static final String COL_ALALRMTYPESTR = "alarmTypeStr";
    public static final String COL_UNREADCOUNT = "unReadCount";
    public static final String COL_REMARK = "remark";

    @DatabaseField(columnName = COL_ID, generatedId = true)
    private int id;
    /**
     * deviceSn, childId and childType are a uniqueCombo, so each device, child and type has at
     * most one row. A second insert for the same triple fails, so existing rows must be updated
     * instead.
     */
    @DatabaseField(columnName = COL_DEVICESN, uniqueCombo = true)
    private String deviceSn;//设备Id,通道和设备双重作用
    @DatabaseField(columnName = COL_CHILDID, uniqueCombo = true)
    private String childId;//通道Sn
    @DatabaseField(columnName = COL_CHILDTYPE, uniqueCombo = true)
    private int childType; //0通道 ，1透传通道
    @DatabaseField(columnName = COL_CHILDNAME)
    private String childName;

    /**
     * Boxed Long, so the column can be null. getTime unboxes it and throws NullPointerException on
     * a row stored without a time.
     */
    @DatabaseField(columnName = COL_TIME)
    private Long time;//时间戳
    @DatabaseField(columnName = COL_TIME_STR)
    private String timeStr;//用于展示时间字符串
    @DatabaseField(columnName = COL_THUMBURL)
    private String thumbUrl;//告警相关联的缩略图

    @DatabaseField(columnName = COL_APTYPE)
    private String apType;//透传通道（附属设备类型）

    /**
     * Column constant is spelled COL_ALALRMTYPESTR but still maps to "alarmTypeStr".
     */
    @DatabaseField(columnName = COL_ALALRMTYPESTR)
    private String alarmTypeStr;
    @DatabaseField(columnName = COL_ALARMTYPE)
    private int alarmType;

    @DatabaseField(columnName = COL_UNREADCOUNT)
    private int unReadCount;
    @DatabaseField(columnName = COL_REMARK)
    private String remark;//用于保存一些用户输入的信息

    /**
     * The accessor is named DeviceId but reads and writes the deviceSn column.
     */
    public String getDeviceId() {
        return deviceSn;
    }

    public void setDeviceId(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public int getChildType() {
        return childType;
    }

    public void setChildType(int childType) {
        this.childType = childType;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public String getApType() {
        return apType;
    }

    public void setApType(String apType) {
        this.apType = apType;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getAlarmTypeStr() {
        return alarmTypeStr;
    }

    public void setAlarmTypeStr(String alarmTypeStr) {
        this.alarmTypeStr = alarmTypeStr;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Key built from the same three fields as the unique combo. Device "A", child "3" and type 1
     * give "A$3$1". A null part shows as "null", and a "$" inside an id can make two keys equal.
     */
    public String getUUID() {
        return deviceSn + "$"
                + childId + "$"
                + childType;
    }
}
