// Stand-in for the device SDK struct NET_RESOLUTION_INFO (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_RESOLUTION_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public short snWidth;
    public short snHight;
}
