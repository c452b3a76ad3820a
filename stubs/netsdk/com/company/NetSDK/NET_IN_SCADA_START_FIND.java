// Stand-in for the device SDK struct NET_IN_SCADA_START_FIND (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_IN_SCADA_START_FIND implements Serializable {
    private static final long serialVersionUID = 1L;
    public NET_TIME stuStartTime = new NET_TIME();
    public boolean bEndTime;
    public NET_TIME stuEndTime = new NET_TIME();
    public byte[] szDeviceID = new byte[64];
    public int nIDsNum;
    public byte[][] szIDs = new byte[32][64];
}
