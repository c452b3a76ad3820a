/*
 * Queries a device's video input counts over the login handle and reduces them, together with the
 * requested channel, to a cmd value of 0, 1 or 2. That value goes with the error code to
 * ChannelCountCallback, and a failed query also starts a PIR alarm query through CoaxialManager.
 */
package com.mm.buss.cctv.coaxial;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEV_CHN_COUNT_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class ChannelCountTask extends BaseTask {

    private ChannelCountCallback callback;
    /**
     * Stays 0 when the query fails, when nMaxTotal is 0 or less, or when nMaxTotal is at least 4
     * and channel is negative.
     */
    int cmd = 0;
    int channel = -1;

    @Override
    protected void onPostExecute(Integer o) {
        notifyResult(o);
    }

    public ChannelCountTask(Device mLoginDevice, int channel, ChannelCountCallback callback) {
        this.mLoginDevice = mLoginDevice;
        this.channel = channel;
        this.callback = callback;
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... args) {
        NET_DEV_CHN_COUNT_INFO chnCountInfo = new NET_DEV_CHN_COUNT_INFO();
        boolean result = INetSDK.QueryDevState(handle.handle,
                82,
                chnCountInfo, 5000);
        if (result) {
            // Example: nMaxTotal 2 gives 2 for any channel; nMaxTotal 8 with nMaxLocal 4 gives 1
            // for channel 2 and 2 for channel 5.
            if (chnCountInfo.stuVideoIn.nMaxTotal < 4 && chnCountInfo.stuVideoIn.nMaxTotal > 0) {
                cmd = 2;
            } else if (chnCountInfo.stuVideoIn.nMaxTotal >= 4) {
                if (channel < chnCountInfo.stuVideoIn.nMaxLocal && channel >= 0) {
                    cmd = 1;
                } else if (channel >= chnCountInfo.stuVideoIn.nMaxLocal) {
                    cmd = 2;
                }
            }
            return 0;
        } else {
            // the channel count query failed: query the PIR alarm parameters instead
            CoaxialManager.getInstance().queryPirAlarm(mLoginDevice, channel);
            return INetSDK.GetLastError();
        }
    }

    protected void notifyResult(Integer errorCode) {
        if (callback != null) {
            callback.onChannelCountResult(errorCode, cmd);
        }
    }

    public interface ChannelCountCallback {
        void onChannelCountResult(int errorCode, int cmd);
    }

}
