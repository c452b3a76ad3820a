/*
 * Reads, for one channel, an IO control state and the MotionDetect configuration. It passes both
 * to the callback together with the login handle and the result code. doTask keeps the handle it
 * receives and fills motionInfo through MotionConfigService.
 */
package com.mm.buss.cctv.n;

import android.annotation.SuppressLint;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

@SuppressLint({"UseValueOf"})
public class MotionQueryTask extends BaseTask {
    private int channelId;
    private MotionQueryCallback callback;
    // Starts as 0 and is handed to QueryIOControlState as the holder for the state value.
    private Integer ioState;
    private LoginHandle loginHandle;
    private CFG_MOTION_INFO motionInfo;

    public interface MotionQueryCallback {
        void onResult(int result, LoginHandle loginHandle, int ioState, CFG_MOTION_INFO cfg_motion_info);
    }

    public MotionQueryTask(Device loginDevice, int channelId, MotionQueryCallback callback) {
        this.mLoginDevice = loginDevice;
        this.channelId = channelId;
        this.callback = callback;
        this.motionInfo = new CFG_MOTION_INFO();
        this.ioState = new Integer(0);
    }

    protected void notifyResult(Integer result) {
        if (this.callback != null) {
            this.callback.onResult(result.intValue(), this.loginHandle, this.ioState.intValue(), this.motionInfo);
        }
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        // Kept so that notifyResult can pass the same handle on to the callback.
        this.loginHandle = loginHandle;
        if (!INetSDK.QueryIOControlState(loginHandle.handle, 2, null, this.ioState, 5000)) {
            // A failed IO query only resets the state to 0; it does not change the returned
            // result, which depends solely on the motion config read.
            this.ioState = Integer.valueOf(0);
        }
        // 0 on success; otherwise the config server's error code, in which case motionInfo may not
        // hold device values.
        return Integer.valueOf(MotionConfigService.getInstance().getMotionConfig(loginHandle.handle, this.channelId, this.motionInfo));
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyResult(result);
    }
}
