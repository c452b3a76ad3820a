/*
 * Edits the alarm-input settings of one alarm box channel on a device and writes them back. The
 * config struct arrives in the launching intent, is drawn into switch and text rows, and is
 * changed in place: each picker screen returns through onActivityResult under its request code,
 * while plain switches keep their state in the ImageView tag until saveConfig copies them over.
 * Choosing another alarm box channel asks the device through LocalExtAlarmManager, and onGetResult
 * swaps in the new struct. Redraws are posted to a Handler so they run after onCreate has found
 * the views. A lock-guarded pause flag lets a disconnect broadcast received while paused show its
 * dialog on resume.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmboxin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_LOCAL_EXT_ALARME_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_phone.bean.DetectWeekTimeBean;
import com.mm.android.devicemodule.devicemanager_phone.event.DeviceNameList;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.DelaySettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.WeekDetectTimeListActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.buss.cctv.localextalarm.LocalExtAlarmManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the LocalExtAlarmManager listener, so query results arrive in onGetResult and save
 * results in onSetResult4; it registers on every resume and detaches only when pausing because it
 * is finishing.
 */
public class AlarmboxInActivity extends BaseMvpActivity implements LocalExtAlarmManager.LocalExtAlarmListener {

    /**
     * Set in loadData from alarmInCount > 1; when false, hideUnusedViews hides the rows that pick
     * channels.
     */
    private boolean multiAlarmIn = true;

    /**
     * Alarm box channel that is shown and that saveConfig writes to; it always indexes
     * alarmBoxNames.
     */
    private int chooseChannel = 0;
    /**
     * Channel picked in the chooser (request 108) while its query is running; onGetResult copies
     * it into chooseChannel only when the query succeeds, so a failed query leaves chooseChannel
     * unchanged.
     */
    private int pendingChannel = 0;
    /**
     * Zero-based index of the alarm input; it is shown as index + 1, so 0 reads as " 01".
     */
    private int alarmInIndex = 0;

    private Integer alarmInCount = 0;
    private Integer alarmOutCount = 0;
    /**
     * Both lists are passed unchanged as the chooser's "showlist" extra for requests 108 and 111.
     */
    private ArrayList<Integer> alarmInList = null;
    private ArrayList<Integer> alarmOutList = null;

    /**
     * pushTopIn plays when the detail panel opens; pushTopOut's listener hides the panel once the
     * close animation ends.
     */
    private Animation pushTopIn;
    private Animation pushTopOut;

    private View alarmChannelLayout;
    private TextView alarmChannelText;
    private View alarmStartupLayout;
    private ImageView alarmStartupIcon;
    private View alarmDetailLayout;
    private ImageView alarmDetailIcon;

    private View alarmDetailParent;
    private View alarmInLayout;
    private TextView alarmInText;
    private View alarmDetectLayout;
    private TextView alarmDetectText;
    private View alarmDejitterLayout;
    private TextView alarmDejitterText;
    private View alarmSensorLayout;
    private ImageView alarmSensorIcon;
    private View alarmFlashlightLayout;
    private ImageView alarmFlashlightIcon;
    private View alarmFlashlightDelayLayout;
    private TextView alarmFlashlightDelayText;
    private View alarmRecordLayout;
    private ImageView alarmRecordIcon;
    private View alarmRecordDelayLayout;
    private TextView alarmRecordDelayText;
    private View alarmRecordChannelLayout;
    private TextView alarmRecordChannelText;
    private View alarmAlarmoutLayout;
    private ImageView alarmAlarmoutIcon;
    private View alarmAlarmoutDelayLayout;
    private TextView alarmAlarmoutDelayText;
    private View alarmAlarmoutChannelLayout;
    private TextView alarmAlarmoutChannelText;
    private ImageView alarmAlarmoutSnapIcon;
    private TextView snapChannelText;
    private View alarmAlarmoutSnapLayout;
    private View alarmAlarmoutSnapChannelChooseLayout;

    /**
     * Null once unregistered, which is how unregisterDisconnectReceiver avoids unregistering
     * twice.
     */
    private DisconnectReceiver disconnectReceiver;

    private int deviceId;
    private int dvrType;

    private DBHelper dbHelper;
    private Device device;

    /**
     * The single config object edited on screen; picker results and saveConfig write into it, and
     * a successful query replaces it.
     */
    private CFG_LOCAL_EXT_ALARME_INFO alarmInfo;

    /**
     * Names of the device's normal channels, used for the record and snapshot rows; indexes are
     * the channel numbers decoded from the masks.
     */
    private String[] channelNames;
    /**
     * alarmInNames and alarmBoxNames are both sized alarmInCount; alarmOutNames may be built later
     * from the selected indexes when alarmOutCount is 0.
     */
    private String[] alarmInNames;
    private String[] alarmOutNames;
    private String[] alarmBoxNames;

    /**
     * Starts from the intent extra and is cleared whenever the loaded struct has abFlashEn false;
     * nothing in this class sets it back to true.
     */
    private boolean flashLightEnabled = true;
    /**
     * Records a disconnect that arrived while paused, so onResume can show the dialog when the
     * user can see it.
     */
    private boolean pausedDisconnected = false;
    /**
     * Guards activityState and pausedDisconnected, which the broadcast receiver and the lifecycle
     * methods both read and write.
     */
    private byte[] stateLock = new byte[1];
    private ActivityState activityState;

