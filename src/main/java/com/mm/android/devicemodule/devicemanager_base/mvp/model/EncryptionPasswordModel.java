/*
 * Checks and changes a device's video encryption password. Checking is handed to the video
 * encryption provider, which reports on the given Handler. Changing runs a SaaS call on a new
 * RxThread per call, stores the decoded password and encrypt mode 1 in the logged-in account's
 * DeviceDao on success, then posts the boolean outcome as message 1.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.content.Context;
import android.os.Handler;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.StringUtils;

public class EncryptionPasswordModel implements EncryptedPasswordModel {

    /**
     * Application context captured at construction, used only to open the DeviceDao.
     */
    Context context = ProviderFactory.getAppProvider().getContext();

    @Override
    public void checkPassword(String deviceSN, String pwd, Handler mHandler){
        ProviderFactory.getDMSSVideoEncryProvider().verifyEncryptionPassword(deviceSN,pwd,mHandler);
    }

    @Override
    public void changePassword(final String deviceSN, final String newPwd, final String oldPwd, final Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The local DeviceDao is updated with the decoded new password and encrypt mode 1
                // only when the 15 s server call succeeds.
                boolean isSuccess = ProviderFactory.getSaasProvider().modifyEncryptionPassword(deviceSN, newPwd, oldPwd, 15000);
                if (isSuccess) {
                    // The new password is decoded against deviceSN before storage, and the
                    // DeviceDao is chosen by the username from getUsername(3), so the write lands
                    // in the current account's database.
                    String videoPasswords = StringUtils.decodeRTSPAuthString (newPwd, deviceSN);
                    String accountName = ProviderFactory.getAccountCustomProvider()
                            .getUsername(3);
                    DeviceDao deviceDao =DeviceDao.getInstance(context, accountName);
                    deviceDao.updateVideoEncryPwd(deviceSN, videoPasswords);
                    deviceDao.updateEncryptMode(deviceSN, 1);
                }

                // Message 1 is posted for failure as well as success, with the boolean as obj, as
                // long as getHander still returns a handler.
                Handler hander = getHander();
                if(null != hander) {
                    hander.obtainMessage(1, isSuccess).sendToTarget();
                }
            }
        };
        RxThread thread = new RxThread();
        thread.createThread(baseRxOnSubscribe);
    }
}
