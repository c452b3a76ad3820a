/*
 * Plain holder of device details for talk sessions: serial, channel id, subtype, a force-MTS flag,
 * device type and talk type. Both `RTSPTalkerParam` and `DHHttpTalkerParam` carry it.
 */
package com.mm.android.playmodule.talker;

public class RTSPExtInfo {
    private String deviceSN;
    private int channelId;
    private int subType;
    private boolean isForceMts;
    private String deviceType;
    private String talkType;

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    /**
     * The accessor names use "Subtype" while the field is `subType`; both refer to the same value.
     */
    public int getSubtype() {
        return subType;
    }

    public void setSubtype(int subType) {
        this.subType = subType;
    }

    public boolean isForceMts() {
        return isForceMts;
    }

    public void setForceMts(boolean forceMts) {
        isForceMts = forceMts;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getTalkType() {
        return talkType;
    }

    public void setTalkType(String talkType) {
        this.talkType = talkType;
    }
}
