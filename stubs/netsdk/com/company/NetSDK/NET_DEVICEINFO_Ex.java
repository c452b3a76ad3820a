// Stand-in for the device SDK struct NET_DEVICEINFO_Ex (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_DEVICEINFO_Ex implements Serializable {
    private static final long serialVersionUID = 1L;
}
