/*
 * Reads the alarm control state of every alarm port on a logged-in device in two passes. The first
 * query only learns the port count; the second fills an array of that size. onPostExecute then
 * hands the result code, the device id and the array to the listener.
 */
package com.mm.buss.cctv.alarm2;

import android.annotation.SuppressLint;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

@SuppressLint("UseValueOf")
public class QueryAlarmControlsTask extends BaseTask {

    public interface QueryAlarmControlsListener {
        public void onAlarmControlsQueried(int error, int deviceId, ALARM_CONTROL[] alarmControls);
    }

    private QueryAlarmControlsListener listener;

    /**
     * Null if the first query fails. It is allocated once that query succeeds, so a failed second
     * query still leaves an array of fresh, unfilled entries.
     */
    private ALARM_CONTROL[] alarmControls;

    @Override
    protected void onPostExecute(Integer result) {
        notifyListener(result);
    }

    public QueryAlarmControlsTask(Device device, QueryAlarmControlsListener listener) {
        this.mLoginDevice = device;
        this.listener = listener;
    }

    protected void notifyListener(Integer result) {
        if (listener != null) {
            listener.onAlarmControlsQueried(result, mLoginDevice.getId(), alarmControls);
        }
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... s) {
        // the first query only fills in the port count
        Integer portCount = new Integer(0);
        if (!INetSDK.QueryIOControlState(loginHandle.handle, 2, null, portCount, 5000)) {
            return INetSDK.GetLastError();
        }
        // Elements are created up front so the second call gets real objects rather than nulls.
        // With a port count of 0 the array is empty and the second call still runs.
        alarmControls = new ALARM_CONTROL[portCount.intValue()];
        for (int i = 0; i < alarmControls.length; i++) {
            alarmControls[i] = new ALARM_CONTROL();
        }
        if (!INetSDK.QueryIOControlState(loginHandle.handle, 2, alarmControls, portCount, 5000)) {
            return INetSDK.GetLastError();
        }
        return 0;
    }

}
