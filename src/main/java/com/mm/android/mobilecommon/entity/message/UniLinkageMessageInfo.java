/*
 * Holds one linkage message as a plain bean. The id, time and read state come from UniMessageInfo,
 * and this subclass adds the device, channel, display name, alarm type and picture URLs, each
 * stored and returned unchanged with no checks.
 */
package com.mm.android.mobilecommon.entity.message;

import java.util.List;

/**
 * Message of a channel that was triggered by an alarm on an AP (linkage), with its pictures.
 */
public class UniLinkageMessageInfo extends UniMessageInfo {

    private static final long serialVersionUID = 1L;

    private String deviceId;
    private String channelId;
    private String name;
    /**
     * Kept as the raw server string, not a UniAlarmMessageType, so a type the enum lacks is still
     * stored; match it against the enum names ignoring case.
     */
    private String alarmMessageType;
    /**
     * Has no default list and stays null until set; the getter hands back the same list object, so
     * changing it changes this message.
     */
    private List<String> picurlArray;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlarmMessageType() {
        return alarmMessageType;
    }

    public void setAlarmMessageType(String alarmMessageType) {
        this.alarmMessageType = alarmMessageType;
    }

    public List<String> getPicurlArray() {
        return picurlArray;
    }

    public void setPicurlArray(List<String> picurlArray) {
        this.picurlArray = picurlArray;
    }
}
