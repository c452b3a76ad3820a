/*
 * Calls the SaaS provider's updateSummerTime for the device SN with "retain". It reports 20000
 * when the call returns true and -1 otherwise.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.LogUtil;

public class UnBindDeviceTask extends AsyncTask<String, String, Integer> {

    private OnUnBindDeviceResultListener mListener;
    private String sn;

    public UnBindDeviceTask(String deviceSN, OnUnBindDeviceResultListener listener) {
        this.sn = deviceSN;
        this.mListener = listener;
    }

    @Override
    protected Integer doInBackground(String... strings) {
        // A BusinessException is logged and leaves -1, so the listener never sees a server error
        // code from this task.
        int result = -1;
        try {
            if (ProviderFactory.getSaasProvider().updateSummerTime(sn, "retain", 15000)) {
                result = 20000;
            }
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        LogUtil.d("tasklog", "UnBindDeviceTask is enter res:"+result);
        return result;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        if (mListener != null) {
            mListener.onUnBindDeviceResult(integer);
        }
    }

    public interface OnUnBindDeviceResultListener {
        void onUnBindDeviceResult(int result);
    }
}
