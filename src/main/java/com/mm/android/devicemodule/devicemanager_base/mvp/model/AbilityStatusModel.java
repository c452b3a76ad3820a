/*
 * Fetches a device's ability status from the SaaS provider and delivers it to a caller's Handler.
 * batchUpdate wraps the work in a BaseRxOnSubscribe task started through RxThread. The task looks
 * the device up by serial in the per-account DeviceDao, uses its channel count to choose how the
 * status argument is sent, and posts the returned AbilityStatusInfo as a message with what 1.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AbilityStatusModel implements DeviceGroupModel {
    @Override
    public void batchUpdate(String devSn, String ability, List<String> status, Handler handler) {
        BaseRxOnSubscribe rxTask = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                AbilityStatusInfo abilityStatusInfo;
                Context context = ProviderFactory.getAppProvider().getContext();
                DeviceDao deviceDao =
                    DeviceDao.getInstance(context, ProviderFactory.getAccountCustomProvider().getUsername(3));
                // A null entity, meaning the serial is not in the local table, falls into the map
                // branch, just like any device whose channel count is not 1.
                DeviceEntity deviceEntity = deviceDao.getDeviceBySN(devSn);
                // single-channel devices take the status list directly, others a map keyed by ability
                if(deviceEntity!=null && deviceEntity.getChannelCount()==1){
                     abilityStatusInfo = ProviderFactory.getSaasProvider()
                        .getAbilityStatus(devSn, status, null, 15000);
                }else {
                    Map<String, List<String>> maps = new HashMap<>();
                    maps.put(ability, status);
                    abilityStatusInfo = ProviderFactory.getSaasProvider()
                        .getAbilityStatus(devSn, null, maps, 15000);
                }
                // Only a handler returned by getHander() receives the result; when it is null the
                // fetched info is dropped. An exception from getAbilityStatus ends the task before
                // any message is sent.
                Handler httpHandler = getHander();
                if (httpHandler != null) {
                    Message message = httpHandler.obtainMessage(1, abilityStatusInfo);
                    message.sendToTarget();
                }
            }
        };
        // A new RxThread is created on each call rather than kept in a field.
        RxThread rxThread = new RxThread();
        rxThread.createThread(rxTask);
    }
}
