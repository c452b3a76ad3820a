// Stand-in for the device SDK callback CB_fTimeDownLoadPosCallBack (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

public interface CB_fTimeDownLoadPosCallBack {
    void invoke(long lPlayHandle, int dwTotalSize, int dwDownLoadSize, int index, NET_RECORDFILE_INFO recordfileinfo);
}
