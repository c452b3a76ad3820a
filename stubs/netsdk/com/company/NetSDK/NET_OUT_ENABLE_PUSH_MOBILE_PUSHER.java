// Stand-in for the device SDK struct NET_OUT_ENABLE_PUSH_MOBILE_PUSHER (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_OUT_ENABLE_PUSH_MOBILE_PUSHER implements Serializable {
    private static final long serialVersionUID = 1L;
}
