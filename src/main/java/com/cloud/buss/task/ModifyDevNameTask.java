/*
 * Renames a device by serial number in the background: the new name is turned into a JSON body and
 * sent through Easy4IpComponentApi.ModifyDeviceInfo. The parsed reply code goes to the listener on
 * the UI thread, together with the requested name.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.mm.android.mobilecommon.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONObject;

public class ModifyDevNameTask extends AsyncTask<String, String, Integer> {

    private ModifyDevNameListener listener;
    private String sn;
    private String devName;

    public ModifyDevNameTask(String deviceSN, String devName, ModifyDevNameTask.ModifyDevNameListener listener) {
        this.sn = deviceSN;
        this.devName = devName;
        this.listener = listener;
    }

    /**
     * Any exception, from building the JSON to parsing the reply, yields -1; the execute arguments
     * are not read.
     */
    @Override
    protected Integer doInBackground(String... strings) {
        try {
            JSONObject object = JsonUtil.devNameToJSON(this.devName);
            String result = Easy4IpComponentApi.instance().ModifyDeviceInfo(sn, object.toString());
            return JsonUtil.parseJSONToResult(result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        if (listener != null) {
            listener.onModifyDevNameResult(integer, devName);
        }
    }

    public interface ModifyDevNameListener {
        void onModifyDevNameResult(int result, String newDevName);
    }
}
