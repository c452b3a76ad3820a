/*
 * Represents one push-subscription row for the "pushs" table. It links a channel and a device to a
 * user id, a type string, a numeric push type and a period, plus a comma-joined list of face
 * database group ids. Either constructor or the setters fill the fields. setFaceDBInfo is the only
 * method that derives a value: it turns a list of FaceDBInfo objects into the stored id string.
 */
package com.mm.android.mobilecommon.mm.db;

import java.util.ArrayList;

public class PushItem {

    public static final String TAB_NAME = "pushs";

    public static final String COL_ID = "id";
    public static final String COL_CHANNEL_ID = "channelId";
    public static final String COL_DEVICE_ID = "deviceId";
    public static final String COL_UID = "uid";
    public static final String COL_PERIOD = "period";
    public static final String COL_PUSH_TYPE = "pushtype";
    public static final String COL_TYPE = "type";
    /**
     * Column for faceDBIds, the comma-separated group id string that setFaceDBInfo builds.
     */
    public static final String COL_FACEDB_IDS = "facedb_ids";

    private int id;
    private int channelId;
    private int deviceId;
    private String uid;
    private long period;
    private String type;
    private int pushType;
    private String faceDBIds;


    public PushItem() {

    }

    /**
     * Leaves id at 0 and faceDBIds null; only the seven-argument constructor sets id.
     */
    public PushItem(int channelId, int deviceId, String uid, String type, int pushtype, long period) {

        this.channelId = channelId;
        this.deviceId = deviceId;
        this.uid = uid;
        this.type = type;
        this.pushType = pushtype;
        this.period = period;
    }

    public PushItem(int id, int channelId, int deviceId, String uid, String type, int pushType, long period) {
        super();
        this.id = id;
        this.channelId = channelId;
        this.deviceId = deviceId;
        this.uid = uid;
        this.type = type;
        this.pushType = pushType;
        this.period = period;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPushType() {
        return pushType;
    }

    /**
     * The parameter named type sets pushType, not the type string field.
     */
    public void setPushType(int type) {
        this.pushType = type;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getPeriod() {
        return period;
    }

    public void setPeriod(long period) {
        this.period = period;
    }

    public String getFaceDBIds() {
        return faceDBIds;
    }

    public void setFaceDBIds(String faceDBIds) {
        this.faceDBIds = faceDBIds;
    }

    /**
     * Replaces faceDBIds by joining each element's group id in list order with commas and no
     * trailing comma. For example, ids 3, 7 and 9 give "3,7,9", a single id gives "3" and an empty
     * list gives "". A null list throws NullPointerException at size().
     */
    public void setFaceDBInfo(ArrayList<FaceDBInfo> mFaceDBInfo) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mFaceDBInfo.size(); i++) {
            if (i == mFaceDBInfo.size() - 1) {
                sb.append(mFaceDBInfo.get(i).getGroupId());
            } else {
                sb.append(mFaceDBInfo.get(i).getGroupId()).append(",");
            }
        }
        this.faceDBIds = sb.toString();
    }

    /**
     * faceDBIds is not part of the output.
     */
    @Override
    public String toString() {
        return "PushItem [id=" + id + ", channelId=" + channelId + ", deviceId=" + deviceId + ", type=" + type
                + ", uid=" + uid + ", period=" + period + ", pushType=" + pushType + "]";
    }

}
