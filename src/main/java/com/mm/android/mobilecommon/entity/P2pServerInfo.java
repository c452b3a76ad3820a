package com.mm.android.mobilecommon.entity;

/**
 * Address of the P2P server that the P2P client is started with.
 */
public class P2pServerInfo {

    private String ip;
    private int port;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
