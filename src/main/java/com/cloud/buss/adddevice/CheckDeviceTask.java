/*
 * Looks up cloud add-info for a device serial, then blocks its worker thread until another
 * component calls onCheckCloudOver. Only after that call does onPostExecute report the code and
 * add-info to the listener.
 */
package com.cloud.buss.adddevice;

import android.os.AsyncTask;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.concurrent.CountDownLatch;

public class CheckDeviceTask extends AsyncTask<String, Integer, Integer> {
    private DeviceAddInfo mDeviceAddInfo;
    private OnCheckDeviceResultListener mListener;
    private CountDownLatch mCountDownLatch;

    public CheckDeviceTask(OnCheckDeviceResultListener listener) {
        mListener = listener;
        mDeviceAddInfo = new DeviceAddInfo();
        // With a count of one, a single onCheckCloudOver call releases the wait. If that call
        // comes before the task reaches await, the task passes straight through.
        mCountDownLatch = new CountDownLatch(1);
    }

    public void onCheckCloudOver() {
        LogHelper.i("blue", "onCheckCloudOver", null);
        mCountDownLatch.countDown();
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Execute needs at least three strings in this order; only the third, the serial, reaches
        // the lookup.
        String password = params[0];
        String deviceSecret = params[1];
        String deviceSn = params[2];

        // Stays -1 when the lookup throws BusinessException, and the listener then gets the empty
        // DeviceAddInfo made in the constructor.
        int result = -1;
        try {
            mDeviceAddInfo = ProviderFactory.getSaasProvider()
                    .getDeviceInfoForAdd(deviceSn, "", "", "", "", 15000);
            mDeviceAddInfo.setDeviceSn(deviceSn);
            result = 20000;
        } catch (BusinessException e) {
            e.printStackTrace();
        }

        // Wait until the cloud check has finished before reporting the result
        try {
            LogHelper.i("blue", "await start", null);
            mCountDownLatch.await();
            LogHelper.i("blue", "await over", null);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (mListener != null) {
            mListener.onCheckDeviceResult(integer, mDeviceAddInfo);
        }
    }


    public interface OnCheckDeviceResultListener {
        void onCheckDeviceResult(int resultCode, DeviceAddInfo deviceAddInfo);
    }
}
