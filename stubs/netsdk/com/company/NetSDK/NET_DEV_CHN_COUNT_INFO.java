// Stand-in for the device SDK struct NET_DEV_CHN_COUNT_INFO (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_DEV_CHN_COUNT_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public NET_CHN_COUNT stuVideoIn = new NET_CHN_COUNT();
}
