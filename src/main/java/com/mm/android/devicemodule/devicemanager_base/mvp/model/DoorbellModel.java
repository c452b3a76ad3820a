/*
 * Ring list operations against the SaaS provider: fetching the list, removing an entry by index
 * and setting channel names, each as a task on one RxThread kept by the model with a 60000 timeout
 * argument. Every reply goes to the caller's Handler as what 20000 and differs only in obj: the
 * RingsInfo list, a boolean, or null.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import java.util.List;

public class DoorbellModel implements ChannelDataModel {
    /**
     * One worker shared by the three methods; each call hands it a fresh task.
     */
    private RxThread rxThread = new RxThread();

    @Override
    public void getChannelList(final String name, final Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // A BusinessException thrown here ends the task before any message is posted.
                List<RingsInfo> ringsInfos = ProviderFactory.getSaasProvider().getRingsList(name,60000);
                Handler hander = getHander();
                if(null != hander) {
                    hander.obtainMessage(20000, ringsInfos).sendToTarget();
                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    @Override
    public void getChannelInfo(final String name, final int channelID, final Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean isOutDate = ProviderFactory.getSaasProvider().removeItemByIndex(name,channelID,60000);
                Handler hander = getHander();
                if(null != hander) {
                    hander.obtainMessage(20000, isOutDate).sendToTarget();
                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    @Override
    public void setChannelNames(final String name, final int channelID, final List<String> names, final Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // setChannelList returns nothing used here, so the reply is what 20000 with a null
                // obj, sent once the call returns without throwing.
                ProviderFactory.getSaasProvider().setChannelList(channelID,names,60000);
                Handler hander = getHander();
                if(null != hander) {
                    hander.obtainMessage(20000, null).sendToTarget();
                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }
}
