// Stand-in for the device SDK struct NET_LOWRATEWPAN_CAPS (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_LOWRATEWPAN_CAPS implements Serializable {
    private static final long serialVersionUID = 1L;
    public boolean bSupportWirelessGateway;
}
