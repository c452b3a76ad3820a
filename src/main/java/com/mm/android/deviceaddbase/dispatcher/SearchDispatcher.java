/*
 * Finds the one local-network device whose serial number matches the configured serial and reports
 * the outcome to a Handler. startSearch posts searchTask, which re-runs every second and restarts
 * a multicast search every third tick. For the listed device types it falls back to unicast at one
 * fixed IP after tick 15; for other types it gives up at tick 60. The SDK passes each found device
 * to invoke, which sets deviceMatched and initNeeded and sends message 1 or 3, while the task
 * sends message 2 on timeout.
 */
package com.mm.android.deviceaddbase.dispatcher;

import com.mm.android.mobilecommon.utils.StringUtility;
import android.os.Handler;
import android.os.Message;

import com.company.NetSDK.CB_fSearchDevicesCB;
import com.company.NetSDK.DEVICE_IP_SEARCH_INFO;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.service.DeviceAddManager;

import java.io.UnsupportedEncodingException;

public class SearchDispatcher implements CB_fSearchDevicesCB {
    /**
     * Holds a matching device only when it needs initialization; it is the object sent with
     * message 1.
     */
    private DEVICE_NET_INFO_EX foundDevice;
    private Handler handler;
    /**
     * Set by invoke; the next run of searchTask returns without rescheduling, which ends the
     * polling.
     */
    private boolean initNeeded = false;
    /**
     * Handle of the open multicast search, 0 when none is open, so a restart or stopSearch can
     * close it first.
     */
    private long searchHandle = 0L;
    // 搜索任务
    Runnable searchTask = new Runnable() {
        @Override
        public void run() {
            if (initNeeded) {
                return;
            }
            // Ticks 0, 3, 6 and so on close the previous multicast search and open a new one.
            if (elapsedSeconds % 3 == 0) {
                LogHelper.d("blue", "组播，tag = " + elapsedSeconds, null);
                if (searchHandle != 0L) {
                    INetSDK.StopSearchDevices(searchHandle);
                    searchHandle = 0L;
                }
                //开始组播
                searchHandle = INetSDK.StartSearchDevices(SearchDispatcher.this);
            }

            // Device types containing any of these markers get a unicast fallback; all others keep
            // multicasting until tick 60.
            if (DeviceAddManager.getConfig().getDeviceType()
                    .contains(DeviceAddManager.DB11_PREFIX)
                    || DeviceAddManager.getConfig().getDeviceType()
                    .contains(DeviceAddManager.DOORBELL_TYPE)
                    || DeviceAddManager.getConfig().getDeviceType()
                    .contains(DeviceAddManager.BELL_RING_TYPE)
                    || DeviceAddManager.getConfig().getDeviceType()
                    .contains(DeviceAddManager.L26_DETAIL)
                    || DeviceAddManager.getConfig().getDeviceType()
                    .contains(DeviceAddManager.C26_DETAIL)//多个字段匹配
                    || DeviceAddManager.getConfig().getDeviceType()
                    .contains(DeviceAddManager.IPC_L26_MODEL)
                    || DeviceAddManager.getConfig().getDeviceType()
                    .contains(DeviceAddManager.IPC_C26E_MODEL)
                    || DeviceAddManager.getConfig().getDeviceType()
                    .contains(DeviceAddManager.ADC2W_MODEL)
                    ) {
                // The counter starts at 0, so multicast restarts at ticks 0 through 15 and unicast
                // runs on tick 16; this branch never reposts the task.
                if (elapsedSeconds > 15) {
                    LogHelper.d("blue", "组播失败，切换单播搜素", null);

                    byte[] ipBuf = null;
                    // The first three markers use one fixed address and the other listed types use
                    // another.
                    if (DeviceAddManager.getConfig().getDeviceType().contains(DeviceAddManager.DB11_PREFIX)
                            || DeviceAddManager.getConfig().getDeviceType().contains(DeviceAddManager.DOORBELL_TYPE)
                            || DeviceAddManager.getConfig().getDeviceType().contains(DeviceAddManager.BELL_RING_TYPE)) {
                        ipBuf = "192.168.3.10".getBytes();
                    } else {
                        ipBuf = "192.168.0.108".getBytes();
                    }

                    DEVICE_IP_SEARCH_INFO deviceIpSearchInfo = new DEVICE_IP_SEARCH_INFO();
                    deviceIpSearchInfo.nIpNum = 1;
                    System.arraycopy(ipBuf, 0, deviceIpSearchInfo.szIP[0], 0, ipBuf.length);

                    // Makes up to two unicast attempts with a 5000 ms timeout each; a match
                    // reported by invoke skips the rest.
                    for (int i = 0; i < 2; i++) {
                        if (deviceMatched) {
                            return;
                        }

                        LogHelper.d("blue", "开始单播搜索...", null);
                        // A false return only logs the SDK's last error, and the loop still makes
                        // its next attempt.
                        if (!INetSDK.SearchDevicesByIPs(deviceIpSearchInfo, SearchDispatcher.this, 5000)) {
                            LogHelper.d("blue", "单播搜索失败...", null);
                            LogHelper.d("blue", "" + INetSDK.GetLastError(), null);
                        }
                    }
                    if (deviceMatched) {
                        return;
                    }
                    LogHelper.d("blue", "搜索设备超时", null);
                    // After the unicast attempts the timeout message is sent only if invoke has
                    // not reported a match.
                    handler.obtainMessage(2).sendToTarget();
                } else {
                    elapsedSeconds++;
                    handler.postDelayed(this, 1000L);
                }
            } else {
                // At tick 60, about a minute of one-second ticks, the timeout message 2 is sent
                // and the task stops rescheduling.
                if (elapsedSeconds == 60) {
                    handler.obtainMessage(2).sendToTarget();
                } else {
                    elapsedSeconds++;
                    handler.postDelayed(this, 1000L);
                }
            }
        }
    };
    /**
     * Counted up by searchTask and never reset, so a second startSearch on the same instance
     * continues from the old value.
     */
    private int elapsedSeconds = 0;
    /**
     * Set by invoke on the first serial match; later callbacks return early and the unicast branch
     * stops on it.
     */
    private boolean deviceMatched = false;

