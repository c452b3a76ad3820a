/*
 * Background task that first sets a channel's title, then writes its encode configuration, through
 * EncodeConfigService. It uses the base task's login handle and reports the first non-zero result,
 * or the encode result, to the callback.
 */
package com.mm.buss.cctv.encode;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class SetEncodeByNameTask extends BaseTask {
    public interface SetEncodeByNameCallback {
        public void onResult(int result);
    }

    private SetEncodeByNameCallback callback;
    private CFG_ENCODE_INFO encodeInfo;
    private int channel;
    private String name;

    public SetEncodeByNameTask(Device device, int channel, String name, CFG_ENCODE_INFO info, SetEncodeByNameCallback callback) {
        this.channel = channel;
        this.name = name;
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
            callback.onResult(result);
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... args) {
        // The title is written first. A non-zero code returns at once, so the encode config is not
        // applied when renaming fails.
        int result = EncodeConfigService.getInstance().setChannelTitle(loginHandle.handle, channel, name);
        if (result != 0) {
            return result;
        }

        // Reached only after a successful title change; its code becomes the task result.
        return EncodeConfigService.getInstance().setEncodeConfig(loginHandle.handle, channel, encodeInfo);
    }

}
