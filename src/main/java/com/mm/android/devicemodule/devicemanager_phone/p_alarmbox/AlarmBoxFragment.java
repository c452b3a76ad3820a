/*
 * Shows one alarm hub in two forms. A wireless box gets an arm-state panel, status icons and a
 * pull-to-refresh list or grid of parts. A wired host gets bottom tabs that swap security and PGM
 * child fragments or launch a camera preview. The device comes from the arguments, a device-list
 * result or the stored selection. Loading is a chain: fetchCommGlobalConfig requests the
 * CommGlobal config, onGetNewDevConfigResult stores it and starts a worker thread that queries
 * parts and status, then fetchAlarmParts runs the wireless query, which onResult merges with the
 * local part table.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.company.NetSDK.CFG_COMMGLOBAL_INFO;
import com.company.NetSDK.CFG_SCENE_INFO;
import com.company.NetSDK.CTRL_ARM_DISARM_PARAM_EX;
import com.company.NetSDK.CTRL_ARM_DISARM_PARAM_EX_IN;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_WIRELESS_DEVICE_INFO;
import com.google.gson.Gson;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicebase.helper.AlarmBoxHelper;
import com.mm.android.devicemodule.devicemanager_phone.adapter.AlarmPartAdapter;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box.BoxModeChangeFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box.ContactNameListActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box.FullyGridLayoutManager;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box.FullyLinearLayoutManager;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box.PartDetailActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.fragment.PGMFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.fragment.SecurityFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmbox.AlarmBoxDetailActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.buss.devicetask.WirelessDeviceQueryTask;
import com.mm.db.AlarmPartDao;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Implements the refresh, mode-selection, config and wireless-query callbacks so that each step of
 * the loading chain and the mode dialog report straight back into this fragment.
 */
public class AlarmBoxFragment extends BaseMvpFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, BoxModeChangeFragment.ModeSelectListener, ConfigManager.ConfigCallback, WirelessDeviceQueryTask.WirelessDeviceQueryListener {

    private View rootView;
    private View titleDivider;
    private TextView titleCenter;
    private ImageView titleLeftImage;
    private ImageView titleRightImage;
    private ImageView titleRightImage2;
    private View changeModeLayout;

    private RadioButton cameraRadio;
    private LinearLayout wiredAlarmDeviceLayout;

    private RecyclerView listRecyclerView;
    private AlarmPartAdapter listAdapter;

    private View gridModeView;

    private LinearLayout alarmBoxLayout;

    private SwipeRefreshLayout refreshLayout;

    /**
     * From play_show_settings: the main right icon opens settings instead of the device list, and
     * the second settings icon stays hidden.
     */
    private boolean playShowSettings;

    /**
     * From play_show_none: both right icons in the main title bar are hidden.
     */
    private boolean playShowNone;


    private Device device;

    /**
     * what codes for messageHandler; each message sent from the worker thread carries a Boolean in
     * obj, except MSG_TOAST, whose obj is a string resource id.
     */
    private final int MSG_WIFI_STATE = 1111;
    private final int MSG_SIM_STATE = 2222;
    private final int MSG_POWER_STATE = 3333;
    private final int MSG_TOAST = 2234343;

    /**
     * Latest CommGlobal config from the device; null until the first successful reply, and
     * updateSceneState does nothing while it is null.
     */
    private CFG_COMMGLOBAL_INFO commGlobalInfo;
    private RecyclerView gridRecyclerView;
    private AlarmPartAdapter gridAdapter;
    private View listModeView;
    private View mode1View;
    private View mode2View;
    private View noPartView;
    private View errorView;
    /**
     * 0 shows the grid RecyclerView and 1 the list; it starts at 1 to match listModeView being
     * selected in bindListViews, and onResult checks it again to pick which view becomes visible.
     */
    private int displayMode = 1;//listMode

    /**
     * Rebuilt on every onResult from the local part table and the wireless query, then handed to
     * both adapters and saved back to the table.
     */
    private List<AlarmPart> partList = new ArrayList<>();
    /**
     * Volatile because the worker thread in onGetNewDevConfigResult swaps in new instances, and a
     * reader on another thread must see the new reference rather than a stale one.
     */
    private volatile List<Boolean> partStateList = new ArrayList<>();
    /**
     * Keyed by part serial name; onResult copies the state flag for any wireless part found here
     * and leaves the flag as loaded from the table otherwise.
     */
    private volatile HashMap<String, Boolean> partStateMap = new HashMap<>();

    private ImageView simStateImage;

    private ImageView wifiStateImage;

    private ImageView powerStateImage;
    private ImageView contactNameListImage;
    private ImageView stateImage;
    private View titleView;
    private View addLayout;
    private RelativeLayout boxStateLayout;
    private LinearLayout largeTitleLayout;
    /**
     * Scene chosen by updateSceneState from stuScense for the current mode, or null when disarmed;
     * onResult only logs its alarm-in channels.
     */
    private CFG_SCENE_INFO currentScene;
    /**
     * Candidate devices gathered when no device was passed in: type-3 devices are added first,
     * then type-2.
     */
    public List<Device> devices = new ArrayList<>();

    private RadioGroup bottomRadioGroup;
    private RadioButton securityRadio, pgmRadio;

    private FrameLayout wiredContent;
    /**
     * Values of alarmPage and arguments to showWiredPage; they are plain ints, not view ids, and
     * are mapped to the radio buttons by hand.
     */
    private final int PAGE_SECURITY = 111;
    private final int PAGE_CAMERA = 222;
    private final int PAGE_PGM = 333;
    /**
     * Upper bound on distinct camera channel ids passed to the preview from the camera page.
     */
    private final int maxCameraChannelCount = 4;

    private SecurityFragment securityFragment;

