/*
 * Runs a device disk-control request on a background thread and reports the outcome to a listener
 * on the UI thread. doInBackground calls formatDisk, which resolves the device's login handle and
 * sends the stored disk state through the SDK. It returns 0 on success or an error code.
 * onPostExecute passes that code, with the diskIndex given at construction, to the listener.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.disk;

import android.os.AsyncTask;

import com.company.NetSDK.DISKCTRL_PARAM;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEV_DISKSTATE;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;

public class DiskFormatTask extends AsyncTask {

    public interface FormatResultListener {
        /**
         * result is 0 on success or an error code. index is the diskIndex passed to the
         * constructor, so a caller running one task per disk can tell which disk answered.
         */
        void onResult(Integer result, int index);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return formatDisk((String[])params);
    }

    @Override
    protected void onPostExecute(Object o) {
        notifyListener((Integer) o);
    }

    protected Device device;
    private FormatResultListener listener;
    private NET_DEV_DISKSTATE diskState;
    private int diskIndex;

    public DiskFormatTask(Device device, NET_DEV_DISKSTATE disk, FormatResultListener listener, int diskIndex) {
        this.listener = listener;
        this.device = device;
        this.diskState = disk;
        this.diskIndex = diskIndex;
    }

    protected Integer formatDisk(String... params) {
        DISKCTRL_PARAM diskCtrl = new DISKCTRL_PARAM();
        // The request always carries index 0; diskIndex is only echoed back to the listener.
        diskCtrl.nIndex = 0;//硬盘索引
        diskCtrl.ctrlType = 0;
        diskCtrl.stuDisk = this.diskState;

        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(this.device);
        // A zero handle means login failed, so its error code (-1 when it carries none) is returned
        // without calling the SDK.
        if (loginHandle.handle == 0) {
            return loginHandle.errorCode == 0 ? -1 : loginHandle.errorCode;
        }
        if (!INetSDK.ControlDevice(loginHandle.handle, 2, diskCtrl, 20000)) {//超时20秒
            return INetSDK.GetLastError();
        }
        return 0;
    }

    protected void notifyListener(Integer result) {
        if (null != listener) {
            listener.onResult(result, diskIndex);
        }
    }
}
