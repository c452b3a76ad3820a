/*
 * Queries one device's status from the SaaS provider on a background RxThread and posts the
 * returned string to the caller's Handler as message 1. The worker is created lazily on first use
 * and reused by later calls. A BusinessException from the query ends the task before any message
 * is posted.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.IThread;
import com.mm.android.mobilecommon.thread.RxThread;

public class AsyncQueryModel implements DeviceStatusModel {
    private volatile RxThread rxThread;

    private final int timeoutMillis = 45000;

    public AsyncQueryModel() {
    }

    /**
     * Double-checked lazy creation: the volatile field lets a later caller see a fully built
     * RxThread without taking the lock, and the lock makes concurrent first calls create only one.
     */
    protected IThread getThread() {
        if (rxThread == null) {
            synchronized (BaseProvider.class) {
                if (rxThread == null) {
                    rxThread = new RxThread();
                }
            }
        }
        return rxThread;
    }

    @Override
    public void getDeviceStatus(final String deviceIdSrc,final Handler hander) {
        BaseRxOnSubscribe mBaseRxOnSubscribe = new BaseRxOnSubscribe(hander) {

            @Override
            public void doTask() throws BusinessException {
                String result = ProviderFactory.getSaasProvider().queryDeviceStatus(deviceIdSrc,timeoutMillis);
                Handler hander =  getHander();
                if(null != hander)
                    hander.obtainMessage(1,result).sendToTarget();
            }
        };

        getThread().createThread(mBaseRxOnSubscribe);
    }

}
