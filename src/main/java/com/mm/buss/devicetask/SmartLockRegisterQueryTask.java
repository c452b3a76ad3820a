/*
 * Fetches smart-lock registration records for one serial number with
 * INetSDK.GetSmartLockRegisterInfo, logs their names and types, and passes the result and the
 * filled output object to a listener. Unlike the tasks that return 0 or an SDK error code, doTask
 * returns 1 on success and -1 on failure.
 */
package com.mm.buss.devicetask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_GET_SMART_LOCK_REGISTER_INFO;
import com.company.NetSDK.NET_OUT_GET_SMART_LOCK_REGISTER_INFO;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

import java.io.UnsupportedEncodingException;

public class SmartLockRegisterQueryTask
extends BaseTask {
    /**
     * Replaced with a new object on each run and passed to the listener even after a failure.
     */
    private NET_OUT_GET_SMART_LOCK_REGISTER_INFO registerInfo;
    private SmartLockRegisterQueryListener listener;
    private String serialNumber;

    @Override
    protected void onPostExecute(Integer result) {
        this.notifyResult(result);
    }

    public SmartLockRegisterQueryTask(Device device, SmartLockRegisterQueryListener smartLockRegisterQueryListener, String serialNumber) {
        this.mLoginDevice = device;
        this.listener = smartLockRegisterQueryListener;
        this.serialNumber = serialNumber;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String ... params) {
        NET_IN_GET_SMART_LOCK_REGISTER_INFO queryParam = new NET_IN_GET_SMART_LOCK_REGISTER_INFO();
        // Starts at offset 0, and only this one request is made, with no further pages.
        queryParam.nOffset = 0;
        try {
            // Copies the full UTF-8 byte count, so a serial whose encoded bytes exceed
            // szSerialNumber makes arraycopy throw IndexOutOfBoundsException, which the catch does
            // not handle.
            System.arraycopy(this.serialNumber.getBytes("UTF-8"), 0, queryParam.szSerialNumber, 0, this.serialNumber.getBytes("UTF-8").length);
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        this.registerInfo = new NET_OUT_GET_SMART_LOCK_REGISTER_INFO();
        if (INetSDK.GetSmartLockRegisterInfo(loginHandle.handle, queryParam, this.registerInfo, 5000)) {
            int index;
            LogHelper.i("nxw_smart_lock1", "GetSmartLockRegisterInfo returnCount:" + this.registerInfo.nReturnCount + ";totalCount:" + this.registerInfo.nTotalCount, null);
            StringBuilder names = new StringBuilder();
            // Runs over the whole stuRegisterInfo array rather than nReturnCount, so the log
            // covers every slot, including any beyond the returned count.
            for (index = 0; index < this.registerInfo.stuRegisterInfo.length; ++index) {
                try {
                    // Decodes the entire szName array, so any bytes after the name, zeros
                    // included, become part of the logged string.
                    names.append(new String(this.registerInfo.stuRegisterInfo[index].szName, "UTF-8") + "  ;");
                }
                catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            LogHelper.i("nxw_smart_lock2", names.toString(), null);
            StringBuilder types = new StringBuilder();
            index = 0;
            while (index < this.registerInfo.stuRegisterInfo.length) {
                types.append(this.registerInfo.stuRegisterInfo[index].emType + "  ;");
                ++index;
            }
            LogHelper.i("nxw_smart_lock22", types.toString(), null);
            return 1;
        }
        // Masking with Integer.MAX_VALUE clears the sign bit for display, so an error of
        // 0x80000007 is logged as 7.
        LogHelper.i("nxw_smart_lock3", "GetSmartLockRegisterInfo failed:" + (INetSDK.GetLastError() & Integer.MAX_VALUE), null);
        return -1;
    }

    protected void notifyResult(Integer value) {
        if (this.listener != null) {
            this.listener.onResult(value.intValue(), this.registerInfo);
        }
    }

    public static interface SmartLockRegisterQueryListener {
        public void onResult(int result, NET_OUT_GET_SMART_LOCK_REGISTER_INFO registerInfo);
    }
}