    private enum ActivityState {
        Pause,
        Resume
    }

    /**
     * Built without a looper argument, so it runs on the thread that created the activity. What
     * 100 redraws every row for arg1 (alarm box channel) and arg2 (alarm-in index); what 101 hides
     * rows that are not needed for a single input. Posting defers the work until onCreate has
     * returned.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Drops redraws that arrive after exitActivity or finish, when the views are being
            // torn down.
            if (isFinishing()) {
                return;
            }

            switch (msg.what) {
                case 100:
                    int chooseChannel = msg.arg1;
                    int alarmInIndex = msg.arg2;
                    refreshViews(chooseChannel, alarmInIndex);
                    break;

                case 101:
                    hideUnusedViews();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // readIntentExtras must run first because loadData needs the device, counts and struct;
        // loadData only posts messages, which run after initViews has assigned the views.
        readIntentExtras();
        setContentView(ResourceIds.layout.device_moudle_alarm_box_in_config);
        loadData();
        initViews();

        // Unregistered after the first disconnect or in cleanup, whichever comes first.
        IntentFilter filter = new IntentFilter();
        filter.addAction("disconnect");
        disconnectReceiver = new DisconnectReceiver();
        registerReceiver(disconnectReceiver, filter);
    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        cleanup();

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        synchronized (stateLock) {
            activityState = ActivityState.Pause;
        }
        // A paused activity that is not finishing stays the listener, so results of a running
        // query or save still reach it.
        if (isFinishing()) {
            LocalExtAlarmManager.getInstance().setListener(null);
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        synchronized (stateLock) {
            activityState = ActivityState.Resume;
            // Shows the disconnect dialog that was deferred while paused; its confirm button exits
            // the activity.
            if (pausedDisconnected) {
                pausedDisconnected = false;
                showAlertDialog(ResourceIds.string.dev_state_disconnected, true);
            }
        }

        // Re-registers on each resume, so the listener is restored after returning from a picker
        // screen.
        LocalExtAlarmManager.getInstance().setListener(this);

        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled pickers change nothing. For the delay cases the value defaults to 0 when no
        // data comes back; for example, delay 30 sets the field to 30 and shows 30 followed by the
        // seconds unit.
        if (resultCode == RESULT_OK) {
            String unit = getString(ResourceIds.string.remote_second);
            int delay = 0;
            if (null != data) {
                delay = data.getIntExtra("delay", 0);
            }
            
            // msgHandle is the same object as alarmInfo.stuEventHandler, so each case below edits
            // alarmInfo directly, and saveConfig sends those edits.
            CFG_ALARM_MSG_HANDLE msgHandle = alarmInfo.stuEventHandler;
            switch (requestCode) {
            case 102:
                if (data != null) {
                    // Expects 42 entries in the "mask HH:MM:SS-HH:MM:SS" form parsed by
                    // parseTimeSectionWithSeconds.
                    ArrayList<String> timeList = data.getStringArrayListExtra("time");
                    applyTimeListWithSeconds(timeList);
                }
                break;

            case 103:
                alarmDejitterText.setText(delay + unit);
                msgHandle.nEventLatch = delay;
                break;

            case 104:
                alarmFlashlightDelayText.setText(delay + unit);
                msgHandle.nFlashLatch = delay;
                break;

            case 105:
                alarmRecordDelayText.setText(delay + unit);
                msgHandle.nRecordLatch = delay;
                break;

            case 106:
                alarmAlarmoutDelayText.setText(delay + unit);
                msgHandle.nAlarmOutLatch = delay;
                break;

            case 108:
                if (data != null) {
                    // Only records the choice and starts a device query; the rows are redrawn in
                    // onGetResult once the struct for that channel arrives.
                    pendingChannel = data.getIntExtra("channelNum", 0);
                    refreshChannel(pendingChannel, alarmInIndex, false);
                }
                break;

            case 109:
                if (data != null) {
                    int[] usefulChannel = data.getIntArrayExtra("usefulChannel");
                    // The new mask is built by StringUtility.intArrayToMask from the chosen
                    // indexes and the previous mask; the ab flag is raised only when at least one
                    // channel was chosen, so an empty selection leaves it as it was.
                    msgHandle.dwRecordMask = StringUtility.intArrayToMask(usefulChannel, msgHandle.dwRecordMask);
                    if (usefulChannel.length > 0) {
                        msgHandle.abRecordMask = true;
                    }
                    showRecordChannels(usefulChannel);
                }
                break;

            case 110:
                if (data != null) {
                    int index = data.getIntExtra("channelNum", 0);
                    // Switching the alarm input redraws from the same struct without querying the
                    // device.
                    alarmInText.setText(alarmInNames[index]);
                    alarmInIndex = index;
                    refreshViews(chooseChannel, alarmInIndex);
                }
                break;

            case 111:
                if (data != null) {
                    int[] usefulChannel = data.getIntArrayExtra("usefulChannel");
                    // Same pattern as the record mask, here for the external alarm-out mask and
                    // its flag.
                    msgHandle.dwExAlarmOutMask = StringUtility.intArrayToMask(usefulChannel, msgHandle.dwExAlarmOutMask);
                    if (usefulChannel.length > 0) {
                        msgHandle.abAlarmOutMask = true;
                    }
                    showAlarmOutChannels(usefulChannel);
                }
                break;

            case 112:
                if (data != null) {
                    int[] usefulChannel = data.getIntArrayExtra("usefulChannel");
                    // Same pattern again, for the snapshot mask and its flag.
                    msgHandle.dwSnapshot = StringUtility.intArrayToMask(usefulChannel, msgHandle.dwSnapshot);
                    if (usefulChannel.length > 0) {
                        msgHandle.abSnapshot = true;
                    }
                    showSnapshotChannels(usefulChannel);
                }
                break;
            }
        }
    }

    private void readIntentExtras() {
        // Also refreshes the main provider and opens a DBHelper; cleanup closes that helper.
        ProviderFactory.getDMSSMainProvider().refresh();

        dbHelper = new DBHelper();

        flashLightEnabled = getIntent().getBooleanExtra("flashLightInfo", true);
        // deviceId defaults to -1 when missing; the device lookup then yields whatever
        // DeviceManager returns for that id, and loadData handles a null device.
        deviceId = getIntent().getIntExtra("deviceId", -1);
        dvrType = getIntent().getIntExtra("dvrType", 0);
        alarmInCount = getIntent().getIntExtra("alarmInCount", 0);
        alarmOutCount = getIntent().getIntExtra("alarmOutCount", 0);
        alarmInList = getIntent().getIntegerArrayListExtra("alarmboxin");
        alarmOutList = getIntent().getIntegerArrayListExtra("alarmboxout");
        alarmInfo = (CFG_LOCAL_EXT_ALARME_INFO) getIntent().getSerializableExtra("alamrNetInfo");
        chooseChannel = getIntent().getIntExtra("chooseChannel", 0);
        device = DeviceManager.instance().getDeviceByID(deviceId);
        
        pushTopIn = AnimationUtils.loadAnimation(this, ResourceIds.anim.push_top_in2);
        pushTopOut = AnimationUtils.loadAnimation(this, ResourceIds.anim.push_top_out2);
        // The panel is set GONE only when the close animation ends, so it stays visible while it
        // slides out.
        pushTopOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                alarmDetailParent.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through exitActivity so cleanup runs before finish; returning true consumes
        // the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitActivity();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void initViews() {

        TextView titleTV = (TextView) findViewById(ResourceIds.id.title_center);
        titleTV.setText(ResourceIds.string.remote_type_alarmbox_alarm_in);

        ImageView leftBtn = (ImageView) findViewById(ResourceIds.id.title_left_image);
        leftBtn.setBackgroundResource(ResourceIds.drawable2.title_btn_back);
        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                exitActivity();
            }
        });

        TextView rightBtn = (TextView) findViewById(ResourceIds.id.title_right_text);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText(ResourceIds.string.common_save);
        rightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Sends the current struct, including switch states copied from the icon tags, for
                // chooseChannel.
                saveConfig();
            }
        });

        alarmChannelText = (TextView) findViewById(ResourceIds.id.alarm_channel);
        alarmChannelLayout = findViewById(ResourceIds.id.alarm_channel_layout);
        alarmChannelLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                openChannelChoose(108);
            }
        });

        alarmStartupIcon = (ImageView) findViewById(ResourceIds.id.alarm_startup);
        alarmStartupLayout = findViewById(ResourceIds.id.alarm_startup_layout);
        alarmStartupLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The switches only flip the icon tag; the struct is updated from the tags in
                // saveConfig.
                toggleSwitch(alarmStartupIcon);
            }
        });

        alarmDetailIcon = (ImageView) findViewById(ResourceIds.id.alarm_detail);
        alarmDetailLayout = findViewById(ResourceIds.id.alarm_detail_layout);
        alarmDetailLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                toggleDetail();
            }
        });

        alarmDetailParent = findViewById(ResourceIds.id.alarm_detail_parent);
        alarmInText = (TextView) findViewById(ResourceIds.id.alarm_in);
        alarmInLayout = findViewById(ResourceIds.id.alarm_in_layout);
        alarmInLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                openChannelChoose(110);
            }
        });

        alarmDetectText = (TextView) findViewById(ResourceIds.id.alarm_detect);
        alarmDetectLayout = findViewById(ResourceIds.id.alarm_detect_layout);
        alarmDetectLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                openDetectTimeList();
            }
        });

        alarmDejitterText = (TextView) findViewById(ResourceIds.id.alarm_dejitter);
        alarmDejitterLayout = findViewById(ResourceIds.id.alarm_dejitter_layout);
        alarmDejitterLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Upper bound is 100 when dvrType is 20 and 600 otherwise; the lower bound is 0.
                int start = 20 == dvrType ? 100 : 600;
                int current = alarmInfo.stuEventHandler.nEventLatch;
                String name = getString(ResourceIds.string.remote_dejitter);
                openDelaySetting(103, current, 0, start, name);
            }
        });

        // No code in this class makes the dejitter or sensor row visible again.
        alarmDejitterLayout.setVisibility(View.GONE);

        alarmSensorIcon = (ImageView) findViewById(ResourceIds.id.alarm_sensor);
        alarmSensorLayout = findViewById(ResourceIds.id.alarm_sensor_layout);
        alarmSensorLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                toggleSwitch(alarmSensorIcon);
            }
        });

        alarmSensorLayout.setVisibility(View.GONE);

        alarmFlashlightIcon = (ImageView) findViewById(ResourceIds.id.alarm_flash_light);
        alarmFlashlightLayout = findViewById(ResourceIds.id.alarm_flashlight_layout);
        alarmFlashlightLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                toggleSwitch(alarmFlashlightIcon);
            }
        });

        alarmFlashlightDelayText = (TextView) findViewById(ResourceIds.id.alarm_flashlight_delay);
        alarmFlashlightDelayLayout = findViewById(ResourceIds.id.alarm_flashlight_delay_layout);
        alarmFlashlightDelayLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int current = alarmInfo.stuEventHandler.nFlashLatch;
                String name = getString(ResourceIds.string.remote_delay);
                // Flash and record delays are limited to 10 to 300 seconds, alarm-out delay to 0
                // to 300.
                openDelaySetting(104, current, 10, 300, name);
            }
        });

        alarmRecordIcon = (ImageView) findViewById(ResourceIds.id.alarm_record);
        alarmRecordLayout = findViewById(ResourceIds.id.alarm_record_layout);
        alarmRecordLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                toggleSwitch(alarmRecordIcon);
            }
        });

        alarmRecordDelayText = (TextView) findViewById(ResourceIds.id.alarm_record_delay);
        alarmRecordDelayLayout = findViewById(ResourceIds.id.alarm_record_delay_layout);
        alarmRecordDelayLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int current = alarmInfo.stuEventHandler.nRecordLatch;
                String name = getString(ResourceIds.string.remote_delay);
                openDelaySetting(105, current, 10, 300, name);
            }
        });

        alarmRecordChannelText = (TextView) findViewById(ResourceIds.id.alarm_record_channel);
        alarmRecordChannelLayout = findViewById(ResourceIds.id.alarm_record_channel_layout);
        alarmRecordChannelLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                openChannelChoose(109);
            }
        });

        alarmAlarmoutIcon = (ImageView) findViewById(ResourceIds.id.alarm_alarmout);
        alarmAlarmoutLayout = findViewById(ResourceIds.id.alarm_alarmout_layout);
        alarmAlarmoutLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                toggleSwitch(alarmAlarmoutIcon);
            }
        });

        alarmAlarmoutDelayText = (TextView) findViewById(ResourceIds.id.alarm_alarmout_delay);
        alarmAlarmoutDelayLayout = findViewById(ResourceIds.id.alarm_alarmout_delay_layout);
        alarmAlarmoutDelayLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int current = alarmInfo.stuEventHandler.nAlarmOutLatch;
                String name = getString(ResourceIds.string.remote_delay);
                openDelaySetting(106, current, 0, 300, name);
            }
        });

        alarmAlarmoutChannelText = (TextView) findViewById(ResourceIds.id.alarm_alarmout_channel);
        alarmAlarmoutChannelLayout = findViewById(ResourceIds.id.alarm_alarmout_channel_layout);
        alarmAlarmoutChannelLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                openChannelChoose(111);
            }
        });

        alarmAlarmoutSnapIcon = (ImageView) findViewById(ResourceIds.id.alarm_alarmout_snap);
        snapChannelText = (TextView) findViewById(ResourceIds.id.snap_channel);
        alarmAlarmoutSnapLayout = findViewById(ResourceIds.id.alarm_alarmout_snap_layout);
        alarmAlarmoutSnapLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                toggleSwitch(alarmAlarmoutSnapIcon);
            }
        });

        alarmAlarmoutSnapChannelChooseLayout = findViewById(ResourceIds.id.alarm_alarmout_snap_channel_choose_layout);
        alarmAlarmoutSnapChannelChooseLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                openChannelChoose(112);
            }
        });

        // channelNames is filled in loadData, which runs before initViews. With exactly one
        // channel there is nothing to choose, so the snapshot chooser row is hidden; if
        // channelNames was never filled, the row stays.
        if (channelNames != null && channelNames.length == 1) {
            alarmAlarmoutSnapChannelChooseLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws every row from alarmInfo. The channel must be below alarmInCount because it indexes
     * alarmBoxNames. Setting each switch's tag here matters because toggleSwitch and saveConfig
     * read it. For example, alarmboxInIndex 2 shows the alarm-in label followed by " 03".
     */
    private void refreshViews(int channel, int alarmboxInIndex) {
        CFG_ALARM_MSG_HANDLE msgHandle = alarmInfo.stuEventHandler;
        alarmChannelText.setText(alarmBoxNames[channel]);
        setSwitch(alarmStartupIcon, alarmInfo.bEnable);

        String alarmInStr = (getString(ResourceIds.string.remote_alarm_in) +
                String.format(Locale.US, " %02d", alarmboxInIndex + 1));
        alarmInText.setText(alarmInStr);

        String second = getString(ResourceIds.string.remote_second);
        alarmDetectText.setText("");
        alarmDejitterText.setText(msgHandle.nEventLatch + second);

        // When flash is unavailable, both flash rows are hidden instead of being drawn.
        if (flashLightEnabled) {
            setSwitch(alarmFlashlightIcon, msgHandle.bFlashEnable);
            alarmFlashlightDelayText.setText(msgHandle.nFlashLatch + second);
        } else {
            alarmFlashlightLayout.setVisibility(View.GONE);
            alarmFlashlightDelayLayout.setVisibility(View.GONE);
        }

        setSwitch(alarmRecordIcon, msgHandle.bRecordEnable);
        alarmRecordDelayText.setText(msgHandle.nRecordLatch + second);

        // getUseFulChns turns each bit mask into an array of channel indexes, which the show
        // methods map to names.
        int[] usefulChannels = StringUtility.getUseFulChns(msgHandle.dwRecordMask);
        showRecordChannels(usefulChannels);

        setSwitch(alarmAlarmoutIcon, msgHandle.bAlarmOutEn);
        alarmAlarmoutDelayText.setText(msgHandle.nAlarmOutLatch + second);

        usefulChannels = StringUtility.getUseFulChns(msgHandle.dwExAlarmOutMask);
        showAlarmOutChannels(usefulChannels);

        usefulChannels = StringUtility.getUseFulChns(msgHandle.dwSnapshot);
        showSnapshotChannels(usefulChannels);

        setSwitch(alarmAlarmoutSnapIcon, msgHandle.bSnapshotEn);
    }

