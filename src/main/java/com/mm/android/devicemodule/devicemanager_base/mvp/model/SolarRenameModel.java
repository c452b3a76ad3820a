/*
 * Renames one solar controller on its host device. It reads the whole controller-site
 * configuration with GetConfig using 1802, changes the name of the entry whose device ID matches
 * the item's id, and writes the configuration back with SetConfig. The outcome is reported as a
 * single message on the given Handler, and setSolarItem must be called first.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;
import android.os.Message;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_SCADA_CONTROLLER_SITE_INFO;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import java.util.Arrays;

public class SolarRenameModel {
    RxThread rxThread = new RxThread();
    private SolarSystemItem solarItem;

    public void renameSolar(final Handler handler, final String newName) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // 3149880 - rename successful
                // 3149882 - failed to rename
                // 3149881 - invalid name

                Message msg = new Message();
                // Failure is the default, so any path that does not reach a successful SetConfig
                // reports failure.
                msg.what = 3149882;

                // An invalid name is rejected before any login or SDK call.
                if (!solarItem.isValidName(newName)) {
                    msg.what = 3149881;
                } else {

                    NET_CFG_SCADA_CONTROLLER_SITE_INFO scadaCfg = new NET_CFG_SCADA_CONTROLLER_SITE_INFO();
                    LoginHandle loginHandle = LoginModule.instance().getLoginHandle(solarItem.getmDevice());

                    if (0 == loginHandle.handle) {
                        LogHelper.d("blue", "login devcie failed:" + solarItem.getmDevice().getIp(), null);
                    } else {
                        if (!INetSDK.GetConfig(loginHandle.handle, 1802, -1, scadaCfg, 10000, null )) {
                            LogHelper.i("blue", "change solar name failed because of failing to get config: " + Integer.toHexString(INetSDK.GetLastError()), null);
                        } else {
                            boolean found = false;
                            for (int index = 0; index < scadaCfg.nControllerNum; index++) {
                                // IDs are compared after trim, which drops the buffer's NUL
                                // padding, and the break means only the first match is renamed.
                                if (!(new String(scadaCfg.stuControllerInfo[index].szDeviceID).trim()).equals(solarItem.getId())) {
                                    continue;
                                }

                                LogHelper.d("blue", "found id, change its name", null);

                                found = true;
                                // Zero-filling first keeps a shorter name from leaving the tail of
                                // the old one; Yard written over Garage would otherwise read
                                // Yardge.
                                Arrays.fill(scadaCfg.stuControllerInfo[index].szDevName, (byte)'\0');
                                // The new name's bytes must fit in szDevName, or arraycopy throws
                                // IndexOutOfBoundsException.
                                System.arraycopy(newName.getBytes(), 0, scadaCfg.stuControllerInfo[index].szDevName, 0, newName.getBytes().length);
                                break;
                            }

                            // When no entry matched, && skips SetConfig, so nothing is written and
                            // failure is reported.
                            if (found && INetSDK.SetConfig(loginHandle.handle, 1802, -1, scadaCfg, 10000, null , null)) {
                                LogHelper.i("blue", "change solar name ok", null);
                                msg.what = 3149880;
                            } else {
                                LogHelper.i("blue", "change solar name failed because of failing to set config: " + Integer.toHexString(INetSDK.GetLastError()), null);
                            }

                        }
                    }
                }

                // One message is sent per run, carrying the success, invalid-name or failure code.
                handler.sendMessage(msg);
            }
        };

        rxThread.createThreadWithThreadPool(baseRxOnSubscribe);
    }

    public SolarSystemItem getSolarItem() {
        return solarItem;
    }

    public void setSolarItem(SolarSystemItem solarItem) {
        this.solarItem = solarItem;
    }
}
