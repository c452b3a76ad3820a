/*
 * Account operations for the cloud login. Two of them pass straight through to the account
 * provider, which answers on the given Handler itself. verifyAccount changes a device's encryption
 * password on the SaaS server in a worker task and mirrors a successful change into the account's
 * local device database. Every verifyAccount call starts its own RxThread.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.content.Context;
import android.os.Handler;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.StringUtils;

public class CloudAccountModel implements AccountModel {
    /**
     * Application context taken from the app provider when the model is built, used to open the
     * per-account DeviceDao.
     */
    Context context = ProviderFactory.getAppProvider().getContext();

    @Override
    public void addAccount(UniAccountUniversalInfo universalInfo, Handler handler) {
        // The Handler goes to the provider with the request, so replies for add and delete come
        // from the account provider, not from this class.
        ProviderFactory.getAccountProvider().getValidCode(universalInfo, handler);
    }

    @Override
    public void deleteAccount(UniAccountUniversalInfo universalInfo, Handler handler) {
        ProviderFactory.getAccountProvider().checkValidCode(universalInfo, handler);
    }

    @Override
    public void verifyAccount(final String name, final String password, final String oldPWD, final Handler handler) {
        BaseRxOnSubscribe mBaseRxOnSubscribe = new BaseRxOnSubscribe(handler) {

            @Override
            public void doTask() throws BusinessException {
                // The local DeviceDao is updated with the decoded video password and encrypt mode
                // 1 only when the server change succeeds. The result is only reported in
                // message 1.
                boolean result = ProviderFactory.getSaasProvider().modifyEncryptionPassword(name,password,oldPWD,15000);
                // The RTSP string is decoded and the account name read before the result is
                // checked, so both run even when the server refused the change.
                String videoPasswords = StringUtils.decodeRTSPAuthString (password, name);
                String accountName = ProviderFactory.getAccountCustomProvider()
                        .getUsername(3);
                if (result) {
                    DeviceDao deviceDao =DeviceDao.getInstance(context, accountName);
                    deviceDao.updateVideoEncryPwd(name, videoPasswords);
                    deviceDao.updateEncryptMode(name, 1);
                }

                Handler hander = getHander();
                if(null != hander) {
                    hander.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(mBaseRxOnSubscribe);
    }
}
