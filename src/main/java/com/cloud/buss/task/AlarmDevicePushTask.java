/*
 * Subscribes a logged-in device to mobile alarm pushes, first for Android and then for iOS, using
 * the login handle passed to BaseTask's doTask. The constructor sets the device as the inherited
 * login target. The action and the copied subscription map are passed back to the listener with
 * the result code.
 */
package com.cloud.buss.task;

import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.buss.commonmodule.push.MobilePushManager;

import java.util.ArrayList;
import java.util.HashMap;

public class AlarmDevicePushTask extends BaseTask {
    private AlarmDevicePushListener mListener;
    private int mAction;

    private HashMap<String, ArrayList<Integer>> map = new HashMap<>();

    public AlarmDevicePushTask(Device device, AlarmDevicePushListener alarmPushListener, int action,
                               HashMap<String, ArrayList<Integer>> paramsMap) {
        this.mListener = alarmPushListener;
        this.mAction = action;
        this.mLoginDevice = device;
        this.map.clear();
        // The entries are copied, but the lists inside stay shared with the caller's map.
        this.map.putAll(paramsMap);
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        // Each call names the subscription with params[0] plus a platform suffix and passes
        // params[1] and params[2] through. If Android fails, iOS is not attempted and the SDK's
        // last error code is returned.
        if (!MobilePushManager.getInstance().setAndroidPushSubscribe(loginHandle.handle, params[0] + "_Android", 86400000000L, map, params[1], params[2])) {
            return INetSDK.GetLastError();
        } else if (!MobilePushManager.getInstance().setIosPushSubscribe(loginHandle.handle, params[0] + "_IOS", 86400000000L, map, params[1], params[2])) {
            return INetSDK.GetLastError();
        }
        // 20000 is returned only when both subscriptions succeed.
        return 20000;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (mListener != null) {
            mListener.alarmDevicePushResult(result, mAction, map);
        }
    }

    /**
     * 发送通知给UI
     */
    public interface AlarmDevicePushListener {
        void alarmDevicePushResult(int result, int actionForYST, HashMap<String, ArrayList<Integer>> map);
    }

}
