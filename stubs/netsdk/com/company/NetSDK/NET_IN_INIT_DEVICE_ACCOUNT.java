// Stand-in for the device SDK struct NET_IN_INIT_DEVICE_ACCOUNT (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_IN_INIT_DEVICE_ACCOUNT implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szMac = new byte[40];
    public byte[] szUserName = new byte[128];
    public byte[] szPwd = new byte[128];
    public byte[] szCellPhone = new byte[32];
    public byte[] szMail = new byte[64];
    public byte byInitStatus;
    public byte byPwdResetWay;
}
