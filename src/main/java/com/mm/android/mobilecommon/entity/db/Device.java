package com.mm.android.mobilecommon.entity.db;

import com.mm.android.mobilecommon.entity.alarmbox.GatewayInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Row model for the "devices" table (mm.db.DBHelper, columns added by PhoneDBVersionManager);
 * cloud.db.DeviceManager maps the cursor to it. Cloud devices are built by DeviceEntity.toDevice:
 * their id is the entity row id plus 1000000, ip and uid hold the serial number, and
 * getCloudDevice returns the entity. A P2P (serial-number) device also keeps its serial number
 * in ip. type: 0 video device, 1 door station (DoorDevice), 2 and 3 alarm box (AlarmBoxDevice),
 * 4 access control. deviceType is the way to reach the device: 0 and 4 serial number (P2P),
 * 1 and 2 ip/domain, 3 domain.
 */
public class Device implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * What a ringtone is related to; the name is sent to the cloud as relateType.
     */
    public enum RelateType {
        device, reply
    }

    private int id;
    private String ip;
    private String port;
    private String userName;
    private String passWord;
    private String deviceName;
    private int channelCount;
    private String uid;
    private int type;
    private int previewType;
    private int playbackType;
    private int deviceType;
    private boolean isSupportPreview;
    private boolean hasVTO;
    private boolean isAlarm;
    /** Column isCloudLocal: 1 when the local row was synchronized from the cloud account. */
    private int fromCloudLocal;
    /** Column isFuckingKL. */
    private int isKL;
    /** Position among the top (frequently used) devices, table topdevice. */
    private int sort;
    private boolean isTopDevice;
    /** Selection state in multi-choice lists; not stored. */
    private boolean isCheck;
    private boolean isFromCloud;
    private DeviceEntity cloudDevice;
    private List<Channel> channelList;
    private ArrayList<GatewayInfo> gatewayCameraPartInfos;
    private ArrayList<GatewayInfo> gatewayUsbPartInfos;

    /**
     * True for a serial number of the devices that log in through the overseas P2P URL with login
     * type 3 instead of 0. Their serial numbers start with "OZ" (any case).
     */
    public static boolean isOzDevice(String sn) {
        return sn != null && sn.trim().toUpperCase(Locale.US).startsWith("OZ");
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPreviewType() {
        return previewType;
    }

    public void setPreviewType(int previewType) {
        this.previewType = previewType;
    }

    public int getPlaybackType() {
        return playbackType;
    }

    public void setPlaybackType(int playbackType) {
        this.playbackType = playbackType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public boolean isSupportPreview() {
        return isSupportPreview;
    }

    public void setSupportPreview(boolean supportPreview) {
        isSupportPreview = supportPreview;
    }

    public boolean isHasVTO() {
        return hasVTO;
    }

    public void setHasVTO(boolean hasVTO) {
        this.hasVTO = hasVTO;
    }

    public boolean isAlarm() {
        return isAlarm;
    }

    public void setAlarm(boolean alarm) {
        isAlarm = alarm;
    }

    public int getFromCloudLocal() {
        return fromCloudLocal;
    }

    public void setFromCloudLocal(int fromCloudLocal) {
        this.fromCloudLocal = fromCloudLocal;
    }

    public int getIsKL() {
        return isKL;
    }

    public void setIsKL(int isKL) {
        this.isKL = isKL;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public boolean isTopDevice() {
        return isTopDevice;
    }

    public void setTopDevice(boolean topDevice) {
        isTopDevice = topDevice;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public boolean isFromCloud() {
        return isFromCloud;
    }

    public void setFromCloud(boolean fromCloud) {
        isFromCloud = fromCloud;
    }

    public DeviceEntity getCloudDevice() {
        return cloudDevice;
    }

    public void setCloudDevice(DeviceEntity cloudDevice) {
        this.cloudDevice = cloudDevice;
    }

    public List<Channel> getChannelList() {
        return channelList;
    }

    public void setChannelList(List<Channel> channelList) {
        this.channelList = channelList;
    }

    public ArrayList<GatewayInfo> getGatewayCameraPartInfos() {
        return gatewayCameraPartInfos;
    }

    public void setGatewayCameraPartInfos(ArrayList<GatewayInfo> gatewayCameraPartInfos) {
        this.gatewayCameraPartInfos = gatewayCameraPartInfos;
    }

    public ArrayList<GatewayInfo> getGatewayUsbPartInfos() {
        return gatewayUsbPartInfos;
    }

    public void setGatewayUsbPartInfos(ArrayList<GatewayInfo> gatewayUsbPartInfos) {
        this.gatewayUsbPartInfos = gatewayUsbPartInfos;
    }
}
