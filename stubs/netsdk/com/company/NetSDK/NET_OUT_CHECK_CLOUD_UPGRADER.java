// Stand-in for the device SDK struct NET_OUT_CHECK_CLOUD_UPGRADER (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_OUT_CHECK_CLOUD_UPGRADER implements Serializable {
    private static final long serialVersionUID = 1L;
    public int emState;
    public byte[] szOldVersion = new byte[64];
    public byte[] szNewVersion = new byte[64];
    public byte[] szAttention = new byte[1024];
    public byte[] szPackageURL = new byte[1024];
    public byte[] szPackageID = new byte[64];
    public byte[] szCheckSum = new byte[128];
}
