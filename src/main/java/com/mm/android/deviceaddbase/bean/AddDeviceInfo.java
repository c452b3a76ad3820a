/*
 * Holds the state gathered while adding one device: four int codes for add type, mode, way and
 * source, login credentials, serial number, device type and name, room number, IP address, and the
 * address, port, access point data, chosen WLAN and login handle used when adding over the
 * device's soft access point. The getters and setters do no checks, so values are stored exactly
 * as passed, nulls included. The four classification methods at the end read only deviceType and
 * match it by substring against DeviceAddManager constants. getDeviceKind returns -1 for a null
 * deviceType, while the other three call contains on it directly and so need it set first.
 */
package com.mm.android.deviceaddbase.bean;

import com.company.NetSDK.NET_OUT_WLAN_ACCESSPOINT;
import com.company.NetSDK.NET_WLAN_ACCESSPOINT_INFO;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.buss.commonmodule.device.WlanInfo;

import java.util.List;

public class AddDeviceInfo {
    /**
     * The four int codes default to 0 until set; this class only stores and returns them and gives
     * no meaning to their values.
     */
    private int addType;
    private int addMode;
    private int addWay;
    private int addSource;

    private String userName;
    private String pwd;
    private String sn;
    private boolean cloud;
    private boolean pwdSaved;
    private String deviceType;
    private String p2pType;
    private String roomNum;
    /**
     * Stored independently of roomNum; nothing here derives one from the other.
     */
    private String roomNumShow;
    private String deviceName;
    private String ip;
    private boolean inputSn;

    // soft AP adding
    private String softApIp;
    /**
     * Defaults to 0 until set; unlike softApIp it is left out of toString.
     */
    private int softApPort;
    /**
     * Access point result in the NetSDK type, held alongside softApWlanInfos; the two are set
     * separately and nothing here keeps them in step.
     */
    private NET_OUT_WLAN_ACCESSPOINT softApSsids;
    /**
     * A single access point entry, set independently of softApSsids.
     */
    private NET_WLAN_ACCESSPOINT_INFO softApSsidInfo;
    private List<WlanInfo> softApWlanInfos;
    /**
     * Set on its own; nothing here checks that it is one of softApWlanInfos.
     */
    private WlanInfo softApWlanInfo;
    /**
     * Defaults to 0 until setSoftApLoginHandle is called; the class only stores the handle and
     * never opens or closes a login with it.
     */
    private long softApLoginHandle;
    /**
     * Defaults to false until setSoftApInit is called.
     */
    private boolean softApInit;
    /**
     * Has a setter but no getter, so outside code sees it only through toString.
     */
    private boolean softApIsDb;

    public int getAddWay() {
        return addWay;
    }

    public void setAddWay(int addWay) {
        this.addWay = addWay;
    }

    public int getAddMode() {
        return addMode;
    }

    public void setAddMode(int addMode) {
        this.addMode = addMode;
    }

    public int getAddType() {
        return this.addType;
    }

    public void setAddType(int addType) {
        this.addType = addType;
    }

    public int getAddSource() {
        return addSource;
    }

