/*
 * Holds one general channel alarm as a row of the local ORMLite table named by TABLE_NAME, adding
 * alarm id, thumbnail, channel number and description to BaseAlarmMessage, while picUrls is
 * carried in memory only; the accessors just read and write the fields.
 */
package com.mm.android.mobilecommon.entity.message.dbEntity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * 通道告警信息，存储到本地数据库
 */
@DatabaseTable(tableName = ChannelAlarmMessage.TABLE_NAME)
public class ChannelAlarmMessage extends BaseAlarmMessage {
    /**
     * The table is named GeneralAlarmMessage rather than after the class, so database code should
     * use this constant instead of the class name.
     */
    public static final String TABLE_NAME = "GeneralAlarmMessage";
    public static final String COL_ALARM_ID = "alarmId";
    public static final String COL_ALARM_THUMB = "alarmThumb";
    public static final String COL_ALARM_CHANNEL_ID = "alarmChannelId";
    public static final String COL_REMARK = "remark";

    @DatabaseField(columnName = COL_ALARM_ID)
    private String alarmId;
    @DatabaseField(columnName = COL_ALARM_THUMB)
    private String alarmThumb;
    @DatabaseField(columnName = COL_ALARM_CHANNEL_ID)
    private int alarmChannelId;
    @DatabaseField(columnName = COL_REMARK)
    private String remark;//告警描述
    private List<String> picUrls;//缓存推送过来的图片

    public String getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public String getAlarmThumb() {
        return alarmThumb;
    }

    public void setAlarmThumb(String alarmThumb) {
        this.alarmThumb = alarmThumb;
    }

    public int getAlarmChannelId() {
        return alarmChannelId;
    }

    public void setAlarmChannelId(int alarmChannelId) {
        this.alarmChannelId = alarmChannelId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<String> getPicUrls() {
        return picUrls;
    }

    public void setPicUrls(List<String> picUrls) {
        this.picUrls = picUrls;
    }

}
