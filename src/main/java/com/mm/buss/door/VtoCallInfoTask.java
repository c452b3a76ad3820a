/*
 * Reads the device's VTOCallInfo configuration as a BaseTask and reports the outcome through a
 * callback. doTask asks CommonConfigServer for that config over the login handle, passing the
 * caller's payload object as the output data, and returns 0 or the error code. onPostExecute then
 * hands that code and the same payload to Callback.onResult.
 */
package com.mm.buss.door;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;

public class VtoCallInfoTask extends BaseTask {
    private Callback callback;
    /**
     * The caller owns this object; it goes to the config call as outData and comes back unchanged
     * in identity through onResult.
     */
    private Object payload;

    public interface Callback {
        void onResult(int result, Object obj);
    }

    public VtoCallInfoTask(Device loginDevice, Callback callback, Object obj) {
        this.mLoginDevice = loginDevice;
        this.callback = callback;
        this.payload = obj;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        int result;

        IN_GetNewDevConfig inParam = new IN_GetNewDevConfig();
        inParam.nChannelID = -1;
        inParam.nStrCommand = "VTOCallInfo";

        OUT_GetNewDevConfig cmdRet = new OUT_GetNewDevConfig();
        cmdRet.outData = payload;
        // 0 stands for success here. On failure the task returns the nErrorCode reported in
        // cmdRet, so callers compare the result with 0.
        boolean isSuccess = CommonConfigServer.instance().getNewDevConfig(loginHandle.handle, inParam, cmdRet);
        if (isSuccess) {
            result = 0;
        } else {
            result = cmdRet.nErrorCode;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyCallback(result);
    }

    protected void notifyCallback(Integer result) {
        // With a null callback the task still runs, but nobody is told the result.
        if (null != callback) {
            callback.onResult(result, payload);
        }
    }
}
