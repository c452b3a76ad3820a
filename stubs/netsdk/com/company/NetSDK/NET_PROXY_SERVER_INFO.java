// Stand-in for the device SDK struct NET_PROXY_SERVER_INFO (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_PROXY_SERVER_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szIP = new byte[64];
    public int nPort;
}
