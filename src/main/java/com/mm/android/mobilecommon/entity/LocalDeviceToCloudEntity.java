/*
 * Turns integer codes describing a locally added device into a record of string fields, with the
 * identifier and sensitive values passed through SynchronizeLocalDeviceHelper. The main
 * constructor first fixes moduleType from deviceType. It then builds a key string from the serial
 * (plus the port for the IP type) and moduleType. It hands that key with the account name to
 * getEncryptStr to get did, and hands the same key with each sensitive value to
 * getEncryptStrByDid. Only the address field that matches the add type is filled and the other
 * address fields become empty strings; the no-argument constructor and the setters fill fields one
 * at a time and never recompute the derived values.
 */
package com.mm.android.mobilecommon.entity;

import com.mm.android.mobilecommon.utils.SynchronizeLocalDeviceHelper;

public class LocalDeviceToCloudEntity {
    private String did; //did, 由 deviceSN_moduleType 加密得到
    /**
     * Set from userId and used as the first argument of getEncryptStr when did is derived.
     */
    private String accountUserName;
    private String deviceAddType; //DeviceAddType 设备添加类型
    private String moduleType;        //设备类型 CCTV DOOR ALARM
    private String deviceSN;          //设备sn 在添加类型是 P2P P2POverSea时是非空
    private String deviceDdnsDomain;  //ddns域名 AddType为 QuickDDNS DahuaDDNS 是非空
    private String deviceIp;          //加密 AddType必定为IP
    private String devicePort;        //AddType必定为IP
    private String deviceUser;        //加密
    private String devicePassword;    //加密
    private String deviceName;
    private String channelCount;
    private String previewType;           //预览码流类型：StreamMain StreamExtra
    private String playbackType;          //回看码流类型：StreamMain StreamExtra
    private String isSupportPreview;      //是否支持直接预览
    private String hasVTO;                //是否接入VTO
    private String soundOnly;             //是否纯音频
    private String roomName;
    private String showRoomName;
    private String extra;

    /**
     * Leaves every field null; callers fill them through the setters, and nothing then derives did
     * or the transformed values.
     */
    public LocalDeviceToCloudEntity() {
    }


