/*
 * Sends one disk control request to a logged-in device and reports the outcome to a listener.
 * doTask builds a DISKCTRL_PARAM with index and control type both set to zero, and returns 0 on
 * success or the SDK's last error. onPostExecute then passes that code to the listener through
 * notifyResult.
 */
package com.mm.buss.cctv.device;

import com.company.NetSDK.DISKCTRL_PARAM;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class DiskControlTask extends BaseTask {
    private DiskControlListener listener;

    @Override
    protected void onPostExecute(Integer result) {
        notifyResult(result);
    }

    public DiskControlTask(Device LoginDevice , DiskControlListener listener) {
        this.mLoginDevice = LoginDevice;
        this.listener = listener;
    }

    protected void notifyResult(Integer retCode) {
        if(listener != null) {
            listener.onResult(retCode);
        }
    }

    @Override
    protected Integer doTask(LoginHandle login, String... params) {
        DISKCTRL_PARAM diskCtrl = new DISKCTRL_PARAM();
        diskCtrl.nIndex = 0;
        diskCtrl.ctrlType = 0;
        // 2: disk control command
        boolean ret = INetSDK.ControlDevice(login.handle, 2, diskCtrl, 5 * 1000);
        // A false return from ControlDevice means the request failed, so the detailed code is
        // fetched from GetLastError instead of returning a fixed value.
        if(!ret) {
            return INetSDK.GetLastError();
        } else {
            return 0;
        }
    }

    public interface DiskControlListener{
        void onResult(int retCode);
    }
}
