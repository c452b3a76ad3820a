/*
 * Wraps account and video-encryption calls for the device manager, most of which are passed
 * straight to providers from ProviderFactory. login gives the credentials and handler to the
 * video-encryption provider's verifyEncryptionPassword. logout switches off video encryption
 * remotely on an RxThread task and then updates the local device rows. getUserInfo returns the
 * account provider's info synchronously, and saveAccountInfo asks the account provider for a valid
 * code.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

public class UserAccountModel implements AccountModel2 {
    /**
     * Not used by logout, which creates its own RxThread.
     */
    RxThread rxThread = new RxThread();
    /**
     * Read once at construction and used for the DeviceDao lookup in logout.
     */
    Context context = ProviderFactory.getAppProvider().getContext();
    /**
     * Does no work of its own and starts no task here; the handler goes to the provider together
     * with the credentials.
     */
    @Override
    public void login(String mobile, String password, Handler hander) {
        ProviderFactory.getDMSSVideoEncryProvider().verifyEncryptionPassword(mobile,password,hander);
    }

    @Override
    public void logout(String userId, String mobile, Handler hander) {
        BaseRxOnSubscribe rx = new BaseRxOnSubscribe(hander) {
            @Override
            public void doTask() throws BusinessException {
                // A false result leaves the local table untouched, but false is still posted with
                // what 1.
                boolean aBoolean = ProviderFactory.getSaasProvider().closeVideoEncryption(userId, mobile, 15000);
                DeviceDao deviceDao =
                    DeviceDao.getInstance(context, ProviderFactory.getAccountCustomProvider().getUsername(3));
                // When the remote switch-off succeeds, clears the stored video password and sets
                // encrypt mode 0 for this user in the local device table.
                if (aBoolean) {
                    deviceDao.updateVideoEncryPwd(userId,"");
                    deviceDao.updateEncryptMode(userId,0);
                }

                Handler httpHandler = getHander();
                if (httpHandler != null) {
                    Message message = httpHandler.obtainMessage(1, aBoolean);
                    message.sendToTarget();
                }
            }
        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(rx);
    }

    @Override
    public UniUserInfo getUserInfo() {
        return ProviderFactory.getAccountProvider().getUserInfo();
    }

    /**
     * Stores nothing itself; it only passes the info and the handler to getValidCode.
     */
    @Override
    public void saveAccountInfo(UniAccountUniversalInfo mCancelAccountInfo, Handler hanlder) {
        // A code for the reset is sent to the account (this asked for its cancellation before).
        ProviderFactory.getAccountProvider().getValidCode(mCancelAccountInfo, hanlder);
    }
}
