// Stand-in for the device SDK struct MEDIAFILE_FACE_DETECTION_INFO (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class MEDIAFILE_FACE_DETECTION_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public int ch;
    public byte[] szFilePath = new byte[128];
    public int size;
    public NET_TIME starttime = new NET_TIME();
    public NET_TIME endtime = new NET_TIME();
    public byte bDriveNo;
    public int nCluster;
    public int nPicIndex;
}
