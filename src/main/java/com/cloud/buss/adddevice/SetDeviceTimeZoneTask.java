/*
 * Pushes time settings to a device by serial and reports the parsed reply code. A device whose
 * platform value is 2 gets mData rewritten into time-zone JSON and sent through SetDeviceTimeZone.
 * Every other device receives mData as is through SetDeviceTimeInfo. In both paths
 * parseJSONToResult turns the reply string into the integer the listener receives on the UI
 * thread.
 */
package com.cloud.buss.adddevice;

import android.os.AsyncTask;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONException;

public class SetDeviceTimeZoneTask extends AsyncTask<String, Integer, Integer> {
    private String mData;
    private DeviceEntity mDeviceEntity;
    private OnSetDeviceTimeZoneListener mListener;

    public SetDeviceTimeZoneTask(String data, DeviceEntity deviceEntity, OnSetDeviceTimeZoneListener listener) {
        mData = data;
        mDeviceEntity = deviceEntity;
        mListener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Execute parameters are ignored; the payload and target device come from the constructor.
        String timeZoneInfo;

        int setDeviceTimeZoneResult;
        if (mDeviceEntity.getDevPlatform() == 2) {
            // If makeDeviceTimeZone throws JSONException, the value stays null, and null is logged
            // and sent to the device.
            timeZoneInfo = null;
            try {
                timeZoneInfo = JsonUtil.makeDeviceTimeZone(mData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogHelper.i("blue", timeZoneInfo, null);
            String timeZone = Easy4IpComponentApi.instance().SetDeviceTimeZone(mDeviceEntity.getSN(), timeZoneInfo);
            setDeviceTimeZoneResult = JsonUtil.parseJSONToResult(timeZone);
            LogHelper.i("blue", "setPAASDeviceTimeZoneResult:" + setDeviceTimeZoneResult, null);
        } else {
            LogHelper.i("blue", mData, null);
            // mData is forwarded unchanged on this path, with no JSON conversion.
            String timeInfoReply = Easy4IpComponentApi.instance().SetDeviceTimeInfo(mDeviceEntity.getSN(), mData);
            setDeviceTimeZoneResult = JsonUtil.parseJSONToResult(timeInfoReply);
            LogHelper.i("blue", "setNormalDeviceTimeZoneResult:" + setDeviceTimeZoneResult, null);
        }

        return setDeviceTimeZoneResult;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (mListener != null) {
            mListener.onSetDeviceTimeZoneResult(integer);
        }
    }

    public interface OnSetDeviceTimeZoneListener {
        void onSetDeviceTimeZoneResult(int integer);
    }
}
