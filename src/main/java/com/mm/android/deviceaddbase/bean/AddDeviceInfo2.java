package com.mm.android.deviceaddbase.bean;

import android.text.TextUtils;

import com.mm.android.deviceaddbase.service.DeviceAddManager;

/**
 * The state of the add-device flow as the screens read and write it through
 * DeviceAddManager.getConfig(): the basic device data of AddDeviceInfo plus the chosen
 * configuration mode, the scanned card fields, the init and room state and the login choices of
 * the detail page.
 */
public class AddDeviceInfo2 extends AddDeviceInfo {

    /** KIND_10 smart config, KIND_11 wired, KIND_12 soft AP. */
    private int configMode;
    /** INDEX field of a scanned device card code. */
    private String cardIndex;
    /** SHOW field of a scanned device card code. */
    private String show;
    private int cardMode;
    private String deviceModel;
    private String deviceCode;
    private String securityCode;
    private boolean manualInput;
    /** 0 local storage, 1 cloud storage. */
    private int storageLocation;
    /** 0 local, 1 cloud; -1 while neither has been fixed for this device. */
    private int connectMode = -1;
    private boolean needInit;
    private boolean initFinished;
    private String lastRoomNo;
    private boolean doorDevice;
    private boolean scanning;
    private int selectedChannel;
    private int loginType;
    private String cloudAccount;
    private String stepInfo;
    private String extraInfo;

    public int getConfigMode() {
        return configMode;
    }

    public void setConfigMode(int configMode) {
        this.configMode = configMode;
    }

    public void setIndex(String cardIndex) {
        this.cardIndex = cardIndex;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public void setCardMode(int cardMode) {
        this.cardMode = cardMode;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public void setManualInput(boolean manualInput) {
        this.manualInput = manualInput;
    }

    /** The serial stays editable when the user chose to type it rather than scan it. */
    public boolean isSnEditable() {
        return manualInput;
    }

    public int getStorageLocation() {
        return storageLocation;
    }

    public void setStorageLocation(int storageLocation) {
        this.storageLocation = storageLocation;
    }

    public boolean isNeedInit() {
        return needInit;
    }

    public void setNeedInit(boolean needInit) {
        this.needInit = needInit;
    }

    public void setInitFinished(boolean initFinished) {
        this.initFinished = initFinished;
    }

    public void setLastRoomNo(String lastRoomNo) {
        this.lastRoomNo = lastRoomNo;
    }

    public void setDoorDevice(boolean doorDevice) {
        this.doorDevice = doorDevice;
    }

    public boolean isScanning() {
        return scanning;
    }

    public int getSelectedChannel() {
        return selectedChannel;
    }

    public int getConnectMode() {
        return connectMode;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getCloudAccount() {
        return cloudAccount;
    }

    public String getStepInfo() {
        return stepInfo;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    /** The device's own hotspot carries its serial number in the SSID. */
    public String getSoftApSsid() {
        return getSn();
    }

    /** A soft-AP login is open, so leaving the step must be confirmed. */
    public boolean needsExitConfirm() {
        return getSoftApLoginHandle() != 0;
    }

    /** Smart config and soft AP bring the device onto Wi-Fi; the wired flow does not. */
    public boolean isWirelessDevice() {
        return configMode != DeviceAddManager.KIND_11;
    }

    public boolean isVtoDevice() {
        return getDeviceType() != null && isIpcDevice();
    }

    public boolean isNeedRoom() {
        return isVtoDevice();
    }

    public boolean isP2pDevice() {
        return !TextUtils.isEmpty(getP2pType());
    }

    public boolean isArc2000EModel() {
        return deviceModel != null && deviceModel.contains(DeviceAddManager.ARC2000E_MODEL);
    }
}
