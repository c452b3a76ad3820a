/*
 * Renames a device through the SaaS provider's modifyChannelName, passing null as the second
 * argument. It reports a result code together with the requested name.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.exception.BusinessException;

public class SetDevNameTask extends AsyncTask<String, String, Integer> {

    private ModifyDevNameListener listener;
    private String sn;
    private String devName;

    private final static int TIME_OUT = 15000;

    public SetDevNameTask(String deviceSN, String devName, ModifyDevNameListener listener) {
        this.sn = deviceSN;
        this.devName = devName;
        this.listener = listener;
    }

    /**
     * 20000 when the call returns true, the errorCode of a BusinessException, otherwise -1; the
     * execute arguments are not read.
     */
    @Override
    protected Integer doInBackground(String... strings) {
        try {
            boolean ret = ProviderFactory.getSaasProvider().modifyChannelName(sn, null, devName, TIME_OUT);
            if (ret) {
                return 20000;
            }
        } catch (BusinessException e) {
            e.printStackTrace();
            return e.errorCode;
        }
        return -1;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        if (listener != null) {
            listener.onModifyDevNameResult2(integer, devName);
        }
    }

    /**
     * A separate interface from ModifyDevNameTask's listener of the same name; its method is
     * onModifyDevNameResult2.
     */
    public interface ModifyDevNameListener {
        void onModifyDevNameResult2(int result, String newDevName);
    }
}
