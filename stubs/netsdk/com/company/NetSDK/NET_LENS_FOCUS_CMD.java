// Stand-in for the device SDK struct NET_LENS_FOCUS_CMD (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_LENS_FOCUS_CMD implements Serializable {
    private static final long serialVersionUID = 1L;
    public int emLensAction;
    public int nZoom;
    public int nFocus;
}
