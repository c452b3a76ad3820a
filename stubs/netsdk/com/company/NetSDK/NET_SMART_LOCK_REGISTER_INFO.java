// Stand-in for the device SDK struct NET_SMART_LOCK_REGISTER_INFO (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_SMART_LOCK_REGISTER_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public int emType;
    public byte[] szUserID = new byte[32];
    public byte[] szName = new byte[64];
}
