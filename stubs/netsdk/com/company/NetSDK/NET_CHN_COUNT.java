// Stand-in for the device SDK struct NET_CHN_COUNT (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_CHN_COUNT implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nMaxTotal;
    public int nMaxLocal;
}
