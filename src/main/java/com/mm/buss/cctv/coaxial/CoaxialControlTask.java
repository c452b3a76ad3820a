/*
 * Switches a device's coaxial white light or siren on or off for one channel, either over a local
 * SDK login or through cloud calls, and reports the outcome to CoaxialControlCallback.
 * doInBackground runs runTask, and onPostExecute passes its Integer result to notifyResult. The
 * enabled flag set at construction picks the path and is also sent back as the callback's cloud
 * argument. On both paths type 0 means white light and type 1 means siren, and on picks the switch
 * state.
 */
package com.mm.buss.cctv.coaxial;

import android.os.AsyncTask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_CONTROL_COAXIAL_CONTROL_IO;
import com.company.NetSDK.NET_OUT_CONTROL_COAXIAL_CONTROL_IO;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.utils.JsonUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.HashMap;

public class CoaxialControlTask extends AsyncTask {

    private Device device;
    private boolean enabled = false;
    private CoaxialControlCallback listener;
    private boolean on;
    private int channel, type;

    public interface CoaxialControlCallback {
        void onCoaxialControlResult(boolean cloud, int errorCode, int type, boolean on, int deviceId, int channel);
    }

    public CoaxialControlTask(Device device, boolean isCloud, int channel, int type, boolean on,
            CoaxialControlCallback listener) {
        this.device = device;
        this.enabled = isCloud;
        this.listener = listener;
        this.on = on;
        this.type = type;
        this.channel = channel;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return runTask();
    }

    @Override
    protected void onPostExecute(Object o) {
        // The cast holds because runTask returns an Integer on both paths.
        notifyResult((Integer) o);
    }

    /**
     * On the local path the login handle is released after a control call so it is not held
     * between tasks; a zero handle means login failed and its errorCode (-1 when it carries
     * none) is returned.
     */
    protected Integer runTask(String... args) {
        if (!enabled) {
            LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
            int errorCode;
            if (loginHandle.handle != 0) {
                errorCode = controlCoaxial(loginHandle);
                // The login is released only on this branch, after a handle was obtained and used.
                LoginManager.instance().release(String.valueOf(device.getId()));
            } else {
                errorCode = loginHandle.errorCode == 0 ? -1 : loginHandle.errorCode;
            }
            return errorCode;
        } else {
            return setLightByMode();
        }
    }

    protected void notifyResult(Integer errorCode) {
        if (listener != null) {
            // device must be non-null here, since its id is read for the callback.
            listener.onCoaxialControlResult(enabled, errorCode, type, on, device.getId(), channel);
        }

    }

    /**
     * Builds a single-entry control request. Type 0 maps to emType 1 and type 1 to emType 2, on
     * maps to emSwicth 1 and off to 2, and emMode is 2 for both; any other type leaves stInfo[0]
     * as the new input holds it. Returns 0 on success, otherwise the SDK's last error.
     */
    private Integer controlCoaxial(LoginHandle loginHandle) {
        NET_IN_CONTROL_COAXIAL_CONTROL_IO input = new NET_IN_CONTROL_COAXIAL_CONTROL_IO();
        input.nChannel = channel;
        input.nInfoCount = 1;
        if (type == 0) {
            input.stInfo[0].emType = 1;
            if (on) {
                input.stInfo[0].emSwicth = 1;
            } else {
                input.stInfo[0].emSwicth = 2;
            }
            input.stInfo[0].emMode = 2;
        } else if (type == 1) {
            input.stInfo[0].emType = 2;
            if (on) {
                input.stInfo[0].emSwicth = 1;
            } else {
                input.stInfo[0].emSwicth = 2;
            }
            input.stInfo[0].emMode = 2;
        }
        NET_OUT_CONTROL_COAXIAL_CONTROL_IO output = new NET_OUT_CONTROL_COAXIAL_CONTROL_IO();
        // Waits up to 5000 ms for the device's reply.
        boolean result = INetSDK.ControlDeviceEx(loginHandle.handle, 65559,
                input, output, 5000);
        if (result) {
            return 0;
        } else {
            return INetSDK.GetLastError();
        }
    }

    /**
     * Cloud path: type 0 sets white light status, type 1 starts the siren with a formatted time
     * string or stops it.
     */
    private Integer setLightByMode() {
        // Stays -1 when type is neither 0 nor 1 or when any call throws, since the exception is
        // only printed.
        int errorCode = -1;
        try {
            HashMap<String, Boolean> params = new HashMap<>();
            if (type == 0) {
                params.put("whiteLight", on);
                String jsonParams = JsonUtil.makeSetDeviceAbilityStatusBody(params).toString();
                String jsonResult = Easy4IpComponentApi.instance().SetDeviceAbilityStatus(device.getIp(), jsonParams);
                // The white light result code comes from parsing the cloud JSON response, while
                // the siren branch below reports 20000 or -1.
                errorCode = JsonUtil.parseJSONToResult(jsonResult);
            } else if (type == 1) {
                // on starts the siren, where a non-null response counts as success (20000); off
                // stops it
                boolean isSuccess = on ? ProviderFactory.getSaasProvider().getSoundCameraStatus(device.getIp(), TimeUtils
                        .changeTimeFormat("%04d%02d%02dT%02d%02d%02d"), 15000) != null
                        : ProviderFactory.getSaasProvider().closeSiren(device.getIp(), 15000);
                errorCode = isSuccess ? 20000 : -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return errorCode;
    }

}
