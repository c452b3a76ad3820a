/*
 * Drives the main page: it builds the menu from the app style config on construction, turns an
 * incoming launch intent into one view function to open, and handles logout and cloud SDK setup.
 * Intent handling checks, in order, a page-data bundle, a VIP flag, a numeric source, then push
 * flags, and stops at the first that matches. Push messages are rewritten and stored in shared
 * preferences before storage checks decide whether the message tab opens on its push tab. Menu
 * positions are found by mapping a function mode to a menu id and searching the loaded menu list.
 */
package com.mm.android.base.devicemain.presenter;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.mm.android.base.callback.SimpleEvent;
import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.base.devicemain.MainNativationHelper.FunctionMode;
import com.mm.android.base.devicemain.contract.MainContract;
import com.mm.android.base.devicemain.model.DefaultModel;
import com.mm.android.base.devicemain.model.Model;
import com.mm.android.base.util.ActivityHelper;
import com.mm.android.base.util.ActivityStyler;
import com.mm.android.base.util.LogoutUtil;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.messagemodule.common.PushMessageManager;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.cloud.db.DatabaseHelper;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.MenuItem;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 业务处理
 */

public class CCTVPresenter<T extends MainContract.MainView, F extends Model> extends BasePresenter<T> implements MainContract.MainPresenter {

    private Context context;
    private F model;
    /**
     * Menu entries in display order; filled by loadMenuItems and searched by findMenuIndex, so
     * getMenuPosition depends on the constructor having loaded it.
     */
    private List<MenuItem> menuItems;

    /**
     * The view reference must already be live, because loadMenuItems runs here and pushes the menu
     * straight to the view.
     */
    public CCTVPresenter(T mView) {
        super(mView);
        this.context = ProviderFactory.getAppProvider().getContext();
        model = (F) new DefaultModel();
        loadMenuItems();
    }

    /**
     * Each map must carry Integer values under "id" and "image" and a non-null "title";
     * "selectedimg" is optional and leaves the item's default when absent.
     */
    public void loadMenuItems() {
        List<Map<String, Object>> menus = ActivityStyler.getMenuList(context);
        menuItems = new ArrayList<>();
        for (int i = 0; i < menus.size(); i++) {
            MenuItem item = new MenuItem();
            item.id = (Integer) menus.get(i).get("id");
            item.imageID = (Integer) menus.get(i).get("image");
            item.title = menus.get(i).get("title").toString();
            Object selectedimg = menus.get(i).get("selectedimg");
            if (selectedimg != null) {
                item.selectedImageId = (Integer) selectedimg;
            }
            // Entry id 9, the id toMenuId gives the cloud mode, is kept only when the OEM config
            // needs cloud storage; all other ids are kept.
            if (OEMMoudle.instance().isNeedCloudStorage() || item.id != 9) {
                menuItems.add(item);
            }
        }
        DssConfigPreferencesUtils instance = DssConfigPreferencesUtils.getInstance(context);
        // The saved preferences decide the final list from the built one, and menuItems is
        // refilled with that result before the view sees it.
        List<MenuItem> items = instance.getMenuItemList(menuItems);
        menuItems.clear();
        menuItems.addAll(items);
        mView.get().showMenuItems(menuItems);
    }

