/*
 * Clears a device's pending alarm messages and silences its alarm bell in one background task,
 * then hands a single result code to a listener. doTask sends two ControlDevice calls on the
 * logged-in handle, and onPostExecute passes the outcome on.
 */
package com.mm.android.mobilecommon.entity.alarmbox;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CTRL_ALARMBELL;
import com.company.NetSDK.NET_CTRL_CLEAR_ALARM;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

/**
 * 取消报警信息通知
 */

public class CancelMessageAlarm extends BaseTask {

    private OnCancelMessageAlarmListener mListener;

    public CancelMessageAlarm(Device device, OnCancelMessageAlarmListener listener) {
        mLoginDevice = device;
        mListener = listener;
    }

    public interface OnCancelMessageAlarmListener {
        void onCancelMessageAlarmResult(int result);
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        NET_CTRL_CLEAR_ALARM msgCtrl = new NET_CTRL_CLEAR_ALARM();
        msgCtrl.bEventType = true;
        msgCtrl.nEventType = 12679;
        msgCtrl.nChannelID = -1;
        // control type 236: clear alarm
        boolean msgControl = INetSDK.ControlDevice(loginHandle.handle, 236, msgCtrl, 5000);

        // The bell call runs even when the clear call failed, so both controls are always
        // attempted.
        NET_CTRL_ALARMBELL bellParam = new NET_CTRL_ALARMBELL();
        bellParam.nChannelID = 0;
        // control type 253: alarm bell
        boolean bellControl = INetSDK.ControlDevice(loginHandle.handle, 253, bellParam, 5000);

        // 0 means both calls succeeded; otherwise GetLastError supplies the SDK's code for the
        // most recent failure, which is the bell call's when both failed.
        if (bellControl && msgControl) {
            return 0;
        }
        return INetSDK.GetLastError();
    }

    @Override
    protected void onPostExecute(Integer result) {
        // A null listener is allowed; the result is then dropped.
        if (mListener != null) {
            mListener.onCancelMessageAlarmResult(result);
        }
    }

}
