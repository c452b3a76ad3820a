// Stand-in for the device SDK callback CB_fDataCallBack (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

public interface CB_fDataCallBack {
    int invoke(long lRealHandle, int dwDataType, byte[] pBuffer, int dwBufSize);
}
