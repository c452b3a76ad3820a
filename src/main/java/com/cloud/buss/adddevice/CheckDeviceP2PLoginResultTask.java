/*
 * Makes a trial login to a device being added and reports the outcome. doInBackground decrypts the
 * entity's password with the token and builds a Device with a fresh id. It logs in, copies the
 * remaining-attempt count and channel count from the handle, then logs out. onPostExecute passes
 * the code, those two numbers and the untouched add-info to the listener.
 */
package com.cloud.buss.adddevice;

import android.content.Context;
import android.os.AsyncTask;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.bean.DeviceAddInfoCache;
import com.mm.easy4IpApi.Easy4IpComponentApi;

public class CheckDeviceP2PLoginResultTask extends AsyncTask<String, Integer, Integer> {
    private OnCheckDeviceP2PLoginListener mListener;
    private Context mContext;
    private int mLeftLogTimes = -1;
    private int mChannelNum = 1;
    private DeviceEntity mDeviceEntity;
    private DeviceAddInfo mAddDeviceInfo;
    private String mToken;
    private String mUserName;

    public CheckDeviceP2PLoginResultTask(DeviceEntity dev, String token, OnCheckDeviceP2PLoginListener listener, DeviceAddInfo addDeviceInfo, Context context, String userName) {
        mDeviceEntity = dev;
        mToken = token;
        mListener = listener;
        mAddDeviceInfo = addDeviceInfo;
        mContext = context;
        mUserName = userName;
    }

    @Override
    protected Integer doInBackground(String... params) {
        String password = Easy4IpComponentApi.instance().AesDecrypt256(mToken, mDeviceEntity.getPassWord());
        int maxId = DeviceDao.getInstance(mContext, mUserName).getMaxId();
        LogHelper.d("blue", "maxId : " + maxId, null);
        Device device = mDeviceEntity.toDevice();
        // The id is the DAO's current maximum plus 2000001, so maxId 5 gives 2000006, which is
        // above every id the DAO reported.
        device.setId(maxId + 1 + 1000000 + 1000000);
        device.setPassWord(password);
        // The ip field holds the serial here. That key marks the device in DeviceAddInfoCache only
        // for the span of the login call.
        String sn = device.getIp();
        DeviceAddInfoCache.newInstance().setDevicAddInfo(sn, true);
        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
        DeviceAddInfoCache.newInstance().removeDeviceAddInfo(sn);
        mLeftLogTimes = loginHandle.leftLogTimes;
        mChannelNum = loginHandle.channelNumber;
        LogHelper.d("blue", "device id :" + device.getId(), null);
        LogHelper.d("blue", "device sn :" + device.getIp(), null);
        LogHelper.d("blue", "mLeftLogTimes:" + mLeftLogTimes + " -mChannelNum:" + mChannelNum, null);
        // Logout runs whether or not login succeeded, after the handle's fields have been copied.
        LoginModule.instance().logOutByAddDevice(device);
        // A zero handle means login failed and its errorCode is returned; any other handle yields
        // 20000.
        return loginHandle.handle == 0l ? loginHandle.errorCode:20000;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (mListener != null) {
            mListener.onCheckDeviceP2PLoginResult(integer, mLeftLogTimes, mChannelNum, mAddDeviceInfo);
        }
    }

    public interface OnCheckDeviceP2PLoginListener {
        void onCheckDeviceP2PLoginResult(int integer, int leftLogTimes, int channelNum, DeviceAddInfo addDeviceInfo);
    }
}
