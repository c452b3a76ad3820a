// Stand-in for the device SDK struct MEDIAFILE_FACE_DETECTION_PARAM (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class MEDIAFILE_FACE_DETECTION_PARAM implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nChannelID;
    public NET_TIME stuStartTime = new NET_TIME();
    public NET_TIME stuEndTime = new NET_TIME();
    public int emPicType;
    public boolean bDetailEnable;
}
