// Stand-in for the device SDK struct NET_SCADA_CONTROLLER_INFO (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_SCADA_CONTROLLER_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szDeviceID = new byte[64];
    public byte[] szDevName = new byte[64];
}
