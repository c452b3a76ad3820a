// Stand-in for the device SDK struct SDK_POINT (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class SDK_POINT implements Serializable {
    private static final long serialVersionUID = 1L;
}
