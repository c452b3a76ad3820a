// Stand-in for the device SDK callback CB_fAttachVK (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

public interface CB_fAttachVK {
    void invoke(long lLoginID, long lAttachHandle, int nChannelID, NET_VKINFO pstVKInfo);
}
