// Stand-in for the device SDK struct NET_RECORD_STATUS (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_RECORD_STATUS implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] flag = new byte[31];
}