    public SearchDispatcher(Handler handler) {
        this.handler = handler;
    }

    public void startSearch() {
        LogHelper.d("blue", "handleEverInit", null);
        this.handler.post(this.searchTask);
    }

    /**
     * 收到设备搜索回调
     *
     * @param search_info 搜索到的设备信息
     */
    @Override
    public void invoke(DEVICE_NET_INFO_EX search_info) {
        try {
            // MAC and IP are decoded and trimmed only for logging, and they are logged even for
            // callbacks after a match.
            String mac = new String(search_info.szMac, "UTF-8").trim();
            String ip = new String(search_info.szIP, "UTF-8").trim();
            LogHelper.d("blue", "mac=" + mac, null);
            LogHelper.d("blue", "ip=" + ip, null);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (deviceMatched) {
            return;
        }
        String serialNo = StringUtility.byteArray2String(search_info.szSerialNo);
        // Only the reported serial is upper-cased, so a device reporting abc1 matches a configured
        // ABC1 but never a configured abc1.
        if (!DeviceAddManager.getConfig().getSn().equals(serialNo.toUpperCase())) {
            // 序列号不一致，不处理

        } else {
            // 序列号一致
            deviceMatched = true;
            byte[] initStatus = StringUtility.getByteArray(search_info.byInitStatus);
            // Only the last init-status byte counts: any value other than 1 sends message 3
            // carrying that byte, and 1 sends message 1.
            if (initStatus[initStatus.length - 1] != 1) {
                // 不需要初始化
                LogHelper.d("blue", "PreInitDispatcher not init", null);
                Message msg = handler.obtainMessage(3, initStatus[initStatus.length - 1]);
                handler.sendMessage(msg);
            } else {
                // 需要初始化
                foundDevice = search_info;
                initNeeded = true;
                LogHelper.d("blue", "PreInitDispatcher need init", null);
                handler.obtainMessage(1, foundDevice).sendToTarget();
            }
        }
    }

    public void stopSearch() {
        handler.removeCallbacks(searchTask);
        if (searchHandle != 0L) {
            INetSDK.StopSearchDevices(searchHandle);
            searchHandle = 0L;
        }
    }
}
