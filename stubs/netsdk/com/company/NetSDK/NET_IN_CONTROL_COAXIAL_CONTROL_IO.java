// Stand-in for the device SDK struct NET_IN_CONTROL_COAXIAL_CONTROL_IO (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_IN_CONTROL_COAXIAL_CONTROL_IO implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nChannel;
    public int nInfoCount;
    public NET_CONTROL_COAXIAL_CONTROL_IO_INFO[] stInfo = new NET_CONTROL_COAXIAL_CONTROL_IO_INFO[16];

    {
        for (int i = 0; i < stInfo.length; i++) {
            stInfo[i] = new NET_CONTROL_COAXIAL_CONTROL_IO_INFO();
        }
    }
}
