// Stand-in for the device SDK struct NET_IN_ADD_MOBILE_PUSHER_NOTIFICATION (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_IN_ADD_MOBILE_PUSHER_NOTIFICATION implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szRegisterID = new byte[256];
    public byte[] szAppID = new byte[256];
    public int emServerType;
    public int nPeriodOfValidity;
    public byte[] szAuthServerAddr = new byte[256];
    public int nAuthServerPort;
    public byte[] szPushServerAddr = new byte[256];
    public int nPushServerPort;
    public NET_ADDRESS_INFO stuPushServerMain = new NET_ADDRESS_INFO();
    public byte[] szDevName = new byte[64];
    public byte[] szDevID = new byte[64];
    public byte[] szUser = new byte[64];
    public int emPushGatewayType;
    public boolean bIsTimeEnable;
    public SDK_TSECT[][] stuAllEventPushTime = new SDK_TSECT[7][6];
    public NET_MOBILE_PUSH_SUBSCRIBE[] pstuSubscribes;
    public int nSubScribeMax;

    {
        for (int i = 0; i < stuAllEventPushTime.length; i++) {
            for (int j = 0; j < stuAllEventPushTime[i].length; j++) {
                stuAllEventPushTime[i][j] = new SDK_TSECT();
            }
        }
    }

    public NET_IN_ADD_MOBILE_PUSHER_NOTIFICATION(int nSubScribeMax) {
        this.nSubScribeMax = nSubScribeMax;
        pstuSubscribes = new NET_MOBILE_PUSH_SUBSCRIBE[nSubScribeMax];
        for (int i = 0; i < pstuSubscribes.length; i++) {
            pstuSubscribes[i] = new NET_MOBILE_PUSH_SUBSCRIBE();
        }
    }
}
