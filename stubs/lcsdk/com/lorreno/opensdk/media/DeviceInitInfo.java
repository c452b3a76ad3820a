// Stand-in for the vendor SDK's device-initialisation search result
// (com.lorreno.opensdk.media.DeviceInitInfo).
package com.lorreno.opensdk.media;

public class DeviceInitInfo {
    /** Initialisation state bits of the device, -1 when it was not found. */
    public int mStatus = -1;
    public String mMac = "";
    public String mIp = "";
    public int mPort;
}
