/*
 * Fetches server info on a background thread through a single shared instance: fetchRemoteInfo
 * passes the value 10000 to getServerInfo and posts the returned string as what 1 to the given
 * handler, when one is present.
 */
package com.mm.android.deviceaddbase.service;

import android.os.Handler;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

public class ServerInfoFetcher {

    int timeout = 10000;

    private ServerInfoFetcher(){}

    /**
     * The JVM initializes this holder class once, on the first getInstance call, so exactly one
     * instance is created without locking.
     */
    private static class InstanceHolder {
        private static ServerInfoFetcher INSTANCE = new ServerInfoFetcher();
    }

    public static ServerInfoFetcher getInstance(){
        return InstanceHolder.INSTANCE;
    }


    public void fetchRemoteInfo(final Handler hander){
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(hander) {
            @Override
            public void doTask() throws BusinessException {
                String info = ProviderFactory.getSaasProvider().getServerInfo(timeout);
                Handler hander = getHander();
                if (null != hander) {
                    hander.obtainMessage(1, info).sendToTarget();
                }
            }
        };
        RxThread rtd = new RxThread();
        rtd.createThread(baseRxOnSubscribe);
    }
}
