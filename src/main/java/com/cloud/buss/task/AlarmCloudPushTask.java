/*
 * Sends alarm push configuration through SetAlarmPushConfig using the first two execute parameters
 * and parses the reply into a code. It returns that code to the listener together with the action
 * and subscription map given at construction.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.mm.android.mobilecommon.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;
import java.util.HashMap;

public class AlarmCloudPushTask extends AsyncTask<String, Integer, Integer> {

    private AlarmCloudPushListener mListener;
    /**
     * The task never reads mAction; it only passes it back to the listener.
     */
    private int mAction;

    /**
     * putAll copies the entries, so later changes to the caller's map do not affect this one. The
     * lists inside are still shared.
     */
    private HashMap<String, ArrayList<Integer>> map = new HashMap<>();

    public AlarmCloudPushTask(AlarmCloudPushListener alarmPushListener, int action, HashMap<String, ArrayList<Integer>> paramsMap) {
        this.mListener = alarmPushListener;
        this.mAction = action;
        this.map.putAll(paramsMap);
    }

    @Override
    protected Integer doInBackground(String... params) {
        int setAlarmPushConfigResult = JsonUtil.parseJSONToResult(Easy4IpComponentApi.instance().SetAlarmPushConfig(params[0], params[1]));
        if (setAlarmPushConfigResult != 20000) {
            return setAlarmPushConfigResult;
        }
        return 20000;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (mListener != null) {
            mListener.alarmCloudPushResult(result, mAction, map);
        }
    }

    /**
     * 发送通知给UI
     */
    public interface AlarmCloudPushListener {
        void alarmCloudPushResult(int result, int actionForYST, HashMap<String, ArrayList<Integer>> map);
    }
}
