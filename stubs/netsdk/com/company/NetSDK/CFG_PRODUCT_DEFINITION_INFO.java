// Stand-in for the device SDK struct CFG_PRODUCT_DEFINITION_INFO (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_PRODUCT_DEFINITION_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nCoaxialAlarmCount;
}
