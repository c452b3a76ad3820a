// Stand-in for the device SDK struct NET_CLOUD_UPGRADER_INFO (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_CLOUD_UPGRADER_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szPackageURL = new byte[1024];
    public byte[] szPackageID = new byte[64];
    public byte[] szCheckSum = new byte[128];
}
