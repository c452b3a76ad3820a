/*
 * Shows and edits a device's network alarm-input configuration, which arrives as a serialized
 * CFG_NETALARMIN_INFO in the launching intent, and sends it back to the device through the
 * AlarmManager2 singleton. init reads the intent extras, loadData builds the channel name arrays
 * and posts handler messages, and initViews wires every row to a switch toggle or to a child page.
 * Values picked on child pages come back through onActivityResult and are written straight into
 * alarmConfig. Switch states live in each icon's tag and are copied into alarmConfig only when
 * saving. Choosing another alarm channel queries the device, whose reply arrives in onAlarmState;
 * save results arrive in onResult. Disconnect broadcasts are held back while the page is paused
 * and shown when it resumes.
 */
package com.mm.android.phone.remoteconfig;

import android.app.Activity;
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
import com.company.NetSDK.CFG_NETALARMIN_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.base.util.ActivityStyler;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.phone.devicemanager.DelaySettingActivity;
import com.mm.buss.cctv.alarm.AlarmManager2;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Registered as the AlarmManager2 listener while resumed, so query and save replies call back into
 * this page.
 */
public class AlarmNetActivity extends BaseActivity implements AlarmManager2.AlarmListener {

    private DisconnectReceiver disconnectReceiver;
    private DBHelper dbHelper;

    private int deviceId;
    private Device device;

    private TextView channelText;
    private View channelLayout;
    private ImageView startupIcon;
    private View startupLayout;
    private ImageView detailIcon;
    private View detailLayout;

    /**
     * Hiding this parent hides all the output-parameter rows together; toggleDetail animates it,
     * and the hide animation's end listener set up in init sets it to GONE.
     */
    private View detailParent;// 以下输出参数的父布局，参数详情布同时隐藏，需要统一控制其隐藏显示状态
    private TextView alarmInText;
    private View alarmInLayout;
    private TextView detectText;
    private View detectLayout;
    private TextView dejitterText;
    private View dejitterLayout;
    private ImageView sensorIcon;
    private View sensorLayout;
    private ImageView flashLightIcon;
    private View flashLightLayout;
    private TextView flashDelayText;
    private View flashDelayLayout;
    private ImageView recordIcon;
    private View recordLayout;
    private TextView recordDelayText;
    private View recordDelayLayout;
    private TextView recordChannelText;
    private View recordChannelLayout;
    private ImageView alarmOutIcon;
    private View alarmOutLayout;
    private TextView alarmOutDelayText;
    private View alarmOutDelayLayout;
    private TextView alarmOutChannelText;
    private View alarmOutChannelLayout;
    private ImageView snapIcon;
    private View snapLayout;
    private TextView snapChannelText;
    private View snapChannelLayout;

    private Animation showAnimation;
    private Animation hideAnimation;

    /**
     * loadData sets this from alarmInCount: true only when there is more than one alarm input.
     */
    private boolean multiAlarmIn = true;// 是否支持多路报警
    /**
     * Index of the alarm channel whose configuration is being edited and saved. It may be -1;
     * display code maps -1 to 0.
     */
    private int channelNum = 0;
    /**
     * Channel picked in the chooser (request 108). It is copied into channelNum only when the
     * device query for it succeeds in onAlarmState, so a failed query leaves the saved channel
     * unchanged.
     */
    private int pendingChannelNum = 0;
    /**
     * Index of the alarm input chosen on the alarm-input row. It changes only the display, and
     * onAlarmState reuses it when redrawing after a channel switch.
     */
    private int alarmInChannel = 0;
    private Integer alarmInCount = 0;
    private Integer alarmOutCount = 0;
    /**
     * Cleared when the loaded configuration reports no flash capability (abFlashEn false). Nothing
     * in this class sets it back to true.
     */
    private boolean flashLightEnabled = true;// 频闪爆光是否可用
    private String[] recordChannelNames;
    private String[] alarmInNames;
    private String[] alarmOutNames;

    /**
     * Working copy of the configuration. Child-page results write into it directly, saveConfig
     * adds the switch states, and onAlarmState replaces it with the device's answer for a newly
     * chosen channel.
     */
    private CFG_NETALARMIN_INFO alarmConfig;
    private int dvrType;

    private boolean disconnected = false;
    /**
     * Lock shared by onPause, onResume and DisconnectReceiver. It makes the pause check and the
     * disconnected flag change together, so a disconnect is either shown at once or flagged for
     * onResume.
     */
    private byte stateLock[] = new byte[1];
    private ActivityState activityState;