    /**
     * Joins names with a trailing space and skips indexes past the end of channelNames; for
     * example, {0, 2} with names A, B, C gives "A C ".
     */
    private void showRecordChannels(int[] chns) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < chns.length; ++i) {
            int index = chns[i];
            if (index < channelNames.length) {
                sb.append(channelNames[index] + " ");
            }
        }

        alarmRecordChannelText.setText(sb.toString());
    }

    private void showSnapshotChannels(int[] chns) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < chns.length; ++i) {
            int index = chns[i];
            if (index < channelNames.length) {
                sb.append(channelNames[index] + " ");
            }
        }

        snapChannelText.setText(sb.toString());
    }

    /**
     * When no alarm-out names exist yet, names numbered 1 to max+1 are built from the highest
     * selected index. For example, {0, 3} builds four names, " 01" to " 04", and shows the first
     * and fourth. An empty selection builds nothing and returns, leaving the text unchanged.
     */
    private void showAlarmOutChannels(int[] chns) {
        if (alarmOutNames == null) {
            int max = -1;
            for (int chn : chns) {
                max = Math.max(max, chn);
            }
            int[] ids = new int[max + 1];
            for (int i = 0; i <= max; ++i) {
                ids[i] = i + 1;
            }
            buildAlarmOutNames(ids);
        }

        if (alarmOutNames == null) {
            return;
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < chns.length; ++i) {
            int index = chns[i];
            if (index < alarmOutNames.length) {
                sb.append(alarmOutNames[index] + " ");
            }
        }

        alarmAlarmoutChannelText.setText(sb.toString());
    }

    /**
     * For a single alarm input, it hides the box channel row and both channel picker rows, and
     * restyles the record delay row as the last item in its table.
     */
    private void hideUnusedViews() {
        if (!multiAlarmIn) {
            alarmChannelLayout.setVisibility(View.GONE);
            alarmRecordChannelLayout.setVisibility(View.GONE);
            alarmRecordDelayLayout.setBackgroundResource(ResourceIds.drawable2.table_last_item);
            alarmAlarmoutChannelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The "on"/"off" tag is the stored state; the selected flag only drives the drawable.
     */
    private void setSwitch(ImageView imageView, boolean enabled) {
        if (enabled) {
            imageView.setTag("on");
            imageView.setSelected(true);
        } else {
            imageView.setTag("off");
            imageView.setSelected(false);
        }
    }

    private void toggleSwitch(ImageView imageView) {
        // Any tag other than "off" counts as on, so it switches to off.
        if (imageView.getTag().equals("off")) {
            imageView.setTag("on");
            imageView.setSelected(true);
        } else {
            imageView.setTag("off");
            imageView.setSelected(false);
        }
    }

    private void toggleDetail() {
        if (alarmDetailIcon.getTag().equals("off")) {
            alarmDetailIcon.setTag("on");
            alarmDetailIcon.setSelected(true);
            // The panel must be VISIBLE before the in animation starts, or the animation would not
            // be seen.
            alarmDetailParent.setVisibility(View.VISIBLE);
            alarmDetailParent.startAnimation(pushTopIn);
        } else {
            alarmDetailIcon.setTag("off");
            alarmDetailIcon.setSelected(false);
            alarmDetailParent.startAnimation(pushTopOut);
        }
    }

    /**
     * Builds labels such as the alarm-in text plus " 01", " 02" and so on for each input; a count
     * of 0 gives an empty array.
     */
    private void buildAlarmInNames(int count) {
        String alarmIn = getString(ResourceIds.string.remote_alarm_in);
        alarmInNames = new String[count];
        for (int i = 0; i < count; ++i) {
            String item =  alarmIn + String.format(Locale.US, " %02d", i + 1);
            alarmInNames[i] = item;
        }
    }

    private void buildAlarmBoxNames(int count){
        String types = getString(ResourceIds.string.remote_type_alarmbox_alarm_in);
        alarmBoxNames =new String[count];
        for(int i = 0 ; i < count; ++ i){
            String item = types + String.format(Locale.US," %02d",i+1);
            alarmBoxNames[i] = item;
        }
    }
    /**
     * Uses the given numbers directly as suffixes, not index + 1; loadData passes 1 to
     * alarmOutCount. With an empty array, alarmOutNames is left as it was, which is null at first.
     */
    private void buildAlarmOutNames(int[] chns) {
        int count = chns.length;
        if (count <= 0) {
            return;
        }

        String alarmOut = getString(ResourceIds.string.fun_alarm_out);
        alarmOutNames = new String[count];

        for (int i = 0; i < count; ++i) {
            String item = alarmOut + String.format(Locale.US, " %02d", chns[i]);
            alarmOutNames[i] = item;
        }
    }

    /**
     * Receives names on the main thread and parses them as 42 time sections in the "mask HH:MM -
     * HH:MM" form.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)  // 添加接收事件的响应
    public void onMessageEvent(DeviceNameList msgEvent) {
        ArrayList<String> nameList = msgEvent.getNames();
        if (nameList != null) {
            applyTimeList(nameList);
        }
    }

    /**
     * Passes the week schedule and device to the schedule screen; it is started with goToActivity
     * rather than for a result.
     */
    private void openDetectTimeList() {
        Intent intent = new Intent(this, WeekDetectTimeListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", "type_alarm_box_in");
        bundle.putSerializable("time", buildWeekTimeMap(alarmInfo));
        bundle.putSerializable("device", device);
        intent.putExtra(AppConstant.BUNDLE_KEY, bundle);

        goToActivity(intent);
    }

    /**
     * Builds 7 day lists keyed 0 to 6, each with 6 sections carrying a mask and "HH:MM - HH:MM"
     * text; seconds are dropped. For example, begin 8:05 and end 24:00 give "08:05 - 24:00", which
     * is normalised to "08:05 - 23:59".
     */
    private HashMap<Integer, ArrayList<DetectWeekTimeBean>> buildWeekTimeMap(CFG_LOCAL_EXT_ALARME_INFO netInfo) {
        HashMap<Integer, ArrayList<DetectWeekTimeBean>> result = new HashMap<>();
        CFG_TIME_SECTION[][] time = netInfo.stuEventHandler.stuTimeSection.stuTimeSection;

        final int WEEKDAYS = 7;
        final int TIME_SECTIONS = 6;

        for (int i = 0; i < WEEKDAYS; ++i) {
            ArrayList<DetectWeekTimeBean> timeList = new ArrayList<>();
            for (int j = 0; j < TIME_SECTIONS; ++j) {
                String timeRange = String.format(Locale.US, "%02d:%02d - %02d:%02d",
                        time[i][j].nBeginHour, time[i][j].nBeginMin,
                        time[i][j].nEndHour, time[i][j].nEndMin);
                timeRange = normalizeTimeText(timeRange);
                int bitmask = time[i][j].dwRecordMask;
                DetectWeekTimeBean bean = new DetectWeekTimeBean(bitmask, timeRange);
                timeList.add(bean);
            }
            result.put(i, timeList);
        }

        return result;
    }

    /**
     * Only an end time of exactly "24:00" is rewritten; a begin time of 24:00 is left unchanged.
     */
    private String normalizeTimeText(String timeRange) {
        if (StringUtils.notNullNorEmpty(timeRange) &&
                timeRange.contains("24:00")) {
            String[] parts = timeRange.split(" - ");
            if (parts[1].equals("24:00")) {
                timeRange = parts[0] + " - 23:59";
            }
        }

        return timeRange;
    }

    /**
     * The picker gets the current value and bounds; its result returns to onActivityResult under
     * the same request code in the "delay" extra.
     */
    private void openDelaySetting(int requestCode, int current, int minValue, int maxValue, String title) {
        Intent intent = new Intent();
        intent.setClass(this, DelaySettingActivity.class);
        intent.putExtra("delay", current);
        intent.putExtra("min", minValue);
        intent.putExtra("max", maxValue);
        intent.putExtra("configTitle", title);
        goToActivityForResult(intent, requestCode);
    }

    /**
     * The local channelNames shadows the field, so cases 109 and 112 read this.channelNames
     * explicitly. Each case chooses the name list and the current selection: a single index for
     * 108 and 110, and mask-decoded indexes for the others.
     */
    private void openChannelChoose(int requestCode) {
        Intent intent = new Intent();
        int[] usefulChannel = null;
        String[] channelNames = null;
        CFG_ALARM_MSG_HANDLE msgHandle = alarmInfo.stuEventHandler;

        switch (requestCode) {
        case 108:
            intent.putExtra("type", 100);
            intent.putExtra("showlist",alarmInList);
            channelNames = alarmBoxNames;
            usefulChannel = new int[] { chooseChannel };
            break;

        case 109:
            channelNames = this.channelNames;
            usefulChannel = StringUtility.getUseFulChns(msgHandle.dwRecordMask);
            break;

        case 110:
            intent.putExtra("type", 100);
            channelNames = alarmInNames;
            usefulChannel = new int[] { alarmInIndex };
            break;

        case 111:
            intent.putExtra("showlist",alarmOutList);
            channelNames = alarmOutNames;
            usefulChannel = StringUtility.getUseFulChns(msgHandle.dwExAlarmOutMask);
            break;

        case 112:
            channelNames = this.channelNames;
            usefulChannel = StringUtility.getUseFulChns(msgHandle.dwSnapshot);
            break;
        }

        intent.putExtra("usefulChannel", usefulChannel);
        intent.putExtra("channelNames", channelNames);

        intent.setClass(this, ChannelChooseActivity.class);
        goToActivityForResult(intent, requestCode);
    }

    /**
     * The list must hold at least 42 entries ordered by day and then section; for example, day 1
     * section 2 reads entry 1*6+2 = 8.
     */
    private void applyTimeList(ArrayList<String> timeList) {
        CFG_TIME_SECTION[][] time = alarmInfo.stuEventHandler.stuTimeSection.stuTimeSection;

        final int WEEKDAYS = 7;
        final int TIME_SECTIONS = 6;

        for (int i = 0; i < WEEKDAYS; ++i) {
            for (int j = 0; j < TIME_SECTIONS; ++j) {
                String item = timeList.get(i * TIME_SECTIONS + j);
                parseTimeSection(item, time[i][j]);
            }
        }
    }

    /**
     * Splits on single spaces, so parts are mask, begin, "-" and end; "3 08:00 - 17:30" sets mask
     * 3 and times 08:00:00 to 17:30:00, because seconds are zeroed.
     */
    private void parseTimeSection(String item, CFG_TIME_SECTION timeSection) {
        String[] parts = item.split(" ");
        timeSection.dwRecordMask = Integer.parseInt(parts[0]);

        String[] begin = parts[1].split(":");
        String[] end = parts[3].split(":");
        timeSection.nBeginHour = Integer.parseInt(begin[0]);
        timeSection.nBeginMin = Integer.parseInt(begin[1]);
        timeSection.nBeginSec = 0;
        timeSection.nEndHour = Integer.parseInt(end[0]);
        timeSection.nEndMin = Integer.parseInt(end[1]);
        timeSection.nEndSec = 0;
    }

    private void applyTimeListWithSeconds(ArrayList<String> timeList) {
        CFG_TIME_SECTION[][] time = alarmInfo.stuEventHandler.stuTimeSection.stuTimeSection;

        final int WEEKDAYS = 7;
        final int TIME_SECTIONS = 6;

        for (int i = 0; i < WEEKDAYS; ++i) {
            for (int j = 0; j < TIME_SECTIONS; ++j) {
                String item = timeList.get(i * TIME_SECTIONS + j);
                parseTimeSectionWithSeconds(item, time[i][j]);
            }
        }
    }

    /**
     * The range has no spaces around the dash; "1 00:00:00-23:59:59" sets mask 1 and keeps the
     * seconds given.
     */
    private void parseTimeSectionWithSeconds(String item, CFG_TIME_SECTION timeSection) {
        String[] parts = item.split(" ");
        timeSection.dwRecordMask = Integer.parseInt(parts[0]);

        String[] parts2 = parts[1].split("-");
        String[] begin = parts2[0].split(":");
        String[] end = parts2[1].split(":");

        timeSection.nBeginHour = Integer.parseInt(begin[0]);
        timeSection.nBeginMin = Integer.parseInt(begin[1]);
        timeSection.nBeginSec = Integer.parseInt(begin[2]);
        timeSection.nEndHour = Integer.parseInt(end[0]);
        timeSection.nEndMin = Integer.parseInt(end[1]);
        timeSection.nEndSec = Integer.parseInt(end[2]);
    }

    /**
     * With no device it shows a toast and stops, so the name arrays stay unset.
     */
    private void loadData() {
        if (device == null) {
            showToastInfo(ResourceIds.string.common_msg_connect_timeout, Toast.LENGTH_SHORT);
            return;
        }

        if (alarmInCount > 1) {
            multiAlarmIn = true;
        } else {
            multiAlarmIn = false;
        }

        // Posted rather than run directly, so it executes after initViews has found the layouts it
        // hides.
        handler.sendEmptyMessage(101);

        // 报警输出编号从 1 开始
        int[] ids = new int[alarmOutCount];
        for (int i = 0; i < alarmOutCount; ++i) {
            ids[i] = i + 1;
        }

        buildAlarmInNames(alarmInCount);
        buildAlarmBoxNames(alarmInCount);
        buildAlarmOutNames(ids);
        // Runs after the names are built because refreshViews, posted from here, reads them.
        channelNames = ChannelManager.instance().getNormalChannelNamesByDid(deviceId).toArray(new String[0]);

        // Uses the struct from the intent; no device query is made at startup.
        refreshChannel(chooseChannel, 0, true);
    }

    /**
     * @param channel      报警盒通道
     * @param index        报警输入的通道
     * @param includeLocal true 时使用已有数据刷新界面, false 时向设备查询数据
     */
    private void refreshChannel(int channel, int index, boolean includeLocal) {
        // The query result arrives in onGetResult, which hides the progress dialog and redraws.
        if (!includeLocal) {
            showProgressDialog(ResourceIds.string.common_msg_wait, false);
            LocalExtAlarmManager.getInstance().queryLocalExtAlarm(device, channel);
        } else {

            if (!alarmInfo.stuEventHandler.abFlashEn) {
                flashLightEnabled = false;
            }

            Message msg = new Message();
            // A channel of -1 is shown as channel 0, and chooseChannel follows it.
            int channelIndex = (channel == -1) ? 0 : channel;
            chooseChannel = channelIndex;
            msg.what = 100;
            msg.arg1 = channelIndex;
            msg.arg2 = index;
            handler.sendMessage(msg);
        }
    }

    /**
     * Picker-driven fields were already written in onActivityResult; only switch states are copied
     * here. The progress dialog stays until onSetResult4 reports back.
     */
    private void saveConfig() {
        showProgressDialog(ResourceIds.string.common_msg_wait, false);

        CFG_ALARM_MSG_HANDLE msgHandle = alarmInfo.stuEventHandler;
        alarmInfo.bEnable = alarmStartupIcon.getTag().equals("on");

        msgHandle.bFlashEnable = alarmFlashlightIcon.getTag().equals("on");
        msgHandle.bRecordEnable = alarmRecordIcon.getTag().equals("on");
        msgHandle.bAlarmOutEn = alarmAlarmoutIcon.getTag().equals("on");
        msgHandle.bSnapshotEn = alarmAlarmoutSnapIcon.getTag().equals("on");

        LocalExtAlarmManager.getInstance().setLocalExtAlarm(device, chooseChannel, alarmInfo);
    }

    /**
     * Posts to the UI thread so that callers on any thread can use it; it is skipped once
     * finishing, and any exception while building or showing the dialog is printed and ignored.
     */
    private void showAlertDialog(final int msg, final boolean finish) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                try {
                    CommonAlertDialog.Builder dialog = new CommonAlertDialog.Builder(AlarmboxInActivity.this);
                    dialog.setMessage(msg)
                            .setCancelable(false)
                            .setPositiveButton(ResourceIds.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    if (finish) {
                                        exitActivity();
                                    }
                                }
                            }).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void releaseResources() {
    }

    /**
     * Called from both exitActivity and onDestroy; the null check in unregisterDisconnectReceiver
     * keeps the second call from unregistering again.
     */
    private void cleanup() {
        dbHelper.close();
        releaseResources();
        unregisterDisconnectReceiver();
    }

    private void exitActivity() {
        cleanup();
        finish();
    }

    /**
     * Handles only the "disconnect" action. If paused, it defers the dialog through
     * pausedDisconnected; either way it unregisters itself, so later disconnects are ignored.
     */
    private class DisconnectReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("disconnect")) {
                synchronized (stateLock) {
                    if (activityState == ActivityState.Pause) {
                        pausedDisconnected = true;
                    } else {
                        showAlertDialog(ResourceIds.string.dev_state_disconnected, true);
                    }
                }

                unregisterDisconnectReceiver();
            }
        }
    }

    private void unregisterDisconnectReceiver() {
        if (disconnectReceiver != null) {
            unregisterReceiver(disconnectReceiver);
            disconnectReceiver = null;
        }
    }

    /**
     * An error of 0 means success: the queried struct replaces the current one, and the pending
     * channel becomes the shown channel, with -1 mapped to 0. On failure the old struct and
     * channel stay, and only a toast is shown.
     */
    @Override
    public void onGetResult(int error, LoginHandle handle, CFG_LOCAL_EXT_ALARME_INFO info) {
        hideProgressDialog();

        if (error == 0) {
            alarmInfo = info;
            chooseChannel = pendingChannel;
            if (!alarmInfo.stuEventHandler.abFlashEn) {
                flashLightEnabled = false;
            }

            Message msg = new Message();
            chooseChannel = (chooseChannel == -1) ? 0 : chooseChannel;
            msg.what = 100;
            msg.arg1 = chooseChannel;
            msg.arg2 = alarmInIndex;
            // Keeps the current alarm-in index, so changing the alarm box channel does not reset
            // the selected input.
            handler.sendMessage(msg);
        } else {
            showToastInfo(ResourceIds.string.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onSetResult4(int error) {
        hideProgressDialog();

        // An error of 0 means the device accepted the config; either way the progress dialog from
        // saveConfig is closed first.
        if (error == 0) {
            showToastInfo(ResourceIds.string.common_msg_save_cfg_success, 20000);
        } else {
            showToastInfo(ResourceIds.string.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
        }
    }
}
