// Stand-in for the device SDK struct NET_CONTROL_COAXIAL_CONTROL_IO_INFO (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_CONTROL_COAXIAL_CONTROL_IO_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public int emType;
    public int emSwicth;
    public int emMode;
}
