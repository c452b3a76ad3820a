// Stand-in for the device SDK struct USER_MANAGE_INFO_NEW (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class USER_MANAGE_INFO_NEW implements Serializable {
    private static final long serialVersionUID = 1L;
    public int dwRightNum;
    public OPR_RIGHT_NEW[] rightList = new OPR_RIGHT_NEW[0];
    public USER_INFO_NEW[] userList = new USER_INFO_NEW[0];
}
