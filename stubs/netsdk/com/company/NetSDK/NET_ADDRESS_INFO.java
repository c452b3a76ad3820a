// Stand-in for the device SDK struct NET_ADDRESS_INFO (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_ADDRESS_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szAddress = new byte[128];
    public int nPort;
}
