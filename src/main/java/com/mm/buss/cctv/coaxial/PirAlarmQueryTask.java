/*
 * Reads the PIR alarm parameters for one channel over the login handle and passes them with the
 * error code to PirAlarmQueryCallback. CoaxialManager starts it on request and also after a failed
 * channel count query.
 */
package com.mm.buss.cctv.coaxial;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_GET_PIR_ALARM_PARAM;
import com.company.NetSDK.NET_OUT_GET_PIR_ALARM_PARAM;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class PirAlarmQueryTask extends BaseTask {

    private PirAlarmQueryCallback callback;
    private int channel;
    private NET_OUT_GET_PIR_ALARM_PARAM pirParam;

    @Override
    protected void onPostExecute(Integer o) {
        notifyResult(o);
    }

    public PirAlarmQueryTask(Device mLoginDevice, int channel, PirAlarmQueryCallback callback) {
        this.mLoginDevice = mLoginDevice;
        this.channel = channel;
        this.callback = callback;
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... args) {
        NET_IN_GET_PIR_ALARM_PARAM input = new NET_IN_GET_PIR_ALARM_PARAM();
        input.nChannel = channel;
        // A fresh output object is created on every run and reaches the callback even on failure,
        // so its contents mean something only when errorCode is 0.
        pirParam = new NET_OUT_GET_PIR_ALARM_PARAM();
        // Waits up to 5000 ms for the device.
        boolean result = INetSDK.GetPirAlarmParam(handle.handle, input, pirParam, 5000);
        if (result) {
            return 0;
        } else {
            return INetSDK.GetLastError();
        }
    }

    protected void notifyResult(Integer errorCode) {
        if (callback != null) {
            callback.onPirAlarmQueryResult(errorCode, pirParam);
        }
    }

    public interface PirAlarmQueryCallback {
        void onPirAlarmQueryResult(int errorCode, NET_OUT_GET_PIR_ALARM_PARAM pirParam);
    }

}
