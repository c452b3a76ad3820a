// Stand-in for the device SDK struct NET_VKINFO (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_VKINFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szVKID = new byte[128];
    public byte[] szVK = new byte[128];
}
