/*
 * Changes a device password through the SaaS provider's applyDeviceOption and reports a result
 * code plus the new password to the listener.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.StringUtils;

public class ModifyPwdTask extends AsyncTask<String, String, Integer> {
    private ModifyPwdListener listener;
    private String sn, username, oldPwd, newPwd;

    private final static int TIME_OUT = 15000;

    public ModifyPwdTask(String deviceSN, String username, String oldPwd, String newPwd, ModifyPwdListener listener) {
        this.sn = deviceSN;
        this.username = username;
        this.oldPwd = oldPwd;
        this.newPwd = newPwd;
        this.listener = listener;
    }

    /**
     * username, old and new password each pass through getRTSPAuthPassword with the SN before the
     * call. The result is 20000 when the call returns true, the exception's errorCode on
     * BusinessException, and -1 when it returns false.
     */
    @Override
    protected Integer doInBackground(String... strings) {
        try {
            boolean ret = ProviderFactory.getSaasProvider().applyDeviceOption(sn, StringUtils.getRTSPAuthPassword(username, sn), StringUtils.getRTSPAuthPassword(oldPwd, sn), StringUtils.getRTSPAuthPassword(newPwd, sn), TIME_OUT);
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
        // The listener receives the untransformed newPwd, not the value that was sent.
        if (listener != null) {
            listener.onModifyPwdResult(integer, newPwd);
        }
    }

    public interface ModifyPwdListener {
        void onModifyPwdResult(int result, String newPwd);
    }
}
