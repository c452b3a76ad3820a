// Stand-in for the device SDK struct DEVICE_NET_INFO_EX (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class DEVICE_NET_INFO_EX implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szIP = new byte[64];
    public int nPort;
    public byte[] szMac = new byte[40];
    public byte[] szDeviceType = new byte[32];
    public byte[] szDetailType = new byte[32];
    public byte[] szSerialNo = new byte[48];
    public byte byInitStatus;
    public byte byPwdResetWay;
}
