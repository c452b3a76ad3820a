// Stand-in for the device SDK struct NET_OUT_ATTACH_VK (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_OUT_ATTACH_VK implements Serializable {
    private static final long serialVersionUID = 1L;
}
