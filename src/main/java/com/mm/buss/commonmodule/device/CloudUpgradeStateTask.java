/*
 * Reads a device's cloud upgrade progress through the SDK and hands it to a callback together with
 * a caller-chosen index. doTask fills a fresh output struct with a 5000 ms call and returns 0 or
 * the SDK error code; onPostExecute then passes the code, the index and the struct to the
 * callback.
 */
package com.mm.buss.commonmodule.device;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_GET_CLOUD_UPGRADER_STATE;
import com.company.NetSDK.NET_OUT_GET_CLOUD_UPGRADER_STATE;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class CloudUpgradeStateTask extends BaseTask {
    private UpgradeStateCallback callback;
    /**
     * Not read by this task; it is passed back unchanged so the caller can match each result to
     * its request.
     */
    private int index;

    private NET_OUT_GET_CLOUD_UPGRADER_STATE upgradeState;


    @Override
    protected void onPostExecute(Integer o) {
        onResult(o);
    }


    public CloudUpgradeStateTask(Device device, int index, UpgradeStateCallback callback) {
        this.mLoginDevice = device;
        this.callback = callback;
        this.index = index;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... strings) {
        NET_IN_GET_CLOUD_UPGRADER_STATE netInfo = new NET_IN_GET_CLOUD_UPGRADER_STATE();
        // A new struct is created on every run and reaches the callback even when the call fails,
        // so callers should check the result code before reading it.
        upgradeState = new NET_OUT_GET_CLOUD_UPGRADER_STATE();
        if (INetSDK.GetCloudUpgraderState(loginHandle.handle, netInfo, upgradeState, 5000)) {
            return 0;
        } else {
            return INetSDK.GetLastError();
        }
    }

    protected void onResult(Integer integer) {
        if (callback!=null){
            callback.onUpgradeStateResult(integer, index, upgradeState);
        }
    }

    public interface UpgradeStateCallback{
        void onUpgradeStateResult(int result, int index, NET_OUT_GET_CLOUD_UPGRADER_STATE state);
    }
}
