package com.android.dahua.dhplaycomponent.camera.inner;

import java.io.Serializable;

/**
 * Extra request data for HTTP. All fields start at Java defaults: false, 0 and null. Each setter
 * overwrites its field without any check.
 */
public class HttpExtInfo implements Serializable {
    private boolean isUseRep;
    private boolean isForceMts;
    private int subtype;
    private String deviceSN;
    private int channelId;
    private int streamType;
    private int beginTime;
    private int endTime;
    private String fileId;
    /**
     * deviceType and talkType are free strings. No set of allowed values is enforced in this
     * class.
     */
    private String deviceType;
    private String talkType;

    /**
     * The set device sn.
     *
     * @param deviceSN the device sn
     */
    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    /**
     * The get device sn.
     *
     * @return the device sn
     */
    public String getDeviceSN() {
        return this.deviceSN;
    }

    /**
     * The set channel id.
     *
     * @param channelId the channel id
     */
    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    /**
     * The get channel id.
     *
     * @return the channel id
     */
    public int getChannelId() {
        return this.channelId;
    }

    /**
     * The set stream type.
     *
     * @param streamType the stream type
     */
    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    /**
     * The get stream type.
     *
     * @return the stream type
     */
    public int getStreamType() {
        return this.streamType;
    }

    /**
     * The set use rep.
     *
     * @param isUseRep the is use rep
     */
    public void setUseRep(boolean isUseRep) {
        // setUseRep and isUseRep map to the field isUseRep. Keep the names paired if they are
        // renamed.
        this.isUseRep = isUseRep;
    }

    /**
     * The is use rep.
     *
     * @return the boolean
     */
    public boolean isUseRep() {
        return this.isUseRep;
    }

    /**
     * The set is force mts.
     *
     * @param isForceMts the is force mts
     */
    public void setIsForceMts(boolean isForceMts) {
        // The accessor names isIsForceMts and setIsForceMts differ from the field name. Tools that
        // infer bean properties will see a property named isForceMts.
        this.isForceMts = isForceMts;
    }

    /**
     * The is is force mts.
     *
     * @return the boolean
     */
    public boolean isIsForceMts() {
        return this.isForceMts;
    }

    /**
     * The set begin time.
     *
     * @param beginTime the begin time
     */
    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    /**
     * The get begin time.
     *
     * @return the begin time
     */
    public int getBeginTime() {
        return this.beginTime;
    }

    /**
     * The set end time.
     *
     * @param endTime the end time
     */
    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    /**
     * The get end time.
     *
     * @return the end time
     */
    public int getEndTime() {
        return this.endTime;
    }

    /**
     * The set file id.
     *
     * @param fileId the file id
     */
    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    /**
     * The get file id.
     *
     * @return the file id
     */
    public String getFileId() {
        return this.fileId;
    }


    /**
     * Gets subtype.
     *
     * @return the subtype
     */
    public int getSubtype() {
        return subtype;
    }

    /**
     * Sets subtype.
     *
     * @param subtype the subtype
     */
    public void setSubtype(int subtype) {
        this.subtype = subtype;
    }

    /**
     * Gets device type.
     *
     * @return the device type
     */
    public String getDeviceType() {
        return deviceType;
    }

    /**
     * Sets device type.
     *
     * @param deviceType the device type
     */
    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Gets talk type.
     * @return the talk type
     */
    public String getTalkType() {
        return talkType;
    }

    /**
     * Sets talkType.
     * @param talkType the talk type
     */
    public void setTalkType(String talkType) {
        this.talkType = talkType;
    }

}
