/*
 * Lists local and cloud devices with their alarm-push subscription state, and lets the user open a
 * per-device push settings screen or flip a push switch inline. loadDeviceItems fills the shared
 * items list, and DevicePushAdapter renders it row by row; each row's device id is stored in the
 * description view's hint and read back by the item click handler. Cloud ids are shifted by
 * 1000000 so that cloud and local devices share one int id space, and header rows use -1 and -2.
 * Device logins and SDK push configuration run on plain threads, and their results return to the
 * UI thread through handler or runOnUiThread before the list is reloaded. Cloud switches go
 * through a callback chain (sendPushId, onSendPushIdResult, updateChannelAbility,
 * setChannelAbilityStatusResult) that shares the selectedDevice field.
 */
package com.mm.android.messagemodule.phone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cloud.buss.ability.DeviceAbilityTaskServer;
import com.cloud.buss.ability.SetChannelListAbilityStatusTask;
import com.cloud.buss.task.SendPushIdTask;
import com.company.NetSDK.INetSDK;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.messagemodule.MessageModuleResources;
import com.mm.android.messagemodule.common.MessageQueryArgs;
import com.mm.android.messagemodule.common.PushAlarmManager;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.ChooseAlertDialog;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.widget.PullToRefreshListView;
import com.mm.buss.commonmodule.push.MobilePushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements both cloud task listeners so the push-id upload and the channel ability update can
 * report back to this screen through onSendPushIdResult and setChannelAbilityStatusResult.
 */
