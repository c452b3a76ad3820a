// Stand-in for the device SDK struct NET_REGISTER_GROUP (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_REGISTER_GROUP implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nIndex;
    public int nGroupCount;
    public byte[][] szGroup = new byte[16][64];
}
