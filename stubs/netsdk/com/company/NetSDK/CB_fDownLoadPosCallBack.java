// Stand-in for the device SDK callback CB_fDownLoadPosCallBack (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

public interface CB_fDownLoadPosCallBack {
    void invoke(long lPlayHandle, int dwTotalSize, int dwDownLoadSize);
}
