/*
 * Maps one picture URL row through ORMLite. The DatabaseTable and DatabaseField annotations bind
 * the class and its fields to the table and column names held in the constants, so queries can
 * name columns through the same constants. Each row points to its message by alarmMessageId and
 * also records the device and channel ids.
 */
package com.mm.android.mobilecommon.entity.message.dbEntity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One picture URL of an alarm message, stored in the local database. A message with several
 * pictures has one row per picture, found again by alarmMessageId in id order.
 */
@DatabaseTable(tableName = AlarmPicURL.TABLE_NAME)
public class AlarmPicURL implements Serializable {
    /**
     * These values are the real table and column names in the database, so changing one renames it
     * for new code while rows already stored keep the old name.
     */
    public static final String TABLE_NAME = "AlarmPicURL";
    public static final String COL_ID = "id";
    public static final String COL_ALARM_MESSAGE_ID = "alarmMessageId";
    public static final String COL_ALARM_DEVICE_ID = "alarmDeviceId";
    public static final String COL_ALARM_CHANNEL_ID = "alarmChannelId";
    public static final String COL_PIC_URL = "picURL";

    /**
     * There is no setter because the database assigns id when the row is created; until then an
     * unsaved instance holds 0.
     */
    @DatabaseField(columnName = COL_ID, generatedId = true)
    private int id;
    /**
     * A long, the same type as UniMessageInfo's id. It is not declared as a foreign key, so
     * nothing here removes a picture row when its message is deleted.
     */
    @DatabaseField(columnName = COL_ALARM_MESSAGE_ID)
    private long alarmMessageId;
    @DatabaseField(columnName = COL_ALARM_DEVICE_ID)
    private String alarmDeviceId;
    @DatabaseField(columnName = COL_ALARM_CHANNEL_ID)
    private String alarmChannelId;
    @DatabaseField(columnName = COL_PIC_URL)
    private String picURL;

    public void setAlarmMessageId(long alarmMessageId) {
        this.alarmMessageId = alarmMessageId;
    }

    public void setAlarmDeviceId(String alarmDeviceId) {
        this.alarmDeviceId = alarmDeviceId;
    }

    public void setAlarmChannelId(String alarmChannelId) {
        this.alarmChannelId = alarmChannelId;
    }

    public String getPicURL() {
        return picURL;
    }

    public void setPicURL(String picURL) {
        this.picURL = picURL;
    }
}
