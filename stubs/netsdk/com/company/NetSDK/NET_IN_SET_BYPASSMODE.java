// Stand-in for the device SDK struct NET_IN_SET_BYPASSMODE (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_IN_SET_BYPASSMODE implements Serializable {
    private static final long serialVersionUID = 1L;
    public int emType;
    public byte[] szPwd = new byte[64];
    public int nZoneNum;
    public int[] arrZones = new int[256];
}