    /**
     * Last wired page shown; the camera page does not update it because showWiredPage returns
     * before the assignment.
     */
    private int alarmPage = PAGE_SECURITY;
    /**
     * From only_play_show_settings: the wired title bar shows only a settings icon.
     */
    private boolean only_play_show_settings;
    private TextView wiredTitleCenter;
    /**
     * Filled by loadZoneChannelMap; showWiredPage reads the channel ids from its values.
     */
    private Map<String, Integer> zoneChannelMap;

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WIFI_STATE:
                    Boolean wifiState = (Boolean) msg.obj;
                    if (wifiState) {
                        wifiStateImage.setVisibility(View.INVISIBLE);
                        wifiStateImage.setImageResource(ResourceIds.Drawable2.alarmbox_body_wifi_n);
                    } else {
                        wifiStateImage.setVisibility(View.INVISIBLE);
                    }
                    break;
                case MSG_SIM_STATE:
                    Boolean simState = (Boolean) msg.obj;
                    // The SIM icon needs both a successful query and mode value 2 in the static
                    // SIM state held by AlarmBoxHelper; otherwise the view is removed from layout
                    // with GONE.
                    if (simState && AlarmBoxHelper._simstateOut.emMode == 2) {
                        simStateImage.setVisibility(View.VISIBLE);
                        simStateImage.setImageResource(ResourceIds.Drawable2.alarmbox_body_signal_n);
                    } else {
                        simStateImage.setVisibility(View.GONE);
                    }
                    break;
                case MSG_POWER_STATE:
                    Boolean powerState = (Boolean) msg.obj;
                    if (powerState) {
                        powerStateImage.setVisibility(View.VISIBLE);

                        // Only the first battery's percent picks the icon. The buckets are 0–24,
                        // 25–49, 50–74 and 75–100, so 60 shows the middle icon and 20 the
                        // low-power icon; a value below 0 or above 100 matches no branch and
                        // leaves the previous image.
                        int x = AlarmBoxHelper._powerStatus.stuBatteries[0].nPercent;
                        if (x >= 0 && x < 25) {
                            powerStateImage.setImageResource(ResourceIds.Drawable2.alarmbox_body_state_lowpower);
                        } else if (x >= 25 && x < 50) {
                            powerStateImage.setImageResource(ResourceIds.Drawable2.alarmbox_body_electricity_low_n);
                        } else if (x >= 50 && x < 75) {
                            powerStateImage.setImageResource(ResourceIds.Drawable2.alarmbox_body_electricity_middle_n);
                        } else if (x >= 75 && x <= 100) {
                            powerStateImage.setImageResource(ResourceIds.Drawable2.alarmbox_body_electricity_n);
                        }

                    } else {
                        powerStateImage.setVisibility(View.INVISIBLE);
                    }
                    break;
                case MSG_TOAST:
                    // obj holds a string resource id, so makeText resolves the text itself.
                    int toastInt = (int) msg.obj;
                    Toast.makeText(getActivity(), toastInt, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Number of parts after the last onResult; it decides between the empty view and the mode
     * toggle.
     */
    private int partCount;

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof DMSSCommonEvent) {
            String code = event.getCode();
            if (DMSSCommonEvent.DEVICE_NAME_MODITY.equalsIgnoreCase(code)) {
                Bundle bundle = ((DMSSCommonEvent) event).getBundle();
                String deviceId = bundle.getString("deviceId");
                String deviceName = bundle.getString("devName");
                // The id in the bundle is a string, so the numeric device id is converted and
                // compared case-insensitively; rename events for other devices are ignored.
                if (device != null && String.valueOf(device.getId()).equalsIgnoreCase(deviceId)) {
                    titleCenter.setText(deviceName);
                    wiredTitleCenter.setText(deviceName);
                    device.setDeviceName(deviceName);//同步更新device的名称
                }
            } else if (DMSSCommonEvent.DEVICE_DELETED.equalsIgnoreCase(code)) {
                // The deleted device's id is not read, so any deletion event finishes the
                // activity.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            device = (AlarmBoxDevice) getArguments().getSerializable("alarmBoxInfo");
            alarmPage = getArguments().getInt("alarm_page", PAGE_SECURITY);
            playShowSettings = getArguments().getBoolean("play_show_settings");
            playShowNone = getArguments().getBoolean("play_show_none");
            only_play_show_settings = getArguments().getBoolean("only_play_show_settings");
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the container are not applied to the
        // root.
        rootView = inflater.inflate(ResourceIds.Layout.device_moudle_alarm_box, null);
        // Views must be bound before the layout switch below, since both show methods and the
        // title calls use the bound fields.
        this.bindViews(rootView);
        // Without a device here, the layout choice waits for onActivityCreated, which may pick one
        // from the stored devices.
        if (device != null) {
            // Type 2 gets the state panel and part list, type 3 gets the wired layout with tabs,
            // and any other type keeps the inflated defaults.
            if (device.getType() == 2) {
                showDeviceLayout();
                wiredAlarmDeviceLayout.setVisibility(View.GONE);
                titleCenter.setText(device.getDeviceName());
            } else if (device.getType() == 3) {
                showWiredLayout();
                wiredAlarmDeviceLayout.setVisibility(View.VISIBLE);
                // bindWiredContent already checked the same button before attaching its listener,
                // so this check changes nothing and fires no callback; showWiredPage is therefore
                // called directly below.
                switch (alarmPage) {
                    case PAGE_SECURITY:
                        bottomRadioGroup.check(ResourceIds.Id.security_rb);
                        break;
                    case PAGE_CAMERA:
                        bottomRadioGroup.check(ResourceIds.Id.camera_rb);
                        break;
                    case PAGE_PGM:
                        bottomRadioGroup.check(ResourceIds.Id.pgm_rb);
                        break;
                }
                // Opening on the camera page starts the preview straight away.
                showWiredPage(alarmPage);
                titleCenter.setText(device.getDeviceName());
                wiredTitleCenter.setText(device.getDeviceName());
            }
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this fragment as the ConfigManager callback on every resume, so replies to
        // fetchCommGlobalConfig reach onGetNewDevConfigResult.
        ConfigManager.instance().setCallback(this);

    }

    @Override
    protected void initView(View rootView) {
    }

    @Override
    protected void initData() {

    }


    @Override
    protected void initPresenter() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        applyLightTitleBar();
        // The second settings icon appears only when neither play_show_settings nor play_show_none
        // is set.
        if (!playShowSettings && !playShowNone) {
            titleRightImage2.setVisibility(View.VISIBLE);
            UIUtils.setEnabledWithAlpha(true, titleRightImage2);
        } else {
            titleRightImage2.setVisibility(View.GONE);
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Re-reads the argument as a Device, replacing what onCreate stored.
            device = (Device) bundle.getSerializable("alarmBoxInfo");
        }
        if (device != null) {
            // Posting queues the spinner start on the view's message queue, so it runs after the
            // current layout work instead of immediately.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
            // Stores this device's IP as the remembered selection, so a later launch without
            // arguments reopens it.
            ProviderFactory.getDMSSLocalDataProvider().setSelectedAlarmDevice(device.getIp());
            fetchCommGlobalConfig(device);
            titleCenter.setText(device.getDeviceName());
            wiredTitleCenter.setText(device.getDeviceName());
        } else {
            List<Device> devices0 = DeviceManager.instance().getAllDevice(2);
            List<Device> devices1 = DeviceManager.instance().getAllDevice(3);
            // IP of the device picked last time, or null if none is stored.
            String currentDevice = ProviderFactory.getDMSSLocalDataProvider().getSelectedAlarmDevice();
            if (devices1 != null && devices1.size() > 0) {
                devices.addAll(devices1);
            }
            if (devices0 != null && devices0.size() > 0) {
                devices.addAll(devices0);
            }
            if (devices != null && devices.size() > 0) {
                if (currentDevice != null) {
                    // Example: if the stored IP equals the second entry's IP, that entry is
                    // chosen; with no match, the first entry is used and becomes the stored
                    // selection.
                    for (int i = 0; i < devices.size(); i++) {
                        if (currentDevice.equals(devices.get(i).getIp())) {
                            device = devices.get(i);
                            break;
                        }
                    }
                    if (device == null) {
                        device = devices.get(0);
                        if (device != null) {
                            ProviderFactory.getDMSSLocalDataProvider().setSelectedAlarmDevice(device.getIp());
                        }
                    }
                } else {
                    device = devices.get(0);
                    if (device != null) {
                        ProviderFactory.getDMSSLocalDataProvider().setSelectedAlarmDevice(device.getIp());
                    }
                }
                if (device != null) {
                    if (device.getType() == 2) {
                        showDeviceLayout();
                        wiredAlarmDeviceLayout.setVisibility(View.GONE);
                        titleCenter.setText(device.getDeviceName());
                    } else if (device.getType() == 3) {
                        showWiredLayout();
                        wiredAlarmDeviceLayout.setVisibility(View.VISIBLE);
                        bottomRadioGroup.setVisibility(View.VISIBLE);
                        bottomRadioGroup.check(ResourceIds.Id.security_rb);
                        showWiredPage(PAGE_SECURITY);
                        titleCenter.setText(device.getDeviceName());
                        wiredTitleCenter.setText(device.getDeviceName());
                    }
                }
                // If the first entry was null, device stays null and fetchCommGlobalConfig only
                // stops the spinner.
                fetchCommGlobalConfig(device);
            } else {
                // No alarm devices: the generic all-alarm title, no tabs, and the add layout shown
                // through applyColoredTitleBar.
                titleCenter.setText(getString(ResourceIds.DeviceModuleStrings.main_menu_alarm_all));
                wiredTitleCenter.setText(ResourceIds.DeviceModuleStrings.main_menu_alarm_all);
                bottomRadioGroup.setVisibility(View.GONE);
                wiredAlarmDeviceLayout.setVisibility(View.GONE);
                showWiredLayout();
                applyColoredTitleBar();
                UIUtils.setEnabledWithAlpha(false, titleRightImage2);
            }
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Resets the title bar to the white icon set first; the empty-state branch below switches
        // back to the colored set.
        applyLightTitleBar();
        if (!playShowSettings && !playShowNone) {
            titleRightImage2.setVisibility(View.VISIBLE);
            UIUtils.setEnabledWithAlpha(true, titleRightImage2);
        } else {
            titleRightImage2.setVisibility(View.GONE);
        }
        if (requestCode == 120) {
            if (resultCode == Activity.RESULT_OK) {
                // With RESULT_OK, the chosen device is read from the device extra and replaces the
                // current one.
                device = (Device) data.getSerializableExtra("device");

                if (device != null) {
                    LogHelper.d("blue", device.getDeviceName(), null);
                    titleCenter.setText(device.getDeviceName());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("alarmBoxInfo", device);


                    if (device.getType() == 2) {
                        showDeviceLayout();
                        wiredAlarmDeviceLayout.setVisibility(View.GONE);
                        titleCenter.setText(device.getDeviceName());
                    } else if (device.getType() == 3) {
                        showWiredLayout();
                        wiredAlarmDeviceLayout.setVisibility(View.VISIBLE);
                        bottomRadioGroup.setVisibility(View.VISIBLE);
                        bottomRadioGroup.check(ResourceIds.Id.security_rb);
                        showWiredPage(PAGE_SECURITY);
                        titleCenter.setText(device.getDeviceName());
                    }
                    ProviderFactory.getDMSSLocalDataProvider().setSelectedAlarmDevice(device.getIp());
                }
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                    }
                });
                fetchCommGlobalConfig(device);
                // Returning skips the generic reload below, so the config is not fetched twice.
                return;
            }
        }
        if (device != null) {
            titleCenter.setText(device.getDeviceName());
            wiredTitleCenter.setText(device.getDeviceName());
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
            ProviderFactory.getDMSSLocalDataProvider().setSelectedAlarmDevice(device.getIp());
            fetchCommGlobalConfig(device);

        } else {
            // Unlike onActivityCreated, the stored selection is not consulted here; the first
            // type-3 device is taken, else the first type-2 device.
            List<Device> devices0 = DeviceManager.instance().getAllDevice(2);
            List<Device> devices1 = DeviceManager.instance().getAllDevice(3);
            if (devices1 != null && devices1.size() > 0) {
                devices.addAll(devices1);
            }
            if (devices0 != null && devices0.size() > 0) {
                devices.addAll(devices0);
            }
            if (devices != null && devices.size() > 0) {
                device = devices.get(0);
                if (device != null) {
                    if (device.getType() == 2) {
                        showDeviceLayout();
                        wiredAlarmDeviceLayout.setVisibility(View.GONE);
                        titleCenter.setText(device.getDeviceName());
                    } else if (device.getType() == 3) {
                        showWiredLayout();
                        wiredAlarmDeviceLayout.setVisibility(View.VISIBLE);
                        bottomRadioGroup.setVisibility(View.VISIBLE);
                        bottomRadioGroup.check(ResourceIds.Id.security_rb);
                        showWiredPage(PAGE_SECURITY);
                        titleCenter.setText(device.getDeviceName());
                        wiredTitleCenter.setText(device.getDeviceName());
                    }
                    ProviderFactory.getDMSSLocalDataProvider().setSelectedAlarmDevice(device.getIp());
                }
                fetchCommGlobalConfig(device);
            } else {
                applyColoredTitleBar();
                showWiredLayout();
                UIUtils.setEnabledWithAlpha(false, titleRightImage2);
            }
        }

    }

    /**
     * Title icons for the plain background used by the wired and empty layouts: home or back on
     * the left, settings or device list on the right. It also shows the add-device layout.
     */
    private void applyColoredTitleBar() {
        if (getArguments() != null && getArguments().getBoolean("from_home_page")) {
            titleLeftImage.setBackgroundResource(ResourceIds.Drawable2.common_nav_home_selector);
        } else {
            titleLeftImage.setBackgroundResource(ResourceIds.Drawable2.title_btn_back);
        }
        if (playShowSettings) {
            titleRightImage.setBackgroundResource(ResourceIds.Drawable2.title_setting_btn_selector);
        } else {
            titleRightImage.setBackgroundResource(ResourceIds.Drawable2.title_dev_list_btn);
        }
        addLayout.setVisibility(View.VISIBLE);
    }

    /**
     * White icon set for the image background of the state panel; it also hides the add layout,
     * which only the empty state shows.
     */
    private void applyLightTitleBar() {
        if (getArguments() != null && getArguments().getBoolean("from_home_page")) {
            titleLeftImage.setBackgroundResource(ResourceIds.Drawable2.common_nav_home_white_selector);
        } else {
            titleLeftImage.setBackgroundResource(ResourceIds.Drawable2.title_btn_back_white);
        }
        if (playShowSettings) {
            titleRightImage.setBackgroundResource(ResourceIds.Drawable2.title_setting_btn_white_selector);
        } else {
            titleRightImage.setBackgroundResource(ResourceIds.Drawable2.title_dev_list_btn_white);
        }
        addLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the state panel and the pull-to-refresh list, and gives the title bar the common
     * navigation background with a divider.
     */
    private void showWiredLayout() {
        titleCenter.setTextColor(getResources().getColor(ResourceIds.Color2.color_common_nav_text));
        boxStateLayout.setVisibility(View.GONE);
        largeTitleLayout.setBackgroundResource(ResourceIds.Color2.color_transParent);
        titleView.setBackgroundResource(ResourceIds.Color2.color_common_all_nav_bg);
        refreshLayout.setVisibility(View.GONE);
        titleDivider.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the state panel and the part list over the access_body_bg image, with a transparent
     * title bar and no divider.
     */
    private void showDeviceLayout() {
        titleCenter.setTextColor(getResources().getColor(ResourceIds.Color2.color_common_button_text));
        boxStateLayout.setVisibility(View.VISIBLE);
        largeTitleLayout.setBackgroundResource(ResourceIds.Drawable2.access_body_bg);
        titleView.setBackgroundResource(ResourceIds.Color2.color_transParent);
        refreshLayout.setVisibility(View.VISIBLE);
        titleDivider.setVisibility(View.GONE);
    }

    /**
     * Binds all views once after inflation. It must run before any method that uses the view
     * fields, and it relies on the arguments already read in onCreate.
     */
    private void bindViews(View view) {

        titleView = view.findViewById(ResourceIds.Id.title);
        alarmBoxLayout = (LinearLayout) view.findViewById(ResourceIds.Id.alarm_box_ll);
        wiredAlarmDeviceLayout = (LinearLayout) view.findViewById(ResourceIds.Id.wired_alarm_device_ll);
        addLayout = view.findViewById(ResourceIds.Id.alarmbox_add_layout);
        boxStateLayout = (RelativeLayout) view.findViewById(ResourceIds.Id.box_state);
        largeTitleLayout = (LinearLayout) view.findViewById(ResourceIds.Id.large_title);
        view.findViewById(ResourceIds.Id.alarmbox_add_img).setOnClickListener(this);
        bindTitleBar(view);
        bindWiredTitleBar(view);//绑定有线布撤防主机标题
        bindListViews(view);
        bindWiredContent(view);//绑定三个页面选择按钮
        // On a pad, the state row runs horizontally, and the state image and text share the width
        // equally through weight 1 each.
        if (ProviderFactory.getDMSSLocalDataProvider().isPad()) {
            LinearLayout small = (LinearLayout) view.findViewById(ResourceIds.Id.box_state_linear_area);
            small.setOrientation(LinearLayout.HORIZONTAL);
            ImageView stateImg = (ImageView) view.findViewById(ResourceIds.Id.state_img);
            LinearLayout.LayoutParams stateImgLP = (LinearLayout.LayoutParams) stateImg.getLayoutParams();
            stateImgLP.weight = 1;
            stateImg.setLayoutParams(stateImgLP);

            TextView stateText = (TextView) view.findViewById(ResourceIds.Id.state_text);
            LinearLayout.LayoutParams stateTextLP = (LinearLayout.LayoutParams) stateText.getLayoutParams();
            stateTextLP.weight = 1;
            stateText.setLayoutParams(stateTextLP);
        }
    }

    /**
     * Sets up the main title bar: a home icon when opened from the home page, a back arrow
     * otherwise. The second settings icon starts disabled and is enabled later in
     * onActivityCreated. play_show_settings turns the right icon into settings. play_show_none
     * hides both right icons and wins over the other flags because it is applied last.
     */
    private void bindTitleBar(View view) {
        titleCenter = (TextView) view.findViewById(ResourceIds.Id.title_center);
        titleLeftImage = (ImageView) view.findViewById(ResourceIds.Id.title_left_image);
        titleLeftImage.setOnClickListener(this);
        if (getArguments() != null && getArguments().getBoolean("from_home_page")) {
            titleLeftImage.setBackgroundResource(ResourceIds.Drawable2.common_nav_home_white_selector);
            titleLeftImage.setContentDescription(getString(ResourceIds.DeviceModuleStrings.bottom_bar_index));
        } else {
            titleLeftImage.setBackgroundResource(ResourceIds.Drawable2.title_btn_back_white);
        }
        titleRightImage = (ImageView) view.findViewById(ResourceIds.Id.title_right_image);
        titleRightImage2 = (ImageView) view.findViewById(ResourceIds.Id.title_right_image2);
        titleRightImage2.setBackgroundResource(ResourceIds.Drawable2.title_setting_btn_white_selector);
        UIUtils.setEnabledWithAlpha(false, titleRightImage2);

        if (playShowSettings) {
            titleRightImage.setVisibility(View.VISIBLE);
            titleRightImage2.setVisibility(View.GONE);
            titleRightImage.setBackgroundResource(ResourceIds.Drawable2.title_setting_btn_white_selector);
            titleRightImage.setContentDescription(getString(ResourceIds.DeviceModuleStrings.common_button_setting));
        } else {
            titleRightImage.setBackgroundResource(ResourceIds.Drawable2.title_dev_list_btn_white);
            titleRightImage.setVisibility(View.VISIBLE);
        }
        if (playShowNone) {
            titleRightImage2.setVisibility(View.GONE);
            titleRightImage.setVisibility(View.GONE);
        }

        titleRightImage.setOnClickListener(this);
        titleRightImage2.setOnClickListener(this);
        titleDivider = view.findViewById(ResourceIds.Id.title_divider);
    }

    /**
     * Sets up the separate title bar used by the wired layout, with its own click listeners rather
     * than onClick. With only_play_show_settings it shows just a settings icon; otherwise it shows
     * the device list and settings icons.
     */
    private void bindWiredTitleBar(View view) {
        View wiredAlarmTitle = view.findViewById(ResourceIds.Id.wired_alarm_title);
        ImageView wiredTitleLeftImage = (ImageView) wiredAlarmTitle.findViewById(ResourceIds.Id.title_left_image);
        wiredTitleLeftImage.setBackgroundResource(ResourceIds.Drawable2.title_btn_back);
        wiredTitleLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProviderFactory.getDMSSMainProvider().goBack(AlarmBoxFragment.this);
            }
        });

        wiredTitleCenter = (TextView) wiredAlarmTitle.findViewById(ResourceIds.Id.title_center);
        if (only_play_show_settings) {
            ImageView wiredTitleRightImage = (ImageView) wiredAlarmTitle.findViewById(ResourceIds.Id.title_right_image);
            wiredTitleRightImage.setVisibility(View.VISIBLE);
            wiredTitleRightImage.setBackgroundResource(ResourceIds.Drawable2.title_setting_btn_selector);
            wiredTitleRightImage.setContentDescription(getString(ResourceIds.DeviceModuleStrings.common_button_setting));
            wiredTitleRightImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps within 500 ms of the previous one are dropped, so the settings screen
                    // is not opened twice.
                    if (UIUtils.isFastDoubleClick(500)) {
                        return;
                    }
                    ARouter.getInstance().build("/DeviceModule/activity/ DeviceFunctionCombineActivity").withBoolean("is_from_play_page", true).withSerializable("device", device).navigation();
                }
            });

        } else {
            ImageView wiredTitleRightImag0 = (ImageView) wiredAlarmTitle.findViewById(ResourceIds.Id.title_right_image);
            wiredTitleRightImag0.setVisibility(View.VISIBLE);
            wiredTitleRightImag0.setBackgroundResource(ResourceIds.Drawable2.title_dev_list_btn);
            wiredTitleRightImag0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UIUtils.isFastDoubleClick(500)) {
                        return;
                    }
                    // Opens the device list in the singleopen_alarm mode with this fragment as
                    // host.
                    ProviderFactory.getDMSSMainProvider().openDeviceList(AlarmBoxFragment.this, 0, "singleopen_alarm");
                }
            });

            ImageView wiredTitleRightImag1 = (ImageView) wiredAlarmTitle.findViewById(ResourceIds.Id.title_right_image2);
            wiredTitleRightImag1.setVisibility(View.VISIBLE);
            wiredTitleRightImag1.setBackgroundResource(ResourceIds.Drawable2.title_setting_btn_selector);
            wiredTitleRightImag1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UIUtils.isFastDoubleClick(500)) {
                        return;
                    }
                    ARouter.getInstance().build("/DeviceModule/activity/ DeviceFunctionCombineActivity").withBoolean("is_from_play_page", true).withSerializable("device", device).navigation();
                }
            });
        }


    }

    /**
     * Binds the status icons, the pull-to-refresh container and both part views. Grid and list
     * share the same click behaviour: each opens PartDetailActivity for the tapped part with
     * request 110, and that result reloads the device in onActivityResult.
     */
    private void bindListViews(View view) {
        simStateImage = (ImageView) view.findViewById(ResourceIds.Id.sim_state);
        wifiStateImage = (ImageView) view.findViewById(ResourceIds.Id.wifi_state);
        powerStateImage = (ImageView) view.findViewById(ResourceIds.Id.power_state);
        contactNameListImage = (ImageView) view.findViewById(ResourceIds.Id.contact_namelist);


        changeModeLayout = view.findViewById(ResourceIds.Id.change_mode_layout);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(ResourceIds.Id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.holo_blue_light);
        refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light);


        gridRecyclerView = (RecyclerView) view.findViewById(ResourceIds.Id.recyclerView_grid);
        gridAdapter = new AlarmPartAdapter(getActivity());
        gridAdapter.setOnPartClickListener(new AlarmPartAdapter.OnPartClickListener() {
            @Override
            public void onPartClick(AlarmPart part) {
                // Double taps are dropped, so only one detail screen opens.
                if (UIUtils.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), PartDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("alarmPartInfo", part);
                intent.putExtras(bundle);
                startActivityForResult(intent, 110);
            }
        });
        gridRecyclerView.setAdapter(gridAdapter);

        // Five columns on a pad, two on a phone.
        FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(getActivity(), ProviderFactory.getDMSSLocalDataProvider().isPad() ? 5 : 2);
        gridRecyclerView.setLayoutManager(gridLayoutManager);


        listRecyclerView = (RecyclerView) view.findViewById(ResourceIds.Id.recyclerView_list);
        listAdapter = new AlarmPartAdapter(getActivity());
        // setViewMode(1) is applied only to the list adapter; the grid adapter keeps its default
        // mode.
        listAdapter.setViewMode(1);
        listAdapter.setOnPartClickListener(new AlarmPartAdapter.OnPartClickListener() {
            @Override
            public void onPartClick(AlarmPart part) {
                if (UIUtils.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), PartDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("alarmPartInfo", part);
                intent.putExtras(bundle);
                startActivityForResult(intent, 110);
            }
        });
        listRecyclerView.setAdapter(listAdapter);

        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(getActivity());
        listRecyclerView.setLayoutManager(layoutManager);


        gridModeView = view.findViewById(ResourceIds.Id.gird_mode);
        gridModeView.setOnClickListener(this);
        listModeView = view.findViewById(ResourceIds.Id.list_mode);
        listModeView.setOnClickListener(this);
        // List mode starts selected, matching displayMode 1.
        listModeView.setSelected(true);
        // The state image acts as a button; its tag, set in updateSceneState and
        // onGetNewDevConfigResult, decides what a tap does in onClick.
        view.findViewById(ResourceIds.Id.state_img).setOnClickListener(this);
        mode1View = view.findViewById(ResourceIds.Id.mode1);
        mode2View = view.findViewById(ResourceIds.Id.mode2);
        noPartView = view.findViewById(ResourceIds.Id.no_part);
        errorView = view.findViewById(ResourceIds.Id.username_error);

        view.findViewById(ResourceIds.Id.change_pwd).setOnClickListener(this);

    }

    /**
     * Binds the three wired tabs. The saved page is checked before the listener is attached, so
     * this first check opens no page; onCreateView or onActivityCreated calls showWiredPage
     * itself. After that, each tab change calls showWiredPage for its page.
     */
    private void bindWiredContent(View view) {
        wiredContent = (FrameLayout) view.findViewById(ResourceIds.Id.wired_content);
        bottomRadioGroup = (RadioGroup) view.findViewById(ResourceIds.Id.bottom_rg);
        securityRadio = (RadioButton) view.findViewById(ResourceIds.Id.security_rb);
        cameraRadio = (RadioButton) view.findViewById(ResourceIds.Id.camera_rb);
        pgmRadio = (RadioButton) view.findViewById(ResourceIds.Id.pgm_rb);
        switch (alarmPage) {
            case PAGE_SECURITY:
                bottomRadioGroup.check(ResourceIds.Id.security_rb);
                break;
            case PAGE_CAMERA:
                bottomRadioGroup.check(ResourceIds.Id.camera_rb);
                break;
            case PAGE_PGM:
                bottomRadioGroup.check(ResourceIds.Id.pgm_rb);
                break;
        }
        bottomRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                if (id == ResourceIds.Id.security_rb) {
                    showWiredPage(PAGE_SECURITY);
                } else if (id == ResourceIds.Id.camera_rb) {
                    showWiredPage(PAGE_CAMERA);
                } else if (id == ResourceIds.Id.pgm_rb) {
                    showWiredPage(PAGE_PGM);
                }
            }
        });
    }

    /**
     * Security and PGM each get a new child fragment in wired_content, with this device in the
     * arguments. Camera does not replace the content; it launches a preview and returns early, so
     * alarmPage keeps the previous page. A pageType matching no case puts an empty Fragment in the
     * container.
     */
    private void showWiredPage(int pageType) {
        Fragment fragment = new Fragment();
        switch (pageType) {
            case PAGE_SECURITY:
                fragment = new SecurityFragment();
                securityFragment = (SecurityFragment) fragment;
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromAlarmBox", true);
                bundle.putSerializable("device", device);
                securityFragment.setArguments(bundle);
                titleView.setVisibility(View.VISIBLE);
                break;
            case PAGE_CAMERA:
                // Example: entries A→3, B→3 and C→5 give gIds [3, 5]. Duplicates are skipped, and
                // the loop stops once four ids are collected.
                ArrayList<Integer> gIds = new ArrayList<>();
                //先遍历出所有ip通道
                zoneChannelMap = loadZoneChannelMap();
                if (zoneChannelMap != null && zoneChannelMap.entrySet().size() != 0) {
                    for (Map.Entry<String, Integer> entry : zoneChannelMap.entrySet()) {
                        if (!gIds.contains(entry.getValue())) {
                            gIds.add(entry.getValue());
                        }
                        if (gIds.size() >= maxCameraChannelCount) {
                            break;
                        }
                    }
                }
                Bundle b = new Bundle();
                b.putIntegerArrayList("gIds", gIds);
                b.putSerializable("alarm_device", device);
                b.putInt("alarm_page", alarmPage);
                b.putBoolean("isPushWireAlarm", true);
                // The preview is launched through the play provider; isPushWireAlarm marks it as
                // coming from a wired host.
                startPlay(b, AppDefine.PlayType.preview.ordinal());
                return;
            case PAGE_PGM:
                fragment = new PGMFragment();
                Bundle pgmBundle = new Bundle();
                pgmBundle.putSerializable("device", device);
                fragment.setArguments(pgmBundle);
                titleView.setVisibility(View.VISIBLE);
                break;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(ResourceIds.Id.wired_content, fragment);
        // commitAllowingStateLoss lets the switch happen even after state has been saved, for
        // example when called from onActivityResult. The change is then not kept in that saved
        // state.
        transaction.commitAllowingStateLoss();
        alarmPage = pageType;
    }

    /**
     * Reads the camera channel ids stored for this device's zones. It uses a preferences file
     * named after the device IP, keeps keys that contain the IPC channel prefix and whose value is
     * not -1, and returns them ordered by key. Returns null when the fragment is detached, leaving
     * zoneChannelMap as a fresh empty map.
     */
    private Map<String, Integer> loadZoneChannelMap() {
        zoneChannelMap = new TreeMap<>();
        if (getActivity() == null) {
            return null;
        }
        // device must be non-null here, because its IP names the preferences file.
        SharedPreferences sp = getActivity().getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + device.getIp(), Activity.MODE_PRIVATE);
        if (sp == null) {
            return null;
        }
        ;
        // getAll returns every stored value; the int cast below requires that each matching key
        // holds an Integer.
        Map<String, Integer> data = (Map<String, Integer>) sp.getAll();
        if (data != null) {
            for (Map.Entry<String, Integer> entry : data.entrySet()) {
                if (entry.getKey().contains("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_")) {
                    int cameraId = (int) entry.getValue();
                    if (cameraId != -1) {
                        zoneChannelMap.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        }
        // Keys are compared as strings, so a key ending in _10 sorts before one ending in _2; this
        // is the order in which showWiredPage picks channel ids.
        List<Map.Entry<String, Integer>> zoneChannelList = new ArrayList<>(zoneChannelMap.entrySet());
        Collections.sort(zoneChannelList, new Comparator<Map.Entry<String, Integer>>() {

            @Override
            public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
                return o1.getKey().compareTo(o2.getKey());
            }
        });
        // The map is refilled in sorted order; as a TreeMap, it orders by the same key comparison.
        zoneChannelMap.clear();
        for (Map.Entry<String, Integer> zoneChannels : zoneChannelList) {
            zoneChannelMap.put(zoneChannels.getKey(), zoneChannels.getValue());
        }
        return zoneChannelMap;
    }

    /**
     * Makes the given device current and opens a live preview of one channel, the position value.
     * Wired hosts (type 3) are flagged with isPushWireAlarm and any other type with
     * isPushAlarmBox; alarm_page carries the current wired page.
     */
    public void playDevice(Device device, int position) {
        this.device = device;
        ArrayList<Integer> gIds = new ArrayList<>();
        gIds.add(position);
        Bundle b = new Bundle();
        b.putSerializable("alarm_device", this.device);
        b.putIntegerArrayList("gIds", gIds);
        b.putInt("alarm_page", alarmPage);
        if (device.getType() == 3) {
            b.putBoolean("isPushWireAlarm", true);
        } else {
            b.putBoolean("isPushAlarmBox", true);
        }
        startPlay(b, AppDefine.PlayType.preview.ordinal());
    }

    private void startPlay(Bundle bundle, int playType) {
        // playType is the ordinal of an AppDefine.PlayType value; the callers here pass preview.
        ProviderFactory.getDMSSPlayCompatibleProvider().startPlay(bundle, playType, getContext());
    }

    /**
     * Redraws the state panel from commGlobalInfo: it resets the status icons, sizes the state
     * image to 100 dp, and shows the current scene's picture and text. It also records
     * currentScene and sets the image tag to 0, so a tap opens the mode dialog. Does nothing until
     * a config has arrived or while the fragment is detached.
     */
    private void updateSceneState() {
        if (commGlobalInfo == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }

        // The contact list click is attached only once a config is known.
        contactNameListImage.setOnClickListener(this);

        // The status icons are hidden here and shown again only by the handler messages from the
        // worker thread.
        simStateImage.setVisibility(View.GONE);
        wifiStateImage.setVisibility(View.INVISIBLE);
        powerStateImage.setVisibility(View.INVISIBLE);
        contactNameListImage.setVisibility(View.INVISIBLE);

        stateImage = (ImageView) rootView.findViewById(ResourceIds.Id.state_img);
        ViewGroup.LayoutParams lp = stateImage.getLayoutParams();
        lp.height = UIUtils.dip2px(getActivity(), 100);
        lp.width = UIUtils.dip2px(getActivity(), 100);
        stateImage.setLayoutParams(lp);

        TextView stateText = (TextView) rootView.findViewById(ResourceIds.Id.state_text);
        stateText.setVisibility(View.VISIBLE);
        stateImage.setTag(0);
        // Scene codes 1 and 5 map to the outdoor picture and stuScense[1], code 8 to custom and
        // stuScense[2], and 2 or any other code to indoor and stuScense[0]; a disabled config
        // shows the disarmed picture. Example: emCurrentScene 5 shows outdoor.
        if (commGlobalInfo.bEnable) {
            switch (commGlobalInfo.emCurrentScene) {
                case 1://外出
                case 5://留守布防
                    stateImage.setImageResource(ResourceIds.Drawable2.alarmbox_body_model_goout_h);
                    stateText.setText(ResourceIds.DeviceModuleStrings.alarmbox_state_outdoor);
                    currentScene = commGlobalInfo.stuScense[1];
                    break;
                case 8://自定义
                    stateImage.setImageResource(ResourceIds.Drawable2.alarmbox_body_model_custom_n);
                    stateText.setText(ResourceIds.DeviceModuleStrings.alarmbox_state_mystyle);
                    currentScene = commGlobalInfo.stuScense[2];
                    break;
                case 2://在家
                default:
                    stateImage.setImageResource(ResourceIds.Drawable2.alarmbox_body_model_home_n);
                    stateText.setText(ResourceIds.DeviceModuleStrings.alarmbox_state_indoor);
                    currentScene = commGlobalInfo.stuScense[0];
                    break;
            }
        } else {
            stateImage.setImageResource(ResourceIds.Drawable2.alarmbox_body_model_disarm_h);
            stateText.setText(ResourceIds.DeviceModuleStrings.alarmbox_state_disarm);
            currentScene = null;
        }
    }

    @Override
    public void onRefresh() {
        if (device != null) {
            fetchCommGlobalConfig(device);
        } else {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }

    }


    /**
     * Starts the wireless device query for the current device with this fragment as listener, so
     * results arrive in onResult. It is called from the worker thread at the end of
     * onGetNewDevConfigResult. Without a device, it only stops the spinner.
     */
    private void fetchAlarmParts() {
        if (device != null) {
            WirelessDeviceQueryTask wirelessDeviceQueryTask = new WirelessDeviceQueryTask(device, this);
            wirelessDeviceQueryTask.execute("");
        } else {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }

    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        int id = v.getId();
        if (id == ResourceIds.Id.title_left_image) {
            ProviderFactory.getDMSSMainProvider().goBack(this);
        } else if (id == ResourceIds.Id.title_right_image) {
            if (UIUtils.isFastDoubleClick(500)) {
                return;
            }
            // With play_show_settings, the right icon opens the settings screen; otherwise it
            // opens the device list.
            if (playShowSettings) {
                ARouter.getInstance().build("/DeviceModule/activity/ DeviceFunctionCombineActivity").withSerializable("device", device).withBoolean("is_from_play_page", true).navigation();
            } else {
                ProviderFactory.getDMSSMainProvider().openDeviceList(this, 0, "singleopen_alarm");
            }
        } else if (id == ResourceIds.Id.title_right_image2) {
            if (UIUtils.isFastDoubleClick(500)) {
                return;
            }
            ARouter.getInstance().build("/DeviceModule/activity/ DeviceFunctionCombineActivity").withBoolean("is_from_play_page", true).withSerializable("device", device).navigation();
        } else if (id == ResourceIds.Id.state_img) {
            if (v.getTag() != null && (int) v.getTag() == 1) {
                ProviderFactory.getDeviceAddProvider().openTarget(getActivity(), 100);
            } else if (v.getTag() != null && ((int) v.getTag()) == -1) {
                return;
            } else {
                Bundle bundle = new Bundle();
                // The dialog receives the device cast to AlarmBoxDevice and the last loaded
                // config.
                bundle.putSerializable("alarmBoxInfo", (AlarmBoxDevice) device);
                bundle.putSerializable("alarmBoxStateInfo", commGlobalInfo);
                BoxModeChangeFragment modeChangeFragment = new BoxModeChangeFragment();
                modeChangeFragment.setListener(this);
                modeChangeFragment.setArguments(bundle);
                modeChangeFragment.show(getChildFragmentManager(), "1");
            }
        } else if (id == ResourceIds.Id.contact_namelist) {
            Intent intent1 = new Intent(getActivity(), ContactNameListActivity.class);
            Bundle bundle1 = new Bundle();
            bundle1.putSerializable("alarmBoxInfo", device);
            intent1.putExtras(bundle1);
            startActivity(intent1);
        } else if (id == ResourceIds.Id.gird_mode) {
            // Tapping the mode that is already active does nothing.
            if (displayMode == 0) {
                return;
            }
            gridModeView.setSelected(true);
            listModeView.setSelected(false);
            displayMode = 0;
            gridRecyclerView.setVisibility(View.VISIBLE);
            listRecyclerView.setVisibility(View.GONE);
        } else if (id == ResourceIds.Id.list_mode) {
            if (displayMode == 1) {
                return;
            }
            gridModeView.setSelected(false);
            listModeView.setSelected(true);
            displayMode = 1;
            listRecyclerView.setVisibility(View.VISIBLE);
            gridRecyclerView.setVisibility(View.GONE);
            // Switching to list mode also hides the two mode views.
            mode1View.setVisibility(View.GONE);
            mode2View.setVisibility(View.GONE);
        } else if (id == ResourceIds.Id.change_pwd) {
            openPasswordSettings();
        } else if (id == ResourceIds.Id.alarmbox_add_img) {
            ProviderFactory.getDeviceAddProvider().openTarget(getActivity(), 100);
        }
    }

    /**
     * Opens the detail screen for this device with action 0, passing its name, its IP as sn, its
     * id and its device type; device must be non-null.
     */
    private void openPasswordSettings() {
        Intent intent = new Intent(getActivity(), AlarmBoxDetailActivity.class);
        intent.putExtra("name", device.getDeviceName());
        intent.putExtra("sn", device.getIp());
        intent.putExtra("id", device.getId());
        intent.putExtra("type", device.getDeviceType());
        intent.putExtra("action", 0);
        startActivity(intent);
    }

    @Override
    public void onResult(int result, int count, List<NET_WIRELESS_DEVICE_INFO> wirelessDevices) {

        // The callback may arrive after the fragment is detached; then no view is touched.
        if (getActivity() == null) {
            return;
        }
        LogHelper.i("yizhou", "result=" + result + "--partList:" + new Gson().toJson(wirelessDevices), null);
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });

        // A null list leaves the current parts and views as they are.
        if (wirelessDevices == null) {
            return;
        }

        // A non-zero result shows the matching error text and keeps the old list.
        if (result != 0) {
            String errorTip = ProviderFactory.getDMSSMainProvider().getErrorMessage(
                    getActivity(), result, "");
            showToastInfo(errorTip, Toast.LENGTH_SHORT);
            return;
        }
        // Map from serial name to stored part; the same objects are put into partList, which is
        // what lets the contains check below find them.
        Map<String, AlarmPart> allsqlParts = AlarmPartDao.getInstance().queryPartMapByAlarmBoxSn(device.getIp());

        for (Map.Entry<String, AlarmPart> entry : allsqlParts.entrySet()) {
            LogHelper.i("yizhou", "1:" + entry.getKey(), null);
        }
        // partList is cleared only after the early returns, so a failed query keeps the previous
        // list on screen.
        partList.clear();

        int[] channels = new int[0];
        LogHelper.i("yizhou", ArrayUtils.toString(currentScene != null ? ArrayUtils.subarray(currentScene.pnAlarmInChannels, 0, currentScene.nRetAlarmInChannelsCount) : channels), null);
        LogHelper.i("yizhou", "a=" + partStateList.size() + "," + "b=" + wirelessDevices.size(), null);

        List<AlarmPart> parts = AlarmPartDao.getInstance().queryPartsByAlarmBoxSn(device.getIp());
        LogHelper.i("yizhou", "partsList:" + parts, null);
        for (int i = 0; i < parts.size(); i++) {
            AlarmPart newPart = parts.get(i);
            ;
            // Only table entries of part type 9 are listed here; all other parts come from the
            // wireless loop below, if the query reports them.
            if (parts.get(i).getPartType() != 9) {
                continue;
            }
            // The object from the map with the same serial is used instead of newPart, so both
            // loops share instances with allsqlParts.
            AlarmPart part = allsqlParts.get(newPart.getSnName());
            AlarmBoxHelper.AlarmBoxMode mode = AlarmBoxHelper.AlarmBoxMode.HOME;
            // fetchAlarmParts is only started after a successful config reply, so commGlobalInfo
            // holds the config from the most recent successful fetch.
            if (commGlobalInfo.bEnable) {
                switch (commGlobalInfo.emCurrentScene) {
                    case 1://外出
                    case 5://留守布防
                        mode = AlarmBoxHelper.AlarmBoxMode.OUTSIDE;
                        break;
                    case 8://自定义
                        mode = AlarmBoxHelper.AlarmBoxMode.CUSTOM;
                        break;
                    case 2://在家
                    default:
                        mode = AlarmBoxHelper.AlarmBoxMode.HOME;
                        break;
                }
                // isPartInMode decides membership; for example, with scene 8 the CUSTOM mode is
                // checked.
                part.setEnable(AlarmBoxHelper.isPartInMode(mode, parts.get(i)) ? true : false);
            } else {
                part.setEnable(false);
            }
            part.setState(true);
            partList.add(part);

        }
        // Takes a local copy of the reference, so the whole loop reads one map even if the worker
        // thread swaps in a new one meanwhile.
        HashMap<String, Boolean> stateMap = partStateMap;
        for (int i = 0; i < wirelessDevices.size(); i++) {
            NET_WIRELESS_DEVICE_INFO wireless_device_info = wirelessDevices.get(i);
            String serialNumber = "";
            try {
                // The serial bytes are decoded as UTF-8 and used as is for the lookup; an unknown
                // serial is skipped, so devices not in the table never appear.
                serialNumber = new String(wireless_device_info.szSerialNumber, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            LogHelper.i("yizhou", "2:" + serialNumber, null);
            AlarmPart part = allsqlParts.get(serialNumber);

            if (part == null) {
                continue;
            }
            // For wireless parts, enable means online state 2 from the query, unlike type 9 parts,
            // where it means scene membership.
            part.setEnable(wireless_device_info.emOnlineState == 2);
            // Without an entry in partStateMap, the state stays as loaded from the table.
            if (stateMap.containsKey(part.getSnName())) {
                part.setState(stateMap.get(part.getSnName()));
            }
            part.setPowerState(wireless_device_info.emPowerState == 2);
            partList.add(part);

        }


        // Any stored part that did not make it into partList is removed from the table for this
        // box, so the table ends up matching what is shown.
        for (AlarmPart part : allsqlParts.values()) {
            if (!partList.contains(part)) {
                AlarmPartDao.getInstance().deletePartBySn(part.getSnName(), part.getAlarmboxsn());
            }
        }

        AlarmPartDao.getInstance().saveAlarmParts(partList);


        partCount = partList.size();

        // All content views are reset first, then only the one for the current display mode is
        // shown.
        errorView.setVisibility(View.GONE);
        noPartView.setVisibility(View.GONE);
        mode1View.setVisibility(View.GONE);
        mode2View.setVisibility(View.GONE);

        gridRecyclerView.setVisibility(View.GONE);
        listRecyclerView.setVisibility(View.GONE);
        if (displayMode == 0) {
            gridRecyclerView.setVisibility(View.VISIBLE);
        } else {
            listRecyclerView.setVisibility(View.VISIBLE);
        }

        // Both adapters get the same list object, so switching modes needs no reload.
        gridAdapter.setParts(partList);
        listAdapter.setParts(partList);

        // With no parts, the empty view shows and the grid/list toggle is hidden.
        if (partCount > 0) {
            LogHelper.i("yizhou", "mPartCount=" + partCount, null);
            noPartView.setVisibility(View.GONE);
            changeModeLayout.setVisibility(View.VISIBLE);
        } else {
            noPartView.setVisibility(View.VISIBLE);
            changeModeLayout.setVisibility(View.GONE);
        }


    }

    /**
     * First step of loading: asks ConfigManager asynchronously for the CommGlobal config of the
     * device on channel -1, and the reply is handled in onGetNewDevConfigResult. A null device
     * only hides the progress dialog and stops the spinner.
     */
    private void fetchCommGlobalConfig(Device device) {
        if (device == null) {
            hideProgressDialog();
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
            return;
        }
        CFG_COMMGLOBAL_INFO info = new CFG_COMMGLOBAL_INFO(50);
        ConfigManager.instance().getNewDevConfigAsync(device, -1, "CommGlobal", info);
    }

    @Override
    public void OnSetNewDevConfigResult(int result) {

    }

    @Override
    public void onGetNewDevConfigResult(int result, int channelSeq, Object out) {
        LogHelper.i("info", "result2:" + result + "--data:" + new Gson().toJson(out), null);
        hideProgressDialog();
        // A detached fragment skips all view work; the progress dialog has already been hidden
        // above.
        if (getActivity() == null) {
            return;
        }
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
        if (result != 0) {
            TextView stateText = (TextView) rootView.findViewById(ResourceIds.Id.state_text);
            stateText.setText(ResourceIds.DeviceModuleStrings.alarmbox_state_offline);
            ImageView imageView = (ImageView) rootView.findViewById(ResourceIds.Id.state_img);
            imageView.setImageResource(ResourceIds.Drawable2.alarmbox_body_outline_n);
            // Tag -1 makes onClick ignore taps on the offline image.
            imageView.setTag(-1);

            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            lp.height = UIUtils.dip2px(getActivity(), 100);
            lp.width = UIUtils.dip2px(getActivity(), 100);
            imageView.setLayoutParams(lp);
            // These two result codes show the error view in place of the part views and turn off
            // pull-to-refresh, so pulling no longer retries; any other error only hides the part
            // views.
            if (result == -2147483548 || result == -2147483547) {
                noPartView.setVisibility(View.GONE);
                mode1View.setVisibility(View.GONE);
                mode2View.setVisibility(View.GONE);
                gridRecyclerView.setVisibility(View.GONE);
                listRecyclerView.setVisibility(View.GONE);

                errorView.setVisibility(View.VISIBLE);
                changeModeLayout.setVisibility(View.GONE);
                refreshLayout.setEnabled(false);
            } else {
                noPartView.setVisibility(View.GONE);
                mode1View.setVisibility(View.GONE);
                mode2View.setVisibility(View.GONE);
                gridRecyclerView.setVisibility(View.GONE);
                listRecyclerView.setVisibility(View.GONE);

                changeModeLayout.setVisibility(View.GONE);
            }
            return;
        }
        // Any object other than a config, even with result 0, is reported as a connection failure.
        if (out instanceof CFG_COMMGLOBAL_INFO) {
            commGlobalInfo = (CFG_COMMGLOBAL_INFO) out;
            LogHelper.d("yizhou", "currentInfo:" + new Gson().toJson(commGlobalInfo), null);

            // The scene config is applied to the device before the panel is redrawn; device must
            // be an AlarmBoxDevice for this cast.
            AlarmBoxHelper.applySceneConfig(commGlobalInfo, (AlarmBoxDevice) device);

            updateSceneState();
        } else {
            showToastInfo(ResourceIds.DeviceModuleStrings.common_connect_failed, Toast.LENGTH_SHORT);
            TextView stateText = (TextView) rootView.findViewById(ResourceIds.Id.state_text);
            stateText.setText(ResourceIds.DeviceModuleStrings.alarmbox_state_offline);
            return;
        }
        // The spinner is turned back on for the part loading that follows; onResult turns it off.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        // Network calls run off the main thread, and their order matters: partStateMap is replaced
        // before fetchAlarmParts starts, so onResult merges the states just queried.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The same login handle serves every query in this thread.
                final LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                ArrayList<AlarmPart> alarmPartList = AlarmBoxHelper.queryAlarmParts(getContext(), loginHandle, (AlarmBoxDevice) device);
                LogHelper.d("yizhou", "list:" + new Gson().toJson(alarmPartList), null);
                // A null or empty part list keeps the previous state map and table.
                if (alarmPartList != null && alarmPartList.size() > 0) {
                    // partStateList and partStateMap are replaced on this worker thread with fully
                    // built copies and read in onResult.
                    List<Boolean> newStateList = new ArrayList<>();
                    for (AlarmPart part : alarmPartList) {
                        newStateList.add(part.getState());
                    }
                    HashMap<String, Boolean> newStateMap = new HashMap<>();
                    for (AlarmPart part : alarmPartList) {
                        newStateMap.put(part.getSnName(), part.getState());
                    }
                    partStateList = newStateList;
                    partStateMap = newStateMap;
                    AlarmPartDao.getInstance().saveAlarmParts(alarmPartList);
                }

                // Each status check sends one message to messageHandler with its flag in obj, so
                // the icons change on the handler's thread rather than here.
                if (AlarmBoxHelper.checkNetworkLink(loginHandle)) {
                    Message message = messageHandler.obtainMessage();
                    message.obj = true;
                    message.what = MSG_WIFI_STATE;
                    messageHandler.sendMessage(message);
                } else {
                    Message message = messageHandler.obtainMessage();
                    message.obj = false;
                    message.what = MSG_WIFI_STATE;
                    messageHandler.sendMessage(message);
                }

                if (AlarmBoxHelper.querySimState(loginHandle)) {
                    Message message = messageHandler.obtainMessage();
                    message.obj = true;
                    message.what = MSG_SIM_STATE;
                    messageHandler.sendMessage(message);
                } else {
                    Message message = messageHandler.obtainMessage();
                    message.obj = false;
                    message.what = MSG_SIM_STATE;
                    messageHandler.sendMessage(message);
                }

                if (AlarmBoxHelper.queryPowerStatus(loginHandle)) {
                    Message message = messageHandler.obtainMessage();
                    message.obj = true;
                    message.what = MSG_POWER_STATE;
                    messageHandler.sendMessage(message);
                } else {
                    Message message = messageHandler.obtainMessage();
                    message.obj = false;
                    message.what = MSG_POWER_STATE;
                    messageHandler.sendMessage(message);
                }
                AlarmBoxHelper.queryMmsConfig(loginHandle);
                // Runs last, from this worker thread; the wireless query then reports through
                // onResult.
                fetchAlarmParts();

            }
        }).start();

    }

    @Override
    public void OnQueryNewSystemInfoResult(int result, int channelSeq, Object out) {

    }


    @Override
    public void onModeSelected(final int index) {
        showProgressDialog(ResourceIds.DeviceModuleStrings.alarmbox_state_changing, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoginHandle handle = LoginModule.instance().getLoginHandle(device);
                // A zero handle means no login is available, so the change stops before any
                // request is built.
                if (handle.handle == 0) {
                    hideProgressDialog();
                    showToastInfo(ResourceIds.DeviceModuleStrings.common_login_failed, Toast.LENGTH_SHORT);
                    return;
                }
                CTRL_ARM_DISARM_PARAM_EX param = new CTRL_ARM_DISARM_PARAM_EX();
                param.stuIn = new CTRL_ARM_DISARM_PARAM_EX_IN();
                param.stuIn.szDevID = device.getIp();
                param.stuIn.szDevPwd = device.getPassWord();

                // emState 0 disarms and 1 arms; emSceneMode is 2 for the disarm and indoor cases,
                // 1 for outdoor and 6 for custom. Example: index 2 gives emState 1 and emSceneMode
                // 1. An index outside 0–3 leaves both fields at their defaults.
                switch (index) {
                    case 0: //disarm
                        param.stuIn.emState = 0;
                        param.stuIn.emSceneMode = 2;
                        break;
                    case 1://indoor
                        param.stuIn.emState = 1;
                        param.stuIn.emSceneMode = 2;
                        break;
                    case 2://outdoor
                        param.stuIn.emState = 1;
                        param.stuIn.emSceneMode = 1;
                        break;
                    case 3://custom
                        param.stuIn.emState = 1;
                        param.stuIn.emSceneMode = 6;
                        break;
                }
                // A true return counts as success and triggers a fresh config fetch, still on this
                // worker thread.
                boolean b = INetSDK.ControlDevice(handle.handle, 265, param, 5000);
                if (b) {
                    fetchCommGlobalConfig(device);
                } else {
                    hideProgressDialog();
                    showToastInfo(ResourceIds.DeviceModuleStrings.alarmbox_state_change_failed, Toast.LENGTH_SHORT);

                }
            }
        }).start();
    }

}
