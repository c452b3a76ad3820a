/*
 * Reads and writes a device's disable-linkage time section through NetSDK GetConfig and SetConfig,
 * using the device's login handle. Each call builds a fresh RxThread and runs a BaseRxOnSubscribe
 * task on it. The task reports success as message what 1 and failure as what 2 carrying
 * INetSDK.GetLastError().
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_DISABLE_LINKAGE_TIME_SECTION;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

public class DisableLinkageModelImpl implements DisableLinkageModel {
    @Override
    public void getDisableLinkageTime(final Handler handler, final Device device) {
        // A new RxThread per call; nothing is shared between calls or with the setter.
        RxThread thread = new RxThread();

        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                int index = -1;
                NET_CFG_DISABLE_LINKAGE_TIME_SECTION disableLinkageTimeSection = new NET_CFG_DISABLE_LINKAGE_TIME_SECTION();
                LoginHandle handle = LoginModule.instance().getLoginHandle(device);
                // Config type 9301, index -1 and timeout 15000 match the values
                // setDisableLinkageTime passes, so both calls address the same configuration; the
                // SDK fills disableLinkageTimeSection in place.
                boolean bResult = INetSDK.GetConfig(handle.handle,
                        9301, index, disableLinkageTimeSection,
                        15000, null);
                if (bResult) {
                    LogHelper.d("gdmss", "Get DisableLinkageTimeSection Succeed!", null);
                    LogHelper.d("gdmss", "bEnable:" + disableLinkageTimeSection.bEnable, null);
                    if (handler != null) {
                        // On success the filled section object itself is the message payload.
                        handler.obtainMessage(1, disableLinkageTimeSection).sendToTarget();
                    }
                } else {
                    handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                    LogHelper.d("gdmss", "Get DisableLinkageTimeSection Failed!,error is" + INetSDK.GetLastError(), null);
                }
            }
        };
        thread.createThread(subscribe);
    }


    @Override
    public void setDisableLinkageTime(final Handler handler, final Device device, final boolean enabled, final NET_CFG_DISABLE_LINKAGE_TIME_SECTION disableLinkageTimeSection) {
        RxThread thread = new RxThread();
        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                int index = -1;
                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                // The caller's section object is changed in place: bEnable is overwritten with
                // enabled before the write, so the caller sees the new flag afterwards.
                disableLinkageTimeSection.bEnable = enabled;
                boolean bResult = INetSDK.SetConfig(loginHandle.handle,
                        9301, index, disableLinkageTimeSection,
                        15000, null, null);
                if (bResult) {
                    LogHelper.d("gdmss", "Set DisableLinkageTimeSection Succeed!", null);
                    // Success carries no payload; the caller already holds the section that was
                    // written.
                    handler.obtainMessage(1).sendToTarget();
                } else {
                    LogHelper.d("gdmss", "Set DisableLinkageTimeSection Failed!, error is" + INetSDK.GetLastError(), null);
                    handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                }
            }
        };
        thread.createThread(subscribe);
    }
}
