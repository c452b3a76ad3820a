/*
 * Withdraws one account's share from a list of devices in turn through the SaaS enableShare call.
 * It stops at the first failure and reports a single code to the listener.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.share.ShareInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.ArrayList;
import java.util.List;

public class UnShareConfigTask extends AsyncTask<Integer, Integer, Integer> {
    public interface OnShareConfigResultListener {
        void onShareConfigResult(int result);
    }

    private OnShareConfigResultListener mListener;
    private List<DeviceEntity> devices = new ArrayList<>();
    private String username;

    public UnShareConfigTask(String account, List<DeviceEntity> sharedDevices, OnShareConfigResultListener listener) {
        this.username = account;
        this.mListener = listener;
        // The devices are copied into this task's own list, so later changes to the caller's list
        // do not alter the run; a null list throws here.
        this.devices.addAll(sharedDevices);
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        int result = -1;
        // Each device gets a single ShareInfo for the account with an empty function list and
        // account type "userId", the last value set. Success means enableShare returned without a
        // BusinessException. The first exception returns -1 and later devices are not touched, and
        // an empty list returns 20000.
        for (DeviceEntity entity : devices) {
            List<ShareInfo> shareList = new ArrayList<>();
            ShareInfo item = new ShareInfo();
            item.setAccount(username);
            item.setFunctions("");
            item.setAccountType(UniAccountUniversalInfo.AccountType.Email.name());
            shareList.add(item);
            item.setAccountType("userId");

            try {
                ProviderFactory.getSaasProvider().enableShare(entity.getSN(), "", shareList, 15000);
                result = 20000;
            } catch (BusinessException e) {
                e.printStackTrace();
                result = -1;
            }

            if (result != 20000) {
                return result;
            }
        }
        return 20000;
    }

    @Override
    protected void onPostExecute(Integer integer) {

        if (mListener != null) {
            mListener.onShareConfigResult(integer);
        }
    }
}
