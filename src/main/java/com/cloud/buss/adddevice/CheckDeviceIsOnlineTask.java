/*
 * Asks the cloud module, off the UI thread, whether the device named by the stored add-info's
 * serial is online. It then hands the raw integer result and the same add-info object to the
 * listener on the UI thread.
 */
package com.cloud.buss.adddevice;

import android.os.AsyncTask;

import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;

public class CheckDeviceIsOnlineTask extends AsyncTask<String, Integer, Integer> {
    private DeviceAddInfo mAddDeviceInfo;
    private OnCheckDeviceIsOnlineListener mListener;

    public CheckDeviceIsOnlineTask(DeviceAddInfo addDeviceInfo, OnCheckDeviceIsOnlineListener listener) {
        mAddDeviceInfo = addDeviceInfo;
        mListener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Execute parameters are ignored; the serial comes from the add-info given to the
        // constructor.
        return LoginSAASModule.instance().isDeviceOnline(mAddDeviceInfo.getDeviceSn());
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (mListener != null) {
            mListener.onCheckDeviceIsOnlineResult(integer, mAddDeviceInfo);
        }
    }

    public interface OnCheckDeviceIsOnlineListener {
        void onCheckDeviceIsOnlineResult(int resultCode, DeviceAddInfo addDeviceInfo);
    }

}
