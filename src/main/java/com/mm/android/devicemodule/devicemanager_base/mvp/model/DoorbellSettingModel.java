/*
 * Pushes two kinds of doorbell setting to the SaaS provider and reports the boolean outcome
 * through a Handler, with both methods running as tasks on one shared RxThread field.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;
import android.os.Message;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import java.util.List;

public class DoorbellSettingModel implements DeviceNameModel{
    private RxThread rxThread = new RxThread();
    @Override
    public void queryDevicesByList(String deviceSN, List<String> devices, Handler hander) {
        BaseRxOnSubscribe rx = new BaseRxOnSubscribe(hander) {
            @Override
            public void doTask() throws BusinessException {
                // The whole devices list is sent through updateDeviceList and the result is posted
                // with what 20000. The last argument here is -5, where the other method passes
                // 60000.
                boolean b = ProviderFactory.getSaasProvider().updateDeviceList(deviceSN, devices,-5);
                Handler handler = getHander();
                if (null != handler) {
                    Message msg = handler.obtainMessage(20000, b);
                    msg.sendToTarget();
                }
            }
        };
        rxThread.createThread(rx);
    }

    @Override
    public void queryDeviceByIndex(String deviceID, int index, Handler hander) {
        BaseRxOnSubscribe rx = new BaseRxOnSubscribe(hander) {
            @Override
            public void doTask() throws BusinessException {
                // The index is set through updateDeviceIndex and the result is posted under what
                // 1, so callers of the two methods must look for different what codes.
                boolean b = ProviderFactory.getSaasProvider().updateDeviceIndex(deviceID, index,60000);
                Handler handler = getHander();
                if (null != handler) {
                    Message msg = handler.obtainMessage(1, b);
                    msg.sendToTarget();
                }
            }
        };
        rxThread.createThread(rx);
    }
}
