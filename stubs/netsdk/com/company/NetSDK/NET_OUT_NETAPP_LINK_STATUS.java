// Stand-in for the device SDK struct NET_OUT_NETAPP_LINK_STATUS (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_OUT_NETAPP_LINK_STATUS implements Serializable {
    private static final long serialVersionUID = 1L;
    public boolean bWorking;
    public boolean bIPConflict;
}
