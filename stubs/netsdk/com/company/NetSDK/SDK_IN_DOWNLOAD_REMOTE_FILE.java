// Stand-in for the device SDK struct SDK_IN_DOWNLOAD_REMOTE_FILE (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class SDK_IN_DOWNLOAD_REMOTE_FILE implements Serializable {
    private static final long serialVersionUID = 1L;
    public String pszFileName;
    public String pszFileDst;
}
