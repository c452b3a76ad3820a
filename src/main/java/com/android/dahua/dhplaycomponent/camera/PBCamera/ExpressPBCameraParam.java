/*
 * Serializable settings for playing back recordings from a server given by address, port and
 * token. Playback uses either a record file list or a time range, plus encryption, HTTPS and TLS
 * switches. Each setter stores its argument unchanged and each getter returns it, with no
 * validation and no link between fields. Compared with CloudBasePBParam, it has no domain, region,
 * user, route or operate fields, but adds isUseTls.
 */
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.DPSRecordFile;

import java.io.Serializable;
import java.util.List;

public class ExpressPBCameraParam implements Serializable {
    /**
     * 云存储设备ID
     */
    private String cameraID;
    /**
     * 码流类型
     */
    private int streamType;

    /**
     * 服务器IP，支持传入IP，域名
     */
    private String server_ip;
    /**
     * 端口号
     */
    private int server_port;
    /**
     * dp token
     */
    private String dpRestToken;
    /**
     * 录像文件列表
     */
    private List<DPSRecordFile> recordFileList;

    /**
     * 是否使用Https：0是http，1是https
     */
    private int isUseHttps;
    /**
     * urlLocation字段值
     */
    private String location;
    /**
     * 按时间播放
     */
    private boolean isPlayBackByTime;
    /**
     * IsPlayBackByTime为true才有效 开始时间
     */
    private int beginTime;
    /**
     * IsPlayBackByTime为true才有效 结束时间
     */
    private int endTime;
    /**
     * 是否通过获取文件列表的时间作为起始时间
     * IsPlayBackByTime为true才有效（1：是；0：不是）
     */
    private int needBeginTime;
    /**
     * 是否是回传，默认为false
     */
    private boolean isBack;
    /**
     * 加密密钥
     */
    private String psk;

    /**
     * 是否开启加密，默认为false
     */
    private boolean isEncrypt;

    /**
     * 是否使用TLS，默认为false
     */
    private boolean isUseTls;

    public void setCameraID(String cameraID) {
        this.cameraID = cameraID;
    }

    public String getCameraID() {
        return this.cameraID;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public int getStreamType() {
        return this.streamType;
    }

    public void setDpRestToken(String dpRestToken) {
        this.dpRestToken = dpRestToken;
    }

    public String getDpRestToken() {
        return this.dpRestToken;
    }

    /**
     * The field is server_ip but the accessors say ServerIP. The string is stored without parsing,
     * so null or empty input is kept.
     */
    public void setServerIP(String ip) {
        this.server_ip = ip;
    }

    public String getServerIP() {
        return this.server_ip;
    }

    /**
     * The port is a plain int with no range check, and it reads back as 0 until set.
     */
    public void setServerPort(int port) {
        this.server_port = port;
    }

    public int getServerPort() {
        return this.server_port;
    }

    public void setEncrypt(boolean flag) {
        isEncrypt = flag;
    }

    public boolean isEncrypt() {
        return isEncrypt;
    }

    /**
     * Stored independently of isEncrypt, so supplying a key does not turn encryption on.
     */
    public void setPsk(String psk) {
        this.psk = psk;
    }

    public String getPsk() {
        return psk;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocation() {
        return this.location;
    }

    public void setPlayBackByTime(boolean isPlayBackByTime) {
        this.isPlayBackByTime = isPlayBackByTime;
    }

    public boolean isPlayBackByTime() {
        return this.isPlayBackByTime;
    }

    /**
     * No check ties beginTime to endTime or orders them, and both default to 0.
     */
    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public int getBeginTime() {
        return this.beginTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getEndTime() {
        return this.endTime;
    }

    public void setNeedBeginTime(int needBeginTime) {
        this.needBeginTime = needBeginTime;
    }

    /**
     * Despite the is prefix, this returns the stored int, so callers compare it with 1.
     */
    public int isNeedBeginTime() {
        return this.needBeginTime;
    }

    public void setBackPlay(boolean isBack) {
        this.isBack = isBack;
    }

    public boolean isBackPlay() {
        return this.isBack;
    }

    public void setUseHttps(int https) {
        this.isUseHttps = https;
    }

    /**
     * Returns an int that defaults to 0, separate from the boolean isUseTls. The two switches are
     * stored apart and never reconciled here.
     */
    public int isUseHttps() {
        return this.isUseHttps;
    }


    /**
     * Returns the live list, not a copy. It is null until setDPSRecordFiles is called.
     */
    public List<DPSRecordFile> getDPSRecordFiles() {
        return recordFileList;
    }

    /**
     * Keeps the caller's reference. When this object is serialized, the list and its elements must
     * be serializable too.
     */
    public void setDPSRecordFiles(List<DPSRecordFile> recordFiles) {
        this.recordFileList = recordFiles;
    }

    public boolean isUseTls() {
        return isUseTls;
    }

    public void setUseTls(boolean useTls) {
        isUseTls = useTls;
    }
}
