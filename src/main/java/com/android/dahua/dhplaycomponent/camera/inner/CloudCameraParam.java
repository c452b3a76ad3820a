package com.android.dahua.dhplaycomponent.camera.inner;

import java.io.Serializable;

/**
 * Plain holder of parameters for cloud playback. No setter checks its input. Unset ints read as 0,
 * and unset strings read as null.
 */
public class CloudCameraParam implements Serializable {

    private String m3uUrl;
    private String requestId;

    /**
     * Kept separate from m3uUrl, and no code here combines the two.
     */
    private String slicePrefix;

    /**
     * 开始时间
     */
    private int startTime;

    /**
     * 超时时间
     */
    private int timeout;

    /**
     * 返回的数据流类型
     */
    private int iProtoType;

    /**
     * 速度
     */
    private int speed;

    /**
     * The Set m3u url.
     *
     * @param m3uUrl the m 3 u url
     */
    public void setM3uUrl(String m3uUrl) {
        this.m3uUrl = m3uUrl;
    }

    /**
     * The Get m3u url.
     *
     * @return the m 3 u url
     */
    public String getM3uUrl() {
        return this.m3uUrl;
    }

    /**
     * The Set slice prefix.
     *
     * @param slicePrefix the slice prefix
     */
    public void setSlicePrefix(String slicePrefix) {
        this.slicePrefix = slicePrefix;
    }

    /**
     * The Get slice prefix.
     *
     * @return the slice prefix
     */
    public String getSlicePrefix() {
        return this.slicePrefix;
    }

    /**
     * The Set start time.
     *
     * @param startTime the start time
     */
    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    /**
     * The Get start time.
     *
     * @return the start time
     */
    public int getStartTime() {
        return this.startTime;
    }

    /**
     * The Set timeout.
     *
     * @param timeout the timeout
     */
    public void setTimeout(int timeout) {
        // Any int is accepted here, zero and negative values included.
        this.timeout = timeout;
    }

    /**
     * The Get timeout.
     *
     * @return the timeout
     */
    public int getTimeout() {
        return this.timeout;
    }

    /**
     * The Set i proto type.
     *
     * @param iProtoType the i proto type
     */
    public void setIProtoType(int iProtoType) {
        // Stored exactly as passed. The valid values are not checked in this class.
        this.iProtoType = iProtoType;
    }

    /**
     * The Get i proto type.
     *
     * @return the i proto type
     */
    public int getIProtoType() {
        return this.iProtoType;
    }

    /**
     * The Set speed.
     *
     * @param speed the speed
     */
    public void setSpeed(int speed) {
        this.speed = speed;
    }

    /**
     * The Get speed.
     *
     * @return the speed
     */
    public int getSpeed() {
        return this.speed;
    }

    /**
     * Gets request id.
     *
     * @return the request id
     */
    public String getRequestId() {
        return requestId;
    }

    /**
     * Sets request id.
     *
     * @param requestId the request id
     */
    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
