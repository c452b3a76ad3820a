// Stand-in for the device SDK struct NET_OUT_GET_LOGIN_AUTH_PATCH_INFO (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_OUT_GET_LOGIN_AUTH_PATCH_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public boolean bSupportHighLevelSecurity;
}
