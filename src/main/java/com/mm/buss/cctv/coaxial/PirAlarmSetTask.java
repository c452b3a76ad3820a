/*
 * Writes PIR alarm parameters for one channel by taking the alarm entries from a
 * NET_OUT_GET_PIR_ALARM_PARAM object and sending them as the set request, then reports only the
 * error code to PirAlarmSetCallback.
 */
package com.mm.buss.cctv.coaxial;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_SET_PIR_ALARM_PARAM;
import com.company.NetSDK.NET_OUT_GET_PIR_ALARM_PARAM;
import com.company.NetSDK.NET_OUT_SET_PIR_ALARM_PARAM;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class PirAlarmSetTask extends BaseTask {

    private PirAlarmSetCallback callback;
    private int channel;
    /**
     * Must be non-null with a non-null first stPirAlarmInfoEx entry, because doTask writes into
     * that entry without checks.
     */
    private NET_OUT_GET_PIR_ALARM_PARAM pirParam;

    @Override
    protected void onPostExecute(Integer o) {
        notifyResult(o);
    }

    public PirAlarmSetTask(Device mLoginDevice, int channel, NET_OUT_GET_PIR_ALARM_PARAM pirParam, PirAlarmSetCallback callback) {
        this.mLoginDevice = mLoginDevice;
        this.channel = channel;
        this.pirParam = pirParam;
        this.callback = callback;
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... args) {
        NET_IN_SET_PIR_ALARM_PARAM input = new NET_IN_SET_PIR_ALARM_PARAM();
        input.nChannel = channel;
        // Tells the SDK that one entry is sent, the first of the shared array.
        input.nPirAlarmNum = 1;
        // This change lands on the caller's object, since the array is shared with input rather
        // than copied into it.
        pirParam.stPirAlarmInfoEx[0].nDetectWindowCount = 1;
        input.stPirAlarmInfoEx = pirParam.stPirAlarmInfoEx;
        NET_OUT_SET_PIR_ALARM_PARAM output = new NET_OUT_SET_PIR_ALARM_PARAM();
        boolean result = INetSDK.SetPirAlarmParam(handle.handle, input, output, 5000);
        // Success returns 0; on failure the SDK's last error code is passed to the listener.
        if (result) {
            return 0;
        } else {
            return INetSDK.GetLastError();
        }
    }

    protected void notifyResult(Integer errorCode) {
        if (callback != null) {
            callback.onPirAlarmSetResult(errorCode);
        }
    }

    public interface PirAlarmSetCallback {
        void onPirAlarmSetResult(int errorCode);
    }

}
