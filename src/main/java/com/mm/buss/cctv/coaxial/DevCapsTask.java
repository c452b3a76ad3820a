/*
 * Asks the device for the coaxial control I/O capabilities of one channel and returns the filled
 * capability object with the error code through DevCapsCallback, logging the SDK call before and
 * after.
 */
package com.mm.buss.cctv.coaxial;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_GET_COAXIAL_CONTROL_IO_CAPS;
import com.company.NetSDK.NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.utils.LogUtil;

public class DevCapsTask extends BaseTask {

    private DevCapsCallback callback;
    /**
     * Created anew on every doTask and passed to the callback whether or not the query succeeded,
     * so callers should check errorCode before reading it.
     */
    private NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS caps;
    private int channel;

    @Override
    protected void onPostExecute(Integer o) {
        notifyResult(o);
    }

    public DevCapsTask(Device mLoginDevice, int channel, DevCapsCallback callback) {
        this.mLoginDevice = mLoginDevice;
        this.callback = callback;
        this.channel = channel;
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... args) {
        caps = new NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS();
        NET_IN_GET_COAXIAL_CONTROL_IO_CAPS input = new NET_IN_GET_COAXIAL_CONTROL_IO_CAPS();
        input.nChannel = channel;
        LogUtil.e("call GetDevCaps", "before");
        // Uses a 10000 ms timeout, twice that of the other SDK calls in these tasks.
        boolean getDevCapsResult = INetSDK.GetDevCaps(handle.handle, 30, input, caps, 10000);
        LogUtil.e("call GetDevCaps", "after " + getDevCapsResult);
        if (getDevCapsResult) {
            return 0;
        } else {
            LogUtil.e("call GetDevCaps", "INetSDK.GetLastError() " + INetSDK.GetLastError());
            // The error is read again here for the return value, separately from the value logged
            // above.
            return INetSDK.GetLastError();
        }
    }

    protected void notifyResult(Integer errorCode) {
        if (callback != null) {
            callback.onDevCapsResult(errorCode, caps);
        }
    }

    public interface DevCapsCallback {
        void onDevCapsResult(int errorCode, NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS caps);
    }

}
