// Stand-in for the device SDK struct NET_OUT_INIT_DEVICE_ACCOUNT (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_OUT_INIT_DEVICE_ACCOUNT implements Serializable {
    private static final long serialVersionUID = 1L;
}
