// Stand-in for the device SDK struct AV_CFG_ChannelName (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class AV_CFG_ChannelName implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szName = new byte[256];
}
