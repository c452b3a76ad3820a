/*
 * Shows and edits the configuration of one local alarm input, which arrives as a CFG_ALARMIN_INFO
 * in the launching intent, and writes it back through the AlarmInputManager singleton. At startup
 * the activity reads the extras, builds the name tables and posts MSG_ALARM_MOTION_CONFIG to
 * uiHandler, which fills the views once bindViews has run. Choosing another alarm channel queries
 * the device again, and the answer arrives in onQueryResult. Delay, channel and schedule edits
 * come back from child activities, and onActivityResult writes them straight into alarmInfo and
 * its stuEventHandler. The on/off switches live only in ImageView tags until saveConfig copies
 * them over. A disconnect broadcast closes the page through a dialog, which waits for onResume if
 * the activity is paused, and stateLock guards that hand-off.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmmotion;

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

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.event.ModuleNameList;
import com.mm.android.devicemodule.devicemanager_phone.bean.DetectWeekTimeBean;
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
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.buss.cctv.alarminput.AlarmInputManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlarmMotionActivity extends BaseMvpActivity implements AlarmInputManager.AlarmInputListener {
    /**
     * Request codes passed to child activities. onActivityResult switches on them to decide which
     * part of alarmInfo the returned value updates, so each must stay distinct.
     */
    private static final int RQST_CODE_ALARM_DEFENSE_TIME = 102;
    private static final int RQST_CODE_ALARM_DEJITTER = 103;
    private static final int RQST_CODE_FLASHLIGHT_DELAY = 104;
    private static final int RQST_CODE_RECORD_DELAY = 105;
    private static final int RQST_CODE_ALARMOUT_DELAY = 106;
    private static final int RQST_CODE_ALARMOUT_CHANNEL_CHOOSE = 111;
    private static final int RQST_CODE_RECORD_CHANNEL_CHOOSE = 109;
    private static final int RQST_CODE_SNAP_CHANNEL_CHOOSE = 112;
    private static final int RQST_CODE_CHANNEL_SELECT = 108;
    private static final int RQST_CODE_DEVICE_CHOOSE = 110;

    /**
     * What codes for uiHandler. MSG_ALARM_MOTION_CONFIG carries the alarm channel in arg1 and the
     * alarm-in channel in arg2; MSG_ALARM_INPUT_CHANNEL_SELECT carries no arguments.
     */
    private static final int MSG_ALARM_MOTION_CONFIG = 100;
    private static final int MSG_ALARM_INPUT_CHANNEL_SELECT = 101;

    /**
     * Lifecycle phase that DisconnectReceiver reads to choose between showing the dialog now and
     * deferring it to onResume. It is null until the first onPause or onResume.
     */
    private enum ActivityState {Pause, Resume;}
    private DBHelper dbHelper;
    private Device device;
    /**
     * Working copy of the configuration. Edits from child activities and switches are written into
     * it, and the whole object is sent on save. A successful channel query replaces it entirely.
     */
    private CFG_ALARMIN_INFO alarmInfo;
    /**
     * False when the device has at most one alarm input, which makes updateSingleChannelView hide
     * the channel rows; requestAlarmConfig sets it.
     */
    private boolean multiAlarmIn = true;

    private TextView alarmChannelText;
    private View alarmChannelLayout;
    private ImageView startupImage;
    private View startupLayout;
    private ImageView detailImage;
    private View detailLayout;
    private TextView alarmInText;
    private View alarmInLayout;
    private TextView detectText;
    private View detectLayout;
    private TextView dejitterText;
    private View dejitterLayout;
    private ImageView sensorImage;
    private View sensorLayout;
    private View detailPanel;
    private ImageView flashLightImage;
    private View flashLightLayout;
    private TextView flashLightDelayText;
    private View flashLightDelayLayout;
    private ImageView recordImage;
    private View recordLayout;
    private TextView recordDelayText;
    private View recordDelayLayout;
    private TextView recordChannelText;
    private View recordChannelLayout;
    private ImageView alarmOutImage;
    private View alarmOutLayout;
    private TextView alarmOutDelayText;
    private View alarmOutDelayLayout;
    private TextView alarmOutChannelText;
    private View alarmOutChannelLayout;
    private ImageView snapImage;
    private TextView snapChannelText;
    private View snapLayout;
    private View snapChannelChooseLayout;

    private Animation slideInAnim;
    private Animation slideOutAnim;
    private int deviceId;
    private int dvrType;
    /**
     * Counts from the intent extras, defaulting to 0. alarmInCount sizes alarmInNames, and
     * alarmOutCount sizes the 1-based alarm-out id list.
     */
    private Integer alarmInCount = 0;
    private Integer alarmOutCount = 0;
    /**
     * Alarm channel currently shown and used on save. It starts as nChannelID from the intent and
     * may be -1, which the display paths map to 0.
     */
    private int alarmChannel = 0;
    /**
     * Channel picked in the chooser but not yet confirmed by the device. It is copied into
     * alarmChannel only when onQueryResult reports success, so a failed query keeps the old
     * channel.
     */
    private int pendingAlarmChannel = 0;
    /**
     * Zero-based alarm-in index; its label shows the index plus one, so 0 shows as 01.
     */
    private int alarmInChannel = 0;
    /**
     * Channel names from ChannelManager, indexed by channel id in the record and snapshot lists.
     * alarmInNames and alarmOutNames, by contrast, are labels built locally.
     */
    private String[] channelNames;
    private String[] alarmInNames;
    private String[] alarmOutNames;

    /**
     * Starts from the intent extra and is cleared whenever the config reports abFlashEn false.
     * When false, showConfig hides the flash rows.
     */
    private boolean flashLightSupported = true;
    private ActivityState activityState;
    private DisconnectReceiver disconnectReceiver;
    /**
     * Set when a disconnect arrives while the activity is paused, so onResume can show the dialog
     * once the activity is visible.
     */
    private boolean pendingDisconnect = false;
    /**
     * Monitor shared by onPause, onResume and DisconnectReceiver, so that reading activityState
     * and writing pendingDisconnect happen together.
     */
    private byte[] stateLock = new byte[1];

    /**
     * Created on the main thread without an explicit looper, so its messages run on the main
     * thread after the current callback returns. This is what lets onCreate post the first render
     * before bindViews has found the views.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages may still be queued when the page finishes; skipping them avoids touching
            // the views of a closing activity.
            if (isFinishing()) {
                return;
            }

            switch (msg.what) {
                case MSG_ALARM_MOTION_CONFIG: {
                    int chnId = msg.arg1;
                    int alarmInCh = msg.arg2;
                    showConfig(chnId, alarmInCh);
                    break;
                }
                case MSG_ALARM_INPUT_CHANNEL_SELECT: {
                    // By the time this runs, requestAlarmConfig has already set multiAlarmIn.
                    updateSingleChannelView();
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first, because it loads device, alarmInfo and the counts that
        // requestAlarmConfig and bindViews read.
        readIntentExtras();
        setContentView(R.layout.device_module_alarm_motion_config);
        // Runs before bindViews because it sets channelNames, which bindViews checks to hide the
        // snapshot chooser. Its view updates are only posted to uiHandler, so they land after
        // bindViews.
        requestAlarmConfig();
        bindViews();

        // Listens for the plain "disconnect" action; the receiver unregisters itself after the
        // first one.
        IntentFilter filter = new IntentFilter();
        filter.addAction("disconnect");
        disconnectReceiver = new DisconnectReceiver();
        registerReceiver(disconnectReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // exitPage may already have run cleanup. unregisterDisconnectReceiver nulls its field, so
        // this second pass does not unregister twice.
        cleanup();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        synchronized (stateLock) {
            activityState = ActivityState.Pause;
        }
        // Only a finishing page detaches from the shared AlarmInputManager. A merely paused page
        // stays registered and re-registers in onResume.
        if (isFinishing()) {
            AlarmInputManager.getInstance().setListener(null);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        synchronized (stateLock) {
            activityState = ActivityState.Resume;
            // Clears the flag before showing the dialog, so a disconnect raised during pause
            // produces exactly one dialog.
            if (pendingDisconnect) {
                pendingDisconnect = false;
                showMessageDialog(R.string.dev_state_disconnected, true);
            }
        }

        // Registers on every resume so that query and save callbacks reach this instance.
        AlarmInputManager.getInstance().setListener(this);
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }

        String unitSec = getString(R.string.remote_second);
        // The delay pickers return their value under "delay". With no data the value is 0, and the
        // delay cases below still store it.
        int intervalSecs = 0;
        if (data != null) {
            intervalSecs = data.getIntExtra("delay", 0);
        }

        // Changes go straight into the live alarmInfo handler; nothing reaches the device until
        // saveConfig.
        CFG_ALARM_MSG_HANDLE handler = alarmInfo.stuEventHandler;
        switch (requestCode) {
            case RQST_CODE_ALARM_DEFENSE_TIME: {
                if (data != null) {
                    ArrayList<String> names = data.getStringArrayListExtra("time");
                    applyLongTimeSections(names);
                }
                break;
            }
            case RQST_CODE_CHANNEL_SELECT: {
                if (data != null) {
                    // Stored as pending; alarmChannel changes only after the device answers in
                    // onQueryResult.
                    pendingAlarmChannel = data.getIntExtra("channelNum", 0);
                    requestChannelState(pendingAlarmChannel, alarmInChannel, false);
                }
                break;
            }
            case RQST_CODE_DEVICE_CHOOSE: {
                if (data != null) {
                    // The alarm-in choice stays local: there is no device query, only a redraw of
                    // the current channel with the new alarm-in index, using 0 when alarmChannel
                    // is -1.
                    int chnId = data.getIntExtra("channelNum", 0);
                    alarmInText.setText(alarmInNames[chnId]);
                    alarmInChannel = chnId;
                    showConfig(alarmChannel == -1 ? 0 : alarmChannel, alarmInChannel);
                }
                break;
            }
            case RQST_CODE_ALARM_DEJITTER: {
                dejitterText.setText(String.valueOf(intervalSecs) + unitSec);
                handler.nEventLatch = intervalSecs;
                break;
            }
            case RQST_CODE_FLASHLIGHT_DELAY: {
                flashLightDelayText.setText(String.valueOf(intervalSecs) + unitSec);
                handler.nFlashLatch = intervalSecs;
                break;
            }
            case RQST_CODE_RECORD_DELAY: {
                recordDelayText.setText(String.valueOf(intervalSecs) + unitSec);
                handler.nRecordLatch = intervalSecs;
                break;
            }
            case RQST_CODE_RECORD_CHANNEL_CHOOSE: {
                if (data != null) {
                    int[] channels = data.getIntArrayExtra("usefulChannel");
                    // Converts the chosen channel ids to mask form, passing in the previous mask.
                    // abRecordMask is raised only for a non-empty choice and is not cleared here.
                    int[] chnMask = handler.dwRecordMask;
                    chnMask = StringUtility.intArrayToMask(channels, chnMask);
                    handler.dwRecordMask = chnMask;
                    if (channels.length > 0) {
                        handler.abRecordMask = true;
                    }
                    showRecordChannels(channels);
                }
                break;
            }
            case RQST_CODE_ALARMOUT_DELAY: {
                alarmOutDelayText.setText(String.valueOf(intervalSecs) + unitSec);
                handler.nAlarmOutLatch = intervalSecs;
                break;
            }
            case RQST_CODE_ALARMOUT_CHANNEL_CHOOSE: {
                if (data != null) {
                    int[] channels = data.getIntArrayExtra("usefulChannel");
                    // Same mask update as for recording, applied to the alarm-output mask and its
                    // flag.
                    int[] chnMask = handler.dwAlarmOutMask;
                    chnMask = StringUtility.intArrayToMask(channels, chnMask);
                    handler.dwAlarmOutMask = chnMask;
                    if (channels.length > 0) {
                        handler.abAlarmOutMask = true;
                    }
                    showAlarmOutChannels(channels);
                }
                break;
            }
            case RQST_CODE_SNAP_CHANNEL_CHOOSE: {
                if (data != null) {
                    int[] channels = data.getIntArrayExtra("usefulChannel");
                    // Same pattern for snapshot channels, whose labels come from channelNames.
                    int[] chnMask = handler.dwSnapshot;
                    chnMask = StringUtility.intArrayToMask(channels, chnMask);
                    handler.dwSnapshot = chnMask;
                    if (channels.length > 0) {
                        handler.abSnapshot = true;
                    }
                    showSnapChannels(channels);
                }
                break;
            }
            default:
                break;
        }
    }

    private void readIntentExtras() {
        ProviderFactory.getDMSSMainProvider().refresh();
        dbHelper = new DBHelper();
        // Missing extras fall back to: flash supported, deviceId -1, dvrType 0, and zero alarm
        // inputs and outputs.
        flashLightSupported = getIntent().getBooleanExtra("flashLightInfo", true);
        deviceId = getIntent().getIntExtra("deviceId", -1);
        dvrType = getIntent().getIntExtra("dvrType", 0);
        alarmInCount = getIntent().getIntExtra("alarmInCount", 0);
        alarmOutCount = getIntent().getIntExtra("alarmOutCount", 0);
        // The launcher must supply this extra, because its nChannelID is read at once.
        alarmInfo = (CFG_ALARMIN_INFO) getIntent().getSerializableExtra("alarmMotionInfo");
        alarmChannel = alarmInfo.nChannelID;
        // May be null. requestAlarmConfig then shows a timeout toast and skips setup, and
        // openDetectTimeList does nothing.
        device = DeviceManager.instance().getDeviceByID(deviceId);

        slideInAnim = AnimationUtils.loadAnimation(this, R.anim.push_top_in2);
        slideOutAnim = AnimationUtils.loadAnimation(this, R.anim.push_top_out2);
        // The panel is hidden only when the slide-out ends, so it stays visible while it animates;
        // toggleDetailPanel relies on this.
        slideOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                detailPanel.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through exitPage so cleanup runs before finish; returning true consumes the
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void bindViews() {
        TextView titleText = (TextView) findViewById(R.id.title_center);
        titleText.setText(R.string.remote_type_alarm_local);

        ImageView backBtn = (ImageView) findViewById(R.id.title_left_image);
        backBtn.setBackgroundResource(R.drawable.title_btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });

        TextView saveBtn = (TextView) findViewById(R.id.title_right_text);
        saveBtn.setVisibility(View.VISIBLE);
        saveBtn.setText(R.string.common_save);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveConfig();
            }
        });

        alarmChannelText = (TextView) findViewById(R.id.alarm_channel);
        alarmChannelLayout = findViewById(R.id.alarm_channel_layout);
        alarmChannelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelChooser(RQST_CODE_CHANNEL_SELECT);
            }
        });

        startupImage = (ImageView) findViewById(R.id.alarm_startup);
        startupLayout = findViewById(R.id.alarm_startup_layout);
        startupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch(startupImage);
            }
        });

        detailImage = (ImageView) findViewById(R.id.alarm_detail);
        detailLayout = findViewById(R.id.alarm_detail_layout);
        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDetailPanel();
            }
        });

        detailPanel = findViewById(R.id.alarm_detail_parent);

        alarmInText = (TextView) findViewById(R.id.alarm_in);
        alarmInLayout = findViewById(R.id.alarm_in_layout);
        alarmInLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelChooser(RQST_CODE_DEVICE_CHOOSE);
            }
        });

        detectText = (TextView) findViewById(R.id.alarm_detect);
        detectLayout = findViewById(R.id.alarm_detect_layout);
        detectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetectTimeList();
            }
        });

        dejitterText = (TextView) findViewById(R.id.alarm_dejitter);
        dejitterLayout = findViewById(R.id.alarm_dejitter_layout);
        dejitterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dejitter limit is 100 seconds when dvrType is 20 and 600 otherwise, with 0
                // as the minimum. The chosen value returns under RQST_CODE_ALARM_DEJITTER.
                int maxSec = (20 == dvrType ? 100 : 600);
                int currentVal = alarmInfo.stuEventHandler.nEventLatch;
                openDelaySetting(RQST_CODE_ALARM_DEJITTER,
                        currentVal,
                        0,
                        maxSec,
                        getString(R.string.remote_dejitter));
            }
        });

        sensorImage = (ImageView) findViewById(R.id.alarm_sensor);
        sensorLayout = findViewById(R.id.alarm_sensor_layout);
        sensorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch(sensorImage);
            }
        });

        flashLightImage = (ImageView) findViewById(R.id.alarm_flash_light);
        flashLightLayout = findViewById(R.id.alarm_flashlight_layout);
        flashLightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch(flashLightImage);
            }
        });

        flashLightDelayText = (TextView) findViewById(R.id.alarm_flashlight_delay);
        flashLightDelayLayout = findViewById(R.id.alarm_flashlight_delay_layout);
        flashLightDelayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flash delay range is 10 to 300 seconds, starting from the current
                // nFlashLatch.
                int currentVal = alarmInfo.stuEventHandler.nFlashLatch;
                openDelaySetting(RQST_CODE_FLASHLIGHT_DELAY,
                        currentVal,
                        10,
                        300,
                        getString(R.string.remote_delay));
            }
        });

        recordImage = (ImageView) findViewById(R.id.alarm_record);
        recordLayout = findViewById(R.id.alarm_record_layout);
        recordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch(recordImage);
            }
        });

        recordDelayText = (TextView) findViewById(R.id.alarm_record_delay);
        recordDelayLayout = findViewById(R.id.alarm_record_delay_layout);
        recordDelayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record delay uses the same 10 to 300 second range, starting from
                // nRecordLatch.
                int currentVal = alarmInfo.stuEventHandler.nRecordLatch;
                openDelaySetting(RQST_CODE_RECORD_DELAY,
                        currentVal,
                        10,
                        300,
                        getString(R.string.remote_delay));
            }
        });

        recordChannelText = (TextView) findViewById(R.id.alarm_record_channel);
        recordChannelLayout = findViewById(R.id.alarm_record_channel_layout);
        recordChannelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelChooser(RQST_CODE_RECORD_CHANNEL_CHOOSE);
            }
        });

        alarmOutImage = (ImageView) findViewById(R.id.alarm_alarmout);
        alarmOutLayout = findViewById(R.id.alarm_alarmout_layout);
        alarmOutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch(alarmOutImage);
            }
        });

        alarmOutDelayText = (TextView) findViewById(R.id.alarm_alarmout_delay);
        alarmOutDelayLayout = findViewById(R.id.alarm_alarmout_delay_layout);
        alarmOutDelayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The alarm-out delay allows 0 to 300 seconds, unlike the two 10-second minimums
                // above.
                int currentVal = alarmInfo.stuEventHandler.nAlarmOutLatch;
                openDelaySetting(RQST_CODE_ALARMOUT_DELAY,
                        currentVal,
                        0,
                        300,
                        getString(R.string.remote_delay));
            }
        });

        alarmOutChannelText = (TextView) findViewById(R.id.alarm_alarmout_channel);
        alarmOutChannelLayout = findViewById(R.id.alarm_alarmout_channel_layout);
        alarmOutChannelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelChooser(RQST_CODE_ALARMOUT_CHANNEL_CHOOSE);
            }
        });

        snapImage = (ImageView) findViewById(R.id.alarm_alarmout_snap);
        snapChannelText = (TextView) findViewById(R.id.snap_channel);
        snapLayout = findViewById(R.id.alarm_alarmout_snap_layout);
        snapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch(snapImage);
            }
        });

        snapChannelChooseLayout = findViewById(R.id.alarm_alarmout_snap_channel_choose_layout);
        snapChannelChooseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelChooser(RQST_CODE_SNAP_CHANNEL_CHOOSE);
            }
        });

        // channelNames stays null when the device could not be found
        if (channelNames != null && channelNames.length == 1) {
            snapChannelChooseLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills every row from alarmInfo. The channel label comes from alarmInNames indexed by
     * channel. Switches go through setSwitchState, so each ImageView carries the "on"/"off" tag
     * that toggleSwitch and saveConfig read. Delay texts get the seconds suffix, and channel lists
     * come from the masks decoded by StringUtility.getUseFulChns. Callers pass a channel already
     * mapped from -1 to 0.
     */
    private void showConfig(int channel, int alarmInChannel) {
        CFG_ALARM_MSG_HANDLE handler = alarmInfo.stuEventHandler;

        alarmChannelText.setText(alarmInNames[channel]);
        setSwitchState(startupImage, alarmInfo.bEnable);
        // Example: alarm-in index 2 shows as the label followed by " 03".
        alarmInText.setText(getString(R.string.remote_alarm_in) + String.format(Locale.US, " %02d", (alarmInChannel + 1)));

        String s = getString(R.string.remote_second);
        String detectTxt = "";
        detectText.setText(detectTxt);

        dejitterText.setText(String.valueOf(handler.nEventLatch) + s);
        // The sensor switch is on exactly when nAlarmType is 1; saveConfig writes back 1 or 0.
        boolean mSensor = (alarmInfo.nAlarmType == 1);
        setSwitchState(sensorImage, mSensor);

        // The flash rows are hidden rather than filled when unsupported. Once hidden, nothing in
        // this page makes them visible again.
        if (flashLightSupported) {
            setSwitchState(flashLightImage, handler.bFlashEnable);
            flashLightDelayText.setText(handler.nFlashLatch + s);
        } else {
            flashLightLayout.setVisibility(View.GONE);
            flashLightDelayLayout.setVisibility(View.GONE);
        }

        setSwitchState(recordImage, handler.bRecordEnable);
        recordDelayText.setText(handler.nRecordLatch + s);
        int[] chnArr = StringUtility.getUseFulChns(handler.dwRecordMask);
        showRecordChannels(chnArr);

        setSwitchState(alarmOutImage, handler.bAlarmOutEn);
        alarmOutDelayText.setText(handler.nAlarmOutLatch + s);
        chnArr = StringUtility.getUseFulChns(handler.dwAlarmOutMask);
        showAlarmOutChannels(chnArr);

        chnArr = StringUtility.getUseFulChns(handler.dwSnapshot);
        showSnapChannels(chnArr);

        setSwitchState(snapImage, handler.bSnapshotEn);
    }

    /**
     * Joins the channel names for the given ids, each followed by a space, and skips ids past the
     * end of channelNames. Example: ids {0, 2} with names {A, B, C} give "A C ".
     */
    private void showRecordChannels(int[] channels) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < channels.length; i++) {
            int channelId = channels[i];
            if (channelId < channelNames.length) {
                sb.append(channelNames[channelId] + " ");
            }
        }

        recordChannelText.setText(sb.toString());
    }

    /**
     * Same joining as showRecordChannels, written to the snapshot row.
     */
    private void showSnapChannels(int[] channels) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < channels.length; i++) {
            int channelId = channels[i];
            if (channelId < channelNames.length) {
                sb.append(channelNames[channelId] + " ");
            }
        }

        snapChannelText.setText(sb.toString());
    }

    /**
     * Builds alarmOutNames lazily from the given ids if no names exist yet. With no ids and no
     * names it leaves the text unchanged. Names are looked up by channel id, so with names built
     * from ids 1..n, id 0 shows the " 01" label.
     */
    private void showAlarmOutChannels(int[] channels) {
        if (alarmOutNames == null) {
            initAlarmOutNames(channels);
        }

        if (alarmOutNames == null) {
            return;
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < channels.length; i++) {
            int channelId = channels[i];
            if (channelId < alarmOutNames.length) {
                sb.append(alarmOutNames[channelId] + " ");
            }
        }

        alarmOutChannelText.setText(sb.toString());
    }

    /**
     * Single-input devices hide the channel pickers for alarm, record and alarm out. The record
     * delay row takes the last-item background because the row below it is gone.
     */
    private void updateSingleChannelView() {
        if (!multiAlarmIn) {
            alarmChannelLayout.setVisibility(View.GONE);
            recordChannelLayout.setVisibility(View.GONE);
            recordDelayLayout.setBackgroundResource(R.drawable.table_last_item);
            alarmOutChannelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The tag string is the switch state that toggleSwitch and saveConfig read; the selected flag
     * mirrors it for display.
     */
    private void setSwitchState(ImageView switchImage, boolean on) {
        if (on) {
            switchImage.setTag("on");
            switchImage.setSelected(true);
        } else {
            switchImage.setTag("off");
            switchImage.setSelected(false);
        }
    }

    /**
     * Precondition: setSwitchState has already set the tag. Any tag other than "off" flips to off.
     */
    private void toggleSwitch(ImageView switchImage) {
        if (switchImage.getTag().equals("off")) {
            switchImage.setTag("on");
            switchImage.setSelected(true);
        } else {
            switchImage.setTag("off");
            switchImage.setSelected(false);
        }
    }

    /**
     * Makes the panel visible before starting the slide-in so it animates into view. When hiding,
     * slideOutAnim's listener applies GONE after the animation.
     */
    private void toggleDetailPanel() {
        if (detailImage.getTag().equals("off")) {
            detailImage.setTag("on");
            detailImage.setSelected(true);
            detailPanel.setVisibility(View.VISIBLE);
            detailPanel.startAnimation(slideInAnim);
        } else {
            detailImage.setTag("off");
            detailImage.setSelected(false);
            detailPanel.startAnimation(slideOutAnim);
        }
    }

    /**
     * Builds 1-based labels: a count of 3 yields the label with 01, 02 and 03 at indices 0 to 2,
     * and a count of 0 yields an empty array.
     */
    private void initAlarmInNames(int channelCount) {
        String text = getString(R.string.remote_alarm_in);
        alarmInNames = new String[channelCount];
        for (int i = 0; i < channelCount; i++) {
            String name = text + String.format(Locale.US, " %02d", i + 1);
            alarmInNames[i] = name;
        }
    }

    /**
     * Labels use each id as given rather than index plus one, so ids {1, 2} give the label with 01
     * and 02. An empty id array leaves alarmOutNames as it was.
     */
    private void initAlarmOutNames(int[] channels) {
        int channelCount = channels.length;
        if (channelCount <= 0) {
            return;
        }
        String text = getString(R.string.fun_alarm_out);
        alarmOutNames = new String[channelCount];
        for (int i = 0; i < channelCount; i++) {
            String name = text + String.format(Locale.US, " %02d", channels[i]);
            alarmOutNames[i] = name;
        }
    }

    /**
     * Does nothing when the device or the config is missing. The schedule map is rebuilt from the
     * current alarmInfo on every open, so earlier edits are included.
     */
    private void openDetectTimeList() {
        if (device == null || alarmInfo == null) {
            return;
        }
        Bundle data = new Bundle();
        data.putString("type", "type_motion_alarm");
        HashMap<Integer, ArrayList<DetectWeekTimeBean>> tmMap = buildTimeSectionMap(alarmInfo);
        data.putSerializable("time", tmMap);
        data.putSerializable("device", device);
        goToActivity(WeekDetectTimeListActivity.class, data);
    }

    /**
     * Flattens stuTimeSection into keys 0 to 6, each holding six beans in section order with the
     * section's mask and an "HH:mm - HH:mm" label; seconds are dropped. Example: 8:05 to 24:00
     * becomes "08:05 - 23:59" after normalizeTimeRange.
     */
    private HashMap<Integer, ArrayList<DetectWeekTimeBean>> buildTimeSectionMap(CFG_ALARMIN_INFO alarmMotion) {
        HashMap<Integer, ArrayList<DetectWeekTimeBean>> map = new HashMap<Integer, ArrayList<DetectWeekTimeBean>>();
        CFG_TIME_SECTION[][] section = alarmMotion.stuTimeSection;
        for (int dayIdx = 0; dayIdx < 7; dayIdx++) {
            ArrayList<DetectWeekTimeBean> daySection = new ArrayList<DetectWeekTimeBean>();
            for (int sectionIdx = 0; sectionIdx < 6; sectionIdx++) {
                String timeDesc = String.format(Locale.US, "%02d:%02d - %02d:%02d",
                        section[dayIdx][sectionIdx].nBeginHour,
                        section[dayIdx][sectionIdx].nBeginMin,
                        section[dayIdx][sectionIdx].nEndHour,
                        section[dayIdx][sectionIdx].nEndMin);
                timeDesc = normalizeTimeRange(timeDesc);
                DetectWeekTimeBean tmBean = new DetectWeekTimeBean(section[dayIdx][sectionIdx].dwRecordMask, timeDesc);
                daySection.add(tmBean);
            }
            map.put(dayIdx, daySection);
        }
        return map;
    }

    /**
     * Only an end time of exactly 24:00 is rewritten to 23:59; a start of 24:00 is left as it is.
     * Null or empty input is returned unchanged.
     */
    private String normalizeTimeRange(String timeDesc) {
        if (!StringUtils.notNullNorEmpty(timeDesc)) {
            return timeDesc;
        }

        if (timeDesc.contains("24:00")) {
            String[] parts = timeDesc.split(" - ");
            if (parts[1].equals("24:00")) {
                parts[1] = "23:59";
                timeDesc = parts[0] + " - " + parts[1];
            }
        }
        return timeDesc;
    }

    /**
     * Delivered on the main thread; a null name list is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ModuleNameList moduleNames) {
        ArrayList<String> timeSection = moduleNames.getNames();
        if (timeSection == null) {
            return;
        }

        applyShortTimeSections(timeSection);
    }

    /**
     * Reads the flat list day by day, taking entry day*6+section, so day 2 section 3 is entry 15.
     * The list needs at least 42 entries.
     */
    private void applyShortTimeSections(ArrayList<String> timeSection) {
        CFG_TIME_SECTION[][] alarmTmSect = alarmInfo.stuTimeSection;
        for (int dayIdx = 0; dayIdx < 7; dayIdx++) {
            for (int sectionIdx = 0; sectionIdx < 6; sectionIdx++) {
                String section = timeSection.get(dayIdx * 6 + sectionIdx);
                parseShortSection(section, alarmTmSect[dayIdx][sectionIdx]);
            }
        }
    }

    // Entry format: "<mask> HH:mm - HH:mm"
    private void parseShortSection(String section, CFG_TIME_SECTION alarmTmSect) {
        // Splitting on single spaces gives the mask, the begin time, the dash and the end time, so
        // the end sits at index 3. Example: "1 08:30 - 17:45" sets mask 1 and a span from 08:30:00
        // to 17:45:00, with seconds forced to 0.
        String[] parts = section.split(" ");
        int dwRecordMask = Integer.parseInt(parts[0]);
        String[] beginTm = parts[1].split(":");
        String[] endTm = parts[3].split(":");
        alarmTmSect.dwRecordMask = dwRecordMask;
        alarmTmSect.nBeginHour = Integer.parseInt(beginTm[0]);
        alarmTmSect.nBeginMin = Integer.parseInt(beginTm[1]);
        alarmTmSect.nBeginSec = 0;
        alarmTmSect.nEndHour = Integer.parseInt(endTm[0]);
        alarmTmSect.nEndMin = Integer.parseInt(endTm[1]);
        alarmTmSect.nEndSec = 0;
    }

    /**
     * The child receives the current value and the bounds, and returns the new value under
     * "delay", which onActivityResult handles for this request code.
     */
    private void openDelaySetting(int requestCode, int currentVal, int minVal, int maxVal, String title) {
        Intent it = new Intent();
        it.setClass(this, DelaySettingActivity.class);
        it.putExtra("delay", currentVal);
        it.putExtra("min", minVal);
        it.putExtra("max", maxVal);
        it.putExtra("configTitle", title);
        goToActivityForResult(it, requestCode);
    }

    /**
     * Picks the preselection and label list for the chooser. The two alarm-in pickers pass type
     * 100 with the single current index, while the mask-based pickers pass every channel set in
     * their mask. The result returns to onActivityResult under the same request code.
     */
    private void openChannelChooser(int requestCode) {
        Intent it = new Intent();
        String[] items = null;
        int[] usefulChannels = null;

        CFG_ALARM_MSG_HANDLE handler = alarmInfo.stuEventHandler;
        switch (requestCode) {
            case RQST_CODE_CHANNEL_SELECT: {
                it.putExtra("type", 100);
                usefulChannels = new int[]{alarmChannel};
                items = alarmInNames;
                break;
            }
            case RQST_CODE_DEVICE_CHOOSE: {
                it.putExtra("type", 100);
                usefulChannels = new int[]{alarmInChannel};
                items = alarmInNames;
                break;
            }
            case RQST_CODE_RECORD_CHANNEL_CHOOSE: {
                int[] chnMask = handler.dwRecordMask;
                usefulChannels = StringUtility.getUseFulChns(chnMask);
                items = channelNames;
                break;
            }
            case RQST_CODE_ALARMOUT_CHANNEL_CHOOSE: {
                int[] chnMask = handler.dwAlarmOutMask;
                usefulChannels = StringUtility.getUseFulChns(chnMask);
                items = alarmOutNames;
                break;
            }
            case RQST_CODE_SNAP_CHANNEL_CHOOSE: {
                int[] chnMask = handler.dwSnapshot;
                usefulChannels = StringUtility.getUseFulChns(chnMask);
                items = channelNames;
                break;
            }
            default:
                break;
        }

        it.putExtra("usefulChannel", usefulChannels);
        it.putExtra("channelNames", items);
        it.setClass(this, ChannelChooseActivity.class);
        goToActivityForResult(it, requestCode);
    }

    /**
     * Same day-by-day order as applyShortTimeSections, but for the long format that includes
     * seconds.
     */
    private void applyLongTimeSections(ArrayList<String> timeSection) {
        CFG_TIME_SECTION[][] alarmTmSect = alarmInfo.stuTimeSection;
        for (int dayIdx = 0; dayIdx < 7; dayIdx++) {
            for (int sectionIdx = 0; sectionIdx < 6; sectionIdx++) {
                String section = timeSection.get(dayIdx * 6 + sectionIdx);
                parseLongSection(section, alarmTmSect[dayIdx][sectionIdx]);
            }
        }
    }

    // Entry format: "<mask> HH:mm:ss-HH:mm:ss"
    private void parseLongSection(String section, CFG_TIME_SECTION alarmTmSect) {
        // Example: "1 08:00:00-17:30:15" splits at the space, then at the dash, and sets mask 1,
        // begin 08:00:00 and end 17:30:15.
        String[] parts = section.split(" ");
        int dwRecordMask = Integer.parseInt(parts[0]);
        String[] tmArr = parts[1].split("-");
        String[] beginTm = tmArr[0].split(":");
        String[] endTm = tmArr[1].split(":");
        alarmTmSect.dwRecordMask = dwRecordMask;
        alarmTmSect.nBeginHour = Integer.parseInt(beginTm[0]);
        alarmTmSect.nBeginMin = Integer.parseInt(beginTm[1]);
        alarmTmSect.nBeginSec = Integer.parseInt(beginTm[2]);
        alarmTmSect.nEndHour = Integer.parseInt(endTm[0]);
        alarmTmSect.nEndMin = Integer.parseInt(endTm[1]);
        alarmTmSect.nEndSec = Integer.parseInt(endTm[2]);
    }

    /**
     * Precondition: readIntentExtras has run. With no device it shows a timeout toast and returns,
     * leaving every name table null.
     */
    private void requestAlarmConfig() {
        if (device == null) {
            showToastInfo(R.string.common_msg_connect_timeout, 0);
            return;
        }

        // Both branches post the same message and differ only in multiAlarmIn. The message is
        // handled after bindViews.
        if (alarmInCount > 1) {
            multiAlarmIn = true;
            uiHandler.sendEmptyMessage(MSG_ALARM_INPUT_CHANNEL_SELECT);
        } else {
            multiAlarmIn = false;
            uiHandler.sendEmptyMessage(MSG_ALARM_INPUT_CHANNEL_SELECT);
        }

        // Alarm outputs are numbered from 1: a count of 2 gives {1, 2}.
        int[] alarmOutArray = new int[alarmOutCount];
        for (int i = 0; i < alarmOutArray.length; i++) {
            alarmOutArray[i] = i + 1;
        }

        initAlarmInNames(alarmInCount);
        initAlarmOutNames(alarmOutArray);
        channelNames = ChannelManager.instance().getNormalChannelNamesByDid(deviceId).toArray(new String[0]);
        // The first render uses the intent config without querying the device.
        requestChannelState(alarmChannel, 0, true);
    }

    /**
     * With onInit false it shows a progress dialog and asks the device, which answers in
     * onQueryResult. With onInit true it reuses alarmInfo and posts the render itself. In that
     * path -1 becomes 0 only in the message; alarmChannel keeps -1.
     */
    private void requestChannelState(int channelId, int alarmInChannelId, boolean onInit) {
        if (!onInit) {
            showProgressDialog(R.string.common_msg_wait, false);
            AlarmInputManager.getInstance().queryAlarmInput(device, channelId);
        } else {
            if (!alarmInfo.stuEventHandler.abFlashEn) {
                flashLightSupported = false;
            }
            Message msg = new Message();
            if (channelId == -1) {
                channelId = 0;
            }
            msg.what = MSG_ALARM_MOTION_CONFIG;
            msg.arg1 = channelId;
            msg.arg2 = alarmInChannelId;
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * Only the switch states are copied here; delays, masks and schedules were already written
     * into alarmInfo as each child returned. The outcome arrives in onSetResult, which hides this
     * progress dialog.
     */
    private void saveConfig() {
        showProgressDialog(R.string.common_msg_wait, false);
        CFG_ALARM_MSG_HANDLE handler = alarmInfo.stuEventHandler;
        alarmInfo.bEnable = startupImage.getTag().equals("on");
        alarmInfo.nAlarmType = (sensorImage.getTag().equals("on") ? 1 : 0);
        handler.bFlashEnable = flashLightImage.getTag().equals("on");
        handler.bRecordEnable = recordImage.getTag().equals("on");
        handler.bAlarmOutEn = alarmOutImage.getTag().equals("on");
        handler.bSnapshotEn = snapImage.getTag().equals("on");

        AlarmInputManager.getInstance().setAlarmInput(device, alarmChannel, alarmInfo);
    }

    /**
     * Runs on the UI thread and does nothing if the page is finishing. The dialog cannot be
     * cancelled, so confirm is the only way out, and with exit true it closes the page.
     */
    private void showMessageDialog(final int msgId, final boolean exit) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                try {
                    CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(AlarmMotionActivity.this);
                    builder.setMessage(msgId)
                            .setCancelable(false)
                            .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    if (exit) {
                                        exitPage();
                                    }
                                }
                            }).show();
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            }
        });
    }

    /**
     * Called from exitPage and again from onDestroy.
     */
    private void cleanup() {
        dbHelper.close();
        releaseResources();
        unregisterDisconnectReceiver();
    }

    private void releaseResources() {
    }

    /**
     * Runs cleanup before finish, so the receiver is gone even before onDestroy.
     */
    private void exitPage() {
        cleanup();
        finish();
    }

    @Override
    public void onQueryResult(int error, LoginHandle handle, Integer channelNumber, Integer entriesNum, CFG_ALARMIN_INFO alarmMotionInfo) {
        hideProgressDialog();
        if (error == 0) {
            alarmInfo = alarmMotionInfo;
            alarmChannel = pendingAlarmChannel;
            if (!alarmInfo.stuEventHandler.abFlashEn) {
                flashLightSupported = false;
            }
            Message msg = new Message();
            if (alarmChannel == -1) {
                alarmChannel = 0;
            }
            msg.what = MSG_ALARM_MOTION_CONFIG;
            msg.arg1 = alarmChannel;
            msg.arg2 = alarmInChannel;
            uiHandler.sendMessage(msg);
        } else {
            showToastInfo(R.string.common_msg_get_cfg_failed, 0);
        }
    }

    @Override
    public void onSetResult(int error) {
        hideProgressDialog();
        if (error == 0) {
            showToastInfo(R.string.common_msg_save_cfg_success, 20000);
        } else {
            showToastInfo(R.string.common_msg_save_cfg_failed, 0);
        }
    }

    /**
     * Handles only the first "disconnect": it shows or defers the dialog under stateLock, then
     * unregisters itself.
     */
    private class DisconnectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("disconnect")) {
                synchronized (stateLock) {
                    if (activityState == ActivityState.Pause) {
                        pendingDisconnect = true;
                    } else {
                        showMessageDialog(R.string.dev_state_disconnected, true);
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

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initPresenter() {

    }
}
