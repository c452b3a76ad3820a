// Stand-in for the device SDK struct FIND_RECORD_ACCESSCTLCARDREC_CONDITION_EX (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class FIND_RECORD_ACCESSCTLCARDREC_CONDITION_EX implements Serializable {
    private static final long serialVersionUID = 1L;
    public boolean bCardNoEnable;
    public boolean bTimeEnable;
    public NET_TIME stStartTime = new NET_TIME();
    public NET_TIME stEndTime = new NET_TIME();
    public int nOrderNum;
    public SDK_ORDER[] stuOrders = new SDK_ORDER[]{new SDK_ORDER(), new SDK_ORDER(), new SDK_ORDER(), new SDK_ORDER(), new SDK_ORDER(), new SDK_ORDER(), new SDK_ORDER(), new SDK_ORDER()};
}
