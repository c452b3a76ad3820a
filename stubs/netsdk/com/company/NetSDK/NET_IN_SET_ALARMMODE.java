// Stand-in for the device SDK struct NET_IN_SET_ALARMMODE (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_IN_SET_ALARMMODE implements Serializable {
    private static final long serialVersionUID = 1L;
    public int emArmType;
    public byte[] szPwd = new byte[64];
    public int nAreaNum;
    public int[] arrAreas = new int[64];
}
