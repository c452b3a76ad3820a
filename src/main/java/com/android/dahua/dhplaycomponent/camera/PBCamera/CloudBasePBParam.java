/*
 * Holds the settings for playing back cloud-stored recordings: server address and port, a token,
 * domain, region and user IDs, either a record file list or a time range, and encryption and
 * routing switches. It is a plain Serializable bean. Each setter stores its argument unchanged and
 * each getter returns the stored value. Nothing is validated or derived from another field, so
 * ints default to 0, booleans to false and references to null until set.
 */
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.DPSRecordFile;

import java.io.Serializable;
import java.util.List;

public class CloudBasePBParam implements Serializable {

    /**
     * 云存储设备ID
     */
    private String cameraID;
    /**
     * 码流类型
     */
    private int streamType;
    /**
     * 设备所属域ID
     */
    private String domainId;
    /**
     * 地区ID
     */
    private String regionId;
    /**
     * 调用者账号
     */
    private String userId;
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
     * 路由标志，默认为false
     */
    private boolean isroute;

    /**
     * Like XOperateName below, stored and returned as-is, null by default, and written out with
     * the other fields when the object is serialized.
     */
    private String XOperateCode;

    private String XOperateName;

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
     * The accessors are named ServerIP while the field is server_ip. The string is stored without
     * parsing, so null or empty input is accepted.
     */
    public void setServerIP(String ip) {
        this.server_ip = ip;
    }

    public String getServerIP() {
        return this.server_ip;
    }

    /**
     * The port is a plain int with no range check, so the default 0, or any value outside 1 to
     * 65535, passes through unchanged.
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
     * Stored independently of isEncrypt, so setting a key does not turn encryption on, and
     * clearing the flag does not clear the key.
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
     * beginTime and endTime are separate ints with no check that begin precedes end. Both read
     * back as 0 until set.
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

    /**
     * Takes an int rather than a boolean, and stores any value given, not only 1 or 0.
     */
    public void setNeedBeginTime(int needBeginTime) {
        this.needBeginTime = needBeginTime;
    }

    /**
     * Despite the is prefix, this returns the int, so callers compare it with 1 instead of using
     * it as a condition.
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

    /**
     * Follows the same int convention as needBeginTime. The value is stored unchanged and
     * isUseHttps() returns it, defaulting to 0.
     */
    public void setUseHttps(int https) {
        this.isUseHttps = https;
    }

    public int isUseHttps() {
        return this.isUseHttps;
    }

    public void setRoute(boolean isroute) {
        this.isroute = isroute;
    }

    public boolean isRoute() {
        return this.isroute;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getRegionId() {
        return this.regionId;
    }

    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }

    public String getDomainId() {
        return this.domainId;
    }

    /**
     * Returns the stored list itself, not a copy, so edits made through it change this object. It
     * returns null until setDPSRecordFiles is called.
     */
    public List<DPSRecordFile> getDPSRecordFiles() {
        return recordFileList;
    }

    /**
     * Keeps the caller's reference. Because the class is Serializable, this list and its elements
     * must themselves be serializable whenever this object is serialized.
     */
    public void setDPSRecordFiles(List<DPSRecordFile> recordFiles) {
        this.recordFileList = recordFiles;
    }

    public String getXOperateCode() {
        return XOperateCode;
    }

    public void setXOperateCode(String XOperateCode) {
        this.XOperateCode = XOperateCode;
    }

    public String getXOperateName() {
        return XOperateName;
    }

    public void setXOperateName(String XOperateName) {
        this.XOperateName = XOperateName;
    }
}
