// Stand-in for the device SDK struct NET_GET_CODEID_COUNT (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_GET_CODEID_COUNT implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nCodeIDCount;
}
