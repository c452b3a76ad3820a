/*
 * Serializable settings for a real-time stream addressed by device id and channel sequence rather
 * than by a camera id. It holds a token, server address, https choice, stream and protocol type,
 * an encryption flag with a stream key, and transcoding options. The accessors follow the field
 * names, underscores included as in getServer_ip, and only store or return values.
 */
package com.android.dahua.dhplaycomponent.camera.RTCamera;

import com.android.dahua.dhplaycomponent.camera.inner.TransCodecInfo;

import java.io.Serializable;

public class FinanceCloudRTCameraParam implements Serializable{
    private String dpRestToken;
    private String server_ip;
    private int server_port;
    private int isUseHttps; //表示http请求是否使用https
    private String deviceId;
    private int channelSeq;
    private int streamType;
    /**
     * protocolType is free text and is not checked against any set of values.
     */
    private String protocolType;
    private boolean isEncrypt;
    /**
     * Nothing here ties streamKey to isEncrypt, so either can be set without the other.
     */
    private String streamKey;
    /**
     * needTransCodec is an int kept apart from transCodec. Nothing here requires transCodec to be
     * set when needTransCodec is nonzero, so the reader must handle a null TransCodecInfo.
     */
    private int needTransCodec;
    private TransCodecInfo transCodec;

    public String getDpRestToken() {
        return this.dpRestToken;
    }

    public void setDpRestToken(String dpRestToken) {
        this.dpRestToken = dpRestToken;
    }

    public String getServer_ip() {
        return this.server_ip;
    }

    public void setServer_ip(String server_ip) {
        this.server_ip = server_ip;
    }

    public int getServer_port() {
        return this.server_port;
    }

    public void setServer_port(int server_port) {
        this.server_port = server_port;
    }

    public int getIsUseHttps() {
        return this.isUseHttps;
    }

    public void setIsUseHttps(int isUseHttps) {
        this.isUseHttps = isUseHttps;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getChannelSeq() {
        return this.channelSeq;
    }

    public void setChannelSeq(int channelSeq) {
        this.channelSeq = channelSeq;
    }

    public int getStreamType() {
        return this.streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public String getProtocolType() {
        return this.protocolType;
    }

    public void setProtocolType(String protocolType) {
        this.protocolType = protocolType;
    }

    public boolean isEncrypt() {
        return this.isEncrypt;
    }

    public void setEncrypt(boolean isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    public String getStreamKey() {
        return this.streamKey;
    }

    public void setStreamKey(String streamKey) {
        this.streamKey = streamKey;
    }

    public int getNeedTransCodec() {
        return this.needTransCodec;
    }

    public void setNeedTransCodec(int needTransCodec) {
        this.needTransCodec = needTransCodec;
    }

    public TransCodecInfo getTransCodec() {
        return this.transCodec;
    }

    public void setTransCodec(TransCodecInfo transCodec) {
        this.transCodec = transCodec;
    }
}
