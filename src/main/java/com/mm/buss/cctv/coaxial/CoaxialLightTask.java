/*
 * Reads or writes a channel's coaxial light configuration over the login handle, with isSet
 * choosing the direction, and returns the configuration and error code through
 * CoaxialLightCallback. A read replaces lightInfo with the fetched configuration, and a write
 * sends the lightInfo given to the constructor.
 */
package com.mm.buss.cctv.coaxial;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_COAXIAL_LIGHT_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class CoaxialLightTask extends BaseTask {

    private CoaxialLightCallback callback;
    private int channel = -1;
    /**
     * Holds the constructor's value until a successful read replaces it; after a failed read it
     * stays as given, which is null when the task is built by CoaxialManager.queryCoaxialLight.
     */
    private NET_CFG_COAXIAL_LIGHT_INFO lightInfo;
    private boolean isSet = false;

    @Override
    protected void onPostExecute(Integer o) {
        notifyResult(o);
    }

    public CoaxialLightTask(Device mLoginDevice, int channel, boolean isSet, NET_CFG_COAXIAL_LIGHT_INFO lightInfo,
            CoaxialLightCallback callback) {
        this.mLoginDevice = mLoginDevice;
        this.channel = channel;
        this.callback = callback;
        this.isSet = isSet;
        if (lightInfo != null) {
            this.lightInfo = lightInfo;
        }
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... args) {
        if (!isSet) {
            NET_CFG_COAXIAL_LIGHT_INFO param = new NET_CFG_COAXIAL_LIGHT_INFO();
            // Reads into a fresh object so that a failed read leaves lightInfo untouched.
            boolean result = INetSDK.GetConfig(handle.handle,
                    6,
                    channel, param,
                    5000, null);
            if (result) {
                lightInfo = param;
                return 0;
            } else {
                return INetSDK.GetLastError();
            }
        } else {
            if (lightInfo == null) {
                return INetSDK.GetLastError();
            } else {
                // Writes the caller's object unchanged with a 5000 ms timeout, and the callback
                // then echoes that same object back.
                boolean result = INetSDK.SetConfig(handle.handle,
                        6,
                        channel, lightInfo,
                        5000, null, null);
                if (result) {
                    return 0;
                } else {
                    return INetSDK.GetLastError();
                }
            }
        }
    }

    protected void notifyResult(Integer errorCode) {
        if (callback != null) {
            callback.onCoaxialLightResult(errorCode, isSet, lightInfo);
        }
    }

    public interface CoaxialLightCallback {
        void onCoaxialLightResult(int errorCode, boolean isSet, NET_CFG_COAXIAL_LIGHT_INFO lightInfo);
    }

}
