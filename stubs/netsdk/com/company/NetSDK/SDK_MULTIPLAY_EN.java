// Stand-in for the device SDK struct SDK_MULTIPLAY_EN (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class SDK_MULTIPLAY_EN implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nEnable;
}
