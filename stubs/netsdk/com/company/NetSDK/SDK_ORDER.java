// Stand-in for the device SDK struct SDK_ORDER (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class SDK_ORDER implements Serializable {
    private static final long serialVersionUID = 1L;
    public int emField;
    public int emOrderType;
}
