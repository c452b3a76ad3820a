/*
 * A plain mutable holder for message query filters: a device given as an object, a UID and an id,
 * plus a channel number, read and answered flags, and an event type.
 */
package com.mm.android.messagemodule.common;

import com.mm.android.mobilecommon.entity.db.Device;

public class MessageQueryArgs {
    private Device device;
    private String deviceUid;
    private int deviceId;
    private int channelNum;
    /**
     * Unset fields keep Java defaults (null, 0, false), so an unset read or answered flag looks
     * the same as one set to false.
     */
    private boolean read;
    private boolean answered;
    private String eventType;

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceUid() {
        return deviceUid;
    }

    public void setDeviceUid(String deviceUid) {
        this.deviceUid = deviceUid;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public boolean isAnswered() {
        return answered;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }
}
