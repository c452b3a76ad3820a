/*
 * Carries the settings for opening an RTSP stream, covering device and channel, stream type,
 * option flags, talk type, a time range and a file id, as a bean with one getter and setter per
 * field and no checks.
 */
package com.android.dahua.dhplaycomponent.common;

/**
 * Rtsp的信息
 */

public class RtspExtInfo {

    private String deviceSN;// 设备SN
    private int channelId;// 通道Id
    /**
     * streamType is an int, not StreamType; StreamType.parseToInt gives the matching number, e.g.
     * 1 for eMain.
     */
    private int streamType;// 码流类型
    /**
     * The three flags default to false; their setters are named setUseRep, setForceMts and setOpt,
     * pairing with the is-prefixed getters.
     */
    private boolean isUseRep;
    private boolean isForceMts;
    private boolean isOpt;
    private String deviceType;// 设备类型
    private String talkType;
    /**
     * beginTime and endTime are plain ints stored as given; nothing here requires beginTime to be
     * before endTime or either to be set.
     */
    private int beginTime;
    private int endTime;

    private String fileId;

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getChannelId() {
        return this.channelId;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public int getStreamType() {
        return this.streamType;
    }

    public void setUseRep(boolean isUseRep) {
        this.isUseRep = isUseRep;
    }

    public boolean isUseRep() {
        return this.isUseRep;
    }

    public void setForceMts(boolean isForceMts) {
        this.isForceMts = isForceMts;
    }

    public boolean isForceMts() {
        return this.isForceMts;
    }

    public void setOpt(boolean isOpt) {
        this.isOpt = isOpt;
    }

    public boolean isOpt() {
        return this.isOpt;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceType() {
        return this.deviceType;
    }

    public void setTalkType(String talkType) {
        this.talkType = talkType;
    }

    public String getTalkType() {
        return talkType;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public int getBeginTime() {
        return beginTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getEndTime() {
        return this.endTime;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileId() {
        return this.fileId;
    }

}
