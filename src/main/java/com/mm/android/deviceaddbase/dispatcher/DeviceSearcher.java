/*
 * Collects devices found by the network SDK's device search and, after a fixed series of
 * one-second ticks on the handler, posts the collected map as message 2. startSearch posts
 * searchRunnable to the handler, and the SDK calls invoke with each result. stopSearch cancels
 * pending ticks, stops the SDK search and resets the tick count.
 */
package com.mm.android.deviceaddbase.dispatcher;

import android.os.Handler;
import android.text.TextUtils;

import com.company.NetSDK.CB_fSearchDevicesCB;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.utils.StringUtility;

import java.util.HashMap;

/**
 * 通过StartSearchDevices搜索设备并记录搜索结果
 */
public class DeviceSearcher implements CB_fSearchDevicesCB {
    private long searchHandle = 0;
    private int searchCount = 0;
    private HashMap<String, DEVICE_NET_INFO_EX> devices = new HashMap<>();
    private Handler handler;
    /**
     * Traced from count 0: tick 0 starts a search, ticks 1 to 4 only count, and the tick at count
     * 5 skips the restart, posts the map and stops rescheduling, so one search runs for about five
     * seconds. The count is reset only in stopSearch; a second startSearch without it reports at
     * once.
     */
    Runnable searchRunnable = new Runnable() {

        @Override
        public void run() {

            // Every fifth tick restarts the SDK search, and the first tick also starts one; the final tick does not.
            if (searchCount % 5 == 0 && searchCount != 5) {
                // Stops a search that is still open before a new one replaces the handle.
                if (searchHandle != 0) {
                    INetSDK.StopSearchDevices(searchHandle);
                    searchHandle = 0;
                }

                searchHandle = INetSDK.StartSearchDevices(DeviceSearcher.this);
            }

            if (searchCount == 5) {
                handler.obtainMessage(2, devices).sendToTarget();
                return;
            }
            searchCount++;
            handler.postDelayed(this, 1000);
        }
    };

    public DeviceSearcher(Handler handler) {
        this.handler = handler;
    }

    public void startSearch() {
        LogHelper.d("blue", "startSearch", null);
        handler.post(searchRunnable);//开始搜索
    }

    public void stopSearch() {
        searchCount = 0;
        handler.removeCallbacks(searchRunnable);//停止搜索
        if (searchHandle != 0) {
            INetSDK.StopSearchDevices(searchHandle);//停止搜索
            searchHandle = 0;
        }
    }

    @Override
    public void invoke(DEVICE_NET_INFO_EX deviceInfo) {
        // 以sn为键记录搜索结果；sn已存在时只在ip为四段格式时覆盖；sn为空时以ip为键
        String sn = StringUtility.byteArray2String(deviceInfo.szSerialNo);
        String ip = StringUtility.byteArray2String(deviceInfo.szIP);
        String deviceType = StringUtility.byteArray2String(deviceInfo.szDeviceType);
        String detailType = StringUtility.byteArray2String(deviceInfo.szDetailType);
        LogHelper.d("blue", "sn = " + sn + ",ip = " + ip + ",deviceType = " + deviceType + ",detailType = " + detailType, null);
        if (!TextUtils.isEmpty(sn)) {
            if (devices.containsKey(sn)) {
                if (!TextUtils.isEmpty(ip)) {
                    String[] ips = ip.split("\\.");
                    if (ips.length == 4) {
                        devices.put(sn, deviceInfo);
                    }
                }
            } else {
                devices.put(sn, deviceInfo);
            }
        } else {
            if (!TextUtils.isEmpty(ip)) {
                String[] ips = ip.split("\\.");
                if (ips.length == 4) {
                    devices.put(ip, deviceInfo);
                }
            }
        }
    }
}
