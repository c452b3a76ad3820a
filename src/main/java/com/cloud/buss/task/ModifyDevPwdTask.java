/*
 * Changes a device user's password through a NetSDK login handle and, on success, sends the new
 * password in encrypted form to the cloud record. The constructor decrypts the stored password
 * with the token and puts the resulting Device in the inherited mLoginDevice. doTask reads the
 * user name from that Device, works with the handle it is given, and returns 0 or the SDK's last
 * error. onPostExecute reports first, then chains a ModifyDeviceInfoTask.
 */
package com.cloud.buss.task;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.USER_INFO_NEW;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.utils.JsonUtil;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONObject;

public class ModifyDevPwdTask extends BaseTask {
    private String mOldPassword;
    private String mNewPassword;
    private String mToken;

    public interface OnModifyPwdResultListener {
        void onModifyPwdResult2(int result, String newpwd);
    }

    private OnModifyPwdResultListener mListener;

    public ModifyDevPwdTask(DeviceEntity entity, String oldPassword, String newPassword, String token, OnModifyPwdResultListener listener) {
        // The entity's stored password is decrypted with the account token, so mLoginDevice
        // carries the plain password rather than the stored form.
        String device_origin_pwd = Easy4IpComponentApi.instance().AesDecrypt256(token, entity.getPassWord());
        Device device = entity.toDevice();
        device.setPassWord(device_origin_pwd);
        mLoginDevice = device;

        this.mOldPassword = oldPassword;
        this.mNewPassword = newPassword;
        this.mToken = token;
        this.mListener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        int ret = 0;

        USER_INFO_NEW operUserInfo = new USER_INFO_NEW();
        USER_INFO_NEW newPwdInfo = new USER_INFO_NEW();
        char[] charOldPwd = StringUtility.StringToCharArray(mOldPassword, "UTF-8");
        char[] charNewPwd = StringUtility.StringToCharArray(mNewPassword, "UTF-8");
        operUserInfo.name = StringUtility.StringToCharArray(mLoginDevice.getUserName(), "UTF-8");
        operUserInfo.passWord = charOldPwd;
        newPwdInfo.passWord = charNewPwd;
        // The old password authenticates the operating user and the new one travels in newPwdInfo;
        // on false the SDK's last error becomes the result, so 0 is the only success value.
        boolean result = INetSDK.OperateUserInfoNew(loginHandle.handle, 6, newPwdInfo, operUserInfo, 5000);
        if (!result) {
            int err = INetSDK.GetLastError();
            ret = err;
        }

        return ret;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (mListener != null) {
            mListener.onModifyPwdResult2(integer, mNewPassword);
        }

        // The listener has already been told by now; the cloud update runs only on 0, with a null
        // listener so its outcome is not reported, and it is keyed by the device's IP field.
        if (integer == 0) {
            String newPwd = Easy4IpComponentApi.instance().AesEncrypt(mToken, mNewPassword);
            JSONObject object = JsonUtil.devPwdToJSON(newPwd);
            ModifyDeviceInfoTask task = new ModifyDeviceInfoTask(null, object.toString());
            task.execute(mLoginDevice.getIp());
        }

    }
}
