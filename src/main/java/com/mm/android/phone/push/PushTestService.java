/*
 * Simulates one unanswered-call push for testing. onCreate reads a device id from the
 * "simlutePush" preferences and, if it is positive, marks the service active and posts message
 * 4097 with a two-second delay. The handler looks that device up, builds a "::"-separated message
 * with the event code CallNoAnswered and the current time, and passes it to PushMessageCenter or
 * DoorCallPushHandler depending on resourceType. The handler does not post again, so each creation
 * sends at most one message.
 */
package com.mm.android.phone.push;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.commonmodule.c2dm.DoorCallPushHandler;
import com.mm.android.direct.commonmodule.c2dm.PushMessageCenter;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.DoorDevice;

import java.sql.Date;
import java.text.SimpleDateFormat;

/**
 * <p>
 * 测试推送服务, 启动后延时模拟推送一条CCTV/门铃的呼叫未应答消息
 * </p>
 * <p>
 * 目前包括两个场景：CCTV；门铃
 * </p>
 */
@SuppressLint({"HandlerLeak", "SimpleDateFormat"})
public class PushTestService extends Service {

    //=================================================================================
    //==============================PUSH Category======================================
    //=================================================================================
    /**
     * 目前包括两个场景：CCTV；门铃
     */
    public static enum PUSH_RESOURCE {
        CCTV,
        DOOR
    }

    //=================================================================================
    //===================================Members=======================================
    //=================================================================================
    public static PushTestService instance;
    // Set true in onCreate only when a positive device id is stored; the handler drops message
    // 4097 while it is false.
    public static boolean active;
    private Context appContext;
    // Chooses which notifier gets the message; for DOOR the looked-up device is cast to
    // DoorDevice.
    private PUSH_RESOURCE resourceType = PUSH_RESOURCE.CCTV;
    private int deviceId = -1;
    // eventIndex fills field 2 of the fake message and eventCode fills field 6.
    private int eventIndex = 0;
    private String eventCode = "2";
    // Appended to the device name in field 0 and increased after each send, so repeated sends can
    // be told apart.
    private int sentCount = 0;

    // java.sql.Date is a java.util.Date, so SimpleDateFormat accepts it. The pattern matches the
    // one PushEventsTabActivity uses to parse field 4.
    protected String getTimestamp() {
        long stamp = System.currentTimeMillis();
        Date date = new Date(stamp);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    // Built without a Looper, so it runs on the thread that created the service, which is the main
    // thread in onCreate.
    private Handler pushHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String deviceName = null;
            String uid = null;

            // Only message 4097 is handled; a device that is no longer found ends the message
            // without a notification.
            if (msg.what == 4097) {
                if (!active) {
                    return;
                }
                switch (resourceType) {
                    case CCTV: {
                        Device device = DeviceManager.instance().getDeviceByID(deviceId);
                        if (device == null) {
                            return;
                        }
                        uid = device.getUid();
                        deviceName = device.getDeviceName();
                        break;
                    }
                    case DOOR: {
                        DoorDevice doorDevice = (DoorDevice) DeviceManager.instance().getDeviceByID(deviceId);
                        if (doorDevice == null) {
                            return;
                        }
                        uid = doorDevice.getUid();
                        deviceName = doorDevice.getDeviceName();
                        break;
                    }
                    default:
                        break;
                }
                // Example: device "Cam" with uid U on the first send gives
                // <Cam>模拟推送0::U::0::CallNoAnswered::time::0::2::0::0, and the EventDetail suffix
                // is added before it is shown.
                String pushMessage = "<" + deviceName + ">模拟推送" + sentCount + "::" + uid + "::" + eventIndex + "::CallNoAnswered::" + getTimestamp() + "::0::" + eventCode + "::0::0";
                if (resourceType == PUSH_RESOURCE.CCTV) {
                    PushMessageCenter.getInstance().showNotification(appContext, pushMessage + "::||{EventDetail:{CallId:2}}");
                } else {
                    DoorCallPushHandler.getInstance().showNotification(appContext, pushMessage + "::||{EventDetail:{CallId:2}}");
                }
                ++sentCount;
                return;
            }
        }

    };

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        SharedPreferences preferences = getSharedPreferences("simlutePush", Context.MODE_PRIVATE);
        deviceId = preferences.getInt("deviceId", -1);
        // A stored id of zero or below, including the default -1, leaves active unchanged and
        // schedules nothing.
        if (deviceId > 0) {
            active = true;
            pushHandler.sendEmptyMessageDelayed(4097, 2000L);
        }
        LogHelper.i("PushTestService", "PushTestService->onCreate,devID=" + deviceId, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogHelper.i("PushTestService", "PushTestService->onDestroy", null);
        if (instance != null) {
            instance = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
