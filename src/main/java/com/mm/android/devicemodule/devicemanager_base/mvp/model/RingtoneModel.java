/*
 * Reads and sets ringtone settings for a device channel through the SaaS provider, with each call
 * run as a task on one shared RxThread. All three methods convert the channel to a string argument
 * the same way and pass the 45000 timeout field. Each posts the provider's result with what 1 to
 * the handler the caller supplied.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

public class RingtoneModel implements DeviceRelateModel{
    private RxThread rxThread = new RxThread();
    /**
     * Passed as the last argument to every provider call in this class.
     */
    private final int timeout=45000;


    @Override
    public void unrelateDevice(String deviceSN, int channel,final Device.RelateType type ,Handler handler) {
        BaseRxOnSubscribe rx = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {

                // Reads the RingstoneConfig for the serial, channel and the type's enum name, and
                // posts that object rather than a boolean. Channel -1 becomes an empty string; any
                // other channel becomes its decimal text, so 3 is sent as "3".
                RingstoneConfig aBoolean = ProviderFactory.getSaasProvider().getRingstoneConfig(deviceSN,channel==-1?"":channel+"" , type.name(), timeout);
                // The captured handler parameter is used directly instead of getHander(), and a
                // null handler simply drops the result.
                if(handler!=null)
                handler.obtainMessage(1,aBoolean).sendToTarget();

            }
        };
        rxThread.createThread(rx);
    }


    @Override
    public void relateDevice(Device.RelateType type, String deviceSn, int channel , int relateCode, Handler handler) {
        BaseRxOnSubscribe rx = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Passes the RelateType value itself, whereas the other two methods pass
                // type.name().
                boolean aBoolean = ProviderFactory.getSaasProvider().relateDevice( type, deviceSn,channel==-1?"":channel+"", relateCode,timeout);
                if(handler!=null)
                handler.obtainMessage(1,aBoolean).sendToTarget();

            }
        };
        rxThread.createThread(rx);

    }

    @Override
    public void relateDeviceByCode(String deviceSn, int channel, int relateCode, Device.RelateType type, Handler handler) {
        BaseRxOnSubscribe rx = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Sends relateCode together with the type name through setRingIndex and posts the
                // boolean reply.
                boolean aBoolean = ProviderFactory.getSaasProvider().setRingIndex( deviceSn,channel==-1?"":channel+"", relateCode,type.name(),timeout);
                if(handler!=null)
                handler.obtainMessage(1,aBoolean).sendToTarget();

            }
        };
        rxThread.createThread(rx);
    }
}