@SuppressLint({"UseValueOf"})
public class DevicePushActivity extends BaseMvpActivity implements SetChannelListAbilityStatusTask.SetChannelAbilityStatusListener, SendPushIdTask.SendPushIdListener {
    // Built in setupViews, so it is null until onCreate has called that method.
    private DevicePushAdapter adapter;
    // Taken from the "type" intent extra: 0 shows only local devices, 1 only cloud devices, and 2
    // shows both.
    private int deviceType;
    // Reused across reloads: loadDeviceItems clears it in place, and the adapter reads this field
    // directly, so the adapter always sees the current rows. Adapter positions index this list.
    private List<MessageQueryArgs> items;
    // Set by onDevicePushToggled for cloud devices and read later by updateChannelAbility and
    // setChannelAbilityStatusResult. It must be assigned before that callback chain starts.
    private DeviceEntity selectedDevice;
    // The connecting dialog shown for item clicks. dismissConnectingDialog dismisses it and sets
    // it back to null.
    private ProgressDialog progressDialog;
    private String uid;
    // Created while the activity is constructed, so runnables posted here run on the main thread.
    // Worker threads use it to touch views.
    private Handler handler = new Handler();
    private ImageView rightImage = null;
    // Both flags start true; onCreate narrows them by deviceType, and loadDeviceItems can force
    // showLocalDevices back on.
    private boolean showCloudDevices = true;
    private boolean showLocalDevices = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MessageModuleResources.Layout.message_module_device_manager);

        // Any type other than 0, 1 or 2 matches no branch and leaves both flags true, so both
        // device groups are shown.
        deviceType = getIntent().getIntExtra("type", 0);
        if (deviceType == 0) {  // 本地
            showCloudDevices = false;
            showLocalDevices = true;
        } else if (deviceType == 1) { // 云平台
            showCloudDevices = true;
            showLocalDevices = false;
        } else if (deviceType == 2) { // 本地+云
            showCloudDevices = true;
            showLocalDevices = true;
        }
        // Runs before setupViews because the adapter's getCount and getView read items as soon as
        // the list view is bound.
        loadDeviceItems();   //查询本地数据
        setupViews(getRootView(this));
        // The repush prompt appears only if it has not been marked as done and at least one device
        // is stored. It is posted with a 200 ms delay rather than shown directly inside onCreate.
        boolean isShowDialog = ProviderFactory.getAppProvider().isRepushed(getBaseContext());
        if (!isShowDialog && DeviceManager.instance().getAllDeviceCount() != 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showRepushDialog();
                }
            }, 200);
        }
    }

    // Returns the first child of the window's content frame, which is the root of the layout
    // passed to setContentView.
    public View getRootView(Activity context) {
        return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
    }

    private ChooseAlertDialog repushDialog;

    // Dismisses any repush dialog that is still showing, so only one exists at a time. Confirm
    // marks the prompt as done so onCreate skips it next time, and cancel closes the whole
    // activity. The dialog cannot be cancelled, so the user must choose one button. The
    // check-change listener is empty, so the check box state is never read.
    private void showRepushDialog() {
        if (repushDialog != null && repushDialog.isShowing()) {
            repushDialog.dismiss();
            repushDialog = null;
        }
        repushDialog = new ChooseAlertDialog.Builder(this).setCancelable(false)
                .setMessage(MessageModuleResources.Strings.alarm_repush_content_other)
                .setPositiveButton(MessageModuleResources.Strings.common_confirm,
                        new ChooseAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(ChooseAlertDialog dialog, int which) {
                                dialog.dismiss();
                                ProviderFactory.getAppProvider().markRepushed(getBaseContext());
                            }
                        }).setNegativeButton(MessageModuleResources.Strings.common_cancel, new ChooseAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(ChooseAlertDialog dialog, int which) {
                        dialog.dismiss();
                        DevicePushActivity.this.finish();
                    }
                }).setCheckMessage(MessageModuleResources.Strings.alarm_repush_content_other)
                .setIsCheckMode(true).setChecked(true)
                .setCheckText(MessageModuleResources.Strings.alarm_repush_tag, new ChooseAlertDialog.OnCheckChangedListener() {
                    @Override
                    public void onCheckChanged(ChooseAlertDialog dialog, boolean isChecked) {
                    }
                }).show();
    }

    // Builds the rows in this order: an optional cloud header (-1), the cloud devices, a local
    // header (-2) when cloud accounts are in use, and then the local devices of types 0 to 3. Each
    // device row stores its subscription state in answered and its device type in channelNum.
    private void loadDeviceItems() {
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }
        ArrayList<Integer> alarmClosedDeviceList = new ArrayList<Integer>();

        //云设备标题
        if (OEMMoudle.instance().isNeedCloudAccount() && deviceType != 0) {
            MessageQueryArgs localEntity = new MessageQueryArgs();
            localEntity.setDeviceId(-1);
            items.add(localEntity);
        }

        //云设备
        String cloudUsername = ProviderFactory.getAccountProvider().getToken();
        // With no cloud token, no cloud rows are added even when showCloudDevices is true.
        if (!TextUtils.isEmpty(cloudUsername) && showCloudDevices) {
            Iterator deviceIterator = DeviceDao.getInstance(this, ProviderFactory.getAccountCustomProvider().getUsername(3)).getALLPreviewDeviceList().iterator();

            while (deviceIterator.hasNext()) {
                DeviceEntity cloudDevice = (DeviceEntity) deviceIterator.next();
                // Keeps only devices on platform 2 that are not shared with this account. All
                // other cloud devices are skipped.
                if (cloudDevice.getDevPlatform() != 2 || cloudDevice.getIsShared() == 1) {
                    continue;
                }

                MessageQueryArgs Args = new MessageQueryArgs();
                // A subscription value of "1" marks the row as answered. The adapter treats that
                // as push on and hides the "push closed" text.
                if ("1".equals(cloudDevice.getAlarmSunscription())) {
                    alarmClosedDeviceList.add(cloudDevice.getId() + 1000000);
                    Args.setAnswered(Boolean.valueOf(true));
                } else {
                    Args.setAnswered(Boolean.valueOf(false));
                }

                // Shifts the id into the cloud range: a cloud device with id 42 becomes 1000042.
                // The click and toggle handlers subtract 1000000 again before looking up the
                // device in DeviceDao.
                Args.setDeviceId(cloudDevice.getId() + 1000000);
                Args.setDeviceUid(cloudDevice.getDeviceName());
                // channelNum holds the device type, not a channel count. The adapter uses it to
                // pick the row kind: 0 is a channel device, 1 a VTO, and 2 or 3 an alarm box.
                Args.setChannelNum(cloudDevice.toDevice().getType());
                // read stays false here, so the adapter never fills in the prompt text for rows
                // built by this method.
                Args.setRead(false);
                Args.setDevice(cloudDevice.toDevice());
                items.add(Args);
            }
        }

        // Without cloud accounts there is no local header, and local devices are shown whatever
        // deviceType asked for.
        if (OEMMoudle.instance().isNeedCloudAccount()) {
            MessageQueryArgs Args = new MessageQueryArgs();
            Args.setDeviceId(-2);
            items.add(Args);
        } else {
            showLocalDevices = true;
        }

        if (showLocalDevices) {
            List<Device> devices = new ArrayList<Device>();
            // Type 0 devices are left out when the provider hides channel devices. Types 1 to 3
            // are always added.
            if (!ProviderFactory.getDMSSLocalDataProvider().isChannelDeviceHidden()) {
                devices.addAll(DeviceManager.instance().getAllDevice(0));
            }
            devices.addAll(DeviceManager.instance().getAllDevice(1));
            devices.addAll(DeviceManager.instance().getAllDevice(2));
            devices.addAll(DeviceManager.instance().getAllDevice(3));
            for (int i = 0; i < devices.size(); i++) {
                Device device = devices.get(i);
                MessageQueryArgs Args = new MessageQueryArgs();
                // For local devices the subscription state comes from PushManager instead of a
                // stored string.
                if (PushManager.instance().isDeviceSubscribed(device.getId())) {
                    alarmClosedDeviceList.add(Integer.valueOf(device.getId()));
                    Args.setAnswered(Boolean.valueOf(true));
                } else {
                    Args.setAnswered(Boolean.valueOf(false));
                }
                // Local ids are stored unshifted. This is how every handler tells them apart from
                // cloud ids of 1000000 and above.
                Args.setDeviceId(device.getId());
                Args.setDeviceUid(device.getDeviceName());
                Args.setChannelNum(device.getType());
                Args.setRead(false);
                Args.setDevice(device);
                items.add(Args);
            }
        }
    }

    // Linear search that returns the first row with the given id, or null. loginDevice uses it to
    // attach an error text to a row.
    private MessageQueryArgs findItemById(int deviceId) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getDeviceId() == deviceId) {
                return items.get(i);
            }
        }
        return null;
    }

    // Sets up the title bar, the adapter and click handling. The search bar is hidden and
    // swipe-to-refresh is turned off, so the list changes only through loadDeviceItems.
    private void setupViews(View rootView) {
        ImageView leftImage = (ImageView) rootView.findViewById(MessageModuleResources.Id.title_left_image);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setBackgroundResource(MessageModuleResources.Drawable2.title_btn_back);
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });

        rightImage = (ImageView) rootView.findViewById(MessageModuleResources.Id.title_right_image);
        rightImage.setVisibility(View.INVISIBLE);
        TextView centerText = (TextView) rootView.findViewById(MessageModuleResources.Id.title_center);
        centerText.setText(MessageModuleResources.Strings.alarmbox_alarm_check);

        View rigntExImageLayout2 = rootView.findViewById(MessageModuleResources.Id.title_rightex_image2);
        rigntExImageLayout2.setVisibility(View.GONE);


        adapter = new DevicePushAdapter(this, MessageModuleResources.Layout.message_module_device_push_item);
        PullToRefreshListView listView = (PullToRefreshListView) rootView.findViewById(MessageModuleResources.Id.device_listview);
        listView.setAdapter(adapter);

        //region listView item点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

                TextView textView = (TextView) view.findViewById(MessageModuleResources.Id.device_push_desc);
                // Reads back the id that getView stored in the hint. A hint that is not a number
                // would throw NumberFormatException here.
                final int deviceId = new Integer(textView.getHint().toString()).intValue();


                // Negative ids are the -1 and -2 header rows, so clicks on them do nothing.
                if (deviceId < 0) {

                } else {
                    // Cloud ids start at 1000000; for example, 1000042 is looked up as cloud
                    // device 42.
                    if (deviceId >= 1000000) {   //云设备
                        // A platform 2 cloud device opens its settings page at once, with no
                        // login: the handle is 0, the alarm input count is 0, and schedule support
                        // is false.
                        if (DeviceDao.getInstance(DevicePushActivity.this, ProviderFactory.getAccountCustomProvider().getUsername(3)).getDeviceById(deviceId - 1000000).getDevPlatform() == 2) {
                            // The code treats a click position as one greater than the matching
                            // items index. Only channelNum 0 rows open a settings page; the other
                            // kinds use their inline switch.
                            if (items.get(position - 1).getChannelNum() == 0) {
                                openPushConfig(0L, 0, deviceId, false);   //进入云设备消息推送页面
                            }
                        } else if (items.get(position - 1).getChannelNum() == 0) {
                            // The dialog cannot be cancelled and stays open until the worker
                            // thread posts dismissConnectingDialog.
                            progressDialog = ProgressDialog.show(DevicePushActivity.this, getString(MessageModuleResources.Strings.common_msg_wait), getString(MessageModuleResources.Strings.common_msg_connecting));
                            progressDialog.setCancelable(false);
                            // Logs in, asks the SDK for IO control state type 1 with a 5000 ms
                            // timeout, checks push-event-schedule support and then opens the
                            // settings page. If the query fails, the alarm input count passed on
                            // stays 0.
                            new Thread() {
                                @Override
                                public void run() {
                                    Integer ret = Integer.valueOf(0);
                                    long loginHandle = DevicePushActivity.this.loginDevice(deviceId, false);
                                    if (loginHandle != 0) {
                                        Integer arg = new Integer(0);
                                        boolean bRet = INetSDK.QueryIOControlState(loginHandle, 1, null, arg, 5000);
                                        if (bRet) {
                                            ret = arg;
                                        }
                                        boolean supportPushEventSchedule = false;
                                        supportPushEventSchedule = DevicePushActivity.this.isPushEventScheduled(loginHandle);
                                        DevicePushActivity.this.openPushConfig(loginHandle, ret.intValue(), deviceId, supportPushEventSchedule);
                                    }
                                    // The login is released by device id string in every case,
                                    // including when the login failed.
                                    LoginManager.instance().release(String.valueOf(deviceId));
                                    // Posted so the dialog is dismissed on the UI thread after the
                                    // worker thread has finished.
                                    DevicePushActivity.this.handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            DevicePushActivity.this.dismissConnectingDialog();
                                        }
                                    });
                                }
                            }.start();
                        }
                    } else {  //本地设备
                        // Local devices follow the same login, query and release flow as the cloud
                        // branch above, again only for channelNum 0 rows.
                        if (items.get(position - 1).getChannelNum() == 0) {
                            progressDialog = ProgressDialog.show(DevicePushActivity.this, getString(MessageModuleResources.Strings.common_msg_wait), getString(MessageModuleResources.Strings.common_msg_connecting));
                            progressDialog.setCancelable(false);
                            new Thread() {
                                @Override
                                public void run() {
                                    Integer ret = Integer.valueOf(0);
                                    long loginHandle = DevicePushActivity.this.loginDevice(deviceId, false);
                                    if (loginHandle != 0) {
                                        Integer arg = new Integer(0);
                                        boolean bRet = INetSDK.QueryIOControlState(loginHandle, 1, null, arg, 5000);
                                        if (bRet) {
                                            ret = arg;
                                        }
                                        boolean supportPushEventSchedule = false;
                                        supportPushEventSchedule = DevicePushActivity.this.isPushEventScheduled(loginHandle);
                                        DevicePushActivity.this.openPushConfig(loginHandle, ret.intValue(), deviceId, supportPushEventSchedule);
                                    }
                                    LoginManager.instance().release(String.valueOf(deviceId));
                                    DevicePushActivity.this.handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            DevicePushActivity.this.dismissConnectingDialog();
                                        }
                                    });
                                }
                            }.start();
                        }
                    }
                }
            }

        });
        //endregion

        View layout = findViewById(MessageModuleResources.Id.alarm_device_search_layout);
        layout.setVisibility(View.GONE);

        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findViewById(MessageModuleResources.Id.devicemanager_refresh_layout);
        refreshLayout.setEnabled(false);
    }

    // True only for a device that has a VTO and exactly one channel. The result is passed as the
    // isDirectVTO extra.
    private boolean isVtoDevice(int deviceId) {
        Device device = DeviceManager.instance().getDeviceByID(deviceId);
        return device.isHasVTO() && device.getChannelCount() == 1;
    }

    // Reads the push-event-schedule flag from the pusher capabilities of the device behind an open
    // login handle.
    public boolean isPushEventScheduled(long loginHandle) {
        return MobilePushManager.getInstance().queryPusherCaps(loginHandle).bPushEventSchedule;
    }

    // Cloud ids open PushCloudConfigActivity with isDirectVTO false and no schedule flag; the id
    // extra is rebuilt as entity id + 1000000, which equals the id passed in. Local ids open
    // PushConfigActivity. Both pages start with request code 0, and their results come back to
    // onActivityResult.
    private void openPushConfig(long loginHandle, int alarmInCount, int deviceId, boolean support) {
        if (deviceId >= 1000000) {   //云设备消息推送页面
            DeviceEntity deviceEntity = DeviceDao.getInstance(DevicePushActivity.this, ProviderFactory.getAccountCustomProvider().getUsername(3)).getDeviceById(deviceId - 1000000);
            Intent intent = new Intent();
            intent.putExtra("isDirectVTO", false);
            intent.putExtra("name", deviceEntity.getDeviceName());
            intent.putExtra("deviceId", deviceEntity.getId() + 1000000);
            intent.putExtra("uid", uid);
            intent.putExtra("alarmInCount", alarmInCount);
            intent.setClass(this, PushCloudConfigActivity.class);   //云平台设备进入消息推送页面
            startActivityForResult(intent, 0);
        } else { //本地设备
            Device device = DeviceManager.instance().getDeviceByID(deviceId);
            Intent intent = new Intent();
            intent.putExtra("isDirectVTO", isVtoDevice(device.getId()));
            intent.putExtra("name", device.getDeviceName());
            intent.putExtra("deviceId", device.getId());
            intent.putExtra("uid", uid);
            intent.putExtra("alarmInCount", alarmInCount);
            intent.putExtra("supportPushEventSchedule", support);
            intent.setClass(this, PushConfigActivity.class);   //消息推送页面
            startActivityForResult(intent, 0);
        }

    }

    // Setting the field to null after dismissal makes a second call do nothing. Both the worker
    // threads and onDestroy call this method.
    private void dismissConnectingDialog() {
        if ((this.progressDialog != null) && (this.progressDialog.isShowing())) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    // Returns the login handle, or 0 on failure. On failure it posts to the UI thread: with
    // isAlarm, the SDK's last-error text is stored in the row's eventType; otherwise a toast built
    // from lh.errorCode is shown and the connecting dialog is dismissed. It is called from worker
    // threads.
    private long loginDevice(final int deviceId, final boolean isAlarm) {
        if (deviceId >= 1000000) {  //云设备
            // Removes the 1000000 shift to get the DeviceDao key.
            final DeviceEntity deviceEntity = DeviceDao.getInstance(DevicePushActivity.this, ProviderFactory.getAccountCustomProvider().getUsername(3)).getDeviceById(deviceId - 1000000);
            // Cloud devices log in with the account token, while local devices use their stored
            // login data.
            final LoginHandle lh = LoginModule.instance().getLoginCloudHandle(deviceEntity, ProviderFactory.getAccountProvider().getToken());
            long loginHandle = lh.handle;
            if (loginHandle == 0L) {
                LogHelper.i("info", "login devcie failed:" + deviceId, null);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isAlarm) {
                            MessageQueryArgs args = DevicePushActivity.this.findItemById(deviceId);
                            if (args != null) {
                                args.setEventType(ProviderFactory.getAppProvider().getErrorMessage(INetSDK.GetLastError(), DevicePushActivity.this));
                            }
                        } else {
                            DevicePushActivity.this.showToastInfo(ProviderFactory.getAppProvider().getErrorMessage(lh.errorCode, DevicePushActivity.this), 0);
                            DevicePushActivity.this.dismissConnectingDialog();
                        }
                    }
                });
            }
            return loginHandle;
        } else {   //本地设备
            final Device device = DeviceManager.instance().getDeviceByID(deviceId);
            final LoginHandle lh = LoginModule.instance().getLoginHandle(device);
            long loginHandle = lh.handle;
            if (loginHandle == 0L) {
                LogHelper.d("DevicePushFragment", "login devcie failed:" + deviceId, null);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isAlarm) {
                            MessageQueryArgs args = DevicePushActivity.this.findItemById(deviceId);
                            if (args != null) {
                                args.setEventType(ProviderFactory.getAppProvider().getErrorMessage(INetSDK.GetLastError(), DevicePushActivity.this));
                            }
                        } else {
                            DevicePushActivity.this.showToastInfo(ProviderFactory.getAppProvider().getErrorMessage(lh.errorCode, DevicePushActivity.this), 0);
                            DevicePushActivity.this.dismissConnectingDialog();
                        }
                    }
                });
            }
            return loginHandle;
        }
    }

    // position is the items index taken from the switch tag. The login and the subscribe or
    // unsubscribe call run on a new thread, and the list is reloaded only when that call returns
    // true.
    private void setAlarmBoxPush(final boolean isPush, final int position, View v) {
        showProgressDialog(MessageModuleResources.Strings.common_msg_connecting, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean result = false;
                //获取报警主机信息
                AlarmBoxDevice alarmBoxDevice = (AlarmBoxDevice) items.get(position).getDevice();
                //登录设备
                LoginHandle lh = LoginModule.instance().getLoginHandle(alarmBoxDevice);
                // A failed login only shows a toast built from the error code.
                if (lh.handle == 0L) {
                    showToastInfo(ProviderFactory.getAppProvider().getErrorMessage(lh.errorCode, getBaseContext()), 0);
                }
                if (isPush) {    //推送
                    result = pushAlarmBox(alarmBoxDevice, lh.handle);
                } else { //取消推送
                    result = cancelAlarmBoxPush(alarmBoxDevice, lh.handle);
                }
                // The progress dialog is hidden before the result is checked, so it closes on both
                // success and failure.
                hideProgressDialog();
                if (result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadDeviceItems();
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }).start();
    }

    //报警主机推送开关
    public boolean pushAlarmBox(AlarmBoxDevice alarmBoxDevice, long loginHandle) {

        // Returns false, with no SDK call and no toast, when the app has no push registration id.
        String pushId = ProviderFactory.getAppProvider().getPushRegisterId(getBaseContext());
        if (TextUtils.isEmpty(pushId)) {
            return false;
        }
        HashMap<String, ArrayList<Integer>> mAlarmMap = buildAlarmEventMap();
        //调用SDK接口进行报警事件的订阅
        boolean isPushAlarmId = PushAlarmManager.getInstance().startPushAlarmCfg(loginHandle, pushId, getPackageName().replace("", "_") + "_alarmbox", 500654080L, mAlarmMap, alarmBoxDevice.getUid(), alarmBoxDevice.getDeviceName(), 2);
        // The login is released right after the SDK call, whatever it returned.
        LoginManager.instance().release(String.valueOf(alarmBoxDevice.getId()));
        // The stored alarm flag is what getView later reads to set the switch's selected state.
        if (isPushAlarmId) {
            alarmBoxDevice.setAlarm(true);
            DeviceManager.instance().updateDevice(alarmBoxDevice);
            showToastInfo(MessageModuleResources.Strings.push_push_success, 20000);
            return true;
        } else {
            alarmBoxDevice.setAlarm(false);
            DeviceManager.instance().updateDevice(alarmBoxDevice);
            showToastInfo(MessageModuleResources.Strings.push_push_failed, 0);
            return false;
        }
    }

    /**
     * 设置报警类型
     *
     * @return the AlarmEventMap
     */
    public static HashMap<String, ArrayList<Integer>> buildAlarmEventMap() {
        // Each of the 11 event names maps to zones 0 to 79. All keys share one ArrayList instance,
        // so changing the list through one key changes it for every key. With the fixed count of
        // 80, the size check is always true.
        HashMap<String, ArrayList<Integer>> mAlarmMap = new HashMap<String, ArrayList<Integer>>();
        ArrayList<Integer> alarmZoneArray = new ArrayList<Integer>();
        int alarmCount = 80;
        //全部订阅
        for (int i = 0; i < alarmCount; i++) {
            alarmZoneArray.add(i);
        }
        //订阅报警主机的报警事件
        if (alarmZoneArray.size() > 0) {
            mAlarmMap.put("AlarmLocal", alarmZoneArray);
            mAlarmMap.put("RCEmergencyCall", alarmZoneArray);
            mAlarmMap.put("WireLessDevLowPower", alarmZoneArray);
            mAlarmMap.put("SensorAbnormal", alarmZoneArray);
            mAlarmMap.put("ModuleLost", alarmZoneArray);
            mAlarmMap.put("PartsSelfCheck", alarmZoneArray);
            mAlarmMap.put("AreaAlarm", alarmZoneArray);
            mAlarmMap.put("SystemTamper", alarmZoneArray);
            mAlarmMap.put("ZoneModuleLost", alarmZoneArray);
            mAlarmMap.put("ACLoss", alarmZoneArray);
            mAlarmMap.put("LowSystemBattery", alarmZoneArray);
        }
        return mAlarmMap;
    }

    //报警主机取消推送开关
    public boolean cancelAlarmBoxPush(AlarmBoxDevice alarmBoxDevice, long loginHandle) {
        // Unsubscribes by sending an empty event map. On failure the stored alarm flag is left
        // unchanged.
        String pushId = ProviderFactory.getAppProvider().getPushRegisterId(getBaseContext());
        if (TextUtils.isEmpty(pushId)) {
            return false;
        }
        //订阅空数组
        HashMap<String, ArrayList<Integer>> alarmMap = new HashMap<String, ArrayList<Integer>>();
        //调用SDK接口
        boolean isPushAlarmId = PushAlarmManager.getInstance().startPushAlarmCfg(loginHandle, pushId, getPackageName().replace("", "_") + "_alarmbox", 1000L, alarmMap, alarmBoxDevice.getUid(), alarmBoxDevice.getDeviceName(), 2);
        LoginManager.instance().release(String.valueOf(alarmBoxDevice.getId()));
        if (!isPushAlarmId) {
            showToastInfo(MessageModuleResources.Strings.push_cancel_push_failed, 0);
            return false;
        } else {
            alarmBoxDevice.setAlarm(false);
            DeviceManager.instance().updateDevice(alarmBoxDevice);
            showToastInfo(MessageModuleResources.Strings.push_cancel_push, 20000);
            return true;
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initLayout() {
    }

    // Uploads the push registration id together with the sender id, the app's device id and the
    // time offset. The result comes back asynchronously in onSendPushIdResult.
    private void sendPushId() { //向云服务发送PushId
        SendPushIdTask task = new SendPushIdTask(OEMMoudle.instance().getSenderID(), ProviderFactory.getAppProvider().getPushRegisterId(getBaseContext()), ProviderFactory.getAppProvider().getDeviceId(), TimeUtils.getTimeOffset(), this);
        task.execute(new String[]{""});
    }

    // 向云服务器发送PushId回调
    @Override
    public void onSendPushIdResult(int result) {
        LogHelper.i("info", "onSendPushIdResult=" + result, null);
        if (result == 1) {   //发送成功，跟新PushId到云服务器返回成功
            ProviderFactory.getAppProvider().setPushIdSent(true);
            updateChannelAbility();
        } else {
            hideProgressDialog();
            showToastInfo(MessageModuleResources.Strings.push_push_failed, 0);
        }
    }

    //20000设置成功
    @Override
    public void setChannelAbilityStatusResult(int result, String resultTip, final HashMap<Integer, HashMap<String, Boolean>> channelAbility) {
        LogHelper.i("info", "setChannelAbilityStatusResult=" + result, null);
        hideProgressDialog();
        if (result == 20000) {
            new Thread(new Runnable() {
                public void run() {
                    boolean success = false;
                    Iterator channelIterator = channelAbility.entrySet().iterator();
                    boolean channelSubscribed;
                    while (channelIterator.hasNext()) {
                        Map.Entry<Integer, HashMap<String, Boolean>> entry = (Map.Entry) channelIterator.next();
                        List<String> list = new ArrayList<String>();
                        channelSubscribed = false;
                        // Only abilities whose value is true are kept, so a channel whose
                        // abilities are all false is saved with an empty list.
                        for (Map.Entry<String, Boolean> ability : entry.getValue().entrySet()) {
                            if (ability.getValue().booleanValue()) {
                                list.add(ability.getKey());
                                channelSubscribed = true;
                            }
                        }
                        ChannelDao.getInstance(getBaseContext(), ProviderFactory.getAccountCustomProvider().getUsername(3)).updateChannelAlarm(selectedDevice.getSN(), entry.getKey(), list);
                        if (channelSubscribed) {
                            success = true;
                        }
                    }
                    final boolean subscribed = success;
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (subscribed) {
                                showToastInfo(MessageModuleResources.Strings.push_push_success, 20000);
                            } else {
                                showToastInfo(MessageModuleResources.Strings.push_cancel_push, 20000);
                            }
                        }
                    });
                    // The stored "1" or "0" is what loadDeviceItems reads to mark the row as
                    // answered on the next reload.
                    selectedDevice.setAlarmSunscription(subscribed ? "1" : "0");

                    DeviceDao.getInstance(getBaseContext(), ProviderFactory.getAccountCustomProvider().getUsername(3)).updateDevice(selectedDevice);
                    // The reload is posted to the UI thread because the adapter and items must
                    // change there.
                    handler.post(new Runnable() {
                        public void run() {
                            loadDeviceItems();
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }).start();
            return;
        }
        // The progress dialog was already hidden at the top, so failure needs only the toast.
        showToastInfo(MessageModuleResources.Strings.push_push_failed, 0);
    }

    // Requests the opposite of the stored state for motionDetect on channel 0. A stored "1" sends
    // false, and any other value sends true. The response arrives in
    // setChannelAbilityStatusResult.
    private void updateChannelAbility() {   //更新消息订阅状态
        // A null device or a device not on platform 2 returns silently, with no request sent.
        if ((selectedDevice == null) || (selectedDevice.getDevPlatform() != 2)) {
            return;
        }
        HashMap<Integer, HashMap<String, Boolean>> channelAbility = new HashMap();
        HashMap abilityMap = new HashMap();   //motionDetect:切换移动侦测订阅状态
        abilityMap.put("motionDetect", Boolean.valueOf(!selectedDevice.getAlarmSunscription().equals("1")));
        channelAbility.put(Integer.valueOf(0), abilityMap);
        DeviceAbilityTaskServer.instance().setChannelListAblityStatus(this, selectedDevice.getSN(), channelAbility);
    }

    // isPush is used only for local devices. For cloud devices the new state is worked out from
    // the stored subscription in updateChannelAbility.
    private void onDevicePushToggled(final boolean isPush, final int deviceId, final View v) {
        // Ids above 1000000 take the cloud path and are looked up as id - 1000000. The device
        // found is kept in selectedDevice for the callbacks that follow.
        if (deviceId > 1000000) { //云设备
            selectedDevice = DeviceDao.getInstance(getBaseContext(), ProviderFactory.getAccountCustomProvider().getUsername(3)).getDeviceById(deviceId - 1000000);
            if (selectedDevice != null) {
                showProgressDialog(getString(MessageModuleResources.Strings.common_msg_wait), false);
                // Without a push registration id nothing can be subscribed, so the dialog is
                // hidden and the toggle is dropped.
                if (TextUtils.isEmpty(ProviderFactory.getAppProvider().getPushRegisterId(getBaseContext()))) {
                    hideProgressDialog();
                    return;
                } else if (!ProviderFactory.getAppProvider().isPushIdSent()) {  //向云服务发送PushId
                    // First uploads the push id. Its callback then continues with
                    // updateChannelAbility.
                    sendPushId();
                } else {
                    updateChannelAbility();   //更新消息订阅状态
                }
            }
        } else { //本地设备
            // Casts to DoorDevice. In the adapter, this switch listener is attached only to rows
            // with channelNum 1.
            final DoorDevice doorDevice = (DoorDevice) DeviceManager.instance().getDeviceByID(deviceId);
            if (isPush) {  //推送开关
                showProgressDialog(MessageModuleResources.Strings.common_msg_wait, false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // On success the subscribe flag (1 on, 0 off) is saved, and getView
                        // compares it with 1 to set the switch. On failure nothing is saved, and
                        // pushDevice or cancelDevicePush has already shown a toast.
                        boolean result = pushDevice(doorDevice);  //设备推送开关
                        hideProgressDialog();
                        if (result) {
                            doorDevice.setSubscribe(1);
                            DeviceManager.instance().updateDevice(doorDevice);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadDeviceItems();
                                    adapter.notifyDataSetChanged();
                                    showToastInfo(MessageModuleResources.Strings.push_push_success, 20000);
                                }
                            });
                        }
                    }
                }).start();
            } else { //取消推送开关
                showProgressDialog(MessageModuleResources.Strings.common_msg_wait, false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        boolean result = cancelDevicePush(doorDevice);
                        hideProgressDialog();
                        if (result) {
                            doorDevice.setSubscribe(0);
                            DeviceManager.instance().updateDevice(doorDevice);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadDeviceItems();
                                    adapter.notifyDataSetChanged();
                                    showToastInfo(MessageModuleResources.Strings.push_cancel_push, 20000);
                                }
                            });
                        }
                    }
                }).start();
            }
        }
    }

    // Logs in and returns false with a toast if that fails. A missing push id also returns false.
    // With no room number the full push list is used; otherwise the list is built for that room
    // number.
    private boolean pushDevice(Device device) {
        boolean result = false;
        LoginHandle lh = LoginModule.instance().getLoginHandle(device);
        if (lh.handle == 0L) {
            showToastInfo(ProviderFactory.getAppProvider().getErrorMessage(lh.errorCode, this), 0);
            return false;
        }
        String pushId = ProviderFactory.getAppProvider().getPushRegisterId(getBaseContext());
        if (TextUtils.isEmpty(pushId)) {
            return false;
        }
        DoorDevice doorDevice = (DoorDevice) device;
        if (doorDevice.getmRoomNo() == null || "".equals(doorDevice.getmRoomNo())) {
            result = PushAlarmManager.getInstance().startPushAlarmCfg(lh.handle, pushId, getPackageName(), 500654080L, PushAlarmManager.getInstance().getFullPushList(), device.getUid(), device.getDeviceName(), 1);
        } else {
            HashMap<String, ArrayList<Integer>> mDeviceMap = PushAlarmManager.getInstance().getTransmitPushListForNumber(doorDevice.getmRoomNo());
            result = PushAlarmManager.getInstance().startPushAlarmCfg(lh.handle, pushId, getPackageName(), 500654080L, mDeviceMap, device.getUid(), device.getDeviceName(), 1);
        }

        LoginManager.instance().release(String.valueOf(device.getId()));
        if (!result) {
            this.showToastInfo(MessageModuleResources.Strings.push_push_failed, 0);
            return false;
        }
        return true;
    }

    // Unsubscribes by sending an empty event map with the same package tag used for subscribing.
    // The login is released after the call.
    private boolean cancelDevicePush(Device device) {
        boolean result = false;
        LoginHandle lh = LoginModule.instance().getLoginHandle(device);
        if (lh.handle == 0L) {
            showToastInfo(ProviderFactory.getAppProvider().getErrorMessage(lh.errorCode, this), 0);
            return false;
        }

        String pushId = ProviderFactory.getAppProvider().getPushRegisterId(getBaseContext());
        if (TextUtils.isEmpty(pushId)) {
            return false;
        }
        HashMap<String, ArrayList<Integer>> mDeviceMap = new HashMap<String, ArrayList<Integer>>();
        result = PushAlarmManager.getInstance().startPushAlarmCfg(lh.handle, pushId, getPackageName(), 1000L, mDeviceMap, device.getUid(), device.getDeviceName(), 1);
        LoginManager.instance().release(String.valueOf(device.getId()));
        if (!result) {
            showToastInfo(MessageModuleResources.Strings.push_cancel_push_failed, 0);
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.gc();
        // Result codes 129, 130 and RESULT_OK all update the list. A full reload happens only when
        // the child page returned a deviceId extra; otherwise the adapter is just notified.
        if ((resultCode == 130) || (resultCode == 129) || (resultCode == Activity.RESULT_OK)) {
            int unRegisteredDeviceId = data.getIntExtra("deviceId", -1);
            if (unRegisteredDeviceId != -1) {
                loadDeviceItems();
            }
            adapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Closes any connecting dialog before the activity is destroyed, so the dialog does not
        // remain attached to it.
        dismissConnectingDialog();
        super.onDestroy();
    }

    // The tag is the row's items position. The requested state is the opposite of the switch's
    // current selected state.
    class AlarmBoxSwitchListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            boolean isSelected = v.isSelected();
            setAlarmBoxPush(!isSelected, ((Integer) v.getTag()).intValue(), v);
        }

    }

    // The tag here is the device id rather than the position. The requested state is again the
    // opposite of the switch's selected state.
    class DevicePushSwitchListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            boolean isSelected = v.isSelected();
            onDevicePushToggled(!isSelected, ((Integer) v.getTag()).intValue(), v);
        }
    }

    //region DevicePushAdapter
    private class DevicePushAdapter extends ArrayAdapter<Object> {

        private int layoutResId = 0;
        private LayoutInflater inflater = null;

        /**
         * Every visibility change a row kind makes is reset at the start of each bind, because
         * recycled views keep the state of the row they last showed.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycles convertView and caches its child views in a ViewHolder2 stored as the
            // view's tag.
            ViewHolder2 vh = null;
            if (convertView == null) {
                vh = new ViewHolder2();
                convertView = inflater.inflate(layoutResId, null);
                vh.logo = ((ImageView) convertView.findViewById(MessageModuleResources.Id.device_push_logo));
                vh.description = ((TextView) convertView.findViewById(MessageModuleResources.Id.device_push_desc));

                vh.description.setGravity(19);

                vh.prompt = ((TextView) convertView.findViewById(MessageModuleResources.Id.device_push_prompt));
                vh.stateText = ((TextView) convertView.findViewById(MessageModuleResources.Id.device_push_state));
                vh.icon = ((ImageView) convertView.findViewById(MessageModuleResources.Id.device_push_icon));
                vh.switchView = ((ImageView) convertView.findViewById(MessageModuleResources.Id.device_push_switch));
                vh.line = convertView.findViewById(MessageModuleResources.Id.line);
                vh.mainLayout = convertView.findViewById(MessageModuleResources.Id.main);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder2) convertView.getTag();
            }
            vh.switchView.setVisibility(View.GONE);
            vh.prompt.setVisibility(View.GONE);
            vh.stateText.setVisibility(View.VISIBLE);

            // Rows are read straight from items rather than from ArrayAdapter's own storage, which
            // stays empty.
            MessageQueryArgs args = items.get(position);
            int deviceId = args.getDeviceId();

            //云设备
            if (deviceId == -1) {
                // Header rows still store their negative id in the hint, so the click handler
                // reads -1 and ignores the click.
                vh.stateText.setVisibility(View.INVISIBLE);
                vh.logo.setVisibility(View.GONE);
                vh.description.setHint(String.valueOf(deviceId));
                vh.description.setText(MessageModuleResources.Strings.cloud_device);
                vh.description.setTextSize(14);
                vh.icon.setVisibility(View.GONE);
                vh.description.setTextColor(getResources().getColor(MessageModuleResources.Color.color_common_level2_text));
                vh.mainLayout.setBackgroundResource(MessageModuleResources.Color.color_common_all_page_bg);
                vh.line.setVisibility(View.GONE);
            }
            //本地设备
            else if (deviceId == -2) {
                // The local header is built like the cloud header but shows the local-device
                // label.
                vh.stateText.setVisibility(View.INVISIBLE);
                vh.logo.setVisibility(View.GONE);
                vh.description.setHint(String.valueOf(deviceId));
                vh.description.setText(MessageModuleResources.Strings.local_device);
                vh.description.setTextSize(14);
                vh.icon.setVisibility(View.GONE);
                vh.description.setTextColor(getResources().getColor(MessageModuleResources.Color.color_common_level2_text));
                vh.mainLayout.setBackgroundResource(MessageModuleResources.Color.color_common_all_page_bg);
                vh.line.setVisibility(View.GONE);
            } else {
                vh.line.setVisibility(View.GONE);
                vh.logo.setVisibility(View.VISIBLE);
                String name = args.getDeviceUid();
                // The hint carries the device id to the item click handler, which parses it back
                // into an int.
                vh.description.setHint(String.valueOf(deviceId));
                vh.description.setTextSize(18);
                vh.description.setTextColor(getResources().getColor(MessageModuleResources.Color.color_common_main_text));

                vh.description.setText(name);
                // 通道设备
                if (args.getChannelNum() == 0) {
                    // Channel-device rows show an arrow and open a settings page when tapped,
                    // instead of showing an inline switch.
                    vh.mainLayout.setBackgroundResource(MessageModuleResources.Drawable2.cameralist_list_bg_selector);
                    vh.logo.setImageResource(MessageModuleResources.Drawable2.common_list_livepreview_n);
                    vh.icon.setImageResource(MessageModuleResources.Drawable2.devicemanager_arrow_select);
                    vh.icon.setVisibility(View.VISIBLE);
                    // A row that is not answered shows "push closed". An answered row hides the
                    // state text and shows the event text only when read is true.
                    if (!args.isAnswered()) {
                        vh.stateText.setText(MessageModuleResources.Strings.push_closed);
                    } else {
                        vh.stateText.setVisibility(View.INVISIBLE);
                        if (args.isRead()) {
                            vh.prompt.setText(args.getEventType());
                        } else {
                            vh.prompt.setVisibility(View.GONE);
                        }
                    }
                }
                // vto 设备
                else if (args.getChannelNum() == 1) {
                    vh.mainLayout.setBackgroundResource(MessageModuleResources.Color.color_common_all_page_bg);
                    vh.logo.setImageResource(MessageModuleResources.Drawable2.common_list_vto_n);
                    vh.icon.setVisibility(View.GONE);
                    vh.stateText.setVisibility(View.INVISIBLE);
                    vh.switchView.setVisibility(View.VISIBLE);
                    // DevicePushSwitchListener reads this tag as a device id.
                    vh.switchView.setTag(new Integer(args.getDeviceId()));
                    vh.switchView.setOnClickListener(new DevicePushSwitchListener());

                    Device device = args.getDevice();
                    // For a DoorDevice the switch follows the subscribe flag set by
                    // onDevicePushToggled; for any other device it follows isAlarm.
                    if (device instanceof DoorDevice) {
                        DoorDevice doorDevice = (DoorDevice) device;
                        if (doorDevice.getSubscribe() == 1) {
                            vh.switchView.setSelected(true);
                        } else {
                            vh.switchView.setSelected(false);
                        }
                    } else {
                        if (device.isAlarm()) {
                            vh.switchView.setSelected(true);
                        } else {
                            vh.switchView.setSelected(false);
                        }
                    }
                }
                // 报警主机
                else if (args.getChannelNum() == 2) {
                    vh.mainLayout.setBackgroundResource(MessageModuleResources.Color.color_common_all_page_bg);
                    vh.logo.setImageResource(MessageModuleResources.Drawable2.common_list_alrambox_n);
                    vh.icon.setVisibility(View.GONE);
                    vh.stateText.setVisibility(View.INVISIBLE);
                    vh.switchView.setVisibility(View.VISIBLE);
                    // The tag is the position, which setAlarmBoxPush uses directly as an items
                    // index, without the minus one the click handler applies.
                    vh.switchView.setOnClickListener(new AlarmBoxSwitchListener());
                    vh.switchView.setTag(new Integer(position));
                    Device device = args.getDevice();
                    if (device instanceof AlarmBoxDevice) {
                        AlarmBoxDevice alarmHostDevice = (AlarmBoxDevice) device;
                        if (alarmHostDevice.isAlarm()) {
                            vh.switchView.setSelected(true);
                        } else {
                            vh.switchView.setSelected(false);
                        }
                    }
                }
                // 报警主机
                else if (args.getChannelNum() == 3) {
                    // Type 3 rows are rendered and toggled exactly like type 2 alarm box rows.
                    vh.mainLayout.setBackgroundResource(MessageModuleResources.Color.color_common_all_page_bg);
                    vh.logo.setImageResource(MessageModuleResources.Drawable2.common_list_alrambox_n);
                    vh.icon.setVisibility(View.GONE);
                    vh.stateText.setVisibility(View.INVISIBLE);
                    vh.switchView.setVisibility(View.VISIBLE);
                    vh.switchView.setOnClickListener(new AlarmBoxSwitchListener());
                    vh.switchView.setTag(new Integer(position));
                    Device device = args.getDevice();
                    if (device instanceof AlarmBoxDevice) {
                        AlarmBoxDevice alarmBoxDevice = (AlarmBoxDevice) device;
                        if (alarmBoxDevice.isAlarm()) {
                            vh.switchView.setSelected(true);
                        } else {
                            vh.switchView.setSelected(false);
                        }
                    }
                }
            }

            return convertView;
        }

        @Override
        public int getCount() {
            // ArrayAdapter was built without an array, so the row count comes from items; a null
            // list gives 0 rows.
            return items == null ? 0 : items.size();
        }

        /**
         * Keeps the row layout id and an inflater so getView can inflate new rows.
         */
        public DevicePushAdapter(Context context, int resource) {
            super(context, resource);
            inflater = LayoutInflater.from(context);
            layoutResId = resource;
        }

        /**
         * Caches the child views of one row so recycled rows skip the findViewById lookups.
         */
        class ViewHolder2 {
            ImageView logo;
            TextView description;
            TextView prompt;
            TextView stateText;
            ImageView icon;
            ImageView switchView;
            View line;
            View mainLayout;
        }
    }
    //endregion

}
