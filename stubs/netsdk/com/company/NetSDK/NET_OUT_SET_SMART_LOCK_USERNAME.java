// Stand-in for the device SDK struct NET_OUT_SET_SMART_LOCK_USERNAME (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_OUT_SET_SMART_LOCK_USERNAME implements Serializable {
    private static final long serialVersionUID = 1L;
}
