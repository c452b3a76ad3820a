// Stand-in for the device SDK struct NET_OUT_QUERYUSER_RIGHT (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_OUT_QUERYUSER_RIGHT implements Serializable {
    private static final long serialVersionUID = 1L;
    public USER_INFO_NEW userInfo = new USER_INFO_NEW();
    public int dwRightNum;
    public OPR_RIGHT_NEW[] rightList = new OPR_RIGHT_NEW[0];
}
