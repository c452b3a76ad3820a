// Stand-in for the device SDK struct CFG_NETAPP_WLAN (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_NETAPP_WLAN implements Serializable {
    private static final long serialVersionUID = 1L;
    public CFG_WLAN_INFO[] stuWlanInfo = new CFG_WLAN_INFO[]{new CFG_WLAN_INFO()};
}
