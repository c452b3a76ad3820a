// Stand-in for the device SDK struct NET_RECORD_ACCESS_MOBILE_PUSH_RESULT_INFO (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_RECORD_ACCESS_MOBILE_PUSH_RESULT_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nRecNo;
    public byte[] szEventName = new byte[64];
    public byte[] szAppRegisterID = new byte[256];
    public byte[] szAppID = new byte[256];
    public byte[] szDevName = new byte[64];
    public int emPushResult;
}
