/*
 * Edits one alarm input's configuration on a device channel and sends it back to the device.
 * readIntent takes the starting CFG_EXALARMINPUT_INFO from the intent, loadConfig builds the name
 * tables, and the handler then draws every row through refreshAlarmInfo once onCreate has returned
 * and the views are bound. Switch rows hold their state only in view tags until saveConfig copies
 * them into alarmInfo. Delay, channel-mask and schedule edits come back from sub-screens and are
 * written straight into alarmInfo. Choosing another channel queries the device, and onQueryResult
 * replaces alarmInfo. A "disconnect" broadcast closes the page through a dialog, deferred while
 * paused, with stateLock guarding the pause state shared by the receiver and the lifecycle
 * methods.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmoutside;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_EXALARMINPUT_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.devicemodule.ResourceIds.DeviceModuleStrings;
import com.mm.android.devicemodule.ResourceIds.Id;
import com.mm.android.devicemodule.ResourceIds.Layout;
import com.mm.android.devicemodule.ResourceIds.ModuleAnim;
import com.mm.android.devicemodule.ResourceIds.Drawable2;
import com.mm.android.devicemodule.devicemanager_phone.event.AreaNameList;
import com.mm.android.devicemodule.devicemanager_phone.bean.DetectWeekTimeBean;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.DelaySettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.WeekDetectTimeListActivity;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.buss.cctv.exalarminput.ExAlarmInputManager;
import com.mm.buss.cctv.exalarminput.ExAlarmInputManager.ExAlarmInputListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the ExAlarmInputManager listener: queryExAlarmInput ends in onQueryResult and
 * setExAlarmInput ends in onSetResult2, and each of them closes the progress dialog that
 * loadAlarmInfo or saveConfig opened.
 */
public class AlarmIpcOutsideActivity extends BaseMvpActivity implements ExAlarmInputListener {
    /**
     * Tracks only whether the activity is paused or resumed, so the disconnect receiver can choose
     * between showing its dialog now and deferring it to onResume.
     */
    private enum ActivityState {
        Pause,
        Resume
    }

    private int deviceId;
    private Device device;
    private int dvrType;
    private int channelNum;

    /**
     * Built in readIntent and closed in releaseAll; nothing else in the shown code uses it.
     */
    private DBHelper dbHelper;
    private DisconnectReceiver disconnectReceiver;
    /**
     * Set in loadConfig to true only when alarmInCount is above 1; when false, hideUnusedLayouts
     * removes the rows that choose among channels and outputs.
     */
    private boolean multiAlarmIn = true;
    private int alarmInChannel = 0;     // 外部报警对象的通道
    /**
     * Holds a newly chosen channel while its query is in flight; it becomes alarmInChannel only on
     * a successful onQueryResult, so a failed query leaves the current channel unchanged.
     */
    private int pendingAlarmInChannel = 0;
    private int alarmInIndex = 0;       // 外部报警对象的报警输入编号（从0开始）
    /**
     * Comes from the intent extra and defaults to 0; it sizes alarmInNames, so a count of 0 leaves
     * that table empty.
     */
    private Integer alarmInCount = 0;
    private Integer alarmOutCount = 0;
    private CFG_EXALARMINPUT_INFO alarmInfo;
    /**
     * Channel names of the device from ChannelManager, filled in loadConfig; record and snapshot
     * channel indexes from the masks are looked up here, and indexes past its end are skipped.
     */
    private String[] channelNames;
    /**
     * Labels "<alarm in> 01" upward, indexed from 0, built by buildAlarmInNames; the alarm-input
     * chooser and request 110 index into it.
     */
    private String[] alarmInNames;
    /**
     * Stays null when there are no alarm outputs; showAlarmOutChannels then builds it from the
     * mask channels or leaves the row untouched.
     */
    private String[] alarmOutNames;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    /**
     * Starts from the intent extra and can only be switched off later, by loadAlarmInfo or
     * onQueryResult when abFlashEn is false; once it is false, refreshAlarmInfo hides both
     * flashlight rows.
     */
    private boolean flashLightEnabled = true;
    /**
     * Set by the receiver when a disconnect arrives while paused and cleared in onResume after the
     * dialog is shown; it is always read and written under stateLock.
     */
    private boolean disconnectedWhilePaused;
    /**
     * Its only use is as the monitor for activityState and disconnectedWhilePaused, which the
     * disconnect receiver and onPause/onResume share.
     */
    private byte[] stateLock = new byte[1];
    /**
     * Null until the first onResume, so a disconnect before that takes the show-now branch of the
     * receiver.
     */
    private ActivityState activityState;


    private ImageView startupImage;               // 启动
    private View startupLayout;
    private TextView channelText;                 // 目标
    private View channelLayout;
    private ImageView detailImage;                // 详细信息
    private View detailLayout;
    private View detailParent;

    private TextView alarmInText;                 // 报警输入
    private View alarmInLayout;
    private TextView detectText;                  // 检测时间段
    private View detectLayout;
    private TextView dejitterText;                // 防抖时间
    private View dejitterLayout;
    private ImageView sensorImage;                // 报警类型
    private View sensorLayout;
    private ImageView flashlightImage;            // 外光灯联动
    private View flashlightLayout;
    private TextView flashlightDelayText;         // 外光灯联动延时
    private View flashlightDelayLayout;

