/*
 * Edits the network alarm-input configuration of one device channel. A CFG_NETALARMIN_INFO handed
 * in through the launching intent is shown as switches, delays and channel lists, changed in place
 * as child screens return, and sent back to the device through AlarmManager2 when Save is tapped.
 * Start-up runs readIntentExtras, loadData and initViews in that order, and the handler messages
 * that loadData posts fill the views only after onCreate returns. Delay and channel choosers
 * report back in onActivityResult by request code, and week schedules arrive as a GroupNameList
 * event. Choosing another alarm channel queries the device, and onAlarmState then replaces
 * alarmInfo with the device's answer. A DisconnectReceiver and the lock-guarded pause state decide
 * whether a disconnect dialog appears at once or on the next resume.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmnet;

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

import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_NETALARMIN_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_phone.bean.DetectWeekTimeBean;
import com.mm.android.devicemodule.devicemanager_phone.event.GroupNameList;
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
import com.mm.buss.cctv.alarm.AlarmManager2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the AlarmManager2 listener: it is registered on every onResume and cleared in onPause
 * only when finishing, so query and save answers reach onAlarmState and onResult.
 */
public class AlarmNetActivity extends BaseMvpActivity implements AlarmManager2.AlarmListener{

    /**
     * Each *Layout field is the clickable row, and the paired TextView or ImageView shows that
     * row's current value.
     */
    private TextView alarmChannelText;
    private View     alarmChannelLayout;
    private View     alarmInLayout;
    private View     detectLayout;
    private View     dejitterLayout;

    /**
     * Switch images keep their state as the string tag "on" or "off" next to the selected flag,
     * and saveConfig reads only the tags.
     */
    private ImageView alarmStartupImage;
    private View      alarmStartupLayout;
    private ImageView detailImage;
    private View      detailLayout;
    private View      detailParent;
    private TextView  alarmInText;
    private TextView  detectText;
    private TextView  dejitterText;

    private ImageView sensorImage;
    private View      sensorLayout;

    private ImageView flashLightImage;
    private View      flashLightLayout;
    private TextView  flashLightDelayText;
    private View      flashLightDelayLayout;

    private ImageView recordImage;
    private View      recordLayout;
    private TextView  recordDelayText;
    private View      recordDelayLayout;
    private TextView  recordChannelText;
    private View      recordChannelLayout;

    private ImageView alarmOutImage;
    private View      alarmOutLayout;
    private TextView  alarmOutDelayText;
    private View      alarmOutDelayLayout;
    private TextView  alarmOutChannelText;
    private View      alarmOutChannelLayout;

    private View snapLayout;
    private View snapChannelLayout;
    private TextView snapChannelText;
    private ImageView snapImage;


    /**
     * Display names by index: record and snapshot channel lists look up channelNames, and alarm
     * output lists look up alarmOutNames. The text setters skip any index at or past the array
     * length.
     */
    private String []                      alarmInNames;
    private String []                      channelNames;
    private String []                      alarmOutNames;
    /**
     * Configuration being edited. Delays and masks are written into it as results arrive and
     * switches only in saveConfig, and a successful channel query replaces the whole object.
     */
    private CFG_NETALARMIN_INFO            alarmInfo;
    private Animation                      slideInAnim;
    private Animation                      slideOutAnim;
    /**
     * Set in loadData to true only when alarmInCount is above 1. When it is false,
     * hideChannelViews hides the per-channel rows.
     */
    private boolean                        multiAlarmIn  = true;
    /**
     * Alarm channel whose configuration is shown and saved. It starts as alarmInfo.nChannelID, and
     * -1 is displayed as index 0.
     */
    private int                            channelNum    = 0;
    /**
     * Channel picked with request 108. It becomes channelNum only after the device query succeeds
     * in onAlarmState, so a failed query leaves the old channel in place.
     */
    private int                            pendingChannelNum = 0;
    /**
     * Zero-based alarm input chosen with request 110 and shown one-based, so 0 is labelled " 01".
     */
    private int                            alarmInIndex  = 0;
    private Integer                        alarmInCount  = 0;
    private Integer                        alarmOutCount = 0;
    private DBHelper                       dbHelper;
    private Device                         device;
    private int                            deviceId;
    /**
     * Starts from the flashLightInfo extra and is cleared whenever the loaded config has abFlashEn
     * false. Nothing here sets it back to true, so once the flash rows are hidden they stay
     * hidden.
     */
    private boolean                        flashLightEnabled = true;
    /**
     * Only compared with 20, which caps the dejitter delay at 100 seconds instead of 600.
     */
    private int                            dvrType;

    /**
     * Created on the main thread, so its messages run there after onCreate has found the views.
     * What 100 refreshes every row for channel arg1 and alarm input arg2, and what 101 hides the
     * single-input rows. Messages that arrive after finish() are dropped.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 100:
                    int modifiChannel = msg.arg1, aralmIdx = msg.arg2;
                    updateViews(modifiChannel, aralmIdx);
                    break;
                case 101:
                    hideChannelViews();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Registered in onCreate for the "disconnect" action and set to null once unregistered, so
     * later unregister calls are skipped.
     */
    private DisconnectReceiver receiver;

