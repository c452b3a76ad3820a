/*
 * Sends a prepared modification string for one device through Easy4IpComponentApi.ModifyDeviceInfo
 * and reports the parsed result code, if a listener was given.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.mm.android.mobilecommon.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

public class ModifyDeviceInfoTask extends AsyncTask<String, Integer, Integer> {
    public interface OnModifyDeviceInfoResultListener {
        void OnModifyDeviceInfoResult(int result);
    }

    private OnModifyDeviceInfoResultListener mListener;
    private String mModifyInfo;

    public ModifyDeviceInfoTask(OnModifyDeviceInfoResultListener listener, String modifyInfo) {
        this.mListener = listener;
        this.mModifyInfo = modifyInfo;
    }

    /**
     * params[0] is the device identifier passed to ModifyDeviceInfo, so execute needs at least one
     * argument; no exception is caught here.
     */
    @Override
    protected Integer doInBackground(String... params) {
        String result = Easy4IpComponentApi.instance().ModifyDeviceInfo(params[0], mModifyInfo);
        return JsonUtil.parseJSONToResult(result);
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (mListener != null) {
            mListener.OnModifyDeviceInfoResult(integer);
        }
    }
}
