// Stand-in for the device SDK struct DEVICE_IP_SEARCH_INFO (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class DEVICE_IP_SEARCH_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nIpNum;
    public byte[][] szIP = new byte[256][64];
}
