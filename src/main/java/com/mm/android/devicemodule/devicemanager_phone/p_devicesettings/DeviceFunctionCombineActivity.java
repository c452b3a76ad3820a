/*
 * Runs a per-device settings screen whose rows a DeviceManagerPresenterImpl shows, hides, enables
 * and fills through the DeviceSettingContract2 view callbacks. Tapping a row either opens another
 * screen directly or hands off to a presenter method. initView binds every row and registers the
 * activity as the click listener. initData then passes the launching Intent to the presenter
 * before asking it to refresh and load. Results from launched screens come back through
 * onActivityResult by request code, and event-bus events through onMessageEvent; both mostly end
 * in presenter save and refresh calls. Several callbacks wrap their work in runOnUiThread, so
 * those may be invoked off the main thread.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.NET_OUT_CHECK_CLOUD_UPGRADER;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DeviceSettingContract2;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceManagerPresenterImpl;
import com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol.AccessControlOpenRecordActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmbox.AlarmBoxDetailActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.bell.AboutDoorBellConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudDeviceEditActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudDeviceTimeZoneActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelCommonSelecteActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.door.DoorDeviceDetailActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmout.AlarmOutActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.solar.SolarSystemActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.videoencryption.VideoEncryptionActivity;
import com.mm.android.mobilecommon.cloud.bean.DeviceVersion;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.entity.alarmbox.AllAlarmOutInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mm.db.AlarmChannel;
import com.mm.android.mobilecommon.mm.db.AlarmChannelManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * Registered as an ARouter route so other modules can open it by path. T is only a declared
 * presenter type: initPresenter always builds a DeviceManagerPresenterImpl and casts it to T.
 */