    @Override
    public void handleLogout(final Context context) {
        // Cleanup runs on a new thread, so the method returns before it finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogHelper.i("blue", "onHandleLogout delete group", null);
                LogHelper.i("blue", "onHandleLogout delete message", null);
                // The device list is read before login data and the database helper are cleared
                // below, since the lookup uses the current account's username.
                List<DeviceEntity> devices = DeviceDao.getInstance(context, ProviderFactory.getAccountCustomProvider().getUsername(3)).getDeviceList();
                for (DeviceEntity item : devices) {
                    PushMessageManager.getInstance(context).deleteMessagesByChannel(item.toDevice().getId());
                    // Push records are deleted by device id plus 1000000, while messages are
                    // deleted by the id from toDevice().
                    PushManager.instance().delPushByDeviceId(item.getId() + 1000000);
                }
                LogHelper.i("blue", "onHandleLogout logout", null);
                LogoutUtil.clearLoginData(context);
                DatabaseHelper.clearHelper();
            }
        }).start();
    }

    @Override
    public void initCloudSdk(Context context) {
        // Does nothing when the token is empty, so the SDK stays uninitialised until a token
        // exists.
        String sInit = ProviderFactory.getAccountProvider().getToken();
        if (!TextUtils.isEmpty(sInit)) {
            String uaInfo = ActivityStyler.getFeatureList();
            String userId = ProviderFactory.getAccountCustomProvider().getUsername(3);
            // Client id is "uuid", one backslash and the user name; for user "bob" it is uuid\bob.
            // The token goes last.
            LCSDK_RestApi.getInstance().init(ProviderFactory.getAppProvider().getServerAddress(),
                    1, "uuid"
                            + "\\" + userId, sInit);
            // UA info reports the feature list from ActivityStyler plus the Android release and
            // device brand.
            LCSDK_RestApi.getInstance().setClientUaInfo("phone", uaInfo, android.os.Build.VERSION.RELEASE, android.os.Build.BRAND, "");
        }
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);

        if (intent == null)
            return;
        // A mainPageData bundle wins over every other extra: "position" is read as a function-mode
        // ordinal, so "3" opens the mode with ordinal 3, a non-number stays 0, and "-1" opens
        // nothing.
        Bundle bundle = intent.getBundleExtra("mainPageData");
        if (bundle != null) {
            String position = bundle.getString("position", "0");
            int pos = 0;
            if (!TextUtils.isEmpty(position)) {
                try {
                    pos = Integer.parseInt(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (pos == -1) {
                return;
            }
            FunctionMode function = toFunctionMode(pos);
            mView.get().openFunction(function, bundle);
            return;
        }
        // VIP launches open preview with a textName joining both names, e.g. "Gate" and "Cam1"
        // give "Gate - Cam1"; a missing name appears as "null".
        boolean b = intent.getBooleanExtra("VIP", false);
        if (b) {
            int channelId = intent.getIntExtra("channelId", -1);
            int channelNum = intent.getIntExtra("channelNum", 0);
            String deviceName = intent.getStringExtra("deviceName");
            String channelName = intent.getStringExtra("channelName");
            deviceName = deviceName + " - " + channelName;
            Bundle data = new Bundle();
            data.putInt("channelId", channelId);
            data.putInt("channelNum", channelNum);
            data.putString("textName", deviceName);
            data.putBoolean("VIP", true);
            mView.get().openFunction(MainNativationHelper.FunctionMode.preivew, data);
            return;
        }
        // Sources 9, 8, 11 and 10 each open one function and return, so the push and sys_push
        // handling and the removal of "type" below never run for them.
        int source = intent.getIntExtra("source", 0);
        if (source == 9) {
            // The extras are fetched before NoAnswerCall is set to false, so only later reads of
            // the intent see the change.
            boolean isPageback = intent.getBooleanExtra("NoAnswerCall", true);
            Bundle extras = intent.getExtras();
            if (isPageback) {
                intent.putExtra("NoAnswerCall", false);
            }
            mView.get().openFunction(MainNativationHelper.FunctionMode.door, extras);
            return;
        } else if (source == 8) {
            boolean isPageback = intent.getBooleanExtra("NoAnswerCall", true);
            Bundle extras = intent.getExtras();
            if (isPageback) {
                long time = intent.getLongExtra("msg_notify_time", -1);
                // A missing time (-1) or one older than 30000 ms, i.e. 30 seconds, opens the door
                // function instead of the calling screen.
                if (time != -1 && System.currentTimeMillis() - time <= 30000) {
                    String msg = intent.getStringExtra("msg");
                    com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/DMSSPlayModule/activity/ DoorCallingActivity")
                            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .withInt("source", 8)
                            .withBoolean("type", true)
                            .withString("msg", msg)
                            .withBoolean("NoAnswerCall", true).navigation();
                } else {
                    mView.get().openFunction(MainNativationHelper.FunctionMode.door, extras);
                }
            } else {
                // NoAnswerCall set to false sends source 8 to the message function instead.
                mView.get().openFunction(MainNativationHelper.FunctionMode.message, extras);
            }
            return;
        } else if (source == 11) {//报警主机
            int id = intent.getIntExtra("box_id", -1);
            // The device found for box_id is passed as alarmBoxInfo as is.
            Device device = DeviceManager.instance().getDeviceByID(id);
            Bundle data = new Bundle();
            data.putSerializable("alarmBoxInfo", device);
            mView.get().openFunction(MainNativationHelper.FunctionMode.alarmbox, data);
            return;
        } else if (source == 10) {
            mView.get().openFunction(MainNativationHelper.FunctionMode.message, intent.getExtras());
            return;
        }

        // Push launches cancel the app notification, then go to handlePushMessage; pushType
        // defaults to 2 and becomes 3 whenever NoAnswerCall is true.
        boolean isForPush = intent.getBooleanExtra("type", false);
        if (isForPush) {
            NotificationManager nfManager = (NotificationManager) mView.get().getContextInfo().getSystemService(Context.NOTIFICATION_SERVICE);
            nfManager.cancel(ActivityStyler.getNotificationId(mView.get().getContextInfo()));

            String msg = intent.getStringExtra("msg");
            int pushType = intent.getIntExtra("pushType", 2);
            boolean isPageback = intent.getBooleanExtra("NoAnswerCall", false);

            if (isPageback) {
                pushType = 3;
            }
            handlePushMessage(msg, pushType);
        } else if (intent.getBooleanExtra("sys_push", false)) {

            mView.get().openFunction(FunctionMode.user, null);
            // The event is posted 300 ms after the user function opens, and sys_push is then
            // removed so the same intent does not reopen it.
            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new SimpleEvent("display_sysnotify_config").post();
                }
            }, 300);
            intent.removeExtra("sys_push");
        } else
            mView.get().openFunction(FunctionMode.preivew, null);

        // Clearing "type" stops a redispatch of the same intent from handling the push again.
        intent.removeExtra("type");
    }

    /**
     * Fields are separated by "::"; index 1 is the device id, 3 the message type and 7 the alarm
     * time, so fewer than eight fields throws, is caught, and leads straight to
     * checkStorageAndNotify.
     */
    private void handlePushMessage(String msg, int pushType) {
        try {
            SharedPreferences pushSharepres = mView.get().getContextInfo().getSharedPreferences("pushMessage", Context.MODE_PRIVATE);

            String arr[] = msg.split("::");
            String alarmTime = arr[7];
            // The second-to-last field becomes "1" before rejoining; e.g. ten fields a::…::x::y
            // become a::…::1::y once the trailing "::" is trimmed.
            arr[arr.length - 2] = "1";

            StringBuilder strBuilder = new StringBuilder();
            for (int i = 0; i < arr.length; i++) {
                strBuilder.append(arr[i]);
                strBuilder.append("::");
            }
            strBuilder.delete(strBuilder.length() - 2, strBuilder.length());
            String msgValue = strBuilder.toString();
            SharedPreferences.Editor editor = pushSharepres.edit();
            // With no "first" key yet, the message is stored under key "0" and first/last are set
            // to 0 and 1; afterwards each message is stored under its alarm time, replacing an
            // earlier one with the same time.
            if (pushSharepres.getInt("first", -1) == -1) {
                editor.putString(String.valueOf(0), msgValue);
                editor.putInt("first", 0);
                editor.putInt("last", 1);
            } else {
                String tmp = pushSharepres.getString(alarmTime, null);
                if (tmp == null) {
                    editor.putString(alarmTime, msgValue);
                } else {
                    editor.putString(alarmTime, msgValue);
                }
            }
            int deviceId = Integer.parseInt(arr[1]);
            // Edits are committed only for device ids below 1000000; for larger ids nothing
            // written above is saved.
            if (deviceId < 1000000) {
                editor.commit();
            }

            String msgType = arr[3];

            // These five types open the message function through showPushMessage and return; any
            // other type, or any exception above, goes on to the storage check.
            if (msgType.equals("BatteryLowPower") || msgType.equals("AlarmBoxAlarm") || msgType.equals("StorageNotExist")
                    || msgType.equals("StorageLowSpace") || msgType.equals("StorageFailure")) {
                showPushMessage(Integer.parseInt(arr[1]), arr[0]);
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        checkStorageAndNotify(msg, pushType);
    }

    /**
     * Opens the message function with only isPushEvent set, without the isGoToPushTab, msg and
     * pushType keys that openMessageTab adds.
     */
    private void showPushMessage(int deviceId, String messageId) {
        Bundle data = new Bundle();
        data.putBoolean("isPushEvent", true);
        mView.get().openFunction(FunctionMode.message, data);
    }

    private void checkStorageAndNotify(String pushMsg, int pushType) {
        boolean isGoToPushTab;
        // Type 0 needs mounted external storage and enough space, type 1 only mounted storage, and
        // every other type, such as 2 and 3 from dispatchIntentData, goes to the push tab; each
        // failure shows a toast first.
        switch (pushType) {
            case 0:
                // Unmounted storage keeps type 0 off the push tab after the toast.
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    mView.get().showToastInfo(R.string.pb_sdcard_not_exist, 0);
                    isGoToPushTab = false;
                } else {
                    if (ActivityStyler.hasEnoughStorage()) {
                        isGoToPushTab = true;
                    } else {
                        mView.get().showToastInfo(R.string.common_msg_sdcard_full, 0);
                        isGoToPushTab = false;
                    }
                }
                break;
            case 1:
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    mView.get().showToastInfo(R.string.pb_sdcard_not_exist, 0);
                    isGoToPushTab = false;
                } else {
                    isGoToPushTab = true;
                }
                break;
            default:
                isGoToPushTab = true;
                break;
        }

        openMessageTab(isGoToPushTab, pushMsg, pushType);

    }

    /**
     * @param isGoToPushTab 是否跳转到报警tab
     * @param pushMsg       推送消息
     * @param pushType      push类型
     */
    private void openMessageTab(boolean isGoToPushTab, String pushMsg, int pushType) {
        Bundle data = new Bundle();
        data.putBoolean("isPushEvent", true);
        data.putBoolean("isGoToPushTab", isGoToPushTab);
        data.putString("msg", pushMsg);
        data.putInt("pushType", pushType);
        // ActivityHelper.onOpenPushMessage runs before the view opens the message function; "usca"
        // is added only when the OEM config needs no cloud account.
        ActivityHelper.onOpenPushMessage(mView.get().getContextInfo());
        if (!OEMMoudle.instance().isNeedCloudAccount())
            data.putBoolean("usca", true);
        mView.get().openFunction(FunctionMode.message, data);

    }

    /**
     * 功能模块名称在菜单中的位置
     */
    public int getMenuPosition(MainNativationHelper.FunctionMode mode) {
        // Returns -1 both for modes with no menu id and for ids absent from the loaded menu; e.g.
        // message maps to id 7 and returns that entry's index.
        return findMenuIndex(toMenuId(mode));
    }

    private int findMenuIndex(int menuId) {
        // Linear scan; if ids repeat, the first matching entry wins.
        for (int j = 0; j < menuItems.size(); j++) {
            if (menuItems.get(j).getId() == menuId) {
                return j;
            }
        }
        return -1;
    }

    private int toMenuId(MainNativationHelper.FunctionMode mode) {
        // Modes not listed in the switch, such as user, keep this -1 default.
        int menuId = -1;
        switch (mode) {
            case preivew:
                menuId = 1;
                break;
            case playback:
                menuId = 2;
                break;
            case cloud:
                menuId = 9;
                break;
            case devicemanager:
                menuId = 3;
                break;
            case message:
                menuId = 7;
                break;
            case door:
                menuId = 101;
                break;
            case alarmbox:
                menuId = 102;
                break;
        }
        return menuId;
    }


    /**
     * 将position映射成功能模块
     */
    public MainNativationHelper.FunctionMode toFunctionMode(int index) {
        // Picks the mode whose ordinal equals index; any index outside the enum range, negative
        // included, falls back to preivew.
        MainNativationHelper.FunctionMode target = MainNativationHelper.FunctionMode.preivew;
        for (MainNativationHelper.FunctionMode mode : MainNativationHelper.FunctionMode.values()) {
            if (mode.ordinal() == index) {
                target = mode;
                break;
            }
        }
        return target;
    }


}
