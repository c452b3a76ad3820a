// Stand-in for the device SDK struct NET_IN_GET_MOBILE_PUSHER_EVNET_LIST (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_IN_GET_MOBILE_PUSHER_EVNET_LIST implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nChannelNum;
    public int[] nChannel = new int[1024];
}
