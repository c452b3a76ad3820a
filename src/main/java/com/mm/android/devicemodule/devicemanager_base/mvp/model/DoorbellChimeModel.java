/*
 * Fetches the ids linked to a doorbell device and removes tags from it, each as a task on the one
 * RxThread held in a field. requestDeviceState picks the SaaS query by subType: 5 lists related
 * chimes and collects their bell serials, and 6 lists related doors and collects their door ids.
 * Both branches post the list with what 20000. requestDeviceStates posts the boolean result of
 * removeTags under the same what code, so a handler shared by both methods has to tell the replies
 * apart by the object's type.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.entity.doorbell.DoorInfo;
import com.mm.android.mobilecommon.entity.doorbell.RelateChimeInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import java.util.ArrayList;
import java.util.List;

public class DoorbellChimeModel implements DeviceStateModel {

    private RxThread rxThread = new RxThread();

    @Override
    public void requestDeviceState(int subType, String deviceID, Handler hander) {
        BaseRxOnSubscribe rx = new BaseRxOnSubscribe(hander) {
            @Override
            public void doTask() throws BusinessException {
                // Any subType other than 5 or 6 runs no query and sends no message, so the caller
                // gets no reply.
                if(subType==5){
                    List<RelateChimeInfo> relateChimeList = ProviderFactory.getSaasProvider().getRelateChimeList(deviceID, 10000);
                    List<String> ids=new ArrayList<String>();
                    // A null list from the provider still yields an empty id list, so the handler
                    // still gets a message.
                    if(relateChimeList!=null){
                        for (RelateChimeInfo info:relateChimeList){
                            ids.add(info.getBellSN());
                        }
                    }
                    Handler handler = getHander();
                    Log.i("info2","123:"+ids.size());
                    if (null != handler) {
                        final Message msg = handler.obtainMessage(20000, ids);
                        msg.sendToTarget();
                    }
                }else if (subType==6){
                    List<DoorInfo> relateDoorList = ProviderFactory.getSaasProvider().getRelateDoorList(deviceID, 10000);
                    List<String> ids=new ArrayList<String>();
                    if(relateDoorList!=null){
                        for (DoorInfo info:relateDoorList){
                            ids.add(info.getDoorId());
                        }
                    }
                    Handler handler = getHander();
                    if (null != handler) {
                        Message msg = handler.obtainMessage(20000, ids);
                        msg.sendToTarget();
                    }
                }

            }
        };
        rxThread.createThread(rx);
    }

    @Override
    public void requestDeviceStates(String deviceID, List<String> ids, Handler hander) {
        BaseRxOnSubscribe rx = new BaseRxOnSubscribe(hander) {
            @Override
            public void doTask() throws BusinessException {

                // The ids list is passed through unchanged. The returned flag is posted whether it
                // is true or false, but an exception from removeTags means no message is sent.
                boolean b = ProviderFactory.getSaasProvider().removeTags(deviceID, ids, 10000);
                Handler handler = getHander();
                if (null != handler) {
                    Message msg = handler.obtainMessage(20000, b);
                    msg.sendToTarget();
                }
            }
        };
        rxThread.createThread(rx);
    }
}
