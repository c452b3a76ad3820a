/*
 * Writes the remote alarm bell mode for one channel of the logged-in device through the NetSDK
 * SetConfig call in doTask. It then passes the result code, the channel and the mode to an
 * optional callback.
 */
package com.mm.buss.cctv.m;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_REMOTE_ALARM_BELL_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class AlarmBellTask extends BaseTask {
    private AlarmBellCallback callback;
    private int channelId;
    private int mode;

    public AlarmBellTask(Device loginDevice, int channelId, int mode, AlarmBellCallback callback) {
        this.mLoginDevice = loginDevice;
        this.channelId = channelId;
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        NET_CFG_REMOTE_ALARM_BELL_INFO stu = new NET_CFG_REMOTE_ALARM_BELL_INFO();
        stu.emMode = this.mode;
        // The result is 0 when SetConfig succeeds; otherwise it is the code read from GetLastError
        // right after the failed call.
        return INetSDK.SetConfig(loginHandle.handle, 1502, this.channelId, stu, 5000, null, null) ? Integer.valueOf(0) : Integer.valueOf(INetSDK.GetLastError());
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyResult(result);
    }

    protected void notifyResult(Integer result) {
        // Of the tasks here, only this one also runs the base class's onPostExecute before calling
        // back.
        super.onPostExecute(result);
        if (this.callback != null) {
            this.callback.onResult(result.intValue(), this.channelId, this.mode);
        }
    }

    public interface AlarmBellCallback {
        void onResult(int result, int channelId, int mode);
    }
}
