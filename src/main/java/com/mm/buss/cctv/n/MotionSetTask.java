/*
 * Writes a MotionDetect configuration for one channel through MotionConfigService and reports only
 * the result code to the callback.
 */
package com.mm.buss.cctv.n;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class MotionSetTask extends BaseTask {
    private int channelId;
    private MotionSetCallback callback;
    private CFG_MOTION_INFO motionInfo;

    public interface MotionSetCallback {
        void onResult(int i);
    }

    public MotionSetTask(Device loginDevice, int channelId, CFG_MOTION_INFO info, MotionSetCallback callback) {
        this.mLoginDevice = loginDevice;
        this.channelId = channelId;
        // Kept by reference and sent as-is when doTask runs, so changes made to the object before
        // then are included.
        this.motionInfo = info;
        this.callback = callback;
    }

    /**
     * Does not call the base onPostExecute, unlike AlarmBellTask.
     */
    protected void notifyResult(Integer result) {
        if (this.callback != null) {
            this.callback.onResult(result.intValue());
        }
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        // 0 when the write succeeds, otherwise the config server's error code; no other data is
        // returned.
        return Integer.valueOf(MotionConfigService.getInstance().setMotionConfig(loginHandle.handle, this.channelId, this.motionInfo));
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyResult(result);
    }
}
