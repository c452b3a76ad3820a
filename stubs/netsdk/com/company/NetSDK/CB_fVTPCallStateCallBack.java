// Stand-in for the device SDK callback CB_fVTPCallStateCallBack (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

public interface CB_fVTPCallStateCallBack {

}
