/*
 * Serializable bundle of connection settings for a real-time stream: camera id, stream type,
 * token, media server ip and port, location, an encryption flag with psk, and separate https and
 * TLS choices. Each accessor stores or returns one field with no checks.
 */
package com.android.dahua.dhplaycomponent.camera.RTCamera;

import java.io.Serializable;

public class ExpressRTCameraParam implements Serializable{
    private String cameraID;
    private int streamType;
    private String dpRestToken;
    /**
     * The accessors here are spelled ServerIP, while CloudBaseRTCameraParam uses ServerIp for the
     * same kind of field, so code that moves values between the two classes must use each class's
     * own names.
     */
    private String server_ip;
    private int server_port;
    private boolean isEncrypt;
    private String psk;
    private String location;
    /**
     * Encryption and TLS are booleans, but https stays an int that defaults to 0, so the meaning
     * of each number is up to the code that reads it.
     */
    private int isUseHttps; //表示请求是否使用https
    private boolean isUseTls;  //平台是否需要使用tls功能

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

    public void setServerIP(String server_ip)
    {
        this.server_ip = server_ip;
    }

    public String getServerIP()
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

    public void setEncrypt(boolean isEncrypt)
    {
        this.isEncrypt = isEncrypt;
    }

    public boolean isEncrypt()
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

    public boolean isUseTls() {
        return isUseTls;
    }

    public void setUseTls(boolean useTls) {
        isUseTls = useTls;
    }
}
