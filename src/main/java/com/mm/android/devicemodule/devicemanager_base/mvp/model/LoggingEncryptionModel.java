/*
 * Verifies and modifies a device's video encryption password, logging each step under the
 * "encryption" tag. Verification is delegated to the video encryption provider, which answers on
 * the given Handler. Modification calls the SaaS server on a newly created RxThread, on success
 * stores the decoded password and mode in the account's DeviceDao, and reports the result to the
 * Handler if it is still held.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.content.Context;
import android.os.Handler;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringUtils;

public class LoggingEncryptionModel implements PasswordModel {

    /**
     * Application context read once from the app provider, needed to open the per-account
     * DeviceDao.
     */
    Context context = ProviderFactory.getAppProvider().getContext();

    @Override
    public void verifyPassword(String deviceSn, String pwd, Handler mHandler){
        // The log line includes the serial but not the password.
        LogUtil.d("encryption", "verifyEncryptionPasswordAsync deviceId:" + deviceSn);
        ProviderFactory.getDMSSVideoEncryProvider().verifyEncryptionPassword(deviceSn,pwd,mHandler);
    }

    @Override
    public void modifyPassword(final String deviceSn, final String pwd, final String oldPWD, final Handler mHandler) {
        BaseRxOnSubscribe modify = new BaseRxOnSubscribe(mHandler) {
            @Override
            public void doTask() throws BusinessException {
                // The server change has a 15 s timeout. The local password and mode 1 are written
                // only when the server accepted the change.
                boolean isSuccess = ProviderFactory.getSaasProvider().modifyEncryptionPassword(deviceSn, pwd, oldPWD,15000);
                LogUtil.d("encryption","EncryptionModifyPasswordModel setEncryptionPasswordAsync isSuccess:" + isSuccess);
                if (isSuccess) {
                    // The password passed in is decoded with the serial before storage, and the
                    // DAO is picked by the username from getUsername(3).
                    String videoPasswords = StringUtils.decodeRTSPAuthString (pwd, deviceSn);
                    String accountName = ProviderFactory.getAccountCustomProvider()
                            .getUsername(3);
                    DeviceDao deviceDao =DeviceDao.getInstance(context, accountName);
                    deviceDao.updateVideoEncryPwd(deviceSn, videoPasswords);
                    deviceDao.updateEncryptMode(deviceSn, 1);
                }

                // getHander is checked for null because the Handler given at construction may no
                // longer be available when the task ends.
                Handler hander = getHander();
                if(null != hander) {
                    // Message 1 carries the server result.
                    hander.obtainMessage(1, isSuccess).sendToTarget();
                }
            }
        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(modify);
    }

}
