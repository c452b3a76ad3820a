/*
 * Lists the wireless devices attached to a logged-in device by paging INetSDK.QueryDevState into
 * one list. It then passes the result code, the device's id and the list to a listener. doTask
 * returns 0 when at least one page succeeds, or the SDK's last error when none does.
 */
package com.mm.buss.devicetask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_GET_WIRELESS_DEVICE_STATE;
import com.company.NetSDK.NET_WIRELESS_DEVICE_INFO;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

import java.util.ArrayList;
import java.util.List;

public class WirelessDeviceQueryTask
extends BaseTask {
    /**
     * Null after a query that failed on its first page, and the listener receives null in that
     * case.
     */
    private List<NET_WIRELESS_DEVICE_INFO> deviceList;
    private WirelessDeviceQueryListener listener;

    @Override
    protected void onPostExecute(Integer result) {
        this.notifyResult(result);
    }

    public WirelessDeviceQueryTask(Device device, WirelessDeviceQueryListener wirelessDeviceQueryListener) {
        this.mLoginDevice = device;
        this.listener = wirelessDeviceQueryListener;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String ... params) {
        LogHelper.i("info", "login ok", null);
        this.deviceList = this.queryDevices(loginHandle, 20);
        if (this.deviceList == null) {
            return INetSDK.GetLastError();
        }
        return 0;
    }

    protected void notifyResult(Integer value) {
        if (this.listener != null) {
            // The id comes from the Device set in the constructor.
            this.listener.onResult(value, this.mLoginDevice.getId(), this.deviceList);
        }
    }

    private List<NET_WIRELESS_DEVICE_INFO> queryDevices(LoginHandle loginHandle, int queryCount) {
        ArrayList<NET_WIRELESS_DEVICE_INFO> arrayList = null;
        NET_GET_WIRELESS_DEVICE_STATE deviceState = new NET_GET_WIRELESS_DEVICE_STATE(40);
        deviceState.nStartIndex = 0;
        // Pages through devices by advancing nStartIndex by nQueryNum until it reaches 40; each
        // successful page adds its entries to the same list.
        while (INetSDK.QueryDevState(loginHandle.handle, 5497, deviceState, 10000)) {
            // Created only after the first successful page, so a null return means no page
            // succeeded. A failure on a later page ends the loop and keeps the entries already
            // gathered.
            if (arrayList == null) {
                arrayList = new ArrayList<NET_WIRELESS_DEVICE_INFO>();
            }
            for (int i = 0; i < deviceState.nRetQueryNum; ++i) {
                arrayList.add(deviceState.pstuDeviceInfo[i]);
            }
            // With an nQueryNum of 20, pages start at 0 and 20; after the second, nStartIndex is
            // 40 and the loop ends.
            deviceState.nStartIndex += deviceState.nQueryNum;
            if (deviceState.nStartIndex < 40) continue;
            break;
        }
        return arrayList;
    }

    public static interface WirelessDeviceQueryListener {
        public void onResult(int result, int deviceId, List<NET_WIRELESS_DEVICE_INFO> deviceList);
    }
}
