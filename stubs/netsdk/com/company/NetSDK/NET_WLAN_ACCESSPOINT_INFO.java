// Stand-in for the device SDK struct NET_WLAN_ACCESSPOINT_INFO (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_WLAN_ACCESSPOINT_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szSSID = new byte[36];
    public int nStrength;
    public int nAuthMode;
    public int nEncrAlgr;
}