    private ImageView recordImage;                // 录像联动
    private View recordLayout;
    private TextView recordDelayText;             // 录像延时
    private View recordDelayLayout;
    private TextView recordChannelText;           // 录像通道
    private View recordChannelLayout;

    private ImageView alarmOutImage;              // 报警输出联动
    private View alarmOutLayout;
    private TextView alarmOutDelayText;           // 报警输出延时
    private View alarmOutDelayLayout;
    private TextView alarmOutChannelText;         // 报警输出通道
    private View alarmOutChannelLayout;

    private ImageView snapImage;                  // 抓拍
    private View snapLayout;
    private TextView snapChannelText;             // 抓拍通道
    private View snapChannelLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readIntent must run first: it sets alarmInfo, device and the animations that loadConfig
        // and the click handlers depend on.
        readIntent();
        setContentView(Layout.device_module_alarm_motion_config);
        // loadConfig runs before initViews, so channelNames is already set for the snapshot-row
        // check there. Its handler messages run only after onCreate returns, when initViews has
        // bound every view that refreshAlarmInfo and hideUnusedLayouts touch.
        loadConfig();
        initViews();
        // Only the "disconnect" action is listened for, and the receiver removes itself after the
        // first one it handles.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("disconnect");
        disconnectReceiver = new DisconnectReceiver();
        registerReceiver(disconnectReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // releaseAll can also run earlier through exitPage; the null check in
        // unregisterDisconnectReceiver keeps the second call from unregistering twice.
        releaseAll();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Recorded under stateLock so that a broadcast arriving during the change sees a
        // consistent state before it decides to defer or show its dialog.
        synchronized (stateLock) {
            activityState = ActivityState.Pause;
        }
        // Drops the listener only when the page is really closing, so an ordinary pause still
        // receives query and save results.
        if (isFinishing()) {
            ExAlarmInputManager.getInstance().setListener(null);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        synchronized (stateLock) {
            activityState = ActivityState.Resume;
            // A disconnect that arrived while paused is only recorded by the receiver, and the
            // dialog for it is shown once here on return to the foreground.
            if (disconnectedWhilePaused) {
                disconnectedWhilePaused = false;
                showMessageDialog(DeviceModuleStrings.dev_state_disconnected, true);
            }
        }
        // Registered on every resume, which makes this activity the listener again after another
        // screen has been in front.
        ExAlarmInputManager.getInstance().setListener(this);
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch writes into the current alarmInfo. The values take effect on the device
        // only when saveConfig runs, and nothing is written for a cancelled sub-screen.
        if (resultCode == RESULT_OK) {
            String defValue = getString(DeviceModuleStrings.remote_second);
            // Without data the delay stays 0, so a delay request that returns OK with no intent
            // sets its latch to 0 seconds.
            int delay = 0;
            if (data != null) {
                delay = data.getIntExtra("delay", 0);
            }
            CFG_ALARM_MSG_HANDLE eventHandler = alarmInfo.stuAlarmIn.stuEventHandler;
            switch (requestCode) {
                case 103:
                    // The row shows the number followed by the seconds string; a delay of 30
                    // becomes "30" plus that unit text.
                    dejitterText.setText(delay + defValue);
                    eventHandler.nEventLatch = delay;
                    break;
                case 104:
                    flashlightDelayText.setText(delay + defValue);
                    eventHandler.nFlashLatch = delay;
                    break;
                case 105:
                    recordDelayText.setText(delay + defValue);
                    eventHandler.nRecordLatch = delay;
                    break;
                case 106:
                    alarmOutDelayText.setText(delay + defValue);
                    eventHandler.nAlarmOutLatch = delay;
                    break;
                // Reads a list of 42 entries in the "mask HH:MM:SS-HH:MM:SS" form, one per day and
                // section, and parses it with applyFullWeekTimeList.
                case 102:
                    if (data != null) {
                        ArrayList<String> list = data
                                .getStringArrayListExtra("time");
                        applyFullWeekTimeList(list);
                    }
                    break;
                case 109:
                    if (data != null) {
                        int[] usefulChannel = data.getIntArrayExtra("usefulChannel");
                        // The mask becomes the value of StringUtility.intArrayToMask for the
                        // chosen indexes and the previous mask. The enable flag is raised only
                        // when at least one channel was chosen, so an empty choice leaves
                        // abRecordMask as it was. The same pattern follows for alarm outputs and
                        // snapshots.
                        eventHandler.dwRecordMask = StringUtility.intArrayToMask(usefulChannel, eventHandler.dwRecordMask);
                        if (usefulChannel.length > 0) {
                            eventHandler.abRecordMask = true;
                        }
                        showRecordChannels(usefulChannel);
                    }
                    break;
                case 111:
                    if (data != null) {
                        int[] usefulChannel = data.getIntArrayExtra("usefulChannel");
                        eventHandler.dwAlarmOutMask = StringUtility.intArrayToMask(usefulChannel, eventHandler.dwAlarmOutMask);
                        if (usefulChannel.length > 0) {
                            eventHandler.abAlarmOutMask = true;
                        }
                        showAlarmOutChannels(usefulChannel);
                    }
                    break;
                case 112:
                    if (data != null) {
                        int[] usefulChannel = data.getIntArrayExtra("usefulChannel");
                        eventHandler.dwSnapshot = StringUtility.intArrayToMask(usefulChannel, eventHandler.dwSnapshot);
                        if (usefulChannel.length > 0) {
                            eventHandler.abSnapshot = true;
                        }
                        showSnapChannels(usefulChannel);
                    }
                    break;
                // A new alarm input only redraws the current alarmInfo with the new number in the
                // label; no query is sent. Channel -1 is shown as channel 0, matching
                // loadAlarmInfo.
                case 110:
                    if (data != null) {
                        int channelNum = data.getIntExtra("channelNum", 0);
                        alarmInText.setText(alarmInNames[channelNum]);
                        alarmInIndex = channelNum;
                        refreshAlarmInfo(alarmInChannel == -1 ? 0 : alarmInChannel, alarmInIndex);
                    }
                    break;
                // A new channel is not applied at once: it waits in pendingAlarmInChannel while
                // the device is queried for that channel with the current alarm input index.
                case 108:
                    if (data != null) {
                        pendingAlarmInChannel = data.getIntExtra("channelNum", 0);
                        loadAlarmInfo(pendingAlarmInChannel, alarmInIndex, false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Preconditions: the extra "alamrNetInfo" must hold a CFG_EXALARMINPUT_INFO, because its
     * stuAlarmIn is read at once. deviceId may match no device, in which case device stays null
     * and loadConfig stops early.
     */
    private void readIntent() {
        ProviderFactory.getDMSSMainProvider().refresh();
        dbHelper = new DBHelper();
        // -1 means no channel was passed in; initViews then keeps the channel row so the user can
        // pick one.
        channelNum = getIntent().getIntExtra("channelNum", -1);
        flashLightEnabled = getIntent().getBooleanExtra("flashLightInfo", true);
        deviceId = getIntent().getIntExtra("deviceId", -1);
        dvrType = getIntent().getIntExtra("dvrType", 0);
        alarmInCount = getIntent().getIntExtra("alarmInCount", 0);
        alarmOutCount = getIntent().getIntExtra("alarmOutCount", 0);
        alarmInfo = (CFG_EXALARMINPUT_INFO) getIntent().getSerializableExtra("alamrNetInfo");
        // The starting channel comes from the configuration itself, and it can be -1, which the
        // display paths map to channel 0.
        alarmInChannel = alarmInfo.stuAlarmIn.nChannelID;
        device = DeviceManager.instance().getDeviceByID(deviceId);
        slideInAnimation = AnimationUtils.loadAnimation(this, ModuleAnim.push_top_in2);
        slideOutAnimation = AnimationUtils.loadAnimation(this, ModuleAnim.push_top_out2);
        // Only the end callback does any work. Hiding detailParent there instead of in
        // toggleDetail lets the slide-out play before the panel disappears.
        slideOutAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                detailParent.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through exitPage and is consumed, so the receiver and database helper
        // are released before finish, as with the title back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initViews() {
        TextView title = (TextView) findViewById(Id.title_center);
        title.setText(DeviceModuleStrings.remote_type_alarm_ipc_outside);
        ImageView back = (ImageView) findViewById(Id.title_left_image);
        back.setBackgroundResource(Drawable2.title_btn_back);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });

        TextView saveTV = (TextView) findViewById(Id.title_right_text);
        saveTV.setVisibility(View.VISIBLE);
        saveTV.setText(DeviceModuleStrings.common_save);
        // Saving copies the switch tags into alarmInfo and sends the whole configuration,
        // including every edit already written by onActivityResult.
        saveTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveConfig();
            }
        });

        channelText = (TextView) findViewById(Id.alarm_channel);
        channelLayout = findViewById(Id.alarm_channel_layout);
        channelLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each chooser row opens ChannelChooseActivity with its own request code, and
                // onActivityResult uses that code to decide which field the result writes.
                openChannelChooser(108);
            }
        });

        startupImage = (ImageView) findViewById(Id.alarm_startup);
        startupLayout = findViewById(Id.alarm_startup_layout);
        startupLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch(startupImage);
            }
        });

        detailImage = (ImageView) findViewById(Id.alarm_detail);
        detailLayout = findViewById(Id.alarm_detail_layout);
        detailLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDetail();
            }
        });

        detailParent = findViewById(Id.alarm_detail_parent);

        alarmInText = (TextView) findViewById(Id.alarm_in);
        alarmInLayout = findViewById(Id.alarm_in_layout);
        alarmInLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelChooser(110);
            }
        });

        detectText = (TextView) findViewById(Id.alarm_detect);
        detectLayout = findViewById(Id.alarm_detect_layout);
        detectLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The schedule screen is started with goToActivity, not for a result. Its edits
                // reach this class through onMessageEvent, or through request 102 when a result
                // does come back.
                openWeekDetectTime();
            }
        });

        dejitterText = (TextView) findViewById(Id.alarm_dejitter);
        dejitterLayout = findViewById(Id.alarm_dejitter_layout);
        dejitterLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dejitter may range from 0 to 600 seconds, or 0 to 100 when dvrType is 20.
                int maxSecond = 600;
                if (20 == dvrType) {
                    maxSecond = 100;
                }
                int delay = alarmInfo.stuAlarmIn.stuEventHandler.nEventLatch;
                openDelaySetting(103, delay, 0, maxSecond,
                        getString(DeviceModuleStrings.remote_dejitter));
            }
        });

        sensorImage = (ImageView) findViewById(Id.alarm_sensor);
        sensorLayout = findViewById(Id.alarm_sensor_layout);
        sensorLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch(sensorImage);
            }
        });

        flashlightImage = (ImageView) findViewById(Id.alarm_flash_light);
        flashlightLayout = findViewById(Id.alarm_flashlight_layout);
        flashlightLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch(flashlightImage);
            }
        });

        flashlightDelayText = (TextView) findViewById(Id.alarm_flashlight_delay);
        flashlightDelayLayout = findViewById(Id.alarm_flashlight_delay_layout);
        flashlightDelayLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int delay = alarmInfo.stuAlarmIn.stuEventHandler.nFlashLatch;
                // Flashlight and record delays may range from 10 to 300 seconds, and the
                // alarm-output delay from 0 to 300; each dialog opens at the value stored in
                // alarmInfo.
                openDelaySetting(104, delay, 10, 300,
                        getString(DeviceModuleStrings.remote_delay));
            }
        });

        recordImage = (ImageView) findViewById(Id.alarm_record);
        recordLayout = findViewById(Id.alarm_record_layout);
        recordLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch(recordImage);
            }
        });

        recordDelayText = (TextView) findViewById(Id.alarm_record_delay);
        recordDelayLayout = findViewById(Id.alarm_record_delay_layout);
        recordDelayLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int delay = alarmInfo.stuAlarmIn.stuEventHandler.nRecordLatch;
                openDelaySetting(105, delay, 10, 300,
                        getString(DeviceModuleStrings.remote_delay));
            }
        });

        recordChannelText = (TextView) findViewById(Id.alarm_record_channel);
        recordChannelLayout = findViewById(Id.alarm_record_channel_layout);
        recordChannelLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelChooser(109);
            }
        });

        alarmOutImage = (ImageView) findViewById(Id.alarm_alarmout);
        alarmOutLayout = findViewById(Id.alarm_alarmout_layout);
        alarmOutLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch(alarmOutImage);
            }
        });

        alarmOutDelayText = (TextView) findViewById(Id.alarm_alarmout_delay);
        alarmOutDelayLayout = findViewById(Id.alarm_alarmout_delay_layout);
        alarmOutDelayLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int delay = alarmInfo.stuAlarmIn.stuEventHandler.nAlarmOutLatch;
                openDelaySetting(106, delay, 0, 300,
                        getString(DeviceModuleStrings.remote_delay));
            }
        });

        alarmOutChannelText = (TextView) findViewById(Id.alarm_alarmout_channel);
        alarmOutChannelLayout = findViewById(Id.alarm_alarmout_channel_layout);
        alarmOutChannelLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelChooser(111);
            }
        });

        snapImage = (ImageView) findViewById(Id.alarm_alarmout_snap);
        snapChannelText = (TextView) findViewById(Id.snap_channel);
        snapLayout = findViewById(Id.alarm_alarmout_snap_layout);
        snapLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleSwitch(snapImage);
            }
        });

        snapChannelLayout = findViewById(Id.alarm_alarmout_snap_channel_choose_layout);
        snapChannelLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelChooser(112);
            }
        });

        // A channel passed by the caller fixes the target, so the row for choosing it is hidden.
        if (channelNum != -1) {
            channelLayout.setVisibility(View.GONE);
        }
        // With exactly one device channel there is nothing to choose for snapshots. A null
        // channelNames, when loadConfig stopped early, keeps the row.
        if (channelNames != null && channelNames.length == 1) {
            snapChannelLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initPresenter() {

    }

    /**
     * Built during field initialization without a Looper argument, so it dispatches on the thread
     * that created the activity. Message 100 carries the channel in arg1 and the alarm input index
     * in arg2; message 101 asks for the row hiding.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Messages still queued when the page starts closing are dropped, so no views are
            // touched after finish.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 100:
                    int channel = msg.arg1;
                    int alarmIn = msg.arg2;
                    refreshAlarmInfo(channel, alarmIn);
                    break;
                case 101:
                    hideUnusedLayouts();
                default:
                    break;
            }
        }
    };

    /**
     * Draws every row from the current alarmInfo. channel must be a valid index into channelNames,
     * which is why callers map -1 to 0. alarmIn only numbers the label, so index 0 shows " 01"
     * after the alarm-input text.
     */
    private void refreshAlarmInfo(int channel, int alarmIn) {
        CFG_ALARM_MSG_HANDLE eventHandler = alarmInfo.stuAlarmIn.stuEventHandler;
        // 目标
        channelText.setText(channelNames[channel]);
        // 报警输入启动
        setSwitchState(startupImage, alarmInfo.stuAlarmIn.bEnable);
        // 输入
        alarmInText.setText(getString(DeviceModuleStrings.remote_alarm_in) + String.format(Locale.US, " %02d", (alarmIn + 1)));
        // 检测时间段
        String defDefValue = getString(DeviceModuleStrings.remote_second);
        // The schedule row is left empty; schedules are edited only on the separate screen.
        detectText.setText("");
        // 防抖
        dejitterText.setText(String.valueOf(eventHandler.nEventLatch) + defDefValue);
        // nAlarmType 1 turns the sensor switch on and any other value turns it off; saveConfig
        // writes back 1 or 0 from the tag.
        boolean sensor = alarmInfo.stuAlarmIn.nAlarmType == 1;
        // 报警类型
        setSwitchState(sensorImage, sensor);
        // When flashlight linkage is off, the switch and delay rows are hidden instead of filled,
        // and stay hidden because the flag never turns back on.
        if (flashLightEnabled) {
            setSwitchState(flashlightImage, eventHandler.bFlashEnable);
            flashlightDelayText.setText(eventHandler.nFlashLatch + defDefValue);
        } else {
            flashlightLayout.setVisibility(View.GONE);
            flashlightDelayLayout.setVisibility(View.GONE);
        }
        // 录像开关
        setSwitchState(recordImage, eventHandler.bRecordEnable);
        // 录像延时
        recordDelayText.setText(eventHandler.nRecordLatch + defDefValue);
        // 录像通道列表
        showRecordChannels(StringUtility.getUseFulChns(eventHandler.dwRecordMask));
        // 报警输出开关
        setSwitchState(alarmOutImage, eventHandler.bAlarmOutEn);
        // 报警输出延时
        alarmOutDelayText.setText(eventHandler.nAlarmOutLatch + defDefValue);
        // 报警输出通道
        showAlarmOutChannels(StringUtility.getUseFulChns(eventHandler.dwAlarmOutMask));
        // 抓拍通道列表
        showSnapChannels(StringUtility.getUseFulChns(eventHandler.dwSnapshot));
        // 抓拍开关
        setSwitchState(snapImage, eventHandler.bSnapshotEn);
    }

    /**
     * Builds a space-separated list of channel names, such as "Cam1 Cam2 " for indexes 0 and 1;
     * indexes at or past the end of channelNames are skipped instead of shown.
     */
    private void showRecordChannels(int[] usefulChannels) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < usefulChannels.length; i++) {
            int ch = usefulChannels[i];
            if (ch < channelNames.length) {
                sb.append(channelNames[ch] + " ");
            }
        }
        recordChannelText.setText(sb.toString());
    }

    private void showSnapChannels(int[] usefulChannels) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < usefulChannels.length; i++) {
            int ch = usefulChannels[i];
            if (ch < channelNames.length) {
                sb.append(channelNames[ch] + " ");
            }
        }
        snapChannelText.setText(sb.toString());
    }

    /**
     * Alarm-output names are indexed from 0, while their labels from loadConfig start at 01, so
     * mask index 0 shows the "01" name.
     */
    private void showAlarmOutChannels(int[] usefulChannels) {
        // Only when loadConfig found no outputs does this build names from the given channels, and
        // an empty array leaves the table null.
        if (alarmOutNames == null) {
            buildAlarmOutNames(usefulChannels);
        }
        // Both paths left the table null, so the row keeps its previous text.
        if (alarmOutNames == null) {
            // 如果没得报警输出通道，则return，不继续显示
            return;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < usefulChannels.length; i++) {
            int ch = usefulChannels[i];
            if (ch < alarmOutNames.length) {
                sb.append(alarmOutNames[ch] + " ");
            }
        }
        alarmOutChannelText.setText(sb.toString());
    }

    /**
     * For a single alarm input, the rows that choose a channel or an output are removed. The
     * record delay row takes the table_last_item background in place of the hidden record-channel
     * row.
     */
    private void hideUnusedLayouts() {
        if (!multiAlarmIn) {
            channelLayout.setVisibility(View.GONE);
            recordChannelLayout.setVisibility(View.GONE);
            recordDelayLayout.setBackgroundResource(Drawable2.table_last_item);
            alarmOutChannelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The tag string, "on" or "off", is the state that saveConfig and toggleSwitch read; the
     * selected flag only drives the look.
     */
    private void setSwitchState(ImageView view, boolean isOpen) {
        if (isOpen) {
            view.setTag("on");
            view.setSelected(true);
        } else {
            view.setTag("off");
            view.setSelected(false);
        }
    }

    /**
     * A tag of "off" turns the switch on, and any other tag turns it off. The view must already
     * carry a tag, which setSwitchState gives every switch in refreshAlarmInfo.
     */
    private void toggleSwitch(ImageView imageView) {
        if (imageView.getTag().equals("off")) {
            imageView.setTag("on");
            imageView.setSelected(true);
        } else {
            imageView.setTag("off");
            imageView.setSelected(false);
        }
    }

    /**
     * Shows the detail panel before the slide-in so the animation is visible. On collapse only the
     * slide-out starts, and its listener hides the panel when it ends.
     */
    private void toggleDetail() {
        if (detailImage.getTag().equals("off")) {
            detailImage.setTag("on");
            detailImage.setSelected(true);
            detailParent.setVisibility(View.VISIBLE);
            detailParent.startAnimation(slideInAnimation);
        } else {
            detailImage.setTag("off");
            detailImage.setSelected(false);
            detailParent.startAnimation(slideOutAnimation);
        }
    }

    /**
     * A count of 3 gives "<alarm in> 01", "<alarm in> 02" and "<alarm in> 03"; the numbering is i
     * + 1 with two digits.
     */
    private void buildAlarmInNames(int alarmInCount) {
        String alarmIn = getString(DeviceModuleStrings.remote_alarm_in);
        alarmInNames = new String[alarmInCount];
        for (int i = 0; i < alarmInCount; i++) {
            String name = alarmIn + String.format(Locale.US, " %02d", (i + 1));
            alarmInNames[i] = name;
        }
    }

    /**
     * Each label uses the channel number itself, not its position: from loadConfig's 1..n this
     * gives "01" for index 0. An empty input leaves alarmOutNames as it was.
     */
    private void buildAlarmOutNames(int[] usefulChannels) {
        if (usefulChannels.length > 0) {
            String eventAlarmOut = getString(DeviceModuleStrings.fun_alarm_out);
            alarmOutNames = new String[usefulChannels.length];
            for (int i = 0; i < usefulChannels.length; i++) {
                String name = eventAlarmOut + String.format(Locale.US, " %02d", usefulChannels[i]);
                alarmOutNames[i] = name;
            }
        }
    }

    /**
     * Both device and alarmInfo must be present. The schedule and the device travel in a Bundle to
     * WeekDetectTimeListActivity.
     */
    private void openWeekDetectTime() {
        if (device == null || alarmInfo == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("type", "type_ipc_out_side_alarm");
        HashMap<Integer, ArrayList<DetectWeekTimeBean>> timeMap = buildTimeSectionMap(alarmInfo);
        bundle.putSerializable("time", timeMap);
        bundle.putSerializable("device", device);
        goToActivity(WeekDetectTimeListActivity.class, bundle);
    }

    /**
     * Builds a map from day 0–6 to six beans, each holding that section's record mask and an
     * "HH:MM - HH:MM" string. The stored arrays must be at least 7 by 6.
     */
    private HashMap<Integer, ArrayList<DetectWeekTimeBean>> buildTimeSectionMap(CFG_EXALARMINPUT_INFO info) {
        HashMap<Integer, ArrayList<DetectWeekTimeBean>> map = new HashMap<Integer, ArrayList<DetectWeekTimeBean>>();
        CFG_TIME_SECTION[][] stuTimeSection = info.stuAlarmIn.stuEventHandler.stuTimeSection.stuTimeSection;
        int weekDayCount = 7;  // 一星期7天
        int dateSectionCount = 6;  // 一天6个时间段
        for (int i = 0; i < weekDayCount; i++) {
            ArrayList<DetectWeekTimeBean> weekTimeList = new ArrayList<DetectWeekTimeBean>();
            for (int j = 0; j < dateSectionCount; j++) {
                // Seconds are dropped from the display string, and an end of 24:00 is turned into
                // 23:59 by clampEndTime.
                String section = clampEndTime(String.format(Locale.US, "%02d:%02d - %02d:%02d", stuTimeSection[i][j].nBeginHour
                        , stuTimeSection[i][j].nBeginMin, stuTimeSection[i][j].nEndHour, stuTimeSection[i][j].nEndMin));
                int channelMask = stuTimeSection[i][j].dwRecordMask;
                DetectWeekTimeBean bean = new DetectWeekTimeBean(channelMask, section);
                weekTimeList.add(bean);
            }
            map.put(i, weekTimeList);
        }
        return map;
    }

    /**
     * Only the part after " - " is checked. "08:00 - 24:00" becomes "08:00 - 23:59", while "24:00
     * - 24:00" keeps its begin. Null or empty strings come back unchanged.
     */
    private String clampEndTime(String time) {
        String resultTime = time;
        if (StringUtils.notNullNorEmpty(time) && time.contains("24:00")) {
            String[] splitArray = time.split(" - ");
            if (splitArray[1].equals("24:00")) {
                resultTime = splitArray[0] + " - " + "23:59";
            }
        }
        return resultTime;
    }

    /**
     * Delivered on the main thread, so it can change alarmInfo without locking; a null name list
     * is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AreaNameList areaNameList) {
        ArrayList<String> list = areaNameList.getNames();
        if (list != null) {
            applyWeekTimeList(list);
        }
    }

    /**
     * The list must hold at least 42 entries in day-major order: entry i * 6 + j is day i, section
     * j, so day 2 section 3 is entry 15.
     */
    private void applyWeekTimeList(ArrayList<String> list) {
        int weekDayCount = 7;  // 一星期7天
        int dateSectionCount = 6;  // 一天6个时间段
        CFG_TIME_SECTION[][] stuTimeSection = alarmInfo.stuAlarmIn.stuEventHandler.stuTimeSection.stuTimeSection;
        for (int i = 0; i < weekDayCount; i++) {
            for (int j = 0; j < dateSectionCount; j++) {
                String text = list.get(i * dateSectionCount + j);
                parseShortTimeSection(text, stuTimeSection[i][j]);
            }
        }
    }

    /**
     * Expects the short form "mask HH:MM - HH:MM". Split on spaces, "1 08:00 - 23:59" gives mask
     * 1, begin 8:00 and end 23:59, with the "-" in slot 2 ignored and both seconds set to 0.
     */
    private void parseShortTimeSection(String text, CFG_TIME_SECTION timeSection) {
        String[] arrays = text.split(" ");
        timeSection.dwRecordMask = Integer.parseInt(arrays[0]);
        String[] begin = arrays[1].split(":");
        String[] end = arrays[3].split(":");
        timeSection.nBeginHour = Integer.parseInt(begin[0]);
        timeSection.nBeginMin = Integer.parseInt(begin[1]);
        timeSection.nBeginSec = 0;
        timeSection.nEndHour = Integer.parseInt(end[0]);
        timeSection.nEndMin = Integer.parseInt(end[1]);
        timeSection.nEndSec = 0;
    }

    /**
     * The delay screen receives the current value, its allowed range and a title, and returns
     * "delay" to onActivityResult under requestCode.
     */
    private void openDelaySetting(int requestCode, int delay, int min, int max, String type) {
        Intent intent = new Intent();
        intent.setClass(this, DelaySettingActivity.class);
        intent.putExtra("delay", delay);
        intent.putExtra("min", min);
        intent.putExtra("max", max);
        intent.putExtra("configTitle", type);
        goToActivityForResult(intent, requestCode);
    }

    /**
     * Requests 110 and 108 pass type 100 with one selected index, the current alarm input or
     * channel. The mask requests pass the indexes that are set in the stored mask, along with the
     * matching name table.
     */
    private void openChannelChooser(int requestCode) {
        Intent intent = new Intent();
        CFG_ALARM_MSG_HANDLE eventHandler = alarmInfo.stuAlarmIn.stuEventHandler;
        int[] channels = null;
        String[] names = null;
        switch (requestCode) {
            case 110:
                intent.putExtra("type", 100);
                channels = new int[]{alarmInIndex};
                names = alarmInNames;
                break;
            case 108:
                intent.putExtra("type", 100);
                channels = new int[]{alarmInChannel};
                names = channelNames;
                break;
            case 109:
                names = channelNames;
                channels = StringUtility.getUseFulChns(eventHandler.dwRecordMask);
                break;
            case 111:
                // alarmOutNames is null when the device has no alarm outputs, and the chooser then
                // receives no names.
                names = alarmOutNames;
                channels = StringUtility.getUseFulChns(eventHandler.dwAlarmOutMask);
                break;
            case 112:
                names = channelNames;
                channels = StringUtility.getUseFulChns(eventHandler.dwSnapshot);
            default:
                break;
        }
        intent.putExtra("usefulChannel", channels);
        intent.putExtra("channelNames", names);
        intent.setClass(this, ChannelChooseActivity.class);
        goToActivityForResult(intent, requestCode);
    }

    /**
     * Same 42-entry day-major layout as applyWeekTimeList, but each entry is parsed in the full
     * form with seconds.
     */
    private void applyFullWeekTimeList(ArrayList<String> list) {
        int weekDayCount = 7;  // 一星期7天
        int dateSectionCount = 6;  // 一天6个时间段
        CFG_TIME_SECTION[][] stuTimeSection = alarmInfo.stuAlarmIn.stuEventHandler.stuTimeSection.stuTimeSection;
        for (int i = 0; i < weekDayCount; i++) {
            for (int j = 0; j < dateSectionCount; j++) {
                String text = list.get(i * dateSectionCount + j);
                parseFullTimeSection(text, stuTimeSection[i][j]);
            }
        }
    }

    /**
     * Expects "mask HH:MM:SS-HH:MM:SS" with no spaces around the dash, such as "1
     * 08:00:00-23:59:59", which gives mask 1 and a section from 8:00:00 to 23:59:59.
     */
    private void parseFullTimeSection(String text, CFG_TIME_SECTION timeSection) {
        String[] arrays = text.split(" ");
        timeSection.dwRecordMask = Integer.parseInt(arrays[0]);
        String time = arrays[1];
        String[] times = time.split("-");
        String[] begin = times[0].split(":");
        String[] end = times[1].split(":");
        timeSection.nBeginHour = Integer.parseInt(begin[0]);
        timeSection.nBeginMin = Integer.parseInt(begin[1]);
        timeSection.nBeginSec = Integer.parseInt(begin[2]);
        timeSection.nEndHour = Integer.parseInt(end[0]);
        timeSection.nEndMin = Integer.parseInt(end[1]);
        timeSection.nEndSec = Integer.parseInt(end[2]);
    }

    /**
     * Without a device it only shows a toast. channelNames then stays null, and no handler message
     * is posted, so the rows are never filled.
     */
    private void loadConfig() {
        if (device == null) {
            showToastInfo(DeviceModuleStrings.common_msg_connect_timeout, 0);
            return;
        }
        if (alarmInCount > 1) {
            multiAlarmIn = true;
        } else {
            multiAlarmIn = false;
        }
        // Posted before any display message, so rows are hidden before the first refresh is drawn;
        // both run only after onCreate returns.
        handler.sendEmptyMessage(101);
        // Outputs are numbered from 1, so 3 outputs give channels {1, 2, 3} and names ending "01",
        // "02", "03".
        int alarmOutCountTemp = alarmOutCount;
        int[] usefulChannels = new int[alarmOutCountTemp];
        for (int i = 0; i < alarmOutCountTemp; i++) {
            // 报警输出编号从1开始
            usefulChannels[i] = i + 1;
        }
        buildAlarmInNames(alarmInCount);
        buildAlarmOutNames(usefulChannels);
        channelNames = ChannelManager.instance().getNormalChannelNamesByDid(deviceId).toArray(new String[0]);
        // The first display uses the configuration that came with the intent and does not query
        // the device.
        loadAlarmInfo(alarmInChannel, 0, true);
    }

    /**
     * The parameter alarmInIndex shadows the field. With showLocalInfo false it only starts a
     * device query and shows a blocking wait dialog, and drawing happens later in onQueryResult.
     * With true it draws from the current alarmInfo.
     */
    private void loadAlarmInfo(int alarmInLocalChl, int alarmInIndex, boolean showLocalInfo) {
        if (!showLocalInfo) {
            showProgressDialog(DeviceModuleStrings.common_msg_wait, false);
            ExAlarmInputManager.getInstance().queryExAlarmInput(device, alarmInLocalChl);
        } else {
            // The configuration can turn flashlight linkage off for this page but never on.
            if (!alarmInfo.stuAlarmIn.stuEventHandler.abFlashEn) {
                flashLightEnabled = false;
            }
            int showChl = alarmInLocalChl;
            if (alarmInLocalChl == -1) {
                showChl = 0;
            }
            // Drawing goes through the handler instead of a direct call, so it waits until
            // onCreate has bound the views.
            Message msg = new Message();
            msg.what = 100;
            msg.arg1 = showChl;
            msg.arg2 = alarmInIndex;
            // 展示数据
            handler.sendMessage(msg);
        }
    }

    /**
     * The delays, masks and schedule are already in alarmInfo, so only the six switch states are
     * copied here. The wait dialog closes in onSetResult2.
     */
    private void saveConfig() {
        showProgressDialog(DeviceModuleStrings.common_msg_wait, false);
        CFG_ALARM_MSG_HANDLE eventHandler = alarmInfo.stuAlarmIn.stuEventHandler;
        boolean enable = startupImage.getTag().equals("on");
        alarmInfo.stuAlarmIn.bEnable = enable;
        int sensor = sensorImage.getTag().equals("on") ? 1 : 0;
        alarmInfo.stuAlarmIn.nAlarmType = sensor;
        eventHandler.bFlashEnable = flashlightImage.getTag().equals("on");
        eventHandler.bRecordEnable = recordImage.getTag().equals("on");
        eventHandler.bAlarmOutEn = alarmOutImage.getTag().equals("on");
        eventHandler.bSnapshotEn = snapImage.getTag().equals("on");
        // Sent for alarmInChannel as stored, which can still be the -1 taken from the intent when
        // no other channel was loaded.
        ExAlarmInputManager.getInstance().setExAlarmInput(device, alarmInChannel, alarmInfo);
    }

    /**
     * Can be called from any thread because the dialog is built on the UI thread. It cannot be
     * cancelled, so only the confirm button closes it, and exit true then leaves the page.
     */
    private void showMessageDialog(final int mesgId, final boolean exit) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                try {
                    new CommonAlertDialog.Builder(AlarmIpcOutsideActivity.this)
                            .setMessage(mesgId)
                            .setCancelable(false)
                            .setPositiveButton(DeviceModuleStrings.common_confirm, new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {

                                    if (exit) {
                                        exitPage();
                                    }
                                }
                            }).show();
                } catch (Exception e) {
                    // A failure to show the dialog is printed and does not stop the activity.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs from both exitPage and onDestroy, so each step must tolerate a second call.
     */
    private void releaseAll() {
        dbHelper.close();
        clearResources();
        unregisterDisconnectReceiver();
    }

    private void clearResources() {
    }

    /**
     * Both back paths and the disconnect dialog leave through here.
     */
    private void exitPage() {
        releaseAll();
        finish();
    }

    /**
     * Handles the first "disconnect" only and then unregisters itself, so later broadcasts are
     * ignored.
     */
    private class DisconnectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("disconnect")) {
                // 当页面处于 pause 状态，则先把提示弹框记录下来
                synchronized (stateLock) {
                    // Deferring while paused leaves the dialog for onResume to show; either way
                    // the page closes once the user confirms.
                    if (activityState == ActivityState.Pause) {
                        disconnectedWhilePaused = true;
                    } else {
                        // 在 resume 状态， 则马上提示
                        showMessageDialog(DeviceModuleStrings.dev_state_disconnected, true);
                    }
                }
                unregisterDisconnectReceiver();
            }
        }
    }

    private void unregisterDisconnectReceiver() {
        // Nulling the field makes later calls do nothing, which covers the receiver removing
        // itself and then releaseAll running again.
        if (disconnectReceiver != null) {
            unregisterReceiver(disconnectReceiver);
            disconnectReceiver = null;
        }
    }

    /**
     * errorId 0 means success; any other value keeps the old configuration and channel and only
     * shows a failure toast.
     */
    @Override
    public void onQueryResult(int errorId, LoginHandle handle, Integer seq, Integer nError, CFG_EXALARMINPUT_INFO info) {
        hideProgressDialog();
        if (errorId == 0) {
            alarmInfo = info;
            // The channel chosen for request 108 becomes current only now, and -1 is stored as 0
            // before drawing.
            alarmInChannel = pendingAlarmInChannel;
            if (!alarmInfo.stuAlarmIn.stuEventHandler.abFlashEn) {
                flashLightEnabled = false;
            }
            Message msg = new Message();
            // Drawing goes through the handler so refreshAlarmInfo runs on the handler's thread,
            // whichever thread delivers this callback.
            if (alarmInChannel == -1) {
                alarmInChannel = 0;
            }
            msg.what = 100;
            msg.arg1 = alarmInChannel;
            msg.arg2 = alarmInIndex;
            // 展示数据
            handler.sendMessage(msg);
        } else {
            showToastInfo(DeviceModuleStrings.common_msg_get_cfg_failed, 0);
        }
    }

    @Override
    public void onSetResult2(int errorId) {
        hideProgressDialog();
        // errorId 0 shows the success toast, passing 20000 as its second argument, while failure
        // passes 0, the same value the other failure toasts here use.
        if (errorId == 0) {
            showToastInfo(DeviceModuleStrings.common_msg_save_cfg_success, 20000);
        } else {
            showToastInfo(DeviceModuleStrings.common_msg_save_cfg_failed, 0);
        }
    }
}