    //页面是否运行时标记，当页面在Pause状态，不弹设备断开信息框，Resume时才弹。
    private boolean disconnected;
    /**
     * state stays null until the first onPause or onResume. Null is not Pause, so a disconnect in
     * that window shows the dialog at once.
     */
    private enum ActivityState {Pause, Resume}
    private ActivityState state;

    //页面运行时标记所使用的锁
    private byte[] lock = new byte[1];

    /**
     * These base-class hooks are left empty, and all setup runs from onCreate instead.
     */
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

    /**
     * Order matters here. readIntentExtras must set alarmInfo and device before loadData uses
     * them, and loadData must fill channelNames before initViews checks its length. The refresh
     * messages that loadData posts run only after this method returns, by which time initViews has
     * found every view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readIntentExtras();
        setContentView(ResourceIds.Layout.device_module_alarm_motion_config);

        loadData();

        initViews();

        // Listens for a broadcast with the bare action "disconnect". DisconnectReceiver
        // unregisters itself after the first one.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("disconnect");
        receiver = new DisconnectReceiver();
        registerReceiver(receiver, intentFilter);
    }

    /**
     * When exit() has already run closeResources, this second call finds receiver null and does
     * not unregister again.
     */
    @Override
    protected void onDestroy() {
        closeResources();
        super.onDestroy();
    }

    /**
     * state is written under lock because DisconnectReceiver reads it under the same lock. The
     * AlarmManager2 listener is cleared only when finishing, so it stays set while another screen
     * merely covers this one.
     */
    @Override
    protected void onPause() {
        synchronized (lock) {
            state = ActivityState.Pause;
        }
        if (isFinishing()) {
            AlarmManager2.getInstance().setListener(null);
        }
        super.onPause();
    }

    /**
     * A disconnect that arrived while paused was only recorded. It is reported here and the flag
     * is cleared, so the dialog appears once. Registering the listener on every resume restores it
     * after any earlier clearing.
     */
    @Override
    protected void onResume() {
        synchronized (lock) {
            state = ActivityState.Resume;
            if(disconnected){
                disconnected = false;
                showMessageDialog(ResourceIds.DeviceModuleStrings.dev_state_disconnected, true);
            }
        }
        AlarmManager2.getInstance().setListener(this);
        super.onResume();
    }

