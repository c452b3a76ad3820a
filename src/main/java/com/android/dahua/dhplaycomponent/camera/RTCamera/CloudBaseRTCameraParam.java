/*
 * Carries the settings for a real-time cloud stream as a Serializable bean: a channel, stream
 * type, token, user, region and domain ids, media server address and port, encryption fields and
 * an https choice. Each setter and getter pair just stores and returns one field, with no
 * validation and no link between fields. Unlike the other stream param classes here, the
 * encryption setting is a String rather than a boolean, so callers compare text instead of testing
 * a flag.
 */
package com.android.dahua.dhplaycomponent.camera.RTCamera;

import java.io.Serializable;

public class CloudBaseRTCameraParam implements Serializable{
    private String cameraID; //通道id
    private int streamType; //码流类型
    private String XOperateCode;// Explorer的操作编码
    private String XOperateName;// Explorer相关操作名称
    private String dpRestToken; //鉴权Token
    private boolean isroute; //云端路由
    private String userId;
    private String regionId;
    private String domainId;
    private String server_ip;//流媒体服务器ip
    private int server_port;//流媒体服务器端口
    /**
     * isEncrypt() returns this String, not a boolean. It stays null until setEncrypt runs, so
     * callers must handle null as well as an empty value.
     */
    private String isEncrypt;//是否需要加密，不加密将为空
    private String psk;//加密需要的密钥
    private String location;//服务器地址
    /**
     * This is an int rather than a boolean, so the code that reads it decides which numbers mean
     * https. It is 0 if never set.
     */
    private int isUseHttps;//表示http请求是否使用https

    public void setCameraID(String cameraID)
    {
        this.cameraID = cameraID;
    }

    public String getCameraID()
    {
        return this.cameraID;
    }

    public void setStreamType(int streamType)
    {
        this.streamType = streamType;
    }

    public int getStreamType()
    {
        return this.streamType;
    }

    public void setDpRestToken(String dpRestToken)
    {
        this.dpRestToken = dpRestToken;
    }

    public String getDpRestToken()
    {
        return this.dpRestToken;
    }

    /**
     * setRoute and isRoute read and write the field isroute, even though the names are spelled
     * differently.
     */
    public void setRoute(boolean isroute)
    {
        this.isroute = isroute;
    }

    public boolean isRoute()
    {
        return this.isroute;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public String getUserId()
    {
        return this.userId;
    }

    public void setRegionId(String regionId)
    {
        this.regionId = regionId;
    }

    public String getRegionId()
    {
        return this.regionId;
    }

    public void setDomainId(String domainId)
    {
        this.domainId = domainId;
    }

    public String getDomainId()
    {
        return this.domainId;
    }

    public void setServerIp(String server_ip)
    {
        this.server_ip = server_ip;
    }

    public String getServerIp()
    {
        return this.server_ip;
    }

    public void setServerPort(int server_port)
    {
        this.server_port = server_port;
    }

    public int getServerPort()
    {
        return this.server_port;
    }

    public void setEncrypt(String isEncrypt)
    {
        this.isEncrypt = isEncrypt;
    }

    public String isEncrypt()
    {
        return this.isEncrypt;
    }

    public void setPsk(String psk)
    {
        this.psk = psk;
    }

    public String getPsk()
    {
        return this.psk;
    }

    public void setLocation(String location)
    {
        this.location = location;
    }

    public String getLocation()
    {
        return this.location;
    }

    public void setUseHttps(int isUseHttps)
    {
        this.isUseHttps = isUseHttps;
    }

    public int isUseHttps()
    {
        return this.isUseHttps;
    }

    /**
     * The XOperateCode and XOperateName accessors come last but work like the others, storing and
     * returning the strings as given.
     */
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
