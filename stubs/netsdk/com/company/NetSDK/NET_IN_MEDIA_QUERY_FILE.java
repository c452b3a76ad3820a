// Stand-in for the device SDK struct NET_IN_MEDIA_QUERY_FILE (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_IN_MEDIA_QUERY_FILE implements Serializable {
    private static final long serialVersionUID = 1L;
    public String szDirs;
    public int nMediaType;
    public int nChannelID;
    public NET_TIME stuStartTime = new NET_TIME();
    public NET_TIME stuEndTime = new NET_TIME();
    public int nFalgCount;
    public int[] emFalgLists = new int[128];
    public byte byVideoStream;
}