    /**
     *
     * @param userId
     * @param LoginType  0：“P2POverSea”；1：“QuickDDNS”；2：“DahuaDDNS”；3：“IP”；4：“P2P”；5：“P2POverSea”；
     * @param deviceType 0：CCTV;1：DOOR;2：ALARM；其他：CCTV
     * @param deviceSN  sn
     * @param devicePort port
     * @param username user
     * @param password pwd
     * @param deviceName name
     * @param channelCount channel
     * @param previewType 0：预览码流类型：StreamMain ；1：预览码流类型：StreamExtra
     * @param playbackType 1：回看码流类型：StreamMain ；2：回看码流类型：StreamExtra
     * @param soundOnlyType 0：非纯音频 ；1：纯音频
     */
    public LocalDeviceToCloudEntity(String userId,int LoginType,int deviceType, String deviceSN, String devicePort,
                                    String username, String password, String deviceName,int channelCount ,int previewType,
                                    int playbackType,int soundOnlyType,String roomName,String showRoomName) {

        // Has to come before the add-type switch, because every branch passes accountUserName to
        // getEncryptStr.
        accountUserName = userId;

        // Default for any deviceType outside 0 to 2, e.g. 7 keeps "CCTV"; moduleType has to be
        // settled before the switch below because it is part of every key string.
        this.moduleType = "CCTV";
        switch (deviceType){
            case 0:
                this.moduleType = "CCTV";
                break;
            case 1:
                this.moduleType = "DOOR";
                break;
            case 2:
                this.moduleType = "ALARM";
                break;
        }

        // Key shared by did and the later transforms. If LoginType is outside 0 to 5 no branch
        // runs, so it stays empty while did, deviceAddType, deviceSN, deviceIp, devicePort and
        // deviceDdnsDomain stay null.
        String deviceSnAndType = "";
        switch (LoginType){
            case 0:
                // "P2POverSea"
                deviceSnAndType = deviceSN + "_" + moduleType;
                // The key is serial_module, e.g. serial "ABC" with DOOR gives "ABC_DOOR"; the raw
                // serial is also kept unchanged in deviceSN.
                did = SynchronizeLocalDeviceHelper.getEncryptStr(accountUserName, deviceSnAndType);

                this.deviceAddType ="P2POverSea" ;
                this.deviceSN = deviceSN;
                this.deviceDdnsDomain = "";
                this.deviceIp = "";
                this.devicePort = "";
                break;
            case 1:
                //"QuickDDNS"
                deviceSnAndType = deviceSN + "_" + moduleType;
                did = SynchronizeLocalDeviceHelper.getEncryptStr(accountUserName, deviceSnAndType);

                deviceAddType ="QuickDDNS" ;
                // For the DDNS types it is the deviceSN argument that is transformed into
                // deviceDdnsDomain, while the deviceSN field itself is blanked.
                this.deviceDdnsDomain = SynchronizeLocalDeviceHelper.getEncryptStrByDid(deviceSnAndType,deviceSN);
                this.deviceSN = "";
                this.deviceIp = "";
                this.devicePort = "";
                break;
            case 2:
                //"DahuaDDNS"
                deviceSnAndType = deviceSN + "_" + moduleType;
                did = SynchronizeLocalDeviceHelper.getEncryptStr(accountUserName, deviceSnAndType);

                // Same steps as QuickDDNS; only deviceAddType differs.
                deviceAddType ="DahuaDDNS" ;
                this.deviceDdnsDomain = SynchronizeLocalDeviceHelper.getEncryptStrByDid(deviceSnAndType,deviceSN);
                this.deviceSN = "";
                this.deviceIp = "";
                this.devicePort = "";
                break;
            case 3:
                //"IP"
                deviceSnAndType = deviceSN + "_" + devicePort + "_" + moduleType;
                // For IP the port joins the key, e.g. deviceSN "ABC", port "37777" and DOOR give
                // "ABC_37777_DOOR", so entries that differ only by port get different keys.
                did = SynchronizeLocalDeviceHelper.getEncryptStr(accountUserName, deviceSnAndType);

                this.deviceAddType ="IP" ;
                // Here the deviceSN argument is transformed into deviceIp, while the port is
                // stored untouched.
                this.deviceIp = SynchronizeLocalDeviceHelper.getEncryptStrByDid(deviceSnAndType,deviceSN);
                this.devicePort = devicePort;
                this.deviceSN = "";
                this.deviceDdnsDomain = "";
                break;
            case 4:
                //"P2P"
                deviceSnAndType = deviceSN + "_" + moduleType;
                did = SynchronizeLocalDeviceHelper.getEncryptStr(accountUserName, deviceSnAndType);

                this.deviceAddType ="P2P" ;
                this.deviceSN = deviceSN;
                this.deviceDdnsDomain = "";
                this.deviceIp = "";
                this.devicePort = "";
                break;
            case 5:
                //"P2POverSea"
                deviceSnAndType = deviceSN + "_" + moduleType;
                // Produces the same fields as case 0.
                did = SynchronizeLocalDeviceHelper.getEncryptStr(accountUserName, deviceSnAndType);

                this.deviceAddType ="P2POverSea" ;
                this.deviceSN = deviceSN;
                this.deviceDdnsDomain = "";
                this.deviceIp = "";
                this.devicePort = "";
                break;
        }

        // Runs after the switch so that the branch-specific key is used; user and password share
        // that key, so changing the key rule changes every transformed value.
        this.deviceUser = SynchronizeLocalDeviceHelper.getEncryptStrByDid(deviceSnAndType,username);
        this.devicePassword = SynchronizeLocalDeviceHelper.getEncryptStrByDid(deviceSnAndType,password);
        this.deviceName = deviceName;
        // Stores the count as text, e.g. 8 becomes "8"; there is no range check, so a negative
        // count is kept as is.
        this.channelCount = "" + channelCount;

        // 0 maps to StreamMain and 1 to StreamExtra; any other value leaves previewType null.
        switch (previewType) {
            case 0:
                this.previewType = "StreamMain";
                break;
            case 1:
                this.previewType = "StreamExtra";
                break;
        }

        // Unlike previewType, this mapping starts at 1: 1 is StreamMain and 2 is StreamExtra,
        // while 0 or any other value leaves playbackType null.
        switch (playbackType){
            case 1:
                this.playbackType = "StreamMain";
                break;
            case 2:
                this.playbackType = "StreamExtra";
                break;
        }

        // This constructor always sets these two and extra to empty strings, never null.
        this.isSupportPreview = "";
        this.hasVTO = "";
        // 0 gives "false" and 1 gives "true"; other values leave soundOnly null.
        switch (soundOnlyType){
            case 0:
                this.soundOnly = "false";
                break;
            case 1:
                this.soundOnly = "true";
                break;
        }

        this.roomName = roomName;
        this.showRoomName = showRoomName;
        this.extra = "";
    }


    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getDeviceAddType() {
        return deviceAddType;
    }

    public void setDeviceAddType(String deviceAddType) {
        this.deviceAddType = deviceAddType;
    }

    public String getModuleType() {
        return moduleType;
    }

    /**
     * Changes only the label; did and the transformed fields built from the old moduleType are not
     * updated.
     */
    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public String getDeviceDdnsDomain() {
        return deviceDdnsDomain;
    }

    public void setDeviceDdnsDomain(String deviceDdnsDomain) {
        this.deviceDdnsDomain = deviceDdnsDomain;
    }

    public String getDeviceIp() {
        return deviceIp;
    }

    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    public String getDevicePort() {
        return devicePort;
    }

    public void setDevicePort(String devicePort) {
        this.devicePort = devicePort;
    }

    public String getDeviceUser() {
        return deviceUser;
    }

    public void setDeviceUser(String deviceUser) {
        this.deviceUser = deviceUser;
    }

    public String getDevicePassword() {
        return devicePassword;
    }

    public void setDevicePassword(String devicePassword) {
        this.devicePassword = devicePassword;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(String channelCount) {
        this.channelCount = channelCount;
    }

    public String getPreviewType() {
        return previewType;
    }

    public void setPreviewType(String previewType) {
        this.previewType = previewType;
    }

    public String getPlaybackType() {
        return playbackType;
    }

    public void setPlaybackType(String playbackType) {
        this.playbackType = playbackType;
    }

    public String getIsSupportPreview() {
        return isSupportPreview;
    }

    public void setIsSupportPreview(String isSupportPreview) {
        this.isSupportPreview = isSupportPreview;
    }

    public String getHasVTO() {
        return hasVTO;
    }

    public void setHasVTO(String hasVTO) {
        this.hasVTO = hasVTO;
    }

    public String getSoundOnly() {
        return soundOnly;
    }

    public void setSoundOnly(String soundOnly) {
        this.soundOnly = soundOnly;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getShowRoomName() {
        return showRoomName;
    }

    public void setShowRoomName(String showRoomName) {
        this.showRoomName = showRoomName;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
