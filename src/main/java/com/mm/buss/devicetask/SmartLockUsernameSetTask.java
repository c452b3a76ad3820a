/*
 * Sets the user name recorded for one user ID on a smart lock with INetSDK.SetSmartLockUsername,
 * then tells a listener whether it worked. The name, serial number and user ID are copied into the
 * request as UTF-8. notifyResult echoes all three back with the result, so the caller can match
 * the reply to its request. doTask returns 1 on success and -1 on failure.
 */
package com.mm.buss.devicetask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_SET_SMART_LOCK_USERNAME;
import com.company.NetSDK.NET_OUT_SET_SMART_LOCK_USERNAME;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

import java.io.UnsupportedEncodingException;

public class SmartLockUsernameSetTask
extends BaseTask {
    private SmartLockUsernameSetListener listener;
    private String serialNumber;
    private String userId;
    private String userName;

    @Override
    protected void onPostExecute(Integer result) {
        this.notifyResult(result);
    }

    public SmartLockUsernameSetTask(Device device, SmartLockUsernameSetListener smartLockUsernameSetListener, String serialNumber, String userName, String userId) {
        this.mLoginDevice = device;
        this.listener = smartLockUsernameSetListener;
        this.serialNumber = serialNumber;
        this.userName = userName;
        this.userId = userId;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String ... params) {
        NET_IN_SET_SMART_LOCK_USERNAME usernameParam = new NET_IN_SET_SMART_LOCK_USERNAME();
        // The same type, 2, is sent on every request.
        usernameParam.emType = 2;
        try {
            // Each copy uses the full encoded byte count. A value longer than its target array
            // makes arraycopy throw, and a null value throws NullPointerException; the catch
            // handles neither.
            System.arraycopy(this.userName.getBytes("UTF-8"), 0, usernameParam.szName, 0, this.userName.getBytes("UTF-8").length);
            System.arraycopy(this.serialNumber.getBytes("UTF-8"), 0, usernameParam.szSerialNumber, 0, this.serialNumber.getBytes("UTF-8").length);
            System.arraycopy(this.userId.getBytes("UTF-8"), 0, usernameParam.szUserID, 0, this.userId.getBytes("UTF-8").length);
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        NET_OUT_SET_SMART_LOCK_USERNAME usernameResult = new NET_OUT_SET_SMART_LOCK_USERNAME();
        if (INetSDK.SetSmartLockUsername(loginHandle.handle, usernameParam, usernameResult, 3000)) {
            LogHelper.i("nxw_lock_result", "SetSmartLockUsername ok..", null);
            return 1;
        }
        // Masking with Integer.MAX_VALUE drops the sign bit, so 0x80000002 is logged as 2.
        LogHelper.i("nxw_lock_result", "SetSmartLockUsername failed:" + (INetSDK.GetLastError() & Integer.MAX_VALUE), null);
        return -1;
    }

    protected void notifyResult(Integer value) {
        if (this.listener != null) {
            this.listener.onResult(value.intValue(), this.userName, this.userId, this.serialNumber);
        }
    }

    public static interface SmartLockUsernameSetListener {
        public void onResult(int result, String userName, String userId, String serialNumber);
    }
}
