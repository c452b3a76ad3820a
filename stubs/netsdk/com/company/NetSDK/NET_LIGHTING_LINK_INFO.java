// Stand-in for the device SDK struct NET_LIGHTING_LINK_INFO (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_LIGHTING_LINK_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public int emLightLinkType;
    public int nLightDuration;
}
