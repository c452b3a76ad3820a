/*
 * Removes a wireless device, identified by its serial number, through INetSDK.ControlDevice and
 * reports 0 or the SDK's last error to a listener.
 */
package com.mm.buss.devicetask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CTRL_LOWRATEWPAN_REMOVE;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

import java.io.UnsupportedEncodingException;

public class RemoveWirelessDeviceTask
extends BaseTask {
    private String serialNumber;
    private RemoveResultListener listener;

    @Override
    protected void onPostExecute(Integer result) {
        this.notifyResult(result);
    }

    public RemoveWirelessDeviceTask(Device device, String serialNumber, RemoveResultListener removeResultListener) {
        this.mLoginDevice = device;
        this.serialNumber = serialNumber;
        this.listener = removeResultListener;
    }

    protected void notifyResult(Integer value) {
        if (this.listener != null) {
            this.listener.onResult(value.intValue());
        }
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String ... params) {
        NET_CTRL_LOWRATEWPAN_REMOVE removeParam = new NET_CTRL_LOWRATEWPAN_REMOVE();
        try {
            // The copy length is the string's char count, not its encoded byte count; for a
            // 12-char ASCII serial both are 12. A null serialNumber throws NullPointerException
            // here, outside the catch.
            System.arraycopy(this.serialNumber.getBytes("UTF-8"), 0, removeParam.szSerialNumber, 0, this.serialNumber.length());
        }
        catch (UnsupportedEncodingException e) {
            // Java always provides UTF-8, so this catch exists only for the checked exception; if
            // it ran, the request would still be sent without the serial copied.
            e.printStackTrace();
        }
        if (INetSDK.ControlDevice(loginHandle.handle, 420, removeParam, 10000)) {
            return 0;
        }
        return INetSDK.GetLastError();
    }

    public static interface RemoveResultListener {
        public void onResult(int result);
    }
}
