// Stand-in for the device SDK struct NET_RECORDSET_ACCESS_CTL_CARDREC (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_RECORDSET_ACCESS_CTL_CARDREC implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nRecNo;
    public byte[] szPwd = new byte[64];
    public NET_TIME stuTime = new NET_TIME();
    public boolean bStatus;
    public int emMethod;
    public int nErrorCode;
    public byte[] szUserID = new byte[32];
    public byte[] szCardName = new byte[64];
    public NET_MAN_TEMPERATURE_INFO stuManTemperatureInfo = new NET_MAN_TEMPERATURE_INFO();
}
