/*
 * Logs into the stored Device and asks it, through the NetSDK SCADA status call, for its attached
 * controllers. Only entries of device type 19 are kept, and each becomes a SolarSystemItem with a
 * name, an id and an online, alarm or offline status. The result is one message with what 3149800,
 * where arg1 carries the outcome code and obj the item list. obj is set only when at least one
 * item was found. setDevice must be called before queryStatus, since the worker dereferences
 * device.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;
import android.os.Message;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_GET_SCADA_STATUS;
import com.company.NetSDK.NET_OUT_GET_SCADA_STATUS;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import java.util.ArrayList;
import java.util.List;

public class SolarListModel implements DeviceStatusModel2 {

    RxThread rxThread = new RxThread();
    private Device device = null;

    @Override
    public void queryStatus(final Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // arg1 starts at 3149812, which is kept only on the path that sets obj; 3149813
                // marks a zero login handle, and 3149810 marks a failed SDK call or an empty
                // result.
                Message msg = new Message();
                msg.what = 3149800;
                msg.obj = null;
                msg.arg1 = 3149812;

                NET_IN_GET_SCADA_STATUS pstInParam = new NET_IN_GET_SCADA_STATUS();
                NET_OUT_GET_SCADA_STATUS pstOutParam = new NET_OUT_GET_SCADA_STATUS();

                LogHelper.d("blue", "login devcie begin:" + device.getIp(), null);

                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                // A zero handle is treated as a failed login, so no SDK query is made.
                if (0 == loginHandle.handle) {
                    LogHelper.d("blue", "login devcie failed:" + device.getIp(), null);
                    msg.arg1 = 3149813;
                } else {
                    LogHelper.d("blue", "login devcie ok:" + device.getIp(), null);
                    if (!INetSDK.GetSCADADeviceStatus(loginHandle.handle, pstInParam, pstOutParam, 5000)) {
                        LogHelper.e("blue", "get solar list failed:" + (INetSDK.GetLastError() & 0xffff), null);
                        msg.arg1 = 3149810;
                    } else {
                        List<SolarSystemItem> solarSystemItems = new ArrayList<>();

                        // Reads only the first nDevStatusNum groups and, within each group, the
                        // first nDevInfoNum entries.
                        for (int index1 = 0; index1 < pstOutParam.nDevStatusNum; index1++) {

                            LogHelper.i("blue", "dev type:" + pstOutParam.stuStatusInfo[index1].emDevType, null);

                            // 19: solar power device type
                            if (19 == pstOutParam.stuStatusInfo[index1].emDevType) {
                                for (int index2 = 0; index2 < pstOutParam.stuStatusInfo[index1].nDevInfoNum; index2++) {
                                    // trim strips the NUL padding of the fixed byte buffers as
                                    // well as spaces.
                                    String id = new String(pstOutParam.stuStatusInfo[index1].stuDevInfo[index2].szDeviceID).trim();
                                    String name = new String(pstOutParam.stuStatusInfo[index1].stuDevInfo[index2].szDeviceName).trim();

                                    LogHelper.i("blue", "dev ID：" + id, null);
                                    LogHelper.i("blue", "dev name：" + name, null);
                                    LogHelper.i("blue", "dev status：" + pstOutParam.stuStatusInfo[index1].stuDevInfo[index2].emDevStatus, null);

                                    SolarSystemItem ssi = new SolarSystemItem();

                                    ssi.setName(name);
                                    ssi.setId(id);

                                    // -1 and 2 give offline, 0 gives online, 1 gives alarm, and
                                    // any other value also gives offline.
                                    if (-1 == pstOutParam.stuStatusInfo[index1].stuDevInfo[index2].emDevStatus
                                            || 2 == pstOutParam.stuStatusInfo[index1].stuDevInfo[index2].emDevStatus) {
                                        ssi.setStatus(SolarSystemItem.SOLAR_STATUS.SOLAR_OFFLINE);
                                    } else if (0 == pstOutParam.stuStatusInfo[index1].stuDevInfo[index2].emDevStatus) {
                                        ssi.setStatus(SolarSystemItem.SOLAR_STATUS.SOLAR_ONLINE);
                                    } else if (1 == pstOutParam.stuStatusInfo[index1].stuDevInfo[index2].emDevStatus) {
                                        ssi.setStatus(SolarSystemItem.SOLAR_STATUS.SOLAR_ALARM);
                                    } else {
                                        ssi.setStatus(SolarSystemItem.SOLAR_STATUS.SOLAR_OFFLINE);
                                    }

                                    // An empty id or name forces offline, and an empty id is
                                    // replaced by the text NULL. For example, an empty id, name X
                                    // and status 0 become an offline item with id NULL, and such
                                    // items are still added.
                                    if (id.isEmpty() || name.isEmpty()) {
                                        ssi.setStatus(SolarSystemItem.SOLAR_STATUS.SOLAR_OFFLINE);
                                        if (id.isEmpty())
                                            ssi.setId("NULL");
                                    }
                                    solarSystemItems.add(ssi);
                                }
                            }
                        }

                        // An empty result is reported with the same code as a failed SDK call, and
                        // obj stays null.
                        if (solarSystemItems.size() == 0) {
                            msg.arg1 = 3149810;
                        } else {
                            msg.obj = solarSystemItems;
                        }
                    }
                }

                // One message is sent whichever branch was taken.
                handler.sendMessage(msg);
            }
        };

        rxThread.createThreadWithThreadPool(baseRxOnSubscribe);
    }

    @Override
    public void setDevice(Device device) {
        this.device = device;
    }

    @Override
    public Device getDevice() {
        return this.device;
    }
}
