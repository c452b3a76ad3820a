/*
 * Uploads an alarm-server configuration string through Easy4IpComponentApi.UploadConfig. The
 * parsed result goes back to the listener together with the action code given to the constructor.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.mm.android.mobilecommon.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

public class SetAlarmServerConfigTask extends AsyncTask<String, Integer, Integer> {
    private AlarmServerConfigListener mListener;
    private int action;

    public SetAlarmServerConfigTask(AlarmServerConfigListener listener, int action) {
        this.mListener = listener;
        this.action = action;
    }

    /**
     * params[0] selects the work and params[1] carries the config: only "1" uploads, while "-1",
     * any other value or an exception (such as missing params) leaves -1. Example: execute("1",
     * cfg) returns the parsed reply code, and execute("0") returns -1.
     */
    @Override
    protected Integer doInBackground(String... params) {
        int ret = -1;

        try {
            if (!params[0].equals("-1")) {
                // params[0] 为 "1" 时上传配置
                if (params[0].equals("1")) {
                    String uploadReply = Easy4IpComponentApi.instance().UploadConfig(params[1]);
                    ret = JsonUtil.parseJSONToResult(uploadReply);
                } else {
                    ret = -1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);

        if (mListener != null) {
            mListener.alarmServerConfigResult(integer, this.action);
        }
    }

    public interface AlarmServerConfigListener {
        void alarmServerConfigResult(int ret, int action);
    }
}
