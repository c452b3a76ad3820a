/*
 * Two SaaS calls for a named device, each run as a task on one RxThread shared by the model with a
 * 60000 timeout argument. Results reach the caller's Handler only if it is still available through
 * getHander.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

public class DeviceStatusModel3 implements DeviceInfoModel{

    private RxThread rxThread = new RxThread();

    @Override
    public void getDeviceDetail(final String name, final Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The integer from getDoorbellCount becomes the message's what code with no obj,
                // so the handler must branch on what itself.
                int errorID = ProviderFactory.getSaasProvider().getDoorbellCount(name,60000);
                Handler hander = getHander();
                if(null != hander) {
                    hander.obtainMessage(errorID, null).sendToTarget();
                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    @Override
    public void getDeviceInfo(final String name, final int channelID, final Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean isOk = ProviderFactory.getSaasProvider().enableItemByIndex(name,channelID,60000);
                Handler hander = getHander();
                if(null != hander) {
                    // Reply code 20000 carries the boolean from enableItemByIndex as obj.
                    hander.obtainMessage(20000, isOk).sendToTarget();
                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }
}
