// Stand-in for the device SDK struct NET_MOBILE_PUSHER_EVENT (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_MOBILE_PUSHER_EVENT implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nEventType;
    public byte[] szCode = new byte[64];
}