@Route(path = "/DeviceModule/activity/ DeviceFunctionCombineActivity")
public class DeviceFunctionCombineActivity<T extends DeviceSettingContract2.DeviceSettingPresenter> extends BaseMvpActivity<T> implements View.OnClickListener,
        DeviceSettingContract2.DeviceSettingView {

    private View linkageVideo;
    private View channelNameButton;
    private View msgReceive;
    private TextView channelNameValue;
    private View cloudTimeZone;
    private View share;
    private TextView shareValue;
    private View alarmboxTimeSet;
    private View cloudUpgrade;
    private TextView cloudUpgradeValue;
    private View aboutRing;
    private View aboutVto;
    private View alarmboxSoundSet;
    private TextView wifiSettingValue;
    private View msgSubscribe;
    private View cloudRemoteConfig;
    private View cloudAlarmOut;
    private View startPreview;
    /**
     * Set to true by onMessageEvent when the matching capability event arrives; nothing in this
     * class ever sets either flag back to false.
     */
    private boolean hasUsbCap;
    private boolean hasCameraCap;

    private View videoEncryption;
    private View openDoorRecord;
    private ImageView subscribeArrow;

    /**
     * Its selected state is the on/off shown to the user. setLoadingVisible and setRefreshEnabled
     * write it, and a tap asks the presenter for the opposite value through setWifiEnabled.
     */
    private ImageView subscribeSwitch;

    private View editButton;
    private View volumeSetting;
    private View cloudPir;
    private View xvrProtect;
    /**
     * Written in two places: by the request-203 result from the encryption mode, and by
     * showSerialNumber with whatever string the presenter passes.
     */
    private TextView encryptionValue;
    /**
     * Selected state is set from the presenter's value in showTipWithDuration and flipped in
     * showAlarmOutStatus when resId is 0. The row it sits in has no click listener; only this
     * switch reacts to taps.
     */
    private ImageView xvrProtectSwitch;
    /**
     * Made GONE by showTipWithDuration when the switch is shown; no code in this class makes it
     * visible again.
     */
    private ProgressBar protectedProgressBar;
    private View bellSetting;
    private View searchlightSetting;
    private View whitelightSetting;
    private View reboot;
    private TextView titleText;
    /**
     * Section separators. showSuccess hides each one once every row it checks for that section is
     * GONE, and never shows one again.
     */
    private View dividerCloud;
    private View dividerSettings;
    private View dividerAbout;
    private TextView startText;
    private TextView editValue;
    private View pgmSetting;
    private View areaSetting;
    private View streamConfig;
    private TextView subscribeText;
    private View otherParameters;
    private View dividerMessage;
    private View wifiSetting;

    @Override
    public void onMessageEvent(BaseEvent event) {
        // The base class gets the event first, then the branches below react to the event types
        // this screen cares about.
        super.onMessageEvent(event);
        if (event instanceof DMSSCommonEvent) {
            String eventCode = event.getCode();
            // DEVICE_DELETED is matched ignoring case, while the other codes must match exactly.
            if (DMSSCommonEvent.DEVICE_DELETED.equalsIgnoreCase(eventCode)) {
                // dismissProgress calls finish(), so deleting a device closes this screen.
                dismissProgress();
            } else if (DMSSCommonEvent.DEVICE_CLOUD_UPGRAD.equals(eventCode)) {
                Device device = mPresenter.getDevice();
                DMSSCommonEvent commonEvent = (DMSSCommonEvent) event;
                if (commonEvent.getBundle() != null) {
                    // Only refreshes when the event names the device shown here. Bundle.getInt
                    // returns 0 for a missing key, so an event without "deviceId" matches only a
                    // device whose id is 0.
                    if (device.getId() == commonEvent.getBundle().getInt("deviceId")) {
                        mPresenter.checkUpgrade();
                    }
                }
            }
        } else if (event instanceof DeviceManagerCommonEvent) {
            if ("device_manager_get_usb_cap_action".equals(event.getCode())) {
                // These two events carry no payload; they only raise the flags.
                hasUsbCap = true;
            } else if ("device_manager_get_camera_cap_action".equals(event.getCode())) {
                hasCameraCap = true;
            } else if ("mofify_channel_name_action".equals(event.getCode())) {
                // Expects the event bundle to be present and to carry the new name under
                // "channelName".
                String name = ((DeviceManagerCommonEvent) event).getBundle().getString("channelName");
                channelNameValue.setText(name);// 更新通道名称
            }
        } else if (event instanceof MessageCenterEvent) {
            if ("message_subscribe_success".equals(event.getCode()) ||
                    "message_subscribe_failed".equals(event.getCode()) ||
                    "message_cancel_subscribe_failed".equals(event.getCode()) ||
                    "message_cancel_subscribe_success".equals(event.getCode())) {
                // All four subscribe and cancel outcomes, success or failure, go to the presenter
                // with the event code and bundle, and it decides what to show.
                mPresenter.onNavigate(event.getCode(), ((MessageCenterEvent) event).getBundle());
            }
        }
    }

    @Override
    protected void initLayout() {
        // initView looks up every row by id in this layout, so the layout must contain all of
        // those ids.
        setContentView(R.layout.device_module_device_function_combine);
    }

    @Override
    protected void initView() {
        ImageView left = (ImageView) findViewById(R.id.title_left_image);
        left.setBackgroundResource(R.drawable.title_btn_back);
        left.setVisibility(View.VISIBLE);
        // The back arrow goes through onClick to dismissProgress, which finishes the activity.
        left.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title_center);


        editButton = findViewById(R.id.device_function_edit);
        editButton.setOnClickListener(this);
        channelNameButton = findViewById(R.id.device_function_channel_name);
        channelNameButton.setOnClickListener(this);
        channelNameValue = (TextView) findViewById(R.id.device_function_channel_name_value);
        editValue = (TextView) findViewById(R.id.device_function_edit_value);
        msgReceive = findViewById(R.id.device_function_msg_receive);
        msgReceive.setOnClickListener(this);
        msgSubscribe = findViewById(R.id.device_function_subscribe);
        msgSubscribe.setOnClickListener(this);
        subscribeText = (TextView) findViewById(R.id.device_function_subscribe_text);
        subscribeArrow = (ImageView) findViewById(R.id.subscribe_arrow);
        subscribeSwitch = (ImageView) findViewById(R.id.subscribe_switch);
        // Both the subscribe row and its switch are listeners; onClick ignores the row while the
        // switch is visible, so only one of them acts at a time.
        subscribeSwitch.setOnClickListener(this);

        bellSetting = findViewById(R.id.device_function_bell_setting);
        bellSetting.setOnClickListener(this);
        aboutRing = findViewById(R.id.device_function_about_ring);
        aboutRing.setOnClickListener(this);
        aboutVto = findViewById(R.id.device_function_about_vto);
        aboutVto.setOnClickListener(this);

        reboot = findViewById(R.id.device_function_reboot);
        reboot.setOnClickListener(this);
        pgmSetting = findViewById(R.id.device_function_pgm_setting);
        pgmSetting.setOnClickListener(this);
        linkageVideo = findViewById(R.id.device_function_linkage_video);
        linkageVideo.setOnClickListener(this);
        cloudPir = findViewById(R.id.device_function_cloud_pir);
        cloudPir.setOnClickListener(this);
        areaSetting = findViewById(R.id.device_function_area_setting);
        areaSetting.setOnClickListener(this);
        searchlightSetting = findViewById(R.id.device_function_searchlight_setting);
        searchlightSetting.setOnClickListener(this);
        whitelightSetting = findViewById(R.id.device_function_whitelight_setting);
        whitelightSetting.setOnClickListener(this);
        volumeSetting = findViewById(R.id.device_function_volume);
        volumeSetting.setOnClickListener(this);
        alarmboxSoundSet = findViewById(R.id.device_function_alarmbox_sound_set);
        alarmboxSoundSet.setOnClickListener(this);
        xvrProtect = findViewById(R.id.device_function_xvr_protect);
        // The xvr protect row itself gets no listener; only its switch does.
        xvrProtectSwitch = (ImageView) findViewById(R.id.xvr_protect_switch);
        protectedProgressBar = (ProgressBar) findViewById(R.id.pb_protected_progressbar);
        xvrProtectSwitch.setOnClickListener(this);
        alarmboxTimeSet = findViewById(R.id.device_function_alarmbox_time_set);
        alarmboxTimeSet.setOnClickListener(this);
        openDoorRecord = findViewById(R.id.device_function_open_door_record);
        openDoorRecord.setOnClickListener(this);

        streamConfig = findViewById(R.id.device_function_stream_config);
        streamConfig.setOnClickListener(this);
        cloudTimeZone = findViewById(R.id.device_function_cloud_time_zone);
        cloudTimeZone.setOnClickListener(this);
        wifiSetting = findViewById(R.id.device_function_wifi_setting);
        wifiSetting.setOnClickListener(this);
        wifiSettingValue = (TextView) findViewById(R.id.device_function_wifi_setting_value);
        videoEncryption = findViewById(R.id.device_custom_video_encryption);
        videoEncryption.setOnClickListener(this);
        encryptionValue = (TextView) findViewById(R.id.device_function_encryption);
        share = findViewById(R.id.device_function_share);
        share.setOnClickListener(this);
        shareValue = (TextView) findViewById(R.id.device_function_share_value);
        cloudUpgrade = findViewById(R.id.device_function_cloud_upgrade);
        cloudUpgrade.setOnClickListener(this);
        cloudUpgradeValue = (TextView) findViewById(R.id.device_function_cloud_upgrade_value);

        cloudRemoteConfig = findViewById(R.id.device_function_cloud_remote_config);
        cloudRemoteConfig.setOnClickListener(this);
        cloudAlarmOut = findViewById(R.id.device_function_cloud_alarm_out);
        cloudAlarmOut.setOnClickListener(this);
        otherParameters = findViewById(R.id.device_function_other_parameters);
        otherParameters.setOnClickListener(this);

        startText = (TextView) findViewById(R.id.device_function_start_text);
        startPreview = findViewById(R.id.device_function_start_preview);
        startPreview.setOnClickListener(this);
        // The delete row is not kept in a field because nothing but its click is needed.
        findViewById(R.id.device_function_delete).setOnClickListener(this);

        dividerMessage = findViewById(R.id.divider1);
        dividerAbout = findViewById(R.id.divider2);
        dividerSettings = findViewById(R.id.divider3);
        dividerCloud = findViewById(R.id.divider4);
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast: the concrete presenter must implement whatever T declares.
        mPresenter = (T) new DeviceManagerPresenterImpl(this);
    }

    @Override
    protected void initData() {
        // The presenter reads the launching Intent first, so the calls after it can use the device
        // taken from that Intent.
        mPresenter.dispatchIntentData(getIntent());
        mPresenter.refreshData();
        mPresenter.startUpgrade();
        mPresenter.checkUpgrade();
        mPresenter.loadDeviceInfo();
        mPresenter.restartDevice();
    }

    @Override
    protected void onDestroy() {
        // Calls the presenter before super.onDestroy(), while the activity is still alive.
        mPresenter.loadCloud();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requests 200 and 204 run whatever the resultCode is, including a cancel. The presenter
        // saves and the new name is broadcast, with the id converted to a String, so other screens
        // update. refreshData then redraws this one.
        if ((requestCode == 200 || requestCode == 204)
                && null != mPresenter) {
            mPresenter.saveSettings();
            Bundle bundle = new Bundle();
            bundle.putString("deviceId", String.valueOf(mPresenter.getDevice().getId()));
            bundle.putString("devName", mPresenter.getDevice().getDeviceName());
            CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_NAME_MODITY, bundle);
            mPresenter.refreshData();
        }

        // Request 201 is the share list. A result with no data leaves the label as it was;
        // CurrentShareNum above 0 shows the "has share" text, and 0 or a missing extra clears it.
        if (requestCode == 201) {
            if (data != null) {
                int curNum = data.getIntExtra("CurrentShareNum", 0);
                if (curNum > 0) {
                    shareValue.setText(R.string.device_function_share_has_share);
                } else {
                    shareValue.setText("");
                }
            }
        }


        // Expects a non-null result with a non-empty "item_selected_ids" list. The first id is
        // read even when eventId is not 154, and a missing eventId defaults to 0, which sets
        // nothing.
        if (requestCode == 118
                && resultCode == Activity.RESULT_OK) {
            int eventId = data.getIntExtra("eventId", 0);
            ArrayList<Integer> selectedIds = data.getIntegerArrayListExtra("item_selected_ids");
            int channelIndex = selectedIds.get(0);
            if (eventId == 154) {
                mPresenter.setChannel(channelIndex);
            }
        }

        // Request 208 comes from both the stream config screen and the solar system screen; both
        // end with a save and a refresh.
        if (requestCode == 208 && mPresenter != null) {
            mPresenter.saveSettings();
            mPresenter.refreshData();
        }

        // Request 304 is the Wi-Fi list. Result codes 302 and 305 carry a CurWifiInfo whose SSID
        // becomes the label, and result 301 is handled separately below.
        if (requestCode == 304 &&
                (resultCode == 302 ||
                resultCode == 305)) {
            if (data != null) {
                CurWifiInfo curWifiInfo = (CurWifiInfo) data.getSerializableExtra("curWifiInfo");
                if (curWifiInfo != null) {
                    showWifiName(curWifiInfo.getSSID());
                }
            }
        }


        if (requestCode == 304 &&
                resultCode == 301) {
            LogHelper.d("blue", "DEVICE_SETTING_NET_CONFIG_FINISH", null);
            mPresenter.restartDevice();
        }

        // Request 203 is the video encryption screen. After saving, the label reads the "open"
        // string only when encryptMode is 1; any other mode leaves it empty.
        if (requestCode == 203) {
            LogUtil.d("devfunc", "requestCode is enter DEVICE_SETTING_VIDEO_ENCRYPTION");
            mPresenter.saveSettings();
            encryptionValue.setText(mPresenter.getDevice().getCloudDevice().getEncryptMode() == 1 ? getText(R.string.common_button_open) : "");
        }

        // Requests 215 and 0x65 are not handled here. The channel name label is updated by the
        // mofify_channel_name_action event instead.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Shared by branches that only add extras and a target; other branches build their own
        // intent2, so extras never leak between branches.
        Intent intent = new Intent();

        if (i == R.id.title_left_image) {
            dismissProgress();

        //编辑
        } else if (i == R.id.device_function_edit) {
            if (null != mPresenter.getDevice()) {
                // Ids of 1000000 and above take the cloud device editor and are passed the cloud
                // device object. Lower ids choose an editor by getType(). For example, id 1000005
                // opens CloudDeviceEditActivity, while id 12 with type 4 opens
                // DeviceDetailActivity with isDoorAccess true.
                if (mPresenter.getDevice().getId() >= 1000000) { // 跳转到云设备编辑页面
                    intent.putExtra("device", mPresenter.getDevice().getCloudDevice());
                    intent.setClass(this, CloudDeviceEditActivity.class);
                    goToActivityForResult(intent, 200);
                } else {
                    // Types 0 and 4 share one editor, and the isDoorAccess extra tells them apart.
                    if (mPresenter.getDevice().getType() == 0 || mPresenter.getDevice().getType() == 4) {// 跳转到设备编辑页面
                        intent.putExtra("type", "edit");
                        intent.putExtra("id", mPresenter.getDevice().getId());
                        intent.putExtra("name", mPresenter.getDevice().getDeviceName());
                        intent.putExtra("isDoorAccess", mPresenter.getDevice().getType() == 4);
                        intent.setClass(this, DeviceDetailActivity.class);
                        goToActivityForResult(intent, 200);
                    } else if (mPresenter.getDevice().getType() == 1) {
                        intent.putExtra("type", "edit");
                        intent.putExtra("id", mPresenter.getDevice().getId());
                        intent.putExtra("ip", mPresenter.getDevice().getIp());
                        intent.putExtra("name", mPresenter.getDevice().getDeviceName());
                        intent.setClass(this, DoorDeviceDetailActivity.class);
                        goToActivityForResult(intent, 200);
                    } else if (mPresenter.getDevice().getType() == 2 || mPresenter.getDevice().getType() == 3) {// 跳转到报警器编辑页面
                        intent.setClass(this, AlarmBoxDetailActivity.class);// 编辑报警器
                        intent.putExtra("name", mPresenter.getDevice().getDeviceName());
                        intent.putExtra("sn", mPresenter.getDevice().getIp());
                        intent.putExtra("id", mPresenter.getDevice().getId());
                        intent.putExtra("type", mPresenter.getDevice().getDeviceType());
                        intent.putExtra("action", 0);
                        if (mPresenter.getDevice().getType() == 3) {
                            intent.putExtra("deviceType", 3);
                            intent.putExtra("flag", true);
                        }
                        goToActivityForResult(intent, 200);
                    }
                }
            } else {
                LogHelper.d("blue", "presenter get device is null", null);
            }
       //修改通道名字
        } else if (i == R.id.device_function_channel_name) {
            Intent intent2 = new Intent();
            intent2.setClass(this, ModifyChannelNameActivity.class);
            intent2.putExtra("channelNum", mPresenter.getChannelIndex());
            intent2.putExtra("device", mPresenter.getDevice());
            // Request 215 has no branch in onActivityResult.
            goToActivityForResult(intent2, 215);

        //消息接收
        } else if (i == R.id.device_function_msg_receive) {
            Intent intent2 = new Intent(this, MsgReceiveActivity.class);
            intent2.putExtra("deviceSN", mPresenter.getDevice().getCloudDevice().getSN());
            // A channel index of -1 is sent as "0"; any other index is sent as its decimal string,
            // for example 3 as "3".
            intent2.putExtra("channelNum", mPresenter.getChannelIndex() == -1 ? "0" : String.valueOf(mPresenter.getChannelIndex()));
            goToActivity(intent2);
        //消息订阅
        } else if (i == R.id.device_function_subscribe) {
            // When the switch is visible, toggling happens through the switch, so a tap on the row
            // itself does nothing.
            if (subscribeSwitch.getVisibility() == View.VISIBLE) {
                return;
            }
            mPresenter.checkWifi();

        } else if (i == R.id.subscribe_switch) {
            // Passes the opposite of the switch's current selected state. The switch itself only
            // changes when the presenter calls setLoadingVisible or setRefreshEnabled.
            mPresenter.setWifiEnabled(!subscribeSwitch.isSelected());
        //铃音设置
        } else if (i == R.id.device_function_bell_setting) {
            // With a known channel, SirenConfigActivity opens for it. With index -1, a device with
            // more than one channel goes through the channel picker in showMode 0 first; a
            // single-channel device opens SirenConfigActivity without a channel number.
            if (mPresenter.getChannelIndex() != -1) {
                Intent intent2 = new Intent(this, SirenConfigActivity.class);
                intent2.putExtra("channelNum", mPresenter.getChannelIndex());
                intent2.putExtra("device", mPresenter.getDevice());
                goToActivity(intent2);
            } else {
                if (mPresenter.getDevice().getChannelCount() > 1) {
                    Intent intent2 = new Intent(this, ChannelCommonSelecteActivity.class);
                    intent2.putExtra("showMode", 0);
                    intent2.putExtra("device", mPresenter.getDevice());
                    goToActivity(intent2);
                } else {
                    Intent intent2 = new Intent(this, SirenConfigActivity.class);
                    intent2.putExtra("device", mPresenter.getDevice());
                    goToActivity(intent2);
                }
            }
        //关于门铃
        } else if (i == R.id.device_function_about_ring) {// 门铃
            intent.setClass(this, AboutDoorBellConfigActivity.class);
            intent.putExtra("deviceEntity", mPresenter.getDevice().getCloudDevice());
            goToActivity(intent);
        } else if (i == R.id.device_function_about_vto) {// vto
            intent.putExtra("devSN", mPresenter.getDevice().getIp());
            intent.setClass(this, DeviceAboutDoorBellActivity.class);
            goToActivity(intent);
        } else if (i == R.id.device_function_pgm_setting) {
            // Hands off to the presenter with the fixed index 2; the presenter decides what
            // happens next.
            mPresenter.setSelectedIndex(2);
        } else if (i == R.id.device_function_linkage_video) {// 联动录像
            // The start preview row calls the same presenter method as this one.
            mPresenter.checkCloud();
        //pir摄像机
        } else if (i == R.id.device_function_cloud_pir) {// pir摄像机
            if (null != mPresenter.getDevice()) {
                Intent intent2 = new Intent(this, PirAlarmConfigActivity.class);

                intent2.putExtra("device", mPresenter.getDevice());
                goToActivity(intent2);
            } else {
                LogHelper.d("blue", "presenter get device is null", null);
            }
        //防区设置
        } else if (i == R.id.device_function_area_setting) {// 防区设置
            Intent intent2 = new Intent(this, DefenceSettingActivity.class);
            intent2.putExtra("device", mPresenter.getDevice());
            goToActivity(intent2);

        } else if (i == R.id.device_function_searchlight_setting) {
            Intent intent2 = new Intent(this, SearchlightConfigActivity.class);
            intent2.putExtra("device", mPresenter.getDevice());
            goToActivity(intent2);

        } else if (i == R.id.device_function_whitelight_setting) {
            Intent intent2 = new Intent(this, WhitelightConfigActivity.class);
            intent2.putExtra("device", mPresenter.getDevice());
            goToActivity(intent2);

        } else if (i == R.id.device_function_volume) {// 音量设置
            intent.putExtra("devSN", mPresenter.getDevice().getIp());
            intent.setClass(this, DeviceRingVolumeConfigActivity.class);
            goToActivity(intent);
        } else if (i == R.id.device_function_alarmbox_sound_set) {// 报警器声音配置
            // The branches from here down that call the presenter rely on it to open the next
            // screen, usually back through startActivity2 or startActivityForResult2.
            mPresenter.loadRights();

        } else if (i == R.id.xvr_protect_switch) {
            // Asks for the opposite of the switch's current state. The switch itself changes only
            // later, in showAlarmOutStatus or showTipWithDuration.
            mPresenter.setAutoUpgrade(!v.isSelected());
        } else if (i == R.id.device_function_alarmbox_time_set) {
            mPresenter.loadStorage();
        } else if (i == R.id.device_function_open_door_record) {// 开锁记录
            Intent intent2 = new Intent(this, AccessControlOpenRecordActivity.class);
            intent2.putExtra("device", mPresenter.getDevice());
            goToActivity(intent2);

        } else if (i == R.id.device_function_stream_config) {// 多码流配置
            Intent intent2 = new Intent(this, DeviceStreamConfigActivity.class);
            intent2.putExtra("device", mPresenter.getDevice());
            // Request 208 makes onActivityResult save and refresh when the stream config screen
            // returns.
            goToActivityForResult(intent2, 208);
        //云时区
        } else if (i == R.id.device_function_cloud_time_zone) {// 时区设置
            if (null != mPresenter.getDevice()) {
                intent.putExtra("deviceEntity", mPresenter.getDevice().getCloudDevice());
                intent.putExtra("type", 1);
                intent.setClass(this, CloudDeviceTimeZoneActivity.class);
                goToActivity(intent);
            } else {
                LogHelper.d("blue", "presenter get device is null", null);
            }
        //wifi设置
        } else if (i == R.id.device_function_wifi_setting) {
            Intent intent2 = new Intent(this, DeviceWifiConfigListActivity.class);
            intent2.putExtra("curWifiInfo", mPresenter.getWifiInfo());
            intent2.putExtra("deviceEntity", mPresenter.getDevice().getCloudDevice());
            // The result comes back as request 304 with result codes 301, 302 or 305.
            goToActivityForResult(intent2, 304);
        //视频加密
        } else if (i == R.id.device_custom_video_encryption) {// 视频加密
            Intent intent2 = new Intent(this, VideoEncryptionActivity.class);
            intent2.putExtra("device", mPresenter.getDevice());
            goToActivityForResult(intent2, 203);

        //设备分享
        } else if (i == R.id.device_function_share) {// 跳转到分享
            if (null != mPresenter.getDevice()) {
                intent.setClass(this, DeviceShareListActivity.class);
                intent.putExtra("shareDevice", mPresenter.getDevice());
                goToActivityForResult(intent, 201);
            } else {
                LogHelper.d("blue", "presenter get device is null", null);
            }

       //云升级
        } else if (i == R.id.device_function_cloud_upgrade) {// 跳转到版本升级
            // This row's tap goes to loadAlarmOut on the presenter.
            mPresenter.loadAlarmOut();
        } else if (i == R.id.device_function_reboot) {
            mPresenter.loadWifi();

        } else if (i == R.id.device_function_cloud_remote_config) {// 远程配置
            // Demo devices get a no-permission toast and the presenter is never called.
            if (DeviceManager.instance().isDHDemo(mPresenter.getDevice())) {
                showToastInfo(R.string.common_msg_no_permission, Toast.LENGTH_SHORT);
                return;
            }
            mPresenter.checkStorage();

        } else if (i == R.id.device_function_cloud_alarm_out) {// 远程报警输出
            mPresenter.loadSound();
        } else if (i == R.id.device_function_other_parameters) {
            // Only type 0 devices open the solar system screen. For other types, or a null device,
            // the tap does nothing.
            if (null != mPresenter.getDevice() && mPresenter.getDevice().getType() == 0) {
                intent.putExtra("getsolarsystem", mPresenter.getDevice());
                intent.setClass(this, SolarSystemActivity.class);
                goToActivityForResult(intent, 208);
            }
        } else if (i == R.id.device_function_start_preview) {// 起始预览
            mPresenter.checkCloud();
        } else if (i == R.id.device_function_delete) {// 删除设备
            // The delete row only calls the presenter. The screen closes later when the
            // DEVICE_DELETED event arrives.
            mPresenter.checkAlarm();
        }
    }

    @Override
    public void startActivity2(Intent intent, Class clazz) {
        // The presenter may ask for navigation after the activity has started finishing; in that
        // case the request is dropped.
        if (!isFinishing()) {
            intent.setClass(this, clazz);
            goToActivity(intent);
        }
    }

    @Override
    public void startActivityForResult2(Intent intent, int requestCode, Class clazz) {
        if (!isFinishing()) {
            intent.setClass(this, clazz);
            goToActivityForResult(intent, requestCode);
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showVersionInfo(String devType, String version, DeviceVersion deviceVersion) {
        // A result arriving while the screen is finishing does not touch the label. A null
        // deviceVersion counts as "no new version".
        if (isFinishing()) {
            return;
        }
        if (deviceVersion != null && deviceVersion.isCanBeUpgrade()) {
            cloudUpgradeValue.setText(R.string.device_function_upgrade_has_new);
        } else {
            cloudUpgradeValue.setText(R.string.device_function_upgrade_no_new);
        }
    }


    @Override
    public void showCloudUpgradeInfo(NET_OUT_CHECK_CLOUD_UPGRADER info) {
        // emState 0 or 1 means no new version; any other value shows the "new version" text. info
        // must not be null.
        if (info.emState == 0 || info.emState == 1) {
            cloudUpgradeValue.setText(R.string.device_function_upgrade_no_new);
        } else {
            cloudUpgradeValue.setText(R.string.device_function_upgrade_has_new);
        }
    }

    @Override
    public void showAlarmOutInfo(AllAlarmOutInfo info) {
        hideProgressDialog();
        // The result is used if at least one supported mode returned result 0. If none did, a
        // failure toast is shown and no screen opens.
        if (!((info.isHasAlarmLightMode() && info.getAlarmLightModeResult() == 0 )
                || (info.isHasAlarmboxMode() && info.getAlarmboxModeResult() == 0)
                || (info.isHasSwithMode() && info.getSwithModeResult() == 0)
                || (info.isHasThreeMode() && info.getThreeModeResult() == 0))) {
            // 接口全部调用失败不显示
            showToastInfo(R.string.common_msg_get_cfg_failed);
            return;
        }

        boolean hasAlarmOut = false;
        Intent intent = new Intent();
        // Switch mode wins over three mode because of the else-if, so at most one of them fills
        // "alarmout_channel". This branch checks only that the mode is supported and the array is
        // non-empty, not that its own result was 0.
        if (info.isHasSwithMode() && info.getAlarmCtrol().length > 0) {
            List<AlarmChannel> alarmChannels = new ArrayList<AlarmChannel>();
            for (int i = 0; i < info.getAlarmCtrol().length; i++) {
                AlarmChannel channel = new AlarmChannel();
                channel.setNum(info.getAlarmCtrol()[i].index);
                channel.setState(info.getAlarmCtrol()[i].state);
                alarmChannels.add(channel);
            }
            // Each index becomes a channel number and its state the channel state. The list is
            // stored under this device id with the remote alarm out label.
            AlarmChannelManager.instance().updateAlarmChannlsByDev(mPresenter.getDevice().getId(), alarmChannels, getString(R.string.remote_alarm_out));

            // The extra holds the list read back from AlarmChannelManager after the update, not
            // the local list built above.
            intent.putExtra("alarmout_channel", (Serializable) AlarmChannelManager.instance().getAlarmChannelsByDev(mPresenter.getDevice().getId()));
            intent.putExtra("alarmstate", "alarmstate");
            hasAlarmOut = true;
        } else if (info.isHasThreeMode() && info.getAlarmTriggerMode().length > 0) {
            List<AlarmChannel> alarmChannels = new ArrayList<AlarmChannel>();
            for (int i = 0; i < info.getAlarmTriggerMode().length; i++) {
                AlarmChannel channel = new AlarmChannel();
                channel.setNum(info.getAlarmTriggerMode()[i].index);
                channel.setState(info.getAlarmTriggerMode()[i].mode);
                alarmChannels.add(channel);
            }
            AlarmChannelManager.instance().updateAlarmChannlsByDev(mPresenter.getDevice().getId(), alarmChannels, getString(R.string.remote_alarm_out));
            intent.putExtra("alarmout_channel", (Serializable) AlarmChannelManager.instance().getAlarmChannelsByDev(mPresenter.getDevice().getId()));
            intent.putExtra("alarmstate", "alarmmode");
            hasAlarmOut = true;
        }


        // Alarm box outputs and alarm light outputs are added on their own, so one result can
        // carry extras for switch or three mode, alarm box and light together.
        if (info.isHasAlarmboxMode() && info.getExAlarmOutputStates().size() > 0) {
            intent.putExtra("alarmboxalarmout_channel", info.getExAlarmOutputStates());
            intent.putExtra("alarmstate_and", "alarmboxmode");
            hasAlarmOut = true;
        }

        if (info.isHasAlarmLightMode() && info.getAlarmLightOutStates().size() > 0) {
            intent.putExtra("alarmlightout_channel", info.getAlarmLightOutStates());
            intent.putExtra("alarmstate_light", "alarmlightmode");
            hasAlarmOut = true;
        }

        // The screen opens only if at least one branch above set hasAlarmOut. For example, a
        // supported alarm box mode with result 0 but an empty state list passes the first check
        // yet ends in the "no alarm out" toast.
        if (hasAlarmOut) {
            intent.putExtra("deviceId", mPresenter.getDevice().getId());
            intent.putExtra("device", mPresenter.getDevice());
            intent.setClass(this, AlarmOutActivity.class);
            // 0x65 is request code 101, which onActivityResult does not handle.
            goToActivityForResult(intent, 0x65);
        } else {
            showToastInfo(getString(R.string.remote_no_alarm_out));
        }
    }



    @Override
    public void showTipById(int resId) {
        // A resId of 0 means nothing to show. Any other value is turned into a message by the main
        // provider, with an empty string passed as the last argument.
        if (resId != 0) {
            showToastInfo(ProviderFactory.getDMSSMainProvider().getErrorMessage(this, resId, ""), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void showRetryCount(int count) {
        // Only a count of 0 does anything. The xvr protect row is then shown with its switch
        // disabled, and the presenter is asked to load channels.
        if (count == 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    xvrProtect.setVisibility(View.VISIBLE);
                    xvrProtectSwitch.setEnabled(false);
                    mPresenter.loadChannel();
                }
            });
        }
    }

    @Override
    public void showWifiName(String name) {
        wifiSettingValue.setText(name);
    }


    @Override
    public void setLoadingVisible(boolean isVisible) {
        // Writes the subscribe switch's selected state, the same state setRefreshEnabled writes.
        subscribeSwitch.setSelected(isVisible);
    }

    @Override
    public void dismissProgress() {
        // finish() closes the screen. The back arrow and the DEVICE_DELETED event both end here.
        finish();
    }

    @Override
    public void setButtonsEnabled(boolean deviceEnable, boolean wifiEnable) {
        // When both flags are false nothing changes. When either is true, most rows are disabled
        // and dimmed to alpha 0.5. Nothing here turns them back on, except editButton when
        // deviceEnable is true.
        if (deviceEnable || wifiEnable) {
            if (deviceEnable) {
                editButton.setEnabled(true);
                editButton.setAlpha(1.0f);
                // With deviceEnable true, editing stays available and stream config is locked.
                // With deviceEnable false, stream config keeps whatever state it had.
                streamConfig.setEnabled(false);
                streamConfig.setAlpha(0.5f);
            } else {
                editButton.setEnabled(false);
                editButton.setAlpha(0.5f);
            }

            // Wi-Fi settings are locked only when wifiEnable is true; otherwise they are left as
            // they were. For example, (false, true) disables the edit row, the Wi-Fi row and the
            // list below, but not stream config.
            if (wifiEnable) {
                wifiSetting.setEnabled(false);
                wifiSetting.setAlpha(0.5f);
            }
            cloudRemoteConfig.setEnabled(false);
            cloudRemoteConfig.setAlpha(0.5f);
            cloudAlarmOut.setEnabled(false);
            cloudAlarmOut.setAlpha(0.5f);
            volumeSetting.setEnabled(false);
            volumeSetting.setAlpha(0.5f);
            aboutVto.setEnabled(false);
            aboutVto.setAlpha(0.5f);
            share.setEnabled(false);
            share.setAlpha(0.5f);
            cloudUpgrade.setEnabled(false);
            cloudUpgrade.setAlpha(0.5f);
            aboutRing.setEnabled(false);
            aboutRing.setAlpha(0.5f);

            cloudTimeZone.setEnabled(false);
            cloudTimeZone.setAlpha(0.5f);

            cloudPir.setEnabled(false);
            cloudPir.setAlpha(0.5f);
            areaSetting.setEnabled(false);
            areaSetting.setAlpha(0.5f);
            searchlightSetting.setEnabled(false);
            searchlightSetting.setAlpha(0.5f);
            bellSetting.setEnabled(false);
            bellSetting.setAlpha(0.5f);
            whitelightSetting.setEnabled(false);
            whitelightSetting.setAlpha(0.5f);

            xvrProtect.setEnabled(false);
            xvrProtect.setAlpha(0.5f);
            videoEncryption.setEnabled(false);
            videoEncryption.setAlpha(0.5f);
            msgSubscribe.setEnabled(false);
            msgSubscribe.setAlpha(0.5f);
            //消息订阅
            subscribeSwitch.setEnabled(false);
            msgReceive.setEnabled(false);
            msgReceive.setAlpha(0.5f);
        }
    }



    @Override
    public void showChannelStatus(int id, int visibility) {
        // Codes group rows by section. 100 to 104 are the message rows, 201 and 202 the about
        // rows, 301 to 312 the settings rows, 401 to 406 the cloud rows and 501 to 503 the remote
        // rows. Unknown codes are ignored. visibility must be a View visibility constant.
        switch (id) {
            case 100:
                editButton.setVisibility(visibility);
                break;
            case 101:
                channelNameButton.setVisibility(visibility);
                break;
            case 102:
                msgReceive.setVisibility(visibility);
                break;
            case 103:
                msgSubscribe.setVisibility(visibility);
                break;
            case 104:
                bellSetting.setVisibility(visibility);
                break;
            case 201:
                aboutRing.setVisibility(visibility);
                break;
            case 202:
                aboutVto.setVisibility(visibility);
                break;
            case 301:
                pgmSetting.setVisibility(visibility);
                break;
            case 302:
                cloudPir.setVisibility(visibility);
                break;
            case 303:// 防区设置
                areaSetting.setVisibility(visibility);
                break;
            case 304:
                searchlightSetting.setVisibility(visibility);
                break;
            case 305:
                whitelightSetting.setVisibility(visibility);
                break;
            case 306:// 音量设置
                volumeSetting.setVisibility(visibility);
                break;
            case 307:// 报警器声音配置
                alarmboxSoundSet.setVisibility(visibility);
                break;
            case 308:
                xvrProtect.setVisibility(visibility);
                break;
            case 309:
                alarmboxTimeSet.setVisibility(visibility);
                break;
            case 310:// 开锁记录
                openDoorRecord.setVisibility(visibility);
                break;
            case 311:// 联动录像
                linkageVideo.setVisibility(visibility);
                break;
            case 312:
                reboot.setVisibility(visibility);
                break;
            case 401:
                streamConfig.setVisibility(visibility);
                break;
            case 402:
                cloudTimeZone.setVisibility(visibility);
                break;
            case 403:
                wifiSetting.setVisibility(visibility);
                break;
            case 404:
                videoEncryption.setVisibility(visibility);
                break;
            case 405:
                share.setVisibility(visibility);
                break;
            case 406:// 版本升级
                cloudUpgrade.setVisibility(visibility);
                break;
            case 501:
                cloudRemoteConfig.setVisibility(visibility);
                break;
            case 502:
                cloudAlarmOut.setVisibility(visibility);
                break;
            case 503:
                otherParameters.setVisibility(visibility);
                break;
            default:
                break;
        }
    }

    @Override
    public void showDeviceName(String name) {
        // The device name goes both to the edit row value and to the title bar.
        editValue.setText(name);
        titleText.setText(name);
    }

    @Override
    public void showDescription(String description) {
        channelNameValue.setText(description);
    }

    @Override
    public void showSerialNumber(String serial) {
        // The string goes into the encryption label.
        encryptionValue.setText(serial);
    }

    @Override
    public void showStatusText(String enabled) {
        subscribeText.setText(enabled);
    }

    @Override
    public void setSwitchChecked(boolean isChecked) {
        // Enables the subscribe row at full alpha, or disables and dims it to 0.5; the subscribe
        // switch itself is not touched.
        if (isChecked){
            msgSubscribe.setAlpha(1.0f);
            msgSubscribe.setEnabled(true);
        }else{
            msgSubscribe.setAlpha(0.5f);
            msgSubscribe.setEnabled(false);
        }
    }

    @Override
    public void showStorageSize(int value) {
        // value is passed straight to setVisibility, so it must be VISIBLE, INVISIBLE or GONE.
        subscribeArrow.setVisibility(value);
    }

    @Override
    public void showPosition(int value) {
        // Showing this switch also makes onClick ignore taps on the subscribe row.
        subscribeSwitch.setVisibility(value);
    }

    @Override
    public void setRefreshEnabled(boolean isChecked) {
        subscribeSwitch.setSelected(isChecked);
    }

    @Override
    public void showSuccess() {
        // Counts only GONE rows: an INVISIBLE row keeps its divider. The edit and channel name
        // rows do not affect the message divider. Call this after the showChannelStatus updates so
        // it sees the final visibility.
        if (msgReceive.getVisibility() == View.GONE
                && msgSubscribe.getVisibility() == View.GONE
                && bellSetting.getVisibility() == View.GONE){
            dividerMessage.setVisibility(View.GONE);
        }

        // The about divider is hidden only when both the ring and the vto rows are gone.
        if(aboutRing.getVisibility() == View.GONE
                && aboutVto.getVisibility() == View.GONE){
            dividerAbout.setVisibility(View.GONE);
        }

        // The alarm-box time and sound rows and the open door record row all count toward the
        // settings divider.
        if(pgmSetting.getVisibility() == View.GONE
                && linkageVideo.getVisibility() == View.GONE
                && cloudPir.getVisibility() == View.GONE
                && areaSetting.getVisibility() == View.GONE
                && searchlightSetting.getVisibility() == View.GONE
                && whitelightSetting.getVisibility() == View.GONE
                && volumeSetting.getVisibility() == View.GONE
                && alarmboxSoundSet.getVisibility() == View.GONE
                && xvrProtect.getVisibility() == View.GONE
                && alarmboxTimeSet.getVisibility() == View.GONE
                && openDoorRecord.getVisibility() == View.GONE) {
            dividerSettings.setVisibility(View.GONE);
        }


        // The remote rows from codes 501 to 503 are not checked for any divider.
        if(streamConfig.getVisibility() == View.GONE
                && cloudTimeZone.getVisibility() == View.GONE
                && wifiSetting.getVisibility() == View.GONE
                && videoEncryption.getVisibility() == View.GONE
                && share.getVisibility() == View.GONE
                && cloudUpgrade.getVisibility() == View.GONE) {
            dividerCloud.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(String value) {
        // The string is shown in the share row's value label.
        shareValue.setText(value);
    }

    @Override
    public void showTipWithDuration(final int tipResId, final int state) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                protectedProgressBar.setVisibility(View.GONE);
                xvrProtectSwitch.setVisibility(View.VISIBLE);
                // Shared devices, those with getIsShared() equal to 1, always get a disabled
                // switch. A null device or cloud device counts as not shared.
                if (mPresenter.getDevice() != null && null != mPresenter.getDevice().getCloudDevice()
                        && mPresenter.getDevice().getCloudDevice().getIsShared() == 1) {// 判断是不是共享设备
                    xvrProtectSwitch.setEnabled(false);
                } else {
                    xvrProtectSwitch.setEnabled(true);
                }
                // The state is applied only when tipResId is 0 and state is not -1. For example,
                // state 2 selects the switch, 0 deselects it, and -1 leaves it as it was.
                if (tipResId == 0 && state != -1) {
                    xvrProtectSwitch.setSelected(state != 0);
                }
            }
        });
    }

    @Override
    public void showAlarmOutStatus(final int resId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                // A resId of 0 flips the switch from its current selected state. Any other value
                // leaves it unchanged after the progress dialog closes.
                if (resId == 0) {
                    xvrProtectSwitch.setSelected(!xvrProtectSwitch.isSelected());
                }
            }
        });
    }
}
