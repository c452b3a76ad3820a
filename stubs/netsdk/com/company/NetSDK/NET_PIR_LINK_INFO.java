// Stand-in for the device SDK struct NET_PIR_LINK_INFO (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_PIR_LINK_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public boolean bRecordEnable;
    public int nRecordLatch;
    public int nDejitter;
    public NET_LIGHTING_LINK_INFO stLightingLink = new NET_LIGHTING_LINK_INFO();
    public NET_PIR_TIME_SCHEDULE stTimeShecule = new NET_PIR_TIME_SCHEDULE();
}
