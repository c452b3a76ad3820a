// Stand-in for the device SDK struct NET_MOBILE_PUSH_SUBSCRIBE (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_MOBILE_PUSH_SUBSCRIBE implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nCode;
    public int emSubCode;
    public byte[] szCode = new byte[64];
    public byte[] szSubCode = new byte[64];
    public int nChnNum;
    public int[] nIndexs = new int[1024];
    public Object pstuCustomFilter;
}
