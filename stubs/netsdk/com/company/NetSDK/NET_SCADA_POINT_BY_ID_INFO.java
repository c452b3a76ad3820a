// Stand-in for the device SDK struct NET_SCADA_POINT_BY_ID_INFO (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_SCADA_POINT_BY_ID_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szID = new byte[64];
    public NET_TIME stuTime = new NET_TIME();
    public float fMeasureVal;
    public int nMeasuredVal;
}
