// Stand-in for the device SDK struct NET_MOBILE_PUSH_NOTIFY (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_MOBILE_PUSH_NOTIFY implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szRegisterID = new byte[256];
    public int emServerType;
    public int nPeriodOfValidity;
    public byte[] szAuthServerAddr = new byte[256];
    public int nAuthServerPort;
    public byte[] szPushServerAddr = new byte[256];
    public int nPushServerPort;
    public NET_ADDRESS_INFO stuPushServerMain = new NET_ADDRESS_INFO();
    public NET_ADDRESS_INFO stuPushRedirectServer = new NET_ADDRESS_INFO();
    public byte[] szDevName = new byte[64];
    public byte[] szDevID = new byte[64];
    public byte[] szUser = new byte[64];
    public byte[] szPassword = new byte[64];
    public int nSubScribeMax;
    public NET_MOBILE_PUSH_SUBSCRIBE[] pstuSubscribes;

    public NET_MOBILE_PUSH_NOTIFY(int nSubScribeMax) {
        this.nSubScribeMax = nSubScribeMax;
        pstuSubscribes = new NET_MOBILE_PUSH_SUBSCRIBE[nSubScribeMax];
        for (int i = 0; i < pstuSubscribes.length; i++) {
            pstuSubscribes[i] = new NET_MOBILE_PUSH_SUBSCRIBE();
        }
    }
}
