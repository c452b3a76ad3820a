/*
 * Forwards two device requests to the SaaS provider: a binding check by serial and verification
 * code, and a flag change for a device. Each request runs as a BaseRxOnSubscribe task on a lazily
 * created RxThread, blocks on the provider call with timeout 15000, and posts the Boolean result
 * as message what 1.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.IThread;
import com.mm.android.mobilecommon.thread.RxThread;

public class RemoteDeviceModelImpl implements RemoteDeviceModel {
    /**
     * Created on first use by getThread and then shared by both request methods of this instance.
     */
    private volatile RxThread rxThread;

    protected IThread getThread() {
        if (rxThread == null) {
            // Double-checked lazy creation under the BaseProvider class lock: the inner null test
            // keeps two racing callers from each building an RxThread.
            synchronized (BaseProvider.class) {
                if (rxThread == null) {
                    rxThread = new RxThread();
                }
            }
        }
        return rxThread;
    }

    @Override
    public void verifyDevice(final String serial, final String verifyCode, Handler handler) {
        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Whatever isChimeBound returns is reported as it is; true and false both arrive
                // as what 1, so the receiver reads the Boolean obj.
                boolean result = ProviderFactory.getSaasProvider().isChimeBound(serial, verifyCode, 15000);
                Handler hander = getHander();
                if (hander != null) {
                    hander.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getThread().createThread(subscribe);
    }

    @Override
    public void setDeviceEnabled(final String currentVersion, final String deviceId, final boolean enable, Handler handler) {
        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // currentVersion, deviceId and enable go straight to setDeviceFlag; only its
                // Boolean outcome is reported.
                boolean result = ProviderFactory.getSaasProvider().setDeviceFlag(currentVersion, deviceId, enable, 15000);
                Handler hander = getHander();
                if (hander != null) {
                    hander.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getThread().createThread(subscribe);
    }
}
