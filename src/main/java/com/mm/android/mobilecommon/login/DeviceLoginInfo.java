/*
 * Public-field holder for logging in to a device: credentials, domain and port, connection mode,
 * P2P servers and a flag for NetSDK audio-codec control.
 */
package com.mm.android.mobilecommon.login;

public class DeviceLoginInfo {
    public String user;
    public String passWord;
    public String domain;
    public int port;
    // 连接模式
    public int iP2PMode = 0;
    public int iLocalPort = 0;
    public String deviceID;
    public int LoginDeviceType;
    public String deviceSequence;
    public String[] p2pServer;
    public int isNetSDKOpt; // 是否NetSDK控制对音频编解码
}