    /**
     * Any result other than RESULT_OK is ignored. Codes 103 to 106 write the new delay straight
     * into alarmInfo.stuEventHandler and show it with the seconds unit, so 30 shows as 30 followed
     * by remote_second. A missing data intent writes 0. Nothing is sent to the device here,
     * because saveConfig sends the edited alarmInfo later.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }

        String unit = getString(ResourceIds.DeviceModuleStrings.remote_second);
        int delay = 0;

        if (data != null) {
            delay = data.getIntExtra("delay", 0);
        }

        CFG_ALARM_MSG_HANDLE eventHandler = alarmInfo.stuEventHandler;

        switch (requestCode) {
            // Choosing an alarm input only changes the index. The refresh reuses the current
            // channel, with -1 mapped to 0, and does not query the device.
            case 110:
                if (data != null) {
                    int channelNumIndex = data.getIntExtra("channelNum", 0);
                    alarmInText.setText(alarmInNames[channelNumIndex]);
                    alarmInIndex = channelNumIndex;
                    updateViews(channelNum == -1 ? 0 : channelNum, alarmInIndex);
                }
                break;
            // Schedule strings for this code carry seconds, in the form "mask HH:MM:SS-HH:MM:SS",
            // and applyLinkageTimeSection parses them.
            case 102:
                if (data != null) {
                    applyLinkageTimeList(data.getStringArrayListExtra("time"));
                }
                break;
            case 103:
                dejitterText.setText(delay + unit);
                eventHandler.nEventLatch = delay;
                break;
            case 104:
                flashLightDelayText.setText(delay + unit);
                eventHandler.nFlashLatch = delay;
                break;
            case 105:
                recordDelayText.setText(delay + unit);
                eventHandler.nRecordLatch = delay;
                break;
            case 106:
                alarmOutDelayText.setText(delay + unit);
                eventHandler.nAlarmOutLatch = delay;
                break;
            // The new alarm channel is held in pendingChannelNum while the device is queried. The
            // view changes only when onAlarmState reports success.
            case 108:
                if (data != null) {
                    pendingChannelNum = data.getIntExtra("channelNum", 0);
                    updateChannel(pendingChannelNum, alarmInIndex,false);
                }
                break;
            // intArrayToMask is given the previous mask along with the chosen indices.
            // abRecordMask is set only when at least one channel was chosen and is never cleared
            // here, so an empty choice leaves it as it was.
            case 109:
                if (data != null) {
                    int[] chns = data.getIntArrayExtra("usefulChannel");
                    eventHandler.dwRecordMask = StringUtility.intArrayToMask(chns, eventHandler.dwRecordMask);
                    if (chns.length > 0) {
                        eventHandler.abRecordMask = true;
                    }
                    setRecordChannelText(chns);
                }
                break;
            // Same handling as request 109, applied to the alarm output mask and its
            // abAlarmOutMask flag.
            case 111:
                if (data != null) {
                    int[] chns = data.getIntArrayExtra("usefulChannel");
                    eventHandler.dwAlarmOutMask = StringUtility.intArrayToMask(chns, eventHandler.dwAlarmOutMask);
                    if (chns.length > 0) {
                        eventHandler.abAlarmOutMask = true;
                    }
                    setAlarmOutChannelText(chns);
                }
                break;
            // Same handling as request 109, applied to the snapshot mask and its abSnapshot flag.
            case 112:
                if (null != data) {
                    int[] chns = data.getIntArrayExtra("usefulChannel");
                    eventHandler.dwSnapshot = StringUtility.intArrayToMask(chns, eventHandler.dwSnapshot);
                    if (chns.length > 0) {
                        eventHandler.abSnapshot = true;
                    }
                    setSnapChannelText(chns);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The alamrNetInfo extra must hold a CFG_NETALARMIN_INFO, because nChannelID is read from it
     * at once and a missing extra would throw there. device can come back null from the lookup,
     * and loadData checks for that before anything else.
     */
    @SuppressWarnings("deprecation")
    private void readIntentExtras() {
        ProviderFactory.getDMSSMainProvider().refresh();
        dbHelper = new DBHelper();

        flashLightEnabled = getIntent().getBooleanExtra("flashLightInfo",true);

        deviceId = getIntent().getIntExtra("deviceId", -1);
        dvrType = getIntent().getIntExtra("dvrType", 0);
        alarmInCount = getIntent().getIntExtra("alarmInCount", 0);
        alarmOutCount = getIntent().getIntExtra("alarmOutCount", 0);
        alarmInfo = (CFG_NETALARMIN_INFO) getIntent().getSerializableExtra("alamrNetInfo");


        channelNum = alarmInfo.nChannelID;
        device = DeviceManager.instance().getDeviceByID(deviceId);

        slideInAnim = AnimationUtils.loadAnimation(AlarmNetActivity.this, ResourceIds.ModuleAnim.push_top_in2);
        slideOutAnim = AnimationUtils.loadAnimation(AlarmNetActivity.this, ResourceIds.ModuleAnim.push_top_out2);
        // Slide-out hides detailParent only when its animation ends, so the panel stays visible
        // while it slides away. Slide-in needs no listener because toggleDetailPanel makes the
        // panel visible before starting it.
        slideOutAnim.setAnimationListener(new Animation.AnimationListener() {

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
     * Back is consumed and routed through exit(), the same path as the title back button, so
     * resources close before finish().
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Wires each row to a switch toggle, a delay screen or a channel chooser. The request codes
     * passed here are the ones onActivityResult switches on.
     */
    private void initViews() {
        // top
        TextView title = (TextView) findViewById(ResourceIds.Id.title_center);
        title.setText(ResourceIds.DeviceModuleStrings.remote_type_alarm_network);

        ImageView backBtn = (ImageView) findViewById(ResourceIds.Id.title_left_image);
        backBtn.setBackgroundResource(ResourceIds.Drawable2.title_btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlarmNetActivity.this.exit();
            }
        });

        TextView rightTextView = (TextView) findViewById(ResourceIds.Id.title_right_text);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText(ResourceIds.DeviceModuleStrings.common_save);

        rightTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveConfig();
            }
        });

        alarmChannelText = (TextView) findViewById(ResourceIds.Id.alarm_channel);
        alarmChannelLayout = findViewById(ResourceIds.Id.alarm_channel_layout);
        alarmChannelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelChooser(108);
            }
        });

        alarmStartupImage = (ImageView) findViewById(ResourceIds.Id.alarm_startup);
        alarmStartupLayout = findViewById(ResourceIds.Id.alarm_startup_layout);
        alarmStartupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch(alarmStartupImage);
            }
        });

        detailImage = (ImageView) findViewById(ResourceIds.Id.alarm_detail);
        detailLayout = findViewById(ResourceIds.Id.alarm_detail_layout);
        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDetailPanel();
            }
        });

        detailParent = findViewById(ResourceIds.Id.alarm_detail_parent);

        alarmInText = (TextView) findViewById(ResourceIds.Id.alarm_in);
        alarmInLayout = findViewById(ResourceIds.Id.alarm_in_layout);
        alarmInLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelChooser(110);
            }
        });

        detectText = (TextView) findViewById(ResourceIds.Id.alarm_detect);
        detectLayout = findViewById(ResourceIds.Id.alarm_detect_layout);
        detectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetectWeekTime();
            }
        });

        dejitterText = (TextView) findViewById(ResourceIds.Id.alarm_dejitter);
        dejitterLayout = findViewById(ResourceIds.Id.alarm_dejitter_layout);
        dejitterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dejitter runs from 0 to 100 seconds when dvrType is 20 and from 0 to 600
                // otherwise. The row itself is hidden right after wiring.
                int max = (20 == dvrType) ? 100 : 600;
                int delay = alarmInfo.stuEventHandler.nEventLatch;
                openDelaySetting(103, delay, 0, max, getString(ResourceIds.DeviceModuleStrings.remote_dejitter));
            }
        });

        dejitterLayout.setVisibility(View.GONE);

        sensorImage = (ImageView) findViewById(ResourceIds.Id.alarm_sensor);
        sensorLayout = findViewById(ResourceIds.Id.alarm_sensor_layout);
        sensorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch(sensorImage);
            }
        });

        // The sensor row is hidden too, yet its tag still decides nAlarmType in saveConfig.
        sensorLayout.setVisibility(View.GONE);

        flashLightImage = (ImageView) findViewById(ResourceIds.Id.alarm_flash_light);
        flashLightLayout = findViewById(ResourceIds.Id.alarm_flashlight_layout);
        flashLightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch(flashLightImage);
            }
        });

        flashLightDelayText = (TextView) findViewById(ResourceIds.Id.alarm_flashlight_delay);
        flashLightDelayLayout = findViewById(ResourceIds.Id.alarm_flashlight_delay_layout);
        flashLightDelayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int delay = alarmInfo.stuEventHandler.nFlashLatch;
                // Flash and record delays are limited to 10 to 300 seconds, and the alarm output
                // delay further down to 0 to 300.
                openDelaySetting(104, delay, 10, 300, getString(ResourceIds.DeviceModuleStrings.remote_delay));
            }
        });

        recordImage = (ImageView) findViewById(ResourceIds.Id.alarm_record);
        recordLayout = findViewById(ResourceIds.Id.alarm_record_layout);
        recordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch(recordImage);
            }
        });
        recordDelayText = (TextView) findViewById(ResourceIds.Id.alarm_record_delay);
        recordDelayLayout = findViewById(ResourceIds.Id.alarm_record_delay_layout);
        recordDelayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int delay = alarmInfo.stuEventHandler.nRecordLatch;
                openDelaySetting(105, delay, 10, 300, getString(ResourceIds.DeviceModuleStrings.remote_delay));
            }
        });

        recordChannelText = (TextView) findViewById(ResourceIds.Id.alarm_record_channel);
        recordChannelLayout = findViewById(ResourceIds.Id.alarm_record_channel_layout);
        recordChannelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelChooser(109);
            }
        });

        alarmOutImage = (ImageView) findViewById(ResourceIds.Id.alarm_alarmout);
        alarmOutLayout = findViewById(ResourceIds.Id.alarm_alarmout_layout);
        alarmOutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch(alarmOutImage);
            }
        });
        alarmOutDelayText = (TextView) findViewById(ResourceIds.Id.alarm_alarmout_delay);
        alarmOutDelayLayout = findViewById(ResourceIds.Id.alarm_alarmout_delay_layout);
        alarmOutDelayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int delay = alarmInfo.stuEventHandler.nAlarmOutLatch;
                openDelaySetting(106, delay, 0, 300, getString(ResourceIds.DeviceModuleStrings.remote_delay));
            }
        });

        alarmOutChannelText = (TextView) findViewById(ResourceIds.Id.alarm_alarmout_channel);
        alarmOutChannelLayout = findViewById(ResourceIds.Id.alarm_alarmout_channel_layout);
        alarmOutChannelLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openChannelChooser(111);
            }
        });

        //抓拍使能
        snapImage = (ImageView) findViewById(ResourceIds.Id.alarm_alarmout_snap);
        snapChannelText = (TextView) findViewById(ResourceIds.Id.snap_channel);
        snapLayout = findViewById(ResourceIds.Id.alarm_alarmout_snap_layout);
        snapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch(snapImage);
            }
        });
        snapChannelLayout = findViewById(ResourceIds.Id.alarm_alarmout_snap_channel_choose_layout);
        snapChannelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelChooser(112);
            }
        });
        // With a single video channel there is nothing to choose, so the snapshot channel row is
        // hidden. channelNames is null here only if loadData returned early for a missing device.
        if (channelNames != null && channelNames.length == 1) {
            snapChannelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Refills every row from alarmInfo. alarmChannel must be a valid index into alarmInNames,
     * which is why callers turn -1 into 0. The alarm input label is rebuilt from alarmInIdx, so
     * index 2 gives remote_alarm_in followed by " 03".
     */
    private void updateViews(int alarmChannel, int alarmInIdx) {
        CFG_ALARM_MSG_HANDLE eventHandler = alarmInfo.stuEventHandler;

        alarmChannelText.setText(alarmInNames[alarmChannel]);
        setSwitch(alarmStartupImage, alarmInfo.bEnable);

        alarmInText.setText(getString(ResourceIds.DeviceModuleStrings.remote_alarm_in) + String.format(Locale.US, " %02d", alarmInIdx + 1));
        String unit = getString(ResourceIds.DeviceModuleStrings.remote_second);
        detectText.setText("");
        dejitterText.setText(String.valueOf(eventHandler.nEventLatch) + unit);

        // An nAlarmType of 1 turns the sensor switch on, and saveConfig writes 1 or 0 back from
        // the tag.
        boolean sensorOn = ((alarmInfo.nAlarmType == 1) ? true : false);
        setSwitch(sensorImage, sensorOn);
        // When flash is unavailable, both flash rows are hidden and their values are not shown.
        if (flashLightEnabled) {
            setSwitch(flashLightImage, eventHandler.bFlashEnable);
            flashLightDelayText.setText(eventHandler.nFlashLatch + unit);
        } else {
            flashLightLayout.setVisibility(View.GONE);
            flashLightDelayLayout.setVisibility(View.GONE);
        }

        setSwitch(recordImage, eventHandler.bRecordEnable);
        recordDelayText.setText(eventHandler.nRecordLatch + unit);
        // getUseFulChns turns each stored mask into an index list for the text setters. The same
        // conversion feeds the preselection in openChannelChooser.
        setRecordChannelText(StringUtility.getUseFulChns(eventHandler.dwRecordMask));

        setSwitch(alarmOutImage, eventHandler.bAlarmOutEn);
        alarmOutDelayText.setText(eventHandler.nAlarmOutLatch + unit);
        setAlarmOutChannelText(StringUtility.getUseFulChns(eventHandler.dwAlarmOutMask));
        setSnapChannelText(StringUtility.getUseFulChns(eventHandler.dwSnapshot));
        setSwitch(snapImage, eventHandler.bSnapshotEn);
    }

    /**
     * Joins the names of the given channel indices, each followed by a space, and skips indices at
     * or past channelNames.length. For example, {0, 2} with names A, B, C gives "A C ".
     */
    private void setRecordChannelText(int[] chns) {
        StringBuffer sb = new StringBuffer();
        int len = chns.length;
        for (int i = 0; i < len; i++) {
            int idx = chns[i];
            if (idx < channelNames.length) {
                sb.append(channelNames[idx] + " ");
            }
        }
        recordChannelText.setText(sb.toString());
    }

    /**
     * Joins names the same way as setRecordChannelText, for the snapshot channel row.
     */
    private void setSnapChannelText(int[] chns) {
        StringBuffer buffer = new StringBuffer();
        int size = chns.length;
        for (int i = 0; i < size; i++) {
            int index = chns[i];
            if (index < channelNames.length) {
                buffer.append(channelNames[index] + " ");
            }
        }
        snapChannelText.setText(buffer.toString());
    }

    /**
     * If no names exist yet, they are built from chns itself and labelled by its values. An empty
     * chns leaves alarmOutNames null and the row text untouched. Indices are then looked up in
     * alarmOutNames, which loadData labels one-based, so index 0 shows the " 01" output.
     */
    private void setAlarmOutChannelText(int[] chns) {
        if (alarmOutNames == null) {
            buildAlarmOutNames(chns);
        }

        if (alarmOutNames == null) {
            return;
        }

        StringBuffer sb = new StringBuffer();
        int len = chns.length;
        for (int i = 0; i < len; i++) {
            int idx = chns[i];
            if (idx < alarmOutNames.length) {
                sb.append(alarmOutNames[idx] + " ");
            }
        }
        alarmOutChannelText.setText(sb.toString());
    }

    /**
     * With one alarm input or none, this hides the channel choice, record channel and alarm output
     * channel rows, and gives the record delay row the table_last_item background.
     */
    private void hideChannelViews() {
        if (!multiAlarmIn) {
            alarmChannelLayout.setVisibility(View.GONE);
            recordChannelLayout.setVisibility(View.GONE);
            recordDelayLayout.setBackgroundResource(ResourceIds.Drawable2.table_last_item);
            alarmOutChannelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the tag and the selected flag in step, because toggleSwitch and saveConfig read the
     * tag.
     */
    private void setSwitch(ImageView iv, boolean on) {
        if (on) {
            iv.setTag("on");
            iv.setSelected(true);
        } else {
            iv.setTag("off");
            iv.setSelected(false);
        }
    }

    /**
     * Any tag other than "off" counts as on and flips to off. The tag must already be set, because
     * getTag() is dereferenced directly.
     */
    private void toggleSwitch(ImageView img) {
        if (img.getTag().equals("off")) {
            img.setTag("on");
            img.setSelected(true);
        } else {
            img.setTag("off");
            img.setSelected(false);
        }
    }

    /**
     * Opening makes the panel visible before sliding it in. Closing only starts the slide-out, and
     * its listener hides the panel when the animation ends.
     */
    private void toggleDetailPanel() {
        if (detailImage.getTag().equals("off")) {
            detailImage.setTag("on");
            detailImage.setSelected(true);
            detailParent.setVisibility(View.VISIBLE);
            detailParent.startAnimation(slideInAnim);
        } else {
            detailImage.setTag("off");
            detailImage.setSelected(false);
            detailParent.startAnimation(slideOutAnim);
        }
    }

    /**
     * Builds count names with one-based two-digit suffixes, so a count of 3 gives " 01", " 02" and
     * " 03". A count of 0 gives an empty array.
     */
    private void buildAlarmInNames(int count) {
        String alarmIn = getString(ResourceIds.DeviceModuleStrings.remote_alarm_in);
        alarmInNames = new String[count];
        for (int i = 0; i < count; i++) {
            String name = alarmIn + String.format(Locale.US, " %02d", i + 1);
            alarmInNames[i] = name;
        }
    }

    /**
     * Names are labelled by the values in chns, not by position, which is why loadData passes 1 to
     * alarmOutCount. An empty chns leaves alarmOutNames unchanged.
     */
    private void buildAlarmOutNames(int[] chns) {
        int count = chns.length;
        if (count > 0) {
            String alarmOut = getString(ResourceIds.DeviceModuleStrings.fun_alarm_out);
            alarmOutNames = new String[count];
            for (int i = 0; i < count; i++) {
                String name = alarmOut + String.format(Locale.US, " %02d", chns[i]);
                alarmOutNames[i] = name;
            }
        }
    }

    /**
     * Does nothing without a device or config. The schedule screen is started without a request
     * code, so no onActivityResult follows it. A GroupNameList delivered to onMessageEvent is what
     * writes times back.
     */
    private void openDetectWeekTime() {
        if(device == null || alarmInfo == null){
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("type", "type_net_alarm");
        bundle.putSerializable("time", buildWeekTimeMap(alarmInfo));
        bundle.putSerializable("device", device);
        goToActivity(WeekDetectTimeListActivity.class, bundle);
    }

    /**
     * Builds keys 0 to 6, each holding six DetectWeekTimeBean entries that pair a section's
     * dwRecordMask with "HH:MM - HH:MM". Seconds are dropped, so 8:00 to 24:00 becomes "08:00 -
     * 23:59". stuTimeSection must be at least 7 by 6.
     */
    private HashMap<Integer, ArrayList<DetectWeekTimeBean>> buildWeekTimeMap(CFG_NETALARMIN_INFO conf) {
        HashMap<Integer, ArrayList<DetectWeekTimeBean>> timeSections = new HashMap<>();
        ArrayList<DetectWeekTimeBean> time;
        CFG_TIME_SECTION[][] stuTimeSection = conf.stuTimeSection;
        for (int i = 0; i < 7; i++) {
            time = new ArrayList<>();
            for (int j = 0; j < 6; j++) {
                String timeStr = String.format(Locale.US, "%02d:%02d - %02d:%02d", stuTimeSection[i][j].nBeginHour,
                        stuTimeSection[i][j].nBeginMin, stuTimeSection[i][j].nEndHour, stuTimeSection[i][j].nEndMin);
                timeStr = trimEndTime(timeStr);
                DetectWeekTimeBean bean = new DetectWeekTimeBean(stuTimeSection[i][j].dwRecordMask, timeStr);
                time.add(bean);
            }
            timeSections.put(i, time);
        }

        return timeSections;
    }

    /**
     * Replaces an end time of exactly 24:00 with 23:59. A begin of 24:00 on its own leaves the
     * string unchanged. Input that StringUtils.notNullNorEmpty rejects is returned as is.
     */
    private String trimEndTime(String time) {
        if (!StringUtils.notNullNorEmpty(time)) {
            return time;
        }

        if (time.contains("24:00")) {
            String[] split = time.split(" - ");
            if (split[1].equals("24:00")) {
                time = split[0] + " - 23:59";
            }
        }

        return time;
    }

    /**
     * EventBus delivers this on the main thread, and a null name list is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GroupNameList names) {
        ArrayList<String> timeList = names.getNames();
        if (timeList != null) {
            applyTimeList(timeList);
        }
    }

    /**
     * Expects 42 strings in day-major order, where entry i*6+j fills day i, section j, so entry 8
     * is day 1, section 2. A shorter list throws IndexOutOfBoundsException after the earlier
     * sections have already been overwritten.
     */
    private void applyTimeList(ArrayList<String> timeList) {
        CFG_TIME_SECTION[][] stuTimeSection = alarmInfo.stuTimeSection;
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 6; j++) {
                applyTimeSection(timeList.get(i * 6 + j), stuTimeSection[i][j]);
            }
        }
    }

    /**
     * Parses "mask HH:MM - HH:MM" split on single spaces: token 0 is the mask, token 1 the begin,
     * token 2 the dash and token 3 the end. For example, "1 08:00 - 17:30" gives mask 1 and
     * 08:00:00 to 17:30:00. Seconds are forced to 0, and a non-numeric part throws
     * NumberFormatException.
     */
    private void applyTimeSection(String timeStr, CFG_TIME_SECTION section) {
        String[] split = timeStr.split(" ");
        section.dwRecordMask = Integer.parseInt(split[0]);
        String[] beginParts = split[1].split(":");
        String[] endParts = split[3].split(":");
        section.nBeginHour = Integer.parseInt(beginParts[0]);
        section.nBeginMin = Integer.parseInt(beginParts[1]);
        section.nBeginSec = 0;
        section.nEndHour = Integer.parseInt(endParts[0]);
        section.nEndMin = Integer.parseInt(endParts[1]);
        section.nEndSec = 0;
    }


    /**
     * Passes the current delay with its allowed range. onActivityResult reads the answer from the
     * "delay" extra under the same request code.
     */
    private void openDelaySetting(int requestCode, int delay, int min, int max, String configTitle) {
        Intent intent = new Intent();
        intent.setClass(this, DelaySettingActivity.class);
        intent.putExtra("delay", delay);
        intent.putExtra("min", min);
        intent.putExtra("max", max);
        intent.putExtra("configTitle", configTitle);
        goToActivityForResult(intent, requestCode);
    }

    /**
     * Preselects the current choice. Alarm input (110) and alarm channel (108) send a single index
     * with type 100, and record (109), alarm output (111) and snapshot (112) send mask-derived
     * index lists. The local channelNames shadows the field, hence this.channelNames. An unknown
     * code sends null extras.
     */
    private void openChannelChooser(int requestCode) {
        Intent intent = new Intent();
        int[] usefulChannel = null;
        String[] channelNames = null;
        CFG_ALARM_MSG_HANDLE eventHandler = alarmInfo.stuEventHandler;

        switch (requestCode) {
            case 110:
                intent.putExtra("type", 100);
                usefulChannel = new int[]{alarmInIndex};
                channelNames = alarmInNames;
                break;
            case 108:
                intent.putExtra("type", 100);
                usefulChannel = new int[]{channelNum};
                channelNames = alarmInNames;
                break;

            case 109:
                usefulChannel = StringUtility.getUseFulChns(eventHandler.dwRecordMask);
                channelNames = this.channelNames;
                break;
            case 111:
                usefulChannel = StringUtility.getUseFulChns(eventHandler.dwAlarmOutMask);
                channelNames = alarmOutNames;
                break;
            case 112:
                usefulChannel = StringUtility.getUseFulChns(eventHandler.dwSnapshot);
                channelNames = this.channelNames;
                break;
            default:
                break;
        }

        intent.putExtra("usefulChannel", usefulChannel);
        intent.putExtra("channelNames", channelNames);
        intent.setClass(this, ChannelChooseActivity.class);
        goToActivityForResult(intent, requestCode);
    }

    /**
     * Uses the same 42-entry day-major layout as applyTimeList, for the request 102 format that
     * carries seconds.
     */
    private void applyLinkageTimeList(ArrayList<String> timeList) {
        CFG_TIME_SECTION[][] stuTimeSection = alarmInfo.stuTimeSection;
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 6; j++) {
                applyLinkageTimeSection(timeList.get(i * 6 + j), stuTimeSection[i][j]);
            }
        }
    }

    /**
     * Parses "mask HH:MM:SS-HH:MM:SS", with one space after the mask and the range split on "-".
     * For example, "2 00:00:00-23:59:59" gives mask 2 and 0:00:00 to 23:59:59. Unlike
     * applyTimeSection it keeps seconds, and a missing seconds field throws
     * ArrayIndexOutOfBoundsException.
     */
    private void applyLinkageTimeSection(String timeStr, CFG_TIME_SECTION section) {
        String[] split = timeStr.split(" ");
        section.dwRecordMask = Integer.parseInt(split[0]);

        String[] range = split[1].split("-");
        String[] beginParts = range[0].split(":");
        String[] endParts = range[1].split(":");

        section.nBeginHour = Integer.parseInt(beginParts[0]);
        section.nBeginMin = Integer.parseInt(beginParts[1]);
        section.nBeginSec = Integer.parseInt(beginParts[2]);
        section.nEndHour = Integer.parseInt(endParts[0]);
        section.nEndMin = Integer.parseInt(endParts[1]);
        section.nEndSec = Integer.parseInt(endParts[2]);
    }

    /**
     * Without a device, only the timeout toast is shown: every name array stays null and no
     * refresh is posted. Otherwise message 101 is queued ahead of the 100 from updateChannel, so
     * the single-input rows are hidden before the first refresh.
     */
    private void loadData() {
        if(this.device == null){
            showToastInfo(ResourceIds.DeviceModuleStrings.common_msg_connect_timeout,0);
            return;
        }
        if (alarmInCount > 1) {
            multiAlarmIn = true;
        } else {
            multiAlarmIn = false;
        }

        handler.sendEmptyMessage(101);
        // Output numbers 1 to alarmOutCount, so a count of 2 gives {1, 2}. They are used only as
        // labels for the names.
        int[] chns = new int[alarmOutCount];
        for (int i = 0; i < alarmOutCount; i++) {
            chns[i] = i + 1;
        }

        buildAlarmInNames(alarmInCount);
        buildAlarmOutNames(chns);
        channelNames = ChannelManager.instance().getNormalChannelNamesByDid(deviceId).toArray(new String[0]);
        updateChannel(channelNum, 0, true);
    }

    /**
     * On first load the intent's config is used directly and a refresh is posted, with -1 mapped
     * to 0. Later calls show the wait dialog and ask the device, leaving the refresh to
     * onAlarmState. On first load the flash rows are turned off when abFlashEn is false.
     */
    private void updateChannel(int modifiChannel, int alarmInIdx, boolean firstLoad) {
        if(!firstLoad) {
            showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait, false);
            AlarmManager2.getInstance().queryAlarmState(device, modifiChannel);
        }else {
            if (!alarmInfo.stuEventHandler.abFlashEn) {
                flashLightEnabled = false;
            }

            Message msg = new Message();
            int channel = modifiChannel == -1 ? 0 : modifiChannel;
            msg.what = 100;
            msg.arg1 = channel;
            msg.arg2 = alarmInIdx;
            handler.sendMessage(msg);
        }
    }

    /**
     * Only the switch states are copied here, from the tags. Delays, masks and schedules were
     * written into alarmInfo as they were edited. The config goes to channelNum, and onResult
     * closes the wait dialog.
     */
    private void saveConfig() {
        showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait, false);
        CFG_ALARM_MSG_HANDLE eventHandler = alarmInfo.stuEventHandler;

        alarmInfo.bEnable = alarmStartupImage.getTag().equals("on");
        alarmInfo.nAlarmType = sensorImage.getTag().equals("on") ? 1 : 0;
        eventHandler.bFlashEnable = flashLightImage.getTag().equals("on");
        eventHandler.bRecordEnable = recordImage.getTag().equals("on");
        eventHandler.bAlarmOutEn = alarmOutImage.getTag().equals("on");

        eventHandler.bSnapshotEn = snapImage.getTag().equals("on");

        AlarmManager2.getInstance().setAlarmConfig(device, channelNum, alarmInfo);
    }



    /**
     * On success, alarmInfo is replaced by the device's copy, which drops unsaved edits made under
     * the old channel. pendingChannelNum is then committed, with -1 read as 0, and a refresh is
     * posted with the current alarmInIndex. On failure the old channel and config are kept and a
     * toast is shown.
     */
    @Override
    public void onAlarmState(int errorCode, LoginHandle loginHandle, Integer alarmIndex,
                             Integer channelIndex, CFG_NETALARMIN_INFO alarmInfo) {
        hideProgressDialog();

        if(errorCode == 0){
            this.alarmInfo = alarmInfo;

            if (!alarmInfo.stuEventHandler.abFlashEn) {
                flashLightEnabled = false;
            }

            channelNum = pendingChannelNum;
            Message msg = new Message();
            if (channelNum == -1) {
                channelNum = 0;
            }
            msg.what = 100;
            msg.arg1 = channelNum;
            msg.arg2 = alarmInIndex;
            handler.sendMessage(msg);
        }else{
            showToastInfo(ResourceIds.DeviceModuleStrings.common_msg_get_cfg_failed, 0);
        }
    }

    /**
     * Closes the wait dialog opened by saveConfig and reports success or failure as a toast.
     */
    @Override
    public void onResult(int errorCode) {
        hideProgressDialog();
        if (errorCode == 0) {
            showToastInfo(ResourceIds.DeviceModuleStrings.common_msg_save_cfg_success, 20000);
        } else {
            showToastInfo(ResourceIds.DeviceModuleStrings.common_msg_save_cfg_failed, 0);
        }
    }

    /**
     * Can run twice, from exit() and then onDestroy, and the receiver step tolerates that through
     * its null check.
     */
    private void closeResources() {
        dbHelper.close();
        releaseResources();
        unregisterDisconnectReceiver();
    }

    private void releaseResources() {

    }

    /**
     * Closes resources before finish(). The back key, the title back button and the disconnect
     * dialog's confirm all use it.
     */
    private void exit() {
        closeResources();
        finish();
    }

    /**
     * Acts only on the first "disconnect" broadcast, because it unregisters itself afterwards.
     * While paused it only sets disconnected for onResume to report, and otherwise it shows the
     * dialog at once. Both branches hold lock, so the state check and the flag update do not
     * interleave with onPause or onResume.
     */
    private class DisconnectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("disconnect")) {
                synchronized (lock) {
                    if (state == ActivityState.Pause) {
                        disconnected = true;
                    } else {
                        showMessageDialog(ResourceIds.DeviceModuleStrings.dev_state_disconnected, true);
                    }
                }
                unregisterDisconnectReceiver();
            }
        }
    }

    /**
     * The null check makes repeat calls harmless, since Android's unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    private void unregisterDisconnectReceiver(){
        if(null != receiver){
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Runs through runOnUiThread and skips the dialog when the activity is finishing. The dialog
     * cannot be cancelled, so only confirm closes it, and with finish true confirm calls exit().
     * Exceptions from building or showing it are printed and not rethrown.
     */
    private void showMessageDialog(final int messageId, final boolean finish){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                try {
                    new CommonAlertDialog.Builder(AlarmNetActivity.this).setMessage(messageId).setCancelable(false)
                            .setPositiveButton(ResourceIds.DeviceModuleStrings.common_confirm, new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    if (finish) {
                                        exit();
                                    }
                                }
                            }).show();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
}
