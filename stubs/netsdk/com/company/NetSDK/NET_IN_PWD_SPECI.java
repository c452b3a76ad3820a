// Stand-in for the device SDK struct NET_IN_PWD_SPECI (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_IN_PWD_SPECI implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szMac = new byte[40];
}
