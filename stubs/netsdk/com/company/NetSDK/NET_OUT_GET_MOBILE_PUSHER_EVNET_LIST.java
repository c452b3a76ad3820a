// Stand-in for the device SDK struct NET_OUT_GET_MOBILE_PUSHER_EVNET_LIST (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_OUT_GET_MOBILE_PUSHER_EVNET_LIST implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nRetEventlistNum;
    public NET_MOBILE_PUSHER_EVENTLIST[] pMobilePusherEventlist;

    public NET_OUT_GET_MOBILE_PUSHER_EVNET_LIST(int nMaxEventlistNum) {
        pMobilePusherEventlist = new NET_MOBILE_PUSHER_EVENTLIST[nMaxEventlistNum];
        for (int i = 0; i < pMobilePusherEventlist.length; i++) {
            pMobilePusherEventlist[i] = new NET_MOBILE_PUSHER_EVENTLIST();
        }
    }
}
