// Stand-in for the device SDK struct CFG_WLAN_INFO (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_WLAN_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szWlanName = new byte[32];
    public boolean bEnable;
    public boolean bConnectEnable;
    public boolean bLinkEnable;
    public int nEncryption;
    public int nKeyID;
    public boolean bKeyFlag;
    public byte[] szSSID = new byte[36];
    public byte[][] szKeys = new byte[4][32];
}