    private enum ActivityState {
        Pause, Resume
    }

    /**
     * Created on the activity's construction thread, so it uses that thread's looper. loadData and
     * onAlarmState send UI updates through it: 100 redraws with arg1 as the channel and arg2 as
     * the alarm input; 101 applies the single-input layout.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Activity销毁则让handler停止刷新界面
            if (AlarmNetActivity.this.isFinishing()) {
                return;
            }

            switch (msg.what) {
            case 100:
                int channel = msg.arg1;
                int alarmInChannel = msg.arg2;
                refreshView(channel, alarmInChannel);
                break;
            case 101:
                updateChannelVisibility();
                break;
            default:
                break;
            }
        };
    };

    /**
     * init must run before loadData because loadData needs device, the counts and alarmConfig.
     * loadData runs before initViews but only posts handler messages, so they are handled after
     * onCreate returns, when every view field has been assigned. initViews reads
     * recordChannelNames, which loadData fills.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();

        setContentView(R.layout.alarm_motion_config);

        loadData();
        //初始化很多控件，这是控件初始化的方法，
        initViews();
        //广播定义的地方
        IntentFilter filter = new IntentFilter();
        filter.addAction(DisconnectReceiver.ACTION_DIS_CONNECT);
        disconnectReceiver = new DisconnectReceiver();
        registerReceiver(disconnectReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        releaseResources();
        super.onDestroy();
    }

    /**
     * The listener is cleared only when the page is finishing. When a child page covers this one,
     * replies to a pending query or save can still reach it.
     */
    @Override
    protected void onPause() {
        synchronized (stateLock) {
            activityState = ActivityState.Pause;
        }
        if (isFinishing()) {
            AlarmManager2.getInstance().setListener(null);
        }
        super.onPause();
    }

    /**
     * Setting the listener on each resume restores it after any other page replaced it with its
     * own.
     */
    @Override
    protected void onResume() {
        synchronized (stateLock) {
            activityState = ActivityState.Resume;
            // A disconnect that arrived while paused is shown once on return; the dialog closes
            // the page on confirm.
            if (disconnected) {
                disconnected = false;
                showNoticeDialog(com.mm.android.mobilecommon.R.string.dev_state_disconnected, true);
            }
        }
        AlarmManager2.getInstance().setListener(this);
        super.onResume();
    }

    /**
     * Only RESULT_OK results are handled. For the delay pages (103 to 106), a missing intent
     * leaves delay at 0, so 0 is displayed and written. Delay and mask changes go into alarmConfig
     * at once, but switches are read only in saveConfig.
     */
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            int delay = 0;
            String second = getString(com.mm.android.mobilecommon.R.string.remote_second);

            if (data != null) {
                delay = data.getIntExtra("delay", 0);
            }

            CFG_ALARM_MSG_HANDLE msgHandle = alarmConfig.stuEventHandler;

