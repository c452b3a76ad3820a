/*
 * ORMLite-mapped device record whose annotated fields are columns of the DHDeviceLite table.
 * Channel and AP ids are stored as comma-separated strings. getApIdList and getChannelIdList split
 * those strings into cached lists on every call. copyFrom copies every field, sharing the list
 * references. clone makes a shallow copy the same way.
 */
package com.mm.android.mobilecommon.entity.device;

import com.j256.ormlite.field.DatabaseField;
import com.mm.android.mobilecommon.entity.DataInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DHDeviceLite extends DataInfo implements Cloneable {

    public static final String TABLE_NAME = "DHDeviceLite";

    public static final String COL_ID = "id";

    public static final String COL_BIND_ID = "bindId";

    public static final String COL_CHANNEL_IDS = "channelIds";

    public static final String COL_AP_IDS = "apIds";

    public static final String COL_DEVICE_ID = "deviceId";

    /**
     * generatedId = true makes ORMLite assign id on insert, so it need not be set beforehand.
     */
    @DatabaseField(columnName = COL_ID, generatedId = true)
    private int id;

    @DatabaseField(columnName = COL_BIND_ID)
    private long bindId;

    /**
     * uniqueCombo = true makes deviceId part of a unique combination; in this class it is the only
     * field so marked.
     */
    @DatabaseField(columnName = COL_DEVICE_ID, uniqueCombo = true)
    private String  deviceId;

    @DatabaseField(columnName = COL_CHANNEL_IDS)
    private String  channelIds;

    @DatabaseField(columnName = COL_AP_IDS)
    private String  apIds;

    /**
     * These lists carry no DatabaseField annotation, so ORMLite does not store them; they are
     * caches that the getters rebuild from the id strings.
     */
    List<String>    apIdList;
    List<String>    channelIdList;

    public long getBindId() {
        return bindId;
    }

    public void setBindId(long bindId) {
        this.bindId = bindId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getChannelIds() {
        return channelIds;
    }

    public void setChannelIds(String channelIds) {
        this.channelIds = channelIds;
    }

    public String getApIds() {
        return apIds;
    }

    public void setApIds(String apIds) {
        this.apIds = apIds;
    }

    public void setApIdList(List<String> apIdList) {
        this.apIdList = apIdList;
    }

    public void setChannelIdList(List<String> channelIdList) {
        this.channelIdList = channelIdList;
    }

    /**
     * Returns null when apIds is null or empty; otherwise it splits on commas into one reused
     * list, clearing it first. A list returned earlier therefore changes on the next call, and
     * anything put there through setApIdList is replaced. String.split drops trailing empty parts:
     * "a,,b" gives [a, "", b], but "a,b," gives [a, b].
     */
    public List<String> getApIdList() {
        if (apIds == null || apIds.length() == 0) {
            return null;
        }
        String[] temp = apIds.split(",");
        if (this.apIdList == null) {
            this.apIdList = new ArrayList<>();
        }
        this.apIdList.clear();
        Collections.addAll(this.apIdList, temp);
        return this.apIdList;
    }

    /**
     * Works the same way as getApIdList, but on channelIds and channelIdList.
     */
    public List<String> getChannelIdList() {
        if (channelIds == null || channelIds.length() == 0) {
            return null;
        }
        String[] temp = channelIds.split(",");
        if (this.channelIdList == null) {
            this.channelIdList = new ArrayList<>();
        }
        this.channelIdList.clear();
        Collections.addAll(this.channelIdList, temp);
        return this.channelIdList;
    }

    /**
     * Copies id too, and shares other's list objects rather than copying them.
     */
    public void copyFrom(DHDeviceLite other) {
        id = other.id;
        bindId = other.bindId;
        deviceId = other.deviceId;
        channelIds = other.channelIds;
        apIds = other.apIds;
        apIdList = other.apIdList;
        channelIdList = other.channelIdList;
    }

    /**
     * Object.clone gives a shallow copy, so the lists are shared; if the catch ran, bTag would
     * stay null.
     */
    @Override
    public Object clone() {
        DHDeviceLite bTag = null;
        try {
            bTag = (DHDeviceLite) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return bTag;
    }
}
