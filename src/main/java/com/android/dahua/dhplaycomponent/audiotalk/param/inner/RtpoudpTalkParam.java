/*
 * Mutable holder for a talk session carried as RTP over UDP. It keeps a call type, server and
 * local IP addresses, a user ID, port and vPort, the IDs callId, dlgId and tId, and the audio
 * format values. The SIP talk holder extends it and inherits every field. Setters store values as
 * given with no checks, so unset ints read 0 and unset strings null.
 */
package com.android.dahua.dhplaycomponent.audiotalk.param.inner;

/**
 * RTP over UDP对讲实体参数
 */
public class RtpoudpTalkParam {
    private int callType;
    private String serverIp;
    private String userId;
    private String localIp;
    /**
     * Both port values are plain ints, and nothing here limits them to the 0 to 65535 range of UDP
     * ports.
     */
    private int port;
    private int vPort;
    private int callId;
    private int dlgId;
    /**
     * Every field here is private, so the SIP subclass reaches tId and the rest only through these
     * accessors.
     */
    private int tId;
    /**
     * Sample rate, depth, encoding and packing are opaque ints to this class, stored without any
     * range check.
     */
    private int sampleRate;
    private int sampleDepth;
    private int encodeType;
    private int packType;

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public int getCallType() {
        return callType;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    public String getLocalIp() {
        return localIp;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getPort() {
        return port;
    }

    public void setVPort(int vPort) {
        this.vPort = vPort;
    }

    public int getVPort() {
        return vPort;
    }

    public void setCallId(int callId) {
        this.callId = callId;
    }

    public int getCallId() {
        return callId;
    }

    public void setDlgId(int dlgId) {
        this.dlgId = dlgId;
    }

    public int getDlgId() {
        return dlgId;
    }

    public void setTId(int tId) {
        this.tId = tId;
    }

    public int getTId() {
        return tId;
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

    public void setPackType(int packType) {
        this.packType = packType;
    }

    public int getPackType() {
        return packType;
    }
}
