// Stand-in for the device SDK struct NET_IN_SIMINFO_GET_SIMSTATE (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_IN_SIMINFO_GET_SIMSTATE implements Serializable {
    private static final long serialVersionUID = 1L;
    public int emMode;
}
