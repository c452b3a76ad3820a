// Stand-in for the device SDK struct NET_CODEID_INFO (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_CODEID_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szCustomName = new byte[64];
    public int emType;
    public boolean bEnable;
    public int emSenseMethod;
    public int nChannel;
    public byte[] szSerialNumber = new byte[32];
}
