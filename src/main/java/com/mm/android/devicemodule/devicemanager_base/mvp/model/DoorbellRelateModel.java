/*
 * Looks up what a doorbell is linked to and returns the ids through a Handler. requestDeviceInfo
 * runs as a task on the RxThread field. subType 5 queries related chimes and keeps each bell
 * serial, subType 6 queries related doors and keeps each door id, and the resulting list is posted
 * with what 20000.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;
import android.os.Message;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.entity.doorbell.DoorInfo;
import com.mm.android.mobilecommon.entity.doorbell.RelateChimeInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import java.util.ArrayList;
import java.util.List;

public class DoorbellRelateModel implements DeviceInfoModel2{

    private RxThread rxThread = new RxThread();
    @Override
    public void requestDeviceInfo(int subType, String deviceSN, Handler hander) {
        BaseRxOnSubscribe rx = new BaseRxOnSubscribe(hander) {
            @Override
            public void doTask() throws BusinessException {
                // Any other subType skips both queries and posts nothing.
                if(subType==5){
                    List<RelateChimeInfo> relateChimeList = ProviderFactory.getSaasProvider().getRelateChimeList(deviceSN, 10000);
                    List<String> ids=new ArrayList<String>();
                    // A null provider result still produces an empty list in the message, not a
                    // null one.
                    if(relateChimeList!=null){
                        for (RelateChimeInfo info:relateChimeList){
                            ids.add(info.getBellSN());
                        }
                    }
                    Handler handler = getHander();
                    if (null != handler) {
                        Message msg = handler.obtainMessage(20000, ids);
                        msg.sendToTarget();
                    }
                }else if (subType==6){
                    List<DoorInfo> relateDoorList = ProviderFactory.getSaasProvider().getRelateDoorList(deviceSN, 10000);
                    List<String> ids=new ArrayList<String>();
                    if(relateDoorList!=null){
                        for (DoorInfo info:relateDoorList){
                            ids.add(info.getDoorId());
                        }
                    }
                    // If getHander() returns no handler, the list is built and then dropped.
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

}
