// Stand-in for the device SDK callback CB_fMessageCallBack (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

public interface CB_fMessageCallBack {
    boolean invoke(int lCommand, long lLoginID, Object obj, String pchDVRIP, int nDVRPort);
}