            int[] useFulChnArray;
            switch (requestCode) {
            // The detect page returns the 42 time-section strings built by openDetectSettings,
            // edited, and parseTimeSections writes them back into stuTimeSection.
            case 102:
                if (data != null) {
                    ArrayList<String> list = data
                            .getStringArrayListExtra("time");
                    parseTimeSections(list);
                }
                break;
            case 103:
                dejitterText.setText(delay + second);
                msgHandle.nEventLatch = delay;
                break;
            case 104:
                flashDelayText.setText(delay + second);
                msgHandle.nFlashLatch = delay;
                break;
            case 105:
                recordDelayText.setText(delay + second);
                msgHandle.nRecordLatch = delay;
                break;
            case 106:
                alarmOutDelayText.setText(delay + second);
                msgHandle.nAlarmOutLatch = delay;
                break;
            // A new alarm channel needs its configuration fetched from the device. onAlarmState
            // completes the switch, and until then channelNum keeps its old value.
            case 108:
                if (data != null) {
                    pendingChannelNum = data.getIntExtra("channelNum", 0);
                    loadChannelConfig(pendingChannelNum, alarmInChannel, false);
                }
                break;
            // The chosen indices are merged into the record mask by StringUtility. The ab flag is
            // set only when at least one channel was picked; it is never cleared here.
            case 109:
                if (data != null) {
                    useFulChnArray = data.getIntArrayExtra("usefulChannel");
                    msgHandle.dwRecordMask = StringUtility.intArrayToMask(
                            useFulChnArray, msgHandle.dwRecordMask);
                    if (useFulChnArray.length > 0) {
                        msgHandle.abRecordMask = true;
                    }
                    showRecordChannels(useFulChnArray);
                }
                break;
            // Alarm-input changes are shown only. The page is redrawn from the current alarmConfig
            // without querying the device, with channel -1 shown as 0.
            case 110:
                if (data != null) {
                    int channelId = data.getIntExtra("channelNum", 0);
                    alarmInText.setText(alarmInNames[channelId]);
                    alarmInChannel = channelId;
                    refreshView(channelNum == -1 ? 0 : channelNum, alarmInChannel);
                }
                break;
            case 111:
                if (data != null) {
                    useFulChnArray = data.getIntArrayExtra("usefulChannel");

                    msgHandle.dwAlarmOutMask = StringUtility.intArrayToMask(
                            useFulChnArray, msgHandle.dwAlarmOutMask);
                    if (useFulChnArray.length > 0) {
                        msgHandle.abAlarmOutMask = true;
                    }
                    showAlarmOutChannels(useFulChnArray);
                }
                break;
            case 112:
                if (data != null) {
                    useFulChnArray = data.getIntArrayExtra("usefulChannel");

                    msgHandle.dwSnapshot = StringUtility.intArrayToMask(
                            useFulChnArray, msgHandle.dwSnapshot);
                    if (useFulChnArray.length > 0) {
                        msgHandle.abSnapshot = true;
                    }
                    showSnapChannels(useFulChnArray);
                }
                break;
            default:
                break;
            }
        }

    }

    /**
     * Reads all launch extras. alarmConfig must be present because its channel ID is read right
     * away. deviceId defaults to -1 and dvrType to 0. The hide animation's listener turns the
     * detail panel to GONE only after it has slid out, so the panel stays visible while it
     * animates.
     */
    private void init() {
        ActivityStyler.applyStyle(this);
        dbHelper = new DBHelper();
        flashLightEnabled = getIntent().getBooleanExtra("flashLightInfo", true);
        deviceId = getIntent().getIntExtra("deviceId", -1);
        dvrType = getIntent().getIntExtra("dvrType", 0);
        alarmInCount = getIntent().getIntExtra("alarmInCount", 0);
        alarmOutCount = getIntent().getIntExtra("alarmOutCount", 0);
        alarmConfig = (CFG_NETALARMIN_INFO) getIntent().getSerializableExtra(
                "alamrNetInfo");
        channelNum = alarmConfig.nChannelID;

        device = DeviceManager.instance().getDeviceByID(deviceId);

        showAnimation = AnimationUtils.loadAnimation(this,
                R.anim.push_top_in2);
        hideAnimation = AnimationUtils.loadAnimation(this,
                R.anim.push_top_out2);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {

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

    /**
     * Back goes through exitPage, so the receiver is unregistered before finishing, and the key is
     * consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Connects each row to its action. Switch rows toggle their icon's tag. Delay rows open
     * DelaySettingActivity with request codes 103 to 106. Channel rows open the chooser with
     * request codes 108 to 112. The detect row opens the time schedule.
     */
    private void initViews() {
        ((TextView) findViewById(R.id.title_center))
                .setText(com.mm.android.mobilecommon.R.string.remote_type_alarm_network);
        ImageView leftButton = (ImageView) findViewById(R.id.title_left_image);
        leftButton.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
        leftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                exitPage();
            }
        });
        ImageView rightButton = (ImageView) findViewById(R.id.title_right_image);
        rightButton.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_save_btn);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveConfig();
            }
        });

        channelText = (TextView) findViewById(R.id.alarm_channel);
        channelLayout = findViewById(R.id.alarm_channel_layout);
        channelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelChooser(108);
            }
        });
        startupIcon = (ImageView) findViewById(R.id.alarm_startup);
        startupLayout = findViewById(R.id.alarm_startup_layout);
        startupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch(startupIcon);
            }
        });
        detailIcon = (ImageView) findViewById(R.id.alarm_detail);
        detailLayout = findViewById(R.id.alarm_detail_layout);
        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDetail();
            }
        });
        detailParent = findViewById(R.id.alarm_detail_parent);
        alarmInText = (TextView) findViewById(R.id.alarm_in);
        alarmInLayout = findViewById(R.id.alarm_in_layout);
        alarmInLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelChooser(110);
            }
        });
        detectText = (TextView) findViewById(R.id.alarm_detect);
        detectLayout = findViewById(R.id.alarm_detect_layout);
        detectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetectSettings();
            }
        });
        dejitterText = (TextView) findViewById(R.id.alarm_dejitter);
        dejitterLayout = findViewById(R.id.alarm_dejitter_layout);
        dejitterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dejitter range is 0 to 600 seconds, narrowed to 0 to 100 when dvrType is 20.
                int maxValue = 600;
                if (20 == dvrType) {
                    maxValue = 100;
                }
                int value = alarmConfig.stuEventHandler.nEventLatch;
                openDelaySetting(103, value, 0, maxValue,
                        getString(com.mm.android.mobilecommon.R.string.remote_dejitter));
            }
        });
        // This row and the sensor row are hidden, but refreshView still sets their values and
        // saveConfig still reads the sensor tag, so the stored values are written back as they
        // were.
        dejitterLayout.setVisibility(View.GONE);// 不显示防抖时间
        sensorIcon = (ImageView) findViewById(R.id.alarm_sensor);
        sensorLayout = findViewById(R.id.alarm_sensor_layout);
        sensorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch(sensorIcon);
            }
        });
        sensorLayout.setVisibility(View.GONE);// 不显示外部传感器
        flashLightIcon = (ImageView) findViewById(R.id.alarm_flash_light);
        flashLightLayout = findViewById(R.id.alarm_flashlight_layout);
        flashLightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch(flashLightIcon);
            }
        });
        flashDelayText = (TextView) findViewById(R.id.alarm_flashlight_delay);
        flashDelayLayout = findViewById(R.id.alarm_flashlight_delay_layout);
        flashDelayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int value = alarmConfig.stuEventHandler.nFlashLatch;
                openDelaySetting(104, value, 10, 300,
                        getString(com.mm.android.mobilecommon.R.string.remote_delay));
            }
        });
        recordIcon = (ImageView) findViewById(R.id.alarm_record);
        recordLayout = findViewById(R.id.alarm_record_layout);
        recordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch(recordIcon);
            }
        });
        recordDelayText = (TextView) findViewById(R.id.alarm_record_delay);
        recordDelayLayout = findViewById(R.id.alarm_record_delay_layout);
        recordDelayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int value = alarmConfig.stuEventHandler.nRecordLatch;
                openDelaySetting(105, value, 10, 300,
                        getString(com.mm.android.mobilecommon.R.string.remote_delay));
            }
        });
        recordChannelText = (TextView) findViewById(R.id.alarm_record_channel);
        recordChannelLayout = findViewById(R.id.alarm_record_channel_layout);
        recordChannelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelChooser(109);
            }
        });
        alarmOutIcon = (ImageView) findViewById(R.id.alarm_alarmout);
        alarmOutLayout = findViewById(R.id.alarm_alarmout_layout);
        alarmOutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch(alarmOutIcon);
            }
        });
        alarmOutDelayText = (TextView) findViewById(R.id.alarm_alarmout_delay);
        alarmOutDelayLayout = findViewById(R.id.alarm_alarmout_delay_layout);
        alarmOutDelayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int value = alarmConfig.stuEventHandler.nAlarmOutLatch;
                openDelaySetting(106, value, 0, 300,
                        getString(com.mm.android.mobilecommon.R.string.remote_delay));
            }
        });
        alarmOutChannelText = (TextView) findViewById(R.id.alarm_alarmout_channel);
        alarmOutChannelLayout = findViewById(R.id.alarm_alarmout_channel_layout);
        alarmOutChannelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelChooser(111);
            }
        });
        snapIcon = (ImageView) findViewById(R.id.alarm_alarmout_snap);
        snapChannelText = (TextView) findViewById(R.id.snap_channel);
        snapLayout = findViewById(R.id.alarm_alarmout_snap_layout);
        snapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch(snapIcon);
            }
        });
        snapChannelLayout = findViewById(R.id.alarm_alarmout_snap_channel_choose_layout);
        snapChannelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelChooser(112);
            }
        });
        // Only a device with exactly one record channel hides the snapshot channel chooser. This
        // relies on loadData having filled recordChannelNames before this call.
        if (recordChannelNames != null && recordChannelNames.length == 1) {
            snapChannelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws every row from alarmConfig. channel indexes alarmInNames and must lie in
     * 0..alarmInCount-1; callers map -1 to 0 first. The alarm-input label is rebuilt as one-based
     * text, so input 0 shows as the label plus " 01".
     */
    private void refreshView(int channel, int alarmInChannel) {
        CFG_ALARM_MSG_HANDLE msgHandle = alarmConfig.stuEventHandler;

        channelText.setText(alarmInNames[channel]);
        setSwitch(startupIcon, alarmConfig.bEnable);
        alarmInText.setText(getString(com.mm.android.mobilecommon.R.string.remote_alarm_in)
                + String.format(Locale.US, " %02d", (alarmInChannel + 1)));
        String second = getString(com.mm.android.mobilecommon.R.string.remote_second);
        detectText.setText("");
        dejitterText.setText(String.valueOf(msgHandle.nEventLatch) + second);
        // The sensor switch is on only when nAlarmType is exactly 1. saveConfig writes 1 or 0
        // back.
        boolean alarmEnabled = alarmConfig.nAlarmType == 1 ? true : false;
        setSwitch(sensorIcon, alarmEnabled);
        if (flashLightEnabled) {
            setSwitch(flashLightIcon, msgHandle.bFlashEnable);
            flashDelayText.setText(msgHandle.nFlashLatch + second);
        } else {
            setSwitch(flashLightIcon, msgHandle.bFlashEnable);
            flashLightLayout.setVisibility(View.GONE);
            flashDelayLayout.setVisibility(View.GONE);
        }
        setSwitch(recordIcon, msgHandle.bRecordEnable);
        recordDelayText.setText(msgHandle.nRecordLatch + second);
        // Masks become index arrays through StringUtility. Record and snapshot indices are both
        // looked up in recordChannelNames, and alarm-out indices in alarmOutNames.
        int[] channels = StringUtility.getUseFulChns(msgHandle.dwRecordMask);
        showRecordChannels(channels);

        setSwitch(alarmOutIcon, msgHandle.bAlarmOutEn);
        alarmOutDelayText.setText(msgHandle.nAlarmOutLatch + second);
        channels = StringUtility.getUseFulChns(msgHandle.dwAlarmOutMask);
        showAlarmOutChannels(channels);
        channels = StringUtility.getUseFulChns(msgHandle.dwSnapshot);
        showSnapChannels(channels);
        setSwitch(snapIcon, msgHandle.bSnapshotEn);
    }

    /**
     * Joins the names of the given record channels, each followed by a space. Indices at or past
     * the end of recordChannelNames are skipped, so an empty or out-of-range selection gives empty
     * text.
     */
    private void showRecordChannels(int[] usefulChannel) {
        StringBuffer channelsStr = new StringBuffer();

        for (int i = 0; i < usefulChannel.length; i++) {
            int value = usefulChannel[i];
            if (value < recordChannelNames.length) {
                channelsStr.append(recordChannelNames[value]).append(" ");
            }
        }
        recordChannelText.setText(channelsStr.toString());
    }

    /**
     * Snapshot channels use the same name list and range check as record channels.
     */
    private void showSnapChannels(int[] usefulChannel) {
        StringBuffer channelsStr = new StringBuffer();

        for (int i = 0; i < usefulChannel.length; i++) {
            int value = usefulChannel[i];
            if (value < recordChannelNames.length) {
                channelsStr.append(recordChannelNames[value]).append(" ");
            }
        }
        snapChannelText.setText(channelsStr.toString());
    }

    /**
     * If loadData left alarmOutNames null because there were zero alarm outputs, names are built
     * from the indices given here. If that array is also empty the names stay null and the text is
     * left unchanged. Indices past the name array are skipped.
     */
    private void showAlarmOutChannels(int[] channels) {
        if (alarmOutNames == null) {
            buildAlarmOutNames(channels);
        }

        if (alarmOutNames == null) {
            return;
        }

        StringBuffer channelsStr = new StringBuffer();

        for (int i = 0; i < channels.length; i++) {
            int value = channels[i];

            if (value < alarmOutNames.length) {
                channelsStr.append(alarmOutNames[value]).append(" ");
            }
        }

        alarmOutChannelText.setText(channelsStr.toString());
    }

    /**
     * With a single alarm input, this hides the channel, record-channel and alarm-out-channel rows
     * and gives the record-delay row the last-item background, since it becomes the last visible
     * row.
     */
    private void updateChannelVisibility() {
        if (!multiAlarmIn) {// 不支持多路报警
            channelLayout.setVisibility(View.GONE);
            // 只有一路报警输入时布局调整
            recordChannelLayout.setVisibility(View.GONE);
            recordDelayLayout
                    .setBackgroundResource(com.mm.android.mobilecommon.R.drawable.table_last_item);
            alarmOutChannelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The tag string "on" or "off" is the switch state that saveConfig reads; the selected flag
     * only drives the icon's look.
     */
    private void setSwitch(ImageView icon, boolean enabled) {
        if (enabled) {
            icon.setTag("on");
            icon.setSelected(true);
        } else {
            icon.setTag("off");
            icon.setSelected(false);
        }
    }

    /**
     * The icon must already have a tag, normally set through setSwitch in refreshView, because a
     * null tag would throw here. Any tag other than "off" becomes "off".
     */
    private void toggleSwitch(ImageView icon) {
        if (icon.getTag().equals("off")) {
            icon.setTag("on");
            icon.setSelected(true);
        } else {
            icon.setTag("off");
            icon.setSelected(false);
        }
    }

    /**
     * Opening makes the panel visible before the show animation. Closing only starts the hide
     * animation, and its end listener from init sets the panel to GONE.
     */
    private void toggleDetail() {

        if (detailIcon.getTag().equals("off")) {
            detailIcon.setTag("on");
            detailIcon.setSelected(true);
            detailParent.setVisibility(View.VISIBLE);
            detailParent.startAnimation(showAnimation);
        } else {
            detailIcon.setTag("off");
            detailIcon.setSelected(false);
            detailParent.startAnimation(hideAnimation);
        }
    }

    /**
     * Builds one-based labels: with a count of 3, the names are the label plus " 01", " 02" and "
     * 03" for indices 0 to 2. A count of 0 gives an empty array.
     */
    private void buildAlarmInNames(int alarmInCount) {
        String name = getString(com.mm.android.mobilecommon.R.string.remote_alarm_in);
        alarmInNames = new String[alarmInCount];
        for (int i = 0; i < alarmInCount; i++) {
            String channelName = name
                    + String.format(Locale.US, " %02d", (i + 1));
            alarmInNames[i] = channelName;
        }
    }

    /**
     * Labels use the channel values themselves, not their positions. loadData passes 1..N, so
     * index 0 is labelled " 01". An empty array leaves alarmOutNames as it was.
     */
    private void buildAlarmOutNames(int[] channels) {
        int length = channels.length;

        if (length > 0) {
            String name = getString(com.mm.android.mobilecommon.R.string.fun_alarm_out);
            alarmOutNames = new String[length];
            for (int i = 0; i < length; i++) {
                String channelName = name
                        + String.format(Locale.US, " %02d", channels[i]);
                alarmOutNames[i] = channelName;
            }
        }
    }

    // 报警时间段有多个，进行字符串格式化，传入详情页面进行解析显示
    private void openDetectSettings() {
        // The schedule is 7 days by 6 periods, flattened day by day into 42 strings shaped like "1
        // 08:00:00-17:30:00": the section's mask, then begin and end times with two-digit fields.
        ArrayList<String> timeSectionList = new ArrayList<String>();
        int dayNum = 7;
        int periodNum = 6;
        CFG_TIME_SECTION[][] timeSections = alarmConfig.stuTimeSection;
        String timeSectionStr;
        CFG_TIME_SECTION timeSection;

        for (int i = 0; i < dayNum; i++) {
            for (int j = 0; j < periodNum; j++) {
                timeSection = timeSections[i][j];
                timeSectionStr = String.format(Locale.US, "%d %02d:%02d:%02d-%02d:%02d:%02d",
                        timeSection.dwRecordMask, timeSection.nBeginHour,
                        timeSection.nBeginMin, timeSection.nBeginSec,
                        timeSection.nEndHour, timeSection.nEndMin,
                        timeSection.nEndSec);
                timeSectionList.add(timeSectionStr);
            }
        }

        Intent it = new Intent();
        it.setClass(this, DetectShowActivity.class);
        it.putStringArrayListExtra("time", timeSectionList);
        goToActivityForResult(it, 102);
    }

    // 延时页面，传入标题，当前时间，最大和最小时间
    private void openDelaySetting(int requestCode, int delay, int min, int max,
            String configTitle) {
        Intent it = new Intent();
        it.setClass(this, DelaySettingActivity.class);
        it.putExtra("delay", delay);
        it.putExtra("min", min);
        it.putExtra("max", max);
        it.putExtra("configTitle", configTitle);
        goToActivityForResult(it, requestCode);
    }

    // 选择控制通道
    private void openChannelChooser(int requestCode) {
        // Each request code picks the name list and the initial selection. The two alarm-channel
        // choosers (108, 110) send type 100 and a one-element selection. The record, alarm-out and
        // snapshot choosers send indices decoded from their masks. Results come back to
        // onActivityResult with the same code.
        Intent it = new Intent();
        CFG_ALARM_MSG_HANDLE msgHandle = alarmConfig.stuEventHandler;
        String[] names = null;
        int[] initChannels = null;
        switch (requestCode) {
        case 108:
            it.putExtra("type", 100);
            names = alarmInNames;
            initChannels = new int[1];
            initChannels[0] = channelNum;
            break;
        case 109:
            names = recordChannelNames;
            initChannels = StringUtility.getUseFulChns(msgHandle.dwRecordMask);
            break;
        case 110:
            it.putExtra("type", 100);
            names = alarmInNames;
            initChannels = new int[1];
            initChannels[0] = alarmInChannel;

            break;
        case 111:
            names = alarmOutNames;
            initChannels = StringUtility.getUseFulChns(msgHandle.dwAlarmOutMask);
            break;
        case 112:
            names = recordChannelNames;
            initChannels = StringUtility.getUseFulChns(msgHandle.dwSnapshot);
            break;
        default:
            break;
        }

        it.putExtra("usefulChannel", initChannels);
        it.putExtra("channelNames", names);
        it.setClass(this, ChannelChooseActivity.class);
        goToActivityForResult(it, requestCode);
    }

    /**
     * The list must hold at least 42 strings in the order openDetectSettings wrote them. Day i,
     * period j is read from index i*6+j; for example, day 2, period 3 is index 15.
     */
    private void parseTimeSections(ArrayList<String> timeSectionList) {

        CFG_TIME_SECTION[][] timeSections = alarmConfig.stuTimeSection;
        CFG_TIME_SECTION timeSection;
        String timeSectionStr;

        int dayNum = 7;
        int periodNum = 6;
        for (int i = 0; i < dayNum; i++) {
            for (int j = 0; j < periodNum; j++) {
                timeSectionStr = timeSectionList.get(i * periodNum + j);
                timeSection = timeSections[i][j];
                parseTimeSection(timeSectionStr, timeSection);
            }
        }

    }

    /**
     * Inverts the format from openDetectSettings: the mask comes before the space, then begin and
     * end times split on "-" and ":". For "1 08:00:00-17:30:00" this gives mask 1, begin 8:0:0 and
     * end 17:30:0. A string in any other shape throws.
     */
    private void parseTimeSection(String src, CFG_TIME_SECTION out) {
        String[] section = src.split(" ");
        out.dwRecordMask = Integer.parseInt(section[0]);
        String[] time = section[1].split("-");
        String[] begin = time[0].split(":");
        String[] end = time[1].split(":");

        out.nBeginHour = Integer.parseInt(begin[0]);
        out.nBeginMin = Integer.parseInt(begin[1]);
        out.nBeginSec = Integer.parseInt(begin[2]);
        out.nEndHour = Integer.parseInt(end[0]);
        out.nEndMin = Integer.parseInt(end[1]);
        out.nEndSec = Integer.parseInt(end[2]);
    }

    /**
     * With no device it only shows a toast and returns, so no names are built and no redraw is
     * posted.
     */
    private void loadData() {
        if (device == null) {
            showToast(com.mm.android.mobilecommon.R.string.common_msg_connect_timeout, Toast.LENGTH_SHORT);
            return;
        }

        if (alarmInCount > 1) {
            multiAlarmIn = true;
        } else {
            multiAlarmIn = false;
        }

        // 更新界面View
        Message msg = handler.obtainMessage();
        msg.what = 101;// 界面无需数据，显示相应的通道布局
        handler.sendMessage(msg);

        // Alarm-output numbers start at 1: with two outputs the values are {1, 2}, which
        // buildAlarmOutNames turns into labels ending " 01" and " 02".
        int alarmOutCount = this.alarmOutCount;
        int[] channels = new int[alarmOutCount];

        // 报警输出编号从1开始
        for (int i = 0; i < alarmOutCount; i++) {
            channels[i] = i + 1;
        }

        buildAlarmInNames(this.alarmInCount);
        buildAlarmOutNames(channels);
        recordChannelNames = ChannelManager.instance().getNormalChannelNamesByDid(deviceId).
                toArray(new String[0]);

        // The first display uses the configuration passed in the intent, so no device query is
        // made here.
        loadChannelConfig(channelNum, 0, true);
    }

    /**
     * Switching channel (isLocal false) shows a progress dialog and asks the device, and the reply
     * comes to onAlarmState. The local path redraws from the alarmConfig already held and maps
     * channel -1 to 0.
     */
    private void loadChannelConfig(int channel, int alarmInChannel, boolean isLocal) {
        if(!isLocal){
            showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_wait, false);
            AlarmManager2.getInstance().queryAlarmState(device,channel);
        }else{
            if (false == alarmConfig.stuEventHandler.abFlashEn) {
                flashLightEnabled = false;
            }
            Message msg = new Message();
            int value = channel == -1 ? 0 : channel;
            msg.what = 100;
            msg.arg1 = value;
            msg.arg2 = alarmInChannel;
            handler.sendMessage(msg);
        }
    }

    /**
     * Copies each switch's tag into alarmConfig and sends the whole configuration for channelNum.
     * The progress dialog is hidden in onResult.
     */
    private void saveConfig() {
        showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_wait, false);
        CFG_ALARM_MSG_HANDLE msgHandle = alarmConfig.stuEventHandler;

        alarmConfig.bEnable = startupIcon.getTag().equals("on") ? true : false;
        alarmConfig.nAlarmType = sensorIcon.getTag().equals("on") ? 1 : 0;
        msgHandle.bFlashEnable = flashLightIcon.getTag().equals("on") ? true
                : false;
        msgHandle.bRecordEnable = recordIcon.getTag().equals("on") ? true
                : false;
        msgHandle.bAlarmOutEn = alarmOutIcon.getTag().equals("on") ? true
                : false;
        msgHandle.bSnapshotEn = snapIcon.getTag().equals("on") ? true : false;
        AlarmManager2.getInstance().setAlarmConfig(device,channelNum,alarmConfig);
    }

    /**
     * Posts to the UI thread because the disconnect receiver may call it. It is skipped if the
     * page is finishing. Any exception from building the dialog is caught and printed. When
     * exitOnConfirm is true, confirming also closes the page.
     */
    private void showNoticeDialog(final int messageId, final boolean exitOnConfirm) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (AlarmNetActivity.this.isFinishing()) {
                    return;
                }
                try{
                    new CommonAlertDialog.Builder(AlarmNetActivity.this).setMessage(messageId)
                            .setCancelable(false).setPositiveButton(com.mm.android.mobilecommon.R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                        public void onClick(CommonAlertDialog mAlert,
                                int which) {
                            if (exitOnConfirm) {
                                exitPage();
                            }
                        }
                    }).show();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * exitPage and onDestroy both call this, so finishing through exitPage runs it twice. The
     * receiver part is protected by the null check in unregisterDisconnectReceiver.
     */
    private void releaseResources() {
        dbHelper.close();

        onRelease();

        unregisterDisconnectReceiver();
    }

    private void exitPage() {
        releaseResources();
        finish();
    }

    /**
     * Handles the disconnect action. While paused it only sets the flag for onResume; otherwise it
     * shows the dialog at once. Either way it unregisters itself, so the notice comes up at most
     * once.
     */
    private class DisconnectReceiver extends BroadcastReceiver {
        public static final String ACTION_DIS_CONNECT = "disconnect";

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ACTION_DIS_CONNECT)) {
                synchronized (stateLock) {
                    if (activityState == ActivityState.Pause) {
                        disconnected = true;
                    } else {
                        showNoticeDialog(com.mm.android.mobilecommon.R.string.dev_state_disconnected, true);
                    }
                }

                unregisterDisconnectReceiver();
            }
        }
    }

    /**
     * Clearing the field makes later calls do nothing instead of unregistering the same receiver
     * again.
     */
    private void unregisterDisconnectReceiver() {
        if (disconnectReceiver != null) {
            unregisterReceiver(disconnectReceiver);
            disconnectReceiver = null;
        }
    }

    @Override
    public void onAlarmState(int result, LoginHandle loginHandle, Integer alarmInChannel, Integer alarmOutputChn, CFG_NETALARMIN_INFO netAlarmInInfo) {
        hideProgressDialog();
        if(result==0){
            alarmConfig = netAlarmInInfo;
            channelNum = pendingChannelNum;
            if (false == alarmConfig.stuEventHandler.abFlashEn) {
                flashLightEnabled = false;
            }
            Message msg = new Message();
            if (channelNum == -1) {
                channelNum = 0;
            }
            msg.what = 100;
            msg.arg1 = channelNum;
            msg.arg2 = this.alarmInChannel;
            handler.sendMessage(msg);
        }else{
            showToast(com.mm.android.mobilecommon.R.string.common_msg_get_cfg_failed,0);
        }
    }

    @Override
    public void onResult(int result) {
        hideProgressDialog();
        if(result==0){
            showToast(com.mm.android.mobilecommon.R.string.common_msg_save_cfg_success,20000);
        }else{
            showToast(com.mm.android.mobilecommon.R.string.common_msg_save_cfg_failed,0);
        }
    }

    private void onRelease() {
    }
}
