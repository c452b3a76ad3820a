/*
 * Mutable holder for one cloud talk session. It keeps a camera ID, a server address and port with
 * a REST token, and audio format values (sample rate, depth, encoding). It also keeps transport
 * and route choices and user, region and domain IDs. Each setter stores its argument as given,
 * with no checks, so unset numbers stay 0 and unset strings stay null.
 */
package com.android.dahua.dhplaycomponent.audiotalk.param.inner;

/**
 * 云对讲实体参数
 */
public class CloudBaseTalkParam {
    private String cameraID;
    private int talkType;
    /**
     * The field keeps its underscore while its accessors are setServerIp and getServerIp, so
     * anything that maps fields by name sees server_ip.
     */
    private String server_ip;
    private int server_port;
    private String dpRestToken;
    /**
     * transMode, like the other numeric codes below, is an opaque int to this class, with no
     * constants or ranges defined here.
     */
    private int transMode;
    private int sampleRate;
    private int sampleDepth;
    private int encodeType;
    /**
     * An int, not a boolean, despite its is-prefixed name and getter; this class gives no meaning
     * to particular values.
     */
    private int isUseHttps;
    /**
     * A lower-case field whose accessors are setRoute and isRoute; it defaults to false.
     */
    private boolean isroute;
    private String userId;
    private String regionId;
    private String domainId;

    public void setCameraID(String cameraID) {
        this.cameraID = cameraID;
    }

    public String getCameraID() {
        return cameraID;
    }

    public void setTalkType(int talkType) {
        this.talkType = talkType;
    }

    public int getTalkType() {
        return talkType;
    }

    public void setServerIp(String server_ip) {
        this.server_ip = server_ip;
    }

    public String getServerIp() {
        return server_ip;
    }

    public void setServerPort(int server_port) {
        this.server_port = server_port;
    }

    public int getServerPort() {
        return server_port;
    }

    public void setDpRestToken(String dpRestToken) {
        this.dpRestToken = dpRestToken;
    }

    public String getDpRestToken() {
        return dpRestToken;
    }

    public void setTransMode(int transMode) {
        this.transMode = transMode;
    }

    public int getTransMode() {
        return transMode;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleDepth(int sampleDepth) {
        this.sampleDepth = sampleDepth;
    }

    public int getSampleDepth() {
        return sampleDepth;
    }

    public void setEncodeType(int encodeType) {
        this.encodeType = encodeType;
    }

    public int getEncodeType() {
        return encodeType;
    }

    public void setUseHttps(int isUseHttps) {
        this.isUseHttps = isUseHttps;
    }

    public int isUseHttps() {
        return isUseHttps;
    }

    public void setRoute(boolean isroute) {
        this.isroute = isroute;
    }

    public boolean isRoute() {
        return isroute;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }

    public String getDomainId() {
        return domainId;
    }
}
