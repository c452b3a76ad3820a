// Stand-in for the device SDK struct NET_VIDEOIN_IMAGE_INFO (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_VIDEOIN_IMAGE_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public boolean bMirror;
    public boolean bFlip;
    public int nRotate90;
}
