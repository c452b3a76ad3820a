/*
 * Shares a device with an account, or withdraws the share, through the SaaS provider, then keeps
 * the local device row's hasAccounts flag in step. The constructor's isShare flag picks both the
 * remote call in doInBackground and which listener method onPostExecute calls. mUserId is filled
 * only on the share path. Both paths send a single ShareInfo for mToAccount with the same fixed
 * function list, and both end with 20000 on success.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.cloud.SharedAccountEntity;
import com.mm.android.mobilecommon.entity.share.ShareInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ShareConfigTask extends AsyncTask<Integer, Integer, Integer> {
    public interface OnShareConfigResultListener {
        void onAddShareResult(int ret, String account, String userId);

        void onShareConfigResult(int result);
    }

    private OnShareConfigResultListener mListener;

    private String mToAccount;
    private String mUserId;
    private boolean mIsShare;
    private String mDeviceSN;
    /**
     * Read only when a withdrawal succeeds and the device row exists; it must be non-null in that
     * case.
     */
    private List<SharedAccountEntity> mSharedAccountEntites;

    public ShareConfigTask(boolean isShare, String deviceSN, String toAccount, OnShareConfigResultListener listener, List<SharedAccountEntity> sharedAccountEntities) {
        this.mListener = listener;
        this.mIsShare = isShare;
        this.mDeviceSN = deviceSN;
        this.mToAccount = toAccount;
        this.mSharedAccountEntites = sharedAccountEntities;

        this.mUserId = "";
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        LogHelper.d("blue", "start shareconfig",null);
        LogUtil.d("tasklog", "start shareconfig is enter mIsShare:"+mIsShare+"--mDeviceSN:"+mDeviceSN+"--mToAccount:"+mToAccount);
        int result;
        // The DAO is scoped to the current account's user name; entity stays null when the SN is
        // not stored locally, which skips both flag updates below.
        DeviceDao dao = DeviceDao.getInstance(ProviderFactory.getAppProvider().getContext(), ProviderFactory.getAccountCustomProvider().getUsername(3));
        DeviceEntity entity = dao.getDeviceBySN(mDeviceSN);

        List<ShareInfo> shareList = new ArrayList<>();
        ShareInfo item = new ShareInfo();
        item.setAccount(mToAccount);
        item.setFunctions("realtime,videoMonitor,alarmMsg,alarmManage,videoRecord,localVideoRecord,cloudRecordManage,configure,seniorConfigure");
        item.setAccountType(UniAccountUniversalInfo.AccountType.Email.name());
        shareList.add(item);

        try {
            boolean isSucess = false;
            // Sharing counts as success when createShareLink returns a non-empty user id;
            // withdrawing relabels the item's account type as "userId" and uses enableShare's
            // boolean.
            if (mIsShare) {
                LogHelper.d("blue", "start shareconfig interface start", null);
                mUserId = ProviderFactory.getSaasProvider().createShareLink(mDeviceSN, "", shareList, 15000);
                LogHelper.d("blue", "start shareconfig interface end", null);
                isSucess = !TextUtils.isEmpty(mUserId);
            } else {
                item.setAccountType("userId");
                isSucess = ProviderFactory.getSaasProvider().enableShare(mDeviceSN, "", shareList, 15000);
            }

            if (!isSucess) {
                // A false outcome maps to 0xea62 and a BusinessException to its errorCode, so
                // every path sets result.
                result = 0xea62;
            } else {
                result = 20000;
            }
        } catch (BusinessException e) {
            e.printStackTrace();
            result = e.errorCode;
        }

        if (mIsShare) {
            if (result == 20000) {
                SharedAccountEntity entityShare = new SharedAccountEntity();
                entityShare.setDeviceSN(mDeviceSN);
                entityShare.setToAccount(mToAccount);
                // After a successful share, a device with hasAccounts 0 is set to 1 and saved; one
                // already at 1 is left as is.
                if (entity != null && entity.getHasAccounts() == 0) {
                    entity.setHasAccounts(1);
                    dao.updateDevice(entity);
                }
            }
        } else {
            if (result == 20000) {
                // The flag returns to 0 only when the passed list holds exactly one entry and it
                // is for this SN. Example: one entry for SN A and a withdrawal from A sets 0; two
                // entries leave the flag unchanged.
                if (entity != null && mSharedAccountEntites.size() == 1 && mSharedAccountEntites.get(0).getDeviceSN().equals(mDeviceSN)) {
                    entity.setHasAccounts(0);
                    dao.updateDevice(entity);
                }
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        // Share results carry the account and mUserId, which stays "" if createShareLink threw.
        if (mListener != null) {
            if (mIsShare) {
                mListener.onAddShareResult(integer, mToAccount, mUserId);
            } else {
                mListener.onShareConfigResult(integer);
            }
        }
    }
}
