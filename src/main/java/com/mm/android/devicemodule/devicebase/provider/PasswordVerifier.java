/*
 * Checks a device's encryption password off the calling thread. The SaaS provider performs the
 * check inside a BaseRxOnSubscribe task run by RxThread, and the result comes back to the caller
 * as a Message on the supplied Handler. init and uninit do nothing.
 */
package com.mm.android.devicemodule.devicebase.provider;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.cloud2.encrypt.DMSSVideoEncryProvider;
import com.mm.android.mobilecommon.entity.VerifyEncryptInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/DMSSDeviceModule/provider/DMSSVideoEncryProvider")
public class PasswordVerifier implements DMSSVideoEncryProvider {
    @Override
    public void verifyEncryptionPassword(final String sn, final String password, final Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Runs inside the task started by RxThread, not on the caller's thread.
                VerifyEncryptInfo info = ProviderFactory.getSaasProvider().getVerifyEncryptInfo(sn, password, 15000);
                LogUtil.d("jsm", "verifyEncryptionPasswordAsync info:" + info + "--" + handler);
                // With a null handler the lookup still runs, but its result is dropped.
                if (null != handler) {
                    // The message has what set to 1 and obj set to the VerifyEncryptInfo, and
                    // sendToTarget delivers it on the handler's own thread.
                    Message msg = handler.obtainMessage(1, info);
                    msg.sendToTarget();
                }
            }
        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(baseRxOnSubscribe);
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void uninit() {

    }
}
