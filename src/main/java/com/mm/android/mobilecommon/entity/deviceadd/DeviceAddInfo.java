package com.mm.android.mobilecommon.entity.deviceadd;

import java.util.List;

/**
 * What the server knows about a device before it is added: whether it is registered
 * (deviceExist "exist"), its bind state, how it reaches the platform (accessType "P2P",
 * "Easy4IP" or "PaaS"), its online status and its model data and channels.
 */
public class DeviceAddInfo {

    /** Online status names as the server sends them. */
    public enum Status {
        online, offline, sleep, upgrading
    }

    /** Wi-Fi configuration modes; the server sends several joined by commas. */
    public enum ConfigMode {
        SmartConfig, LAN, SoundWave
    }

    /** Bind states as the server sends them; anything else means not bound. */
    public enum BindStatus {
        bindByMe, bindByOther
    }

    public List<Channel> channels;

    private String deviceSn;
    private String deviceExist;
    private String bindStatus;
    private String bindAcount;
    private String accessType;
    private String status;
    private String configMode;
    private String brand;
    private String family;
    private String deviceModel;
    private String modelName;
    private String catalog;
    private String ability;
    private String type;
    private String wifiTransferMode;
    private int channelNum;
    private String watchSetupVideoUrl;
    private String port;

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getDeviceExist() {
        return deviceExist;
    }

    public void setDeviceExist(String deviceExist) {
        this.deviceExist = deviceExist;
    }

    /**
     * True when the server reports the device as registered.
     */
    public boolean isDeviceInServer() {
        return "exist".equalsIgnoreCase(deviceExist);
    }

    /**
     * True when the device reaches the platform through P2P.
     */
    public boolean isP2PDev() {
        return "P2P".equalsIgnoreCase(accessType);
    }

    public String getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(String bindStatus) {
        this.bindStatus = bindStatus;
    }

    public String getBindAcount() {
        return bindAcount;
    }

    public void setBindAcount(String bindAcount) {
        this.bindAcount = bindAcount;
    }

    public String getAccessType() {
        return accessType;
    }

    public void setAccessType(String accessType) {
        this.accessType = accessType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setConfigMode(String configMode) {
        this.configMode = configMode;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setFamily(String family) {
        this.family = family;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public String getAbility() {
        return ability;
    }

    public void setAbility(String ability) {
        this.ability = ability;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWifiTransferMode(String wifiTransferMode) {
        this.wifiTransferMode = wifiTransferMode;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public void setWatchSetupVideoUrl(String watchSetupVideoUrl) {
        this.watchSetupVideoUrl = watchSetupVideoUrl;
    }

    public void setPort(String port) {
        this.port = port;
    }
}
