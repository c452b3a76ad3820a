/*
 * Mutable holder for an express talk session with the same camera, server, token, transport and
 * audio-format fields as the cloud talk holder. It lacks the HTTPS, route, user, region and domain
 * settings. Values are stored as given without checks, so unset ints read 0 and unset strings
 * null.
 */
package com.android.dahua.dhplaycomponent.audiotalk.param.inner;

/**
 * 快速对讲实体参数
 */
public class ExpressTalkParam {
    private String cameraID;
    private int talkType;
    /**
     * Spelled server_ip while its accessors say ServerIp, so code that reads fields by name sees
     * the underscored form.
     */
    private String server_ip;
    private int server_port;
    /**
     * The token is kept as plain text in this object and returned unchanged by getDpRestToken.
     */
    private String dpRestToken;
    private int transMode;
    private int sampleRate;
    private int sampleDepth;
    private int encodeType;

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
}
