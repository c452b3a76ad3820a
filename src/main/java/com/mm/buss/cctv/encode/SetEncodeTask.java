/*
 * Background task that writes one channel's encode configuration through EncodeConfigService,
 * using the login handle provided by the base task. The returned code reaches the callback's
 * onResult2 in onPostExecute.
 */
package com.mm.buss.cctv.encode;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class SetEncodeTask extends BaseTask {

    public interface SetEncodeCallback {
        public void onResult2(int result2);
    }

    private SetEncodeCallback callback;
    private CFG_ENCODE_INFO encodeInfo;
    private int channel;

    public SetEncodeTask(Device device, int channel, CFG_ENCODE_INFO info, SetEncodeCallback callback) {
        this.channel = channel;
        this.mLoginDevice = device;
        this.encodeInfo = info;
        this.callback = callback;
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyResult(result);
    }

    protected void notifyResult(Integer result) {
        if (callback != null)
            callback.onResult2(result);
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... args) {
        // The service's code is returned unchanged, 0 or an error, with no title change, unlike
        // SetEncodeByNameTask.
        return EncodeConfigService.getInstance().setEncodeConfig(loginHandle.handle, channel, encodeInfo);
    }

}