    public void setAddSource(int addSource) {
        this.addSource = addSource;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPwd() {
        return this.pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getSn() {
        return this.sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getDeviceType() {
        return this.deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public boolean isCloud() {
        return this.cloud;
    }

    public void setCloud(boolean cloud) {
        this.cloud = cloud;
    }

    public String getP2pType() {
        return this.p2pType;
    }

    public void setP2pType(String p2pType) {
        this.p2pType = p2pType;
    }

    public String getIp() {
        return this.ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public boolean isInputSn() {
        return this.inputSn;
    }

    public void setInputSn(boolean inputSn) {
        this.inputSn = inputSn;
    }

    public boolean isPwdSaved() {
        return pwdSaved;
    }

    public void setPwdSaved(boolean pwdSaved) {
        this.pwdSaved = pwdSaved;
    }

    public String getRoomNum() {
        return roomNum;
    }

    public void setRoomNum(String roomNum) {
        this.roomNum = roomNum;
    }

    public String getRoomNumShow() {
        return roomNumShow;
    }

    public void setRoomNumShow(String roomNumShow) {
        this.roomNumShow = roomNumShow;
    }

    public int getSoftApPort() {
        return softApPort;
    }

    public void setSoftApPort(int softApPort) {
        this.softApPort = softApPort;
    }

    public String getSoftApIp() {
        return softApIp;
    }

    public void setSoftApIp(String softApIp) {
        this.softApIp = softApIp;
    }

    public NET_OUT_WLAN_ACCESSPOINT getSoftApSsids() {
        return softApSsids;
    }

    public void setSoftApSsids(NET_OUT_WLAN_ACCESSPOINT softApSsids) {
        this.softApSsids = softApSsids;
    }

    public List<WlanInfo> getSoftApWlanInfos() {
        return softApWlanInfos;
    }

    /**
     * Stores the list reference as given, so later changes the caller makes to that list show
     * through getSoftApWlanInfos.
     */
    public void setSoftApWlanInfos(List<WlanInfo> softApWlanInfos) {
        this.softApWlanInfos = softApWlanInfos;
    }

    public WlanInfo getSoftApWlanInfo() {
        return softApWlanInfo;
    }

    public void setSoftApWlanInfo(WlanInfo softApWlanInfo) {
        this.softApWlanInfo = softApWlanInfo;
    }

    public long getSoftApLoginHandle() {
        return softApLoginHandle;
    }

    public void setSoftApLoginHandle(long softApLoginHandle) {
        this.softApLoginHandle = softApLoginHandle;
    }

    public boolean isSoftApInit() {
        return softApInit;
    }

    public void setSoftApInit(boolean softApInit) {
        this.softApInit = softApInit;
    }

    public NET_WLAN_ACCESSPOINT_INFO getSoftApSsidInfo() {
        return softApSsidInfo;
    }

    public void setSoftApSsidInfo(NET_WLAN_ACCESSPOINT_INFO softApSsidInfo) {
        this.softApSsidInfo = softApSsidInfo;
    }

    public void setSoftApIsDb(boolean softApIsDb) {
        this.softApIsDb = softApIsDb;
    }

    @Override
    public String toString() {
        // Builds a single-line text form of the fields; addType, addSource, pwdSaved, deviceName
        // and softApPort are not included, and the NetSDK and WlanInfo references print through
        // their own toString or as null.
        return "AddDeviceInfo{addWay=" + this.addWay + ", addMode=" + this.addMode + ", userName='" + this.userName
                + '\'' + ", pwd='" + this.pwd + '\''
                + ", sn='" + this.sn + '\'' + ", deviceType='" + this.deviceType + '\''
                + ", isCloud=" + this.cloud + ", p2pType='" + this.p2pType
                + '\''
                + ", ip='" + this.ip + '\'' + ", isInputSN=" + this.inputSn + ", roomNum='" + this.roomNum + '\''
                + ", roomNumShow='" + this.roomNumShow + '\'' + ", softap_ip='" + this.softApIp + '\''
                + ", softap_ssids=" + this.softApSsids + ", softap_ssidinfo=" + this.softApSsidInfo
                + ", softap_wlaninfos=" + this.softApWlanInfos
                + ", softap_wlaninfo=" + this.softApWlanInfo + ", softap_loginhandle=" + this.softApLoginHandle
                + ", softap_init=" + this.softApInit + ", softap_isDB=" + this.softApIsDb + '}';
    }

    /**
     * Maps deviceType to a kind code from 0 to 4, or -1, by testing each branch in order and
     * returning at the first one whose constants appear as substrings. -1 covers both a null type
     * and a type that matches nothing. Example: a type containing ALARM_BOX_TYPE returns 2 before
     * any later ZL_PREFIX test is reached.
     */
    public int getDeviceKind() {
        // Without this guard the contains calls below would throw NullPointerException.
        if (this.deviceType == null) {
            return -1;
        }
        // Category constants are tried first; the model and prefix checks further down only run
        // when none of the category constants match.
        if (this.deviceType.contains(DeviceAddManager.WIRELESS_CAMERA_TYPE) || this.deviceType.contains(DeviceAddManager.WIRED_CAMERA_TYPE) || this.deviceType.contains(DeviceAddManager.NVR_DEVICES_TYPE) || this.deviceType.contains(DeviceAddManager.DVR_XVR_DEVICES_TYPE) || this.deviceType.contains(DeviceAddManager.L26_DETAIL) || this.deviceType.contains(DeviceAddManager.C26_DETAIL) || this.deviceType.contains(DeviceAddManager.IVSS_TYPE)) {
            return 0;
        }
        if (this.deviceType.contains(DeviceAddManager.DOOR_DEVICES_TYPE) || this.deviceType.contains(DeviceAddManager.DOORBELL_TYPE) || this.deviceType.contains(DeviceAddManager.BELL_RING_TYPE)) {
            return 1;
        }
        if (this.deviceType.contains(DeviceAddManager.ALARM_BOX_TYPE)) {
            return 2;
        }
        if (this.deviceType.contains(DeviceAddManager.ALARM_HOST_TYPE)) {
            return 3;
        }
        if (this.deviceType.contains(DeviceAddManager.DOOR_ACCESS_TYPE)) {
            return 4;
        }
        // Second pass by model constants and prefixes, reached only when no category constant
        // matched. It keeps the same code order as the first pass: 0 for IPC, 1 for DB11, DS11 and
        // VTO, 2 for ARC, 3 for ZL and 4 for ASI and ASC.
        if (this.deviceType.contains(DeviceAddManager.IPC_PREFIX) || this.deviceType.contains(DeviceAddManager.L26_DETAIL) || this.deviceType.contains(DeviceAddManager.C26_DETAIL) || this.deviceType.contains(DeviceAddManager.ADC2W_MODEL) || this.deviceType.contains(DeviceAddManager.IPC_C26E_MODEL) || this.deviceType.contains(DeviceAddManager.IPC_L26_MODEL)) {
            return 0;
        }
        if (this.deviceType.contains(DeviceAddManager.DB11_PREFIX) || this.deviceType.contains(DeviceAddManager.DS11_PREFIX) || this.deviceType.contains(DeviceAddManager.VTO2101E_MODEL) || this.deviceType.contains(DeviceAddManager.VTO3211D_MODEL) || this.deviceType.contains(DeviceAddManager.VTO3221E_MODEL) || this.deviceType.contains(DeviceAddManager.VTO_PREFIX)) {
            return 1;
        }
        if (this.deviceType.contains(DeviceAddManager.ARC2000B_MODEL) || this.deviceType.contains(DeviceAddManager.ARC2000E_MODEL) || this.deviceType.contains(DeviceAddManager.ARC3000_MODEL) || this.deviceType.contains(DeviceAddManager.ARC5402_MODEL)) {
            return 2;
        }
        if (this.deviceType.contains(DeviceAddManager.ZL_PREFIX)) {
            return 3;
        }
        if (this.deviceType.contains(DeviceAddManager.ASI_PREFIX) || this.deviceType.contains(DeviceAddManager.ASC_PREFIX)) {
            return 4;
        }
        return -1;
    }

    /**
     * Returns DEVICE_GROUP_SPECIAL if any constant in the first list is a substring of deviceType.
     * Otherwise it returns DEVICE_GROUP_COMMON if any constant in the second list is, and
     * DEVICE_GROUP_OTHER if none are. The first list is tested first, so a type matching both
     * lists, for instance one containing both DB11_PREFIX and VTO_PREFIX, is SPECIAL. deviceType
     * must be non-null here, since a null value throws NullPointerException from contains.
     */
    public int getDeviceGroup() {
        if (this.deviceType.contains(DeviceAddManager.DB11_PREFIX) || this.deviceType.contains(DeviceAddManager.DS11_PREFIX) || this.deviceType.contains(DeviceAddManager.ARC2000B_MODEL) || this.deviceType.contains(DeviceAddManager.ARC2000E_MODEL) || this.deviceType.contains(DeviceAddManager.ARC3000_MODEL) || this.deviceType.contains(DeviceAddManager.IPC_C26E_MODEL) || this.deviceType.contains(DeviceAddManager.C26_DETAIL) || this.deviceType.contains(DeviceAddManager.ADC2W_MODEL) || this.deviceType.contains(DeviceAddManager.IPC_L26_MODEL) || this.deviceType.contains(DeviceAddManager.L26_DETAIL) || this.deviceType.contains(DeviceAddManager.ALARM_BOX_TYPE) || this.deviceType.contains(DeviceAddManager.DOORBELL_TYPE) || this.deviceType.contains(DeviceAddManager.BELL_RING_TYPE)) {
            return DeviceAddManager.DEVICE_GROUP_SPECIAL;
        }
        return (this.deviceType.contains(DeviceAddManager.IPC_PREFIX) || this.deviceType.contains(DeviceAddManager.ZL_PREFIX) || this.deviceType.contains(DeviceAddManager.ARC5402_MODEL) || this.deviceType.contains(DeviceAddManager.VTO2101E_MODEL) || this.deviceType.contains(DeviceAddManager.VTO3211D_MODEL) || this.deviceType.contains(DeviceAddManager.VTO3221E_MODEL) || this.deviceType.contains(DeviceAddManager.VTO_PREFIX) || this.deviceType.contains(DeviceAddManager.IVSS_TYPE) || this.deviceType.contains(DeviceAddManager.WIRED_CAMERA_TYPE) || this.deviceType.contains(DeviceAddManager.NVR_DEVICES_TYPE) || this.deviceType.contains(DeviceAddManager.DVR_XVR_DEVICES_TYPE) || this.deviceType.contains(DeviceAddManager.DOOR_DEVICES_TYPE) || this.deviceType.contains(DeviceAddManager.ALARM_HOST_TYPE) || this.deviceType.contains(DeviceAddManager.DOOR_ACCESS_TYPE) || this.deviceType.contains(DeviceAddManager.ASI_PREFIX) || this.deviceType.contains(DeviceAddManager.ASC_PREFIX)) ? DeviceAddManager.DEVICE_GROUP_COMMON : DeviceAddManager.DEVICE_GROUP_OTHER;
    }

    /**
     * True when deviceType contains DOOR_DEVICES_TYPE, any of the three VTO model constants or
     * VTO_PREFIX; it throws NullPointerException when deviceType is null.
     */
    public boolean isIpcDevice() {
        return this.deviceType.contains(DeviceAddManager.DOOR_DEVICES_TYPE) || this.deviceType.contains(DeviceAddManager.VTO2101E_MODEL) || this.deviceType.contains(DeviceAddManager.VTO3211D_MODEL) || this.deviceType.contains(DeviceAddManager.VTO3221E_MODEL) || this.deviceType.contains(DeviceAddManager.VTO_PREFIX);
    }

    /**
     * True when deviceType contains DOORBELL_TYPE, BELL_RING_TYPE, L26_DETAIL, C26_DETAIL,
     * DB11_PREFIX, DS11_PREFIX, IPC_C26E_MODEL or IPC_L26_MODEL; like getDeviceGroup it needs a
     * non-null deviceType.
     */
    public boolean isNvrDevice() {
        return this.deviceType.contains(DeviceAddManager.DOORBELL_TYPE) || this.deviceType.contains(DeviceAddManager.BELL_RING_TYPE) || this.deviceType.contains(DeviceAddManager.L26_DETAIL) || this.deviceType.contains(DeviceAddManager.C26_DETAIL) || this.deviceType.contains(DeviceAddManager.DB11_PREFIX) || this.deviceType.contains(DeviceAddManager.DS11_PREFIX) || this.deviceType.contains(DeviceAddManager.IPC_C26E_MODEL) || this.deviceType.contains(DeviceAddManager.IPC_L26_MODEL);
    }
}
