// Stand-in for the device SDK struct NET_IN_SET_SMART_LOCK_USERNAME (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_IN_SET_SMART_LOCK_USERNAME implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szSerialNumber = new byte[32];
    public byte[] szUserID = new byte[32];
    public int emType;
    public byte[] szName = new byte[64];
}
