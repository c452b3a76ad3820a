// Stand-in for the device SDK struct NET_OUT_MEDIA_QUERY_FILE (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_OUT_MEDIA_QUERY_FILE implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nChannelID;
    public NET_TIME stuStartTime = new NET_TIME();
    public NET_TIME stuEndTime = new NET_TIME();
    public byte byVideoStream;
    public char[] szFilePath = new char[260];
    public char[] szThumbnail = new char[260];
}
