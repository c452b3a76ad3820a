/*
 * Shows and edits a CFG_NET_MONITOR_ABORT_INFO alarm configuration for one channel of a device,
 * starting from the copy passed in the launching intent. onCreate reads the extras, builds the
 * name arrays and posts display messages to the main-thread handler, then wires the views; the
 * posted messages run after onCreate returns, once the views exist. Delay, channel and alarm-input
 * rows open sub-screens whose results onActivityResult writes into alarmNetInfo at once, while the
 * on/off switches live only in image tags until saveConfig copies them in. NetMonitorAbortManager
 * performs the device query and save, and reports back through onGetResult and onSetResult3 while
 * this activity is its listener. A "disconnect" broadcast leads to a dialog whose confirm button
 * exits the page.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmoutline;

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
import com.company.NetSDK.CFG_NET_MONITOR_ABORT_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_phone.event.DetectTimeEvent;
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
import com.mm.buss.cctv.netmonitorabort.NetMonitorAbortManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlarmIpcOutlineActivity extends BaseMvpActivity implements NetMonitorAbortManager.NetMonitorAbortListener {
    /**
     * Read from the "deviceId" extra, -1 when absent; used to look up the device and its channel
     * names.
     */
    private int deviceId;
    private Device device;
    /**
     * Any value other than -1 hides the channel picker row in initViews; no other use is made of
     * it here.
     */
    private int channelNum;
    /**
     * Recomputed in loadConfig as alarmInCount > 1; when false, applyMultiAlarmVisibility hides
     * the channel, record-channel and alarm-out-channel rows.
     */
    private boolean hasMultipleAlarmIn = true;
    private Integer alarmInCount = 0;
    private Integer alarmOutCount = 0;
    /**
     * Starts from the "flashLightInfo" extra and is forced to false whenever the loaded config has
     * abFlashEn false; when false, refreshDisplay hides both flash rows.
     */
    private boolean hasFlashLight = true;
    private int dvrType;
    /**
     * Working copy of the configuration: sub-screen results are written into it immediately, a
     * successful query replaces it, and saveConfig sends it as it stands.
     */
    private CFG_NET_MONITOR_ABORT_INFO alarmNetInfo;
    private String[] channelNames;
    /**
     * The channel the shown config belongs to and the channel that saveConfig writes to.
     */
    private int chosenChannel = 0;
    /**
     * Holds a channel picked in the chooser until its query succeeds, so a failed query leaves
     * chosenChannel unchanged.
     */
    private int pendingChannel = 0;
    private String[] alarmInNames;
    private String[] alarmOutNames;
    /**
     * Zero-based index into alarmInNames; it is displayed as index + 1.
     */
    private int alarmInIndex = 0;
    private Animation pushInAnimation;
    private Animation pushOutAnimation;
    /**
     * Set to null once unregistered, which lets unregisterDisconnectReceiver be called more than
     * once.
     */
    private DisconnectReceiver receiver;
    private DBHelper dbHelper;
    /**
     * Set when a disconnect arrives while paused, so onResume can show the dialog; stateLock
     * guards it together with activityState so the state check and the flag update happen as one
     * step.
     */
    private boolean disconnected = false;
    private byte[] stateLock = new byte[1];

    // UI components
    private View startupLayout;
    private ImageView startupImage;
    private View detailLayout;
    private ImageView detailImage;
    private View detailParent;

    private TextView channelText;
    private View channelLayout ;
    private TextView alarmInText ;
    private View alarmInLayout ;
    private TextView detectText;
    private View detectLayout;
    private TextView dejitterText;
    private View dejitterLayout;
    private View sensorLayout;
    private ImageView sensorImage;
    private ImageView flashlightImage;
    private View flashlightLayout;
    private TextView flashlightDelayText;
    private View flashlightDelayLayout;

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

    private View alarmOutSnapLayout;

    private View snapChannelChooseLayout;
    private TextView snapChannelText;
    private ImageView alarmOutSnapImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before loadConfig, which needs device, the input/output counts and
        // alarmNetInfo from the extras.
        loadIntentExtras();

        setContentView(ResourceIds.Layout.device_module_alarm_motion_config);
        // Runs before initViews assigns any view field, so loadConfig only posts handler messages;
        // those run after onCreate returns, when the views exist.
        loadConfig();
        initViews();

        IntentFilter filter = new IntentFilter();
        filter.addAction("disconnect");
        receiver = new DisconnectReceiver();
        // Unregistered after the first disconnect broadcast or when resources are released.
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        // exitPage also calls releaseResources; the receiver step is null-guarded, so a second
        // pass does not unregister twice.
        releaseResources();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        synchronized (stateLock) {
            activityState = ActivityState.Pause;
        }
        // The listener is cleared only when finishing, so a query or save that completes while the
        // page is merely paused still reaches onGetResult or onSetResult3.
        if (isFinishing()) {
            NetMonitorAbortManager.getInstance().setListener(null);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        synchronized (stateLock) {
            activityState = ActivityState.Resume;
            // Shows the dialog deferred by the receiver while paused; the flag is cleared first so
            // it appears once.
            if (disconnected) {
                disconnected = false;
                showMessageDialog(ResourceIds.DeviceModuleStrings.dev_state_disconnected, true);
            }
        }

        // Registered on every resume, so this activity becomes the receiver of query and save
        // results again.
        NetMonitorAbortManager.getInstance().setListener(this);
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled sub-screen leaves alarmNetInfo and the display untouched.
        if (resultCode != RESULT_OK) {
            return;
        }

        String second = getString(ResourceIds.DeviceModuleStrings.remote_second);
        // With no data the delay falls back to 0, and cases 103 to 106 then store 0. Example: a
        // returned delay of 5 on request 103 shows "5" plus the seconds suffix and sets
        // nEventLatch to 5.
        int delay = (null != data) ? data.getIntExtra("delay", 0) : 0;
        CFG_ALARM_MSG_HANDLE alarmInfo = alarmNetInfo.stuEventHandler;
        switch (requestCode) {
            case 103:
                dejitterText.setText(delay + second);
                alarmInfo.nEventLatch = delay;
                break;
            case 104:
                flashlightDelayText.setText(delay + second);
                alarmInfo.nFlashLatch = delay;
                break;
            case 105:
                recordDelayText.setText(delay + second);
                alarmInfo.nRecordLatch = delay;
                break;
            case 106:
                alarmOutDelayText.setText(delay + second);
                alarmInfo.nAlarmOutLatch = delay;
                break;
            // Expects 42 strings in the "mask HH:MM:SS-HH:MM:SS" form read by
            // parseTimeSectionWithSeconds. openDetectTimeList starts its screen without a request
            // code, and edits from it arrive through onMessageEvent instead.
            case 102:
                if (null != data) {
                    ArrayList<String> sections = data.getStringArrayListExtra("time");
                    applyDetectTimes(sections);
                }
                break;
            // The picked channel is not applied yet: its config is queried from the device, and
            // onGetResult commits pendingChannel and refreshes the rows.
            case 108: {
                if (null != data) {
                    pendingChannel = data.getIntExtra("channelNum", 0);
                    loadChannelState(pendingChannel, alarmInIndex, false);
                }
                break;
            }
            // Changes only which alarm input is displayed; alarmNetInfo is not modified.
            // refreshDisplay rewrites the label in the same " %02d" form and maps a chosenChannel
            // of -1 to 0.
            case 110: {
                if (null != data) {
                    alarmInIndex = data.getIntExtra("channelNum", 0);
                    alarmInText.setText(alarmInNames[alarmInIndex]);
                    refreshDisplay(chosenChannel == -1 ? 0 : chosenChannel, alarmInIndex);
                }
                break;
            }
            // Requests 109, 111 and 112 share one pattern: the picked indexes are folded into the
            // matching mask by StringUtility.intArrayToMask, which also receives the current mask,
            // and the ab flag is set only when at least one channel was picked, so an empty pick
            // leaves that flag as it was.
            case 109: {
                if (null != data) {
                    int[] usefulChannel = data.getIntArrayExtra("usefulChannel");
                    alarmInfo.dwRecordMask = StringUtility.intArrayToMask(usefulChannel, alarmInfo.dwRecordMask);
                    if (usefulChannel.length > 0) {
                        alarmInfo.abRecordMask = true;
                    }
                    showRecordChannels(usefulChannel);
                }
                break;
            }
            case 111: {
                if (null != data) {
                    int[] usefulChannel = data.getIntArrayExtra("usefulChannel");
                    alarmInfo.dwAlarmOutMask = StringUtility.intArrayToMask(usefulChannel, alarmInfo.dwAlarmOutMask);
                    if (usefulChannel.length > 0) {
                        alarmInfo.abAlarmOutMask = true;
                    }
                    showAlarmOutChannels(usefulChannel);
                }
                break;
            }
            case 112: {
                if (null != data) {
                    int[] usefulChannel = data.getIntArrayExtra("usefulChannel");
                    alarmInfo.dwSnapshot = StringUtility.intArrayToMask(usefulChannel, alarmInfo.dwSnapshot);
                    if (usefulChannel.length > 0) {
                        alarmInfo.abSnapshot = true;
                    }
                    showSnapChannels(usefulChannel);
                }
                break;
            }

        }

    }

    private void loadIntentExtras() {
        ProviderFactory.getDMSSMainProvider().refresh();
        dbHelper = new DBHelper();
        channelNum = getIntent().getIntExtra("channelNum", -1);
        hasFlashLight = getIntent().getBooleanExtra("flashLightInfo", true);
        deviceId = getIntent().getIntExtra("deviceId", -1);
        dvrType = getIntent().getIntExtra("dvrType", 0);
        alarmInCount = getIntent().getIntExtra("alarmInCount", 0);
        alarmOutCount = getIntent().getIntExtra("alarmOutCount", 0);
        // The initial working copy; later code reads its fields directly, so the launcher must
        // supply this extra.
        alarmNetInfo = (CFG_NET_MONITOR_ABORT_INFO) getIntent().getSerializableExtra("alamrNetInfo");
        chosenChannel = getIntent().getIntExtra("chooseChannel", 0);

        // May return null; loadConfig then shows a timeout toast and skips loading.
        device = DeviceManager.instance().getDeviceByID(deviceId);

        pushInAnimation = AnimationUtils.loadAnimation(this, ResourceIds.ModuleAnim.push_top_in2);
        pushOutAnimation = AnimationUtils.loadAnimation(this, ResourceIds.ModuleAnim.push_top_out2);
        // Hides detailParent only when the collapse animation ends, so the section stays visible
        // while it slides out.
        pushOutAnimation.setAnimationListener(new Animation.AnimationListener() {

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
        // Routes the back key through exitPage so resources are released before finishing;
        // returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void initViews() {
        TextView title = (TextView) findViewById(ResourceIds.Id.title_center);
        title.setText(ResourceIds.DeviceModuleStrings.remote_type_alarm_ipc_outline);
        ImageView backView = (ImageView) findViewById(ResourceIds.Id.title_left_image);
        backView.setBackgroundResource(ResourceIds.Drawable2.title_btn_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });

        TextView rightText = (TextView) findViewById(ResourceIds.Id.title_right_text);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(ResourceIds.DeviceModuleStrings.common_save);
        rightText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveConfig();
            }
        });

        channelText = (TextView) findViewById(ResourceIds.Id.alarm_channel);
        channelLayout = findViewById(ResourceIds.Id.alarm_channel_layout);
        channelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelChooser(108);
            }
        });

        startupImage = (ImageView) findViewById(ResourceIds.Id.alarm_startup);
        startupLayout = findViewById(ResourceIds.Id.alarm_startup_layout);
        startupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch(startupImage);
            }
        });

        detailImage = (ImageView) findViewById(ResourceIds.Id.alarm_detail);
        detailLayout = findViewById(ResourceIds.Id.alarm_detail_layout);
        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDetail();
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
                openDetectTimeList();
            }
        });

        // The detect-time, dejitter and sensor rows are hidden here, and nothing in this class
        // makes them visible again.
        detectLayout.setBackgroundResource(ResourceIds.Color2.color_common_all_list_bg_n);
        detectLayout.setVisibility(View.GONE);

        dejitterText = (TextView) findViewById(ResourceIds.Id.alarm_dejitter);
        dejitterLayout = findViewById(ResourceIds.Id.alarm_dejitter_layout);
        dejitterLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dejitter delay range is 0 to 100 when dvrType is 20 and 0 to 600 otherwise.
                int maxValue;
                if (20 == dvrType) {
                    maxValue = 100;
                } else {
                    maxValue = 600;
                }
                int delay = alarmNetInfo.stuEventHandler.nEventLatch;
                openDelaySetting(103, delay, 0, maxValue,
                        getString(ResourceIds.DeviceModuleStrings.remote_dejitter));
            }
        });
        dejitterLayout.setVisibility(View.GONE);

        sensorImage = (ImageView)  findViewById(ResourceIds.Id.alarm_sensor);
        sensorLayout = findViewById(ResourceIds.Id.alarm_sensor_layout);
        sensorLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleSwitch(sensorImage);
            }
        });
        sensorLayout.setVisibility(View.GONE);

        flashlightImage = (ImageView)  findViewById(ResourceIds.Id.alarm_flash_light);
        flashlightLayout = findViewById(ResourceIds.Id.alarm_flashlight_layout);
        flashlightLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleSwitch(flashlightImage);
            }
        });

        flashlightDelayText = (TextView) findViewById(ResourceIds.Id.alarm_flashlight_delay);
        flashlightDelayLayout = findViewById(ResourceIds.Id.alarm_flashlight_delay_layout);
        flashlightDelayLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int delay = alarmNetInfo.stuEventHandler.nFlashLatch;
                // The flash delay is limited to 10 to 300, the same range as the record delay; the
                // alarm-out delay below allows 0 to 300.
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
                int delay = alarmNetInfo.stuEventHandler.nRecordLatch;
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
                int delay = alarmNetInfo.stuEventHandler.nAlarmOutLatch;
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

        alarmOutSnapImage = (ImageView) findViewById(ResourceIds.Id.alarm_alarmout_snap);
        snapChannelText = (TextView) findViewById(ResourceIds.Id.snap_channel);
        alarmOutSnapLayout = findViewById(ResourceIds.Id.alarm_alarmout_snap_layout);
        alarmOutSnapLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleSwitch(alarmOutSnapImage);
            }
        });
        snapChannelChooseLayout = findViewById(ResourceIds.Id.alarm_alarmout_snap_channel_choose_layout);
        snapChannelChooseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelChooser(112);
            }
        });

        // When the launcher names a channel (channelNum not -1), the channel picker row is hidden.
        if (channelNum != -1) {
            channelLayout.setVisibility(View.GONE);
        }
        // channelNames stays null when the device was not found
        if (channelNames != null && channelNames.length == 1) {
            snapChannelChooseLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills every row from alarmNetInfo. alarmOutChn indexes channelNames, so the names must be
     * loaded and the index in range; alarmInChn is zero-based and shown plus one, so 0 displays "
     * 01". The switch tags set here are what toggleSwitch and saveConfig read later.
     */
    private void refreshDisplay(int alarmOutChn, int alarmInChn) {
        CFG_ALARM_MSG_HANDLE stuEventHandler = alarmNetInfo.stuEventHandler;
        channelText.setText(channelNames[alarmOutChn]);
        setSwitchState(startupImage, alarmNetInfo.bEnable);
        alarmInText.setText(getString(ResourceIds.DeviceModuleStrings.remote_alarm_in)
                +String.format(Locale.US, " %02d", alarmInChn+1));

        String second = getString(ResourceIds.DeviceModuleStrings.remote_second);
        detectText.setText("");

        dejitterText.setText(String.valueOf(stuEventHandler.nEventLatch) + second);
        // Without flash support both flash rows are hidden and their switch tag is never set here.
        if (hasFlashLight) {
            setSwitchState(flashlightImage, stuEventHandler.bFlashEnable);
            flashlightDelayText.setText(stuEventHandler.nFlashLatch + second);
        } else {
            flashlightLayout.setVisibility(View.GONE);
            flashlightDelayLayout.setVisibility(View.GONE);
        }

        setSwitchState(recordImage, stuEventHandler.bRecordEnable);
        recordDelayText.setText(stuEventHandler.nRecordLatch + second);
        showRecordChannels(StringUtility.getUseFulChns(stuEventHandler.dwRecordMask));

        setSwitchState(alarmOutImage, stuEventHandler.bAlarmOutEn);
        alarmOutDelayText.setText(stuEventHandler.nAlarmOutLatch + second);
        int[] channels = StringUtility.getUseFulChns(stuEventHandler.dwAlarmOutMask);
        showAlarmOutChannels(channels);

        showSnapChannels(StringUtility.getUseFulChns(stuEventHandler.dwSnapshot));
        setSwitchState(alarmOutSnapImage, stuEventHandler.bSnapshotEn);

    }

    /**
     * Joins the names of the given channel indexes, each followed by a space, and skips indexes at
     * or beyond channelNames.length. Example: {0, 2} with names [a, b, c] gives "a c ".
     */
    private void showRecordChannels(int[] channels){
        StringBuffer channelList = new StringBuffer();
        for (int i = 0; i < channels.length; ++i) {
            int t = channels[i];
            if (t < channelNames.length) {
                channelList.append(channelNames[t] + " ");
            }
        }
        recordChannelText.setText(channelList.toString());
    }
    /**
     * Same join as showRecordChannels, written to the snapshot channel text.
     */
    private void showSnapChannels(int[] channels){
        StringBuffer channelList = new StringBuffer();
        for (int i = 0; i < channels.length; ++i) {
            int t = channels[i];
            if (t < channelNames.length) {
                channelList.append(channelNames[t] + " ");
            }
        }
        snapChannelText.setText(channelList.toString());
    }
    /**
     * Builds alarmOutNames from the given channel numbers only when none exist yet. With an empty
     * channel array nothing is built, and if the names are still null the text is left unchanged.
     */
    private void showAlarmOutChannels(int[] channels){
        if (alarmOutNames == null) {
            buildAlarmOutNames(channels);
        }

        if (alarmOutNames == null) {
            return ;
        }

        StringBuffer channelList = new StringBuffer();
        for (int i = 0; i < channels.length; ++i) {
            int t = channels[i];
            if (t < alarmOutNames.length) {
                channelList.append(alarmOutNames[t] + " ");
            }
        }
        alarmOutChannelText.setText(channelList.toString());
    }

    /**
     * Runs from the handler because loadConfig posts it before the views are assigned. With a
     * single alarm input the record delay row gets the last-item background, since the
     * record-channel row below it is hidden.
     */
    private void applyMultiAlarmVisibility() {
        if (!hasMultipleAlarmIn) {
            channelLayout.setVisibility(View.GONE);
            recordChannelLayout.setVisibility(View.GONE);
            recordDelayLayout.setBackgroundResource(ResourceIds.Drawable2.table_last_item);
            alarmOutChannelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置开关状态
     * @param imageView
     * @param status 开关开启状态
     */
    private void setSwitchState(ImageView imageView, boolean status) {
        // The "on"/"off" tag is the state other methods read back; selection only drives the
        // view's appearance.
        if (status) {
            imageView.setTag("on");
            imageView.setSelected(true);
        } else {
            imageView.setTag("off");
            imageView.setSelected(false);
        }
    }

    /**
     * 设置开关按钮状态，来回切换
     * @param imageView
     */
    private void toggleSwitch(ImageView imageView) {
        // Needs a tag set beforehand by setSwitchState in refreshDisplay; getTag on an untagged
        // view returns null and the equals call would throw.
        if (imageView.getTag().equals("off")) {
            imageView.setTag("on");
            imageView.setSelected(true);
        } else {
            imageView.setTag("off");
            imageView.setSelected(false);
        }
    }

    private void toggleDetail() {
        // Relies on detailImage already carrying an "on" or "off" tag. Expanding makes the section
        // visible before sliding it in; collapsing leaves the hiding to the push-out listener.
        if (detailImage.getTag().equals("off")) {
            detailImage.setTag("on");
            detailImage.setSelected(true);
            detailParent.setVisibility(View.VISIBLE);
            detailParent.startAnimation(pushInAnimation);
        } else {
            detailImage.setTag("off");
            detailImage.setSelected(false);
            detailParent.startAnimation(pushOutAnimation);
        }
    }

    /**
     * Numbers the names from 1: a count of 3 gives the input label followed by " 01", " 02" and "
     * 03"; a count of 0 gives an empty array.
     */
    private void buildAlarmInNames(int alarmInCount) {
        String mString = getString(ResourceIds.DeviceModuleStrings.remote_alarm_in);
        alarmInNames = new String[alarmInCount];
        for (int i = 0; i < alarmInCount; i++) {
            String alarmInName = mString + String.format(Locale.US, " %02d", i + 1);
            alarmInNames[i] = alarmInName;
        }
    }

    /**
     * Numbers each name by the channel value rather than its position: {1, 2} gives the alarm-out
     * label followed by " 01" and " 02". An empty array returns without assigning, so the previous
     * array, possibly null, is kept.
     */
    private void buildAlarmOutNames(int[] usefulChannels) {
        int length = usefulChannels.length;
        if (length <= 0) {
            return;
        }
        String mString = getString(ResourceIds.DeviceModuleStrings.fun_alarm_out);
        String alarmOutName;
        alarmOutNames = new String[length];
        for (int i = 0; i < length; i++) {
            alarmOutName = mString
                    + String.format(Locale.US, " %02d", usefulChannels[i]);
            alarmOutNames[i] = alarmOutName;
        }
    }

    private void openDetectTimeList() {
        // Opens nothing when the device lookup failed or no config was supplied.
        if (null == device || null == alarmNetInfo) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("type", "type_ipc_out_line_alarm");
        // Passes the seven-day section map; the screen is started without a request code, so its
        // edits do not come back through onActivityResult.
        bundle.putSerializable("time", buildWeekTimeMap(alarmNetInfo));
        bundle.putSerializable("device", device);
        goToActivity(WeekDetectTimeListActivity.class, bundle);
    }

    /**
     * Builds keys 0 to 6, each with six entries carrying the section mask and an "HH:MM - HH:MM"
     * string with seconds dropped. Example: begin 8:00 and end 24:00 format as "08:00 - 24:00",
     * which normalizeEndTime turns into "08:00 - 23:59". The section array must be at least 7 by
     * 6.
     */
    private HashMap<Integer, ArrayList<DetectWeekTimeBean>> buildWeekTimeMap(CFG_NET_MONITOR_ABORT_INFO netInfo) {
        HashMap<Integer, ArrayList<DetectWeekTimeBean>> map = new HashMap<Integer, ArrayList<DetectWeekTimeBean>>();

        String str;
        CFG_TIME_SECTION[][] stuTimeSection = netInfo.stuEventHandler.stuTimeSection.stuTimeSection;
        for (int i = 0; i < 7; i++) {
            ArrayList<DetectWeekTimeBean> weekTimeBean = new ArrayList<DetectWeekTimeBean>();
            for (int j = 0; j < 6; j++) {
                str = String.format(Locale.US, "%02d:%02d - %02d:%02d",
                        stuTimeSection[i][j].nBeginHour,
                        stuTimeSection[i][j].nBeginMin,
                        stuTimeSection[i][j].nEndHour,
                        stuTimeSection[i][j].nEndMin);
                str = normalizeEndTime(str);
                weekTimeBean.add(new DetectWeekTimeBean(stuTimeSection[i][j].dwRecordMask, str));
            }
            map.put(i, weekTimeBean);
        }

        return map;
    }

    /**
     * Rewrites only an end time of exactly "24:00"; "24:00 - 08:00" stays as it is because only
     * the part after " - " is compared. Null or empty input is returned unchanged.
     */
    private String normalizeEndTime(String formatString) {
        if (!StringUtils.notNullNorEmpty(formatString)) {
            return formatString;
        }

        if (formatString.contains("24:00")) {
            String[] arr = formatString.split(" - ");
            if (arr[1].equals("24:00")) {
                formatString = arr[0] + " - 23:59";
            }
        }

        return formatString;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DetectTimeEvent message) {
        ArrayList<String> names = message.getNames();
        if (null != names) {
            applyTimeSections(names);
        }
    }

    /**
     * The list must hold at least 42 strings in day-major order, with day i slot j at index 6*i +
     * j: day 2, slot 3 is index 15. A shorter list throws IndexOutOfBoundsException.
     */
    private void applyTimeSections(ArrayList<String> sections) {
        CFG_TIME_SECTION[][] stuTimeSection = alarmNetInfo.stuEventHandler.stuTimeSection.stuTimeSection;
        for (int i = 0; i < 7; ++i) {
            for (int j = 0; j < 6; ++j) {
                String section = sections.get(6 * i + j);
                parseTimeSection(section, stuTimeSection[i][j]);
            }
        }
    }

    /**
     * Expects "mask HH:MM - HH:MM", split on single spaces. For example, "1 08:00 - 18:30" gives
     * mask 1, 08:00 to 18:30, with seconds set to 0. The "-" token is skipped as split[2].
     */
    private void parseTimeSection(String tmpString, CFG_TIME_SECTION timeSection) {
        String[] split = tmpString.split(" ");
        timeSection.dwRecordMask = Integer.parseInt(split[0]);

        String[] beginParts = split[1].split(":");
        String[] endParts = split[3].split(":");
        timeSection.nBeginHour = Integer.parseInt(beginParts[0]);
        timeSection.nBeginMin = Integer.parseInt(beginParts[1]);
        timeSection.nBeginSec = 0;

        timeSection.nEndHour = Integer.parseInt(endParts[0]);
        timeSection.nEndMin = Integer.parseInt(endParts[1]);
        timeSection.nEndSec = 0;
    }

    /**
     * The picked value comes back in onActivityResult under the same requestCode as the "delay"
     * extra.
     */
    private void openDelaySetting(int requestCode, int value, int minValue, int maxValue, String configTitle) {
        Intent intent = new Intent();
        intent.setClass(this, DelaySettingActivity.class);
        intent.putExtra("delay", value);
        intent.putExtra("min", minValue);
        intent.putExtra("max", maxValue);
        intent.putExtra("configTitle", configTitle);
        goToActivityForResult(intent, requestCode);
    }

    /**
     * Codes 108 and 110 open a single-choice picker (type 100) with the current selection; 109,
     * 111 and 112 pass the channels decoded from the current mask. The request code equals
     * chooseType, which onActivityResult switches on.
     */
    private void openChannelChooser(int chooseType) {
        Intent intent = new Intent();

        CFG_ALARM_MSG_HANDLE alarmInfo = alarmNetInfo.stuEventHandler;
        String[] arr = null;
        int[] usefulChannel = null;

        switch (chooseType) {
            case 108: //通道设置
                intent.putExtra("type", 100);
                usefulChannel = new int[]{chosenChannel};
                arr = channelNames;
                break;
            case 110:// 报警输入
                intent.putExtra("type", 100);
                usefulChannel = new int[]{alarmInIndex};
                arr = alarmInNames;
                break;
            case 112://alarm out snap
                arr = channelNames;
                usefulChannel = StringUtility.getUseFulChns(alarmInfo.dwSnapshot);
                break;
            case 111://报警输出
                arr = alarmOutNames;
                usefulChannel = StringUtility.getUseFulChns(alarmInfo.dwAlarmOutMask);
                break;
            case 109: //录像关联
                arr = channelNames;
                usefulChannel = StringUtility.getUseFulChns(alarmInfo.dwRecordMask);
                break;

        }
        intent.putExtra("usefulChannel", usefulChannel);
        intent.putExtra("channelNames", arr);
        intent.setClass(this, ChannelChooseActivity.class);
        goToActivityForResult(intent, chooseType);
    }

    /**
     * Same day-major 42-entry layout as applyTimeSections, but each string carries seconds.
     */
    private void applyDetectTimes(ArrayList<String> sections) {
        CFG_TIME_SECTION[][] stuTimeSection = alarmNetInfo.stuEventHandler.stuTimeSection.stuTimeSection;
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 6; j++) {
                String section = sections.get(6 * i + j);
                parseTimeSectionWithSeconds(section, stuTimeSection[i][j]);
            }
        }
    }

    /**
     * Expects "mask HH:MM:SS-HH:MM:SS": "1 08:00:00-18:30:00" sets mask 1, begin 8:00:00 and end
     * 18:30:00. Missing parts throw ArrayIndexOutOfBoundsException and non-numeric ones
     * NumberFormatException.
     */
    private void parseTimeSectionWithSeconds(String tmpString, CFG_TIME_SECTION timeSection) {
        String[] split = tmpString.split(" ");
        timeSection.dwRecordMask = Integer.parseInt(split[0]);

        String[] range = split[1].split("-");
        String[] beginParts = range[0].split(":");
        String[] endParts = range[1].split(":");
        timeSection.nBeginHour = Integer.parseInt(beginParts[0]);
        timeSection.nBeginMin = Integer.parseInt(beginParts[1]);
        timeSection.nBeginSec = Integer.parseInt(beginParts[2]);

        timeSection.nEndHour = Integer.parseInt(endParts[0]);
        timeSection.nEndMin = Integer.parseInt(endParts[1]);
        timeSection.nEndSec = Integer.parseInt(endParts[2]);
    }

    private void loadConfig() {
        if (null == device) {
            showToastInfo(ResourceIds.DeviceModuleStrings.common_msg_connect_timeout,
                    Toast.LENGTH_SHORT);
            return;
        }

        // Several alarm inputs keep the channel rows; one or none hides them once the posted
        // message runs.
        if (alarmInCount > 1) {
            hasMultipleAlarmIn = true;
        } else {
            hasMultipleAlarmIn = false;
        }

        handler.sendEmptyMessage(MSG_APPLY_MULTI_ALARM_LAYOUT_VISIBILITY);

        // Alarm-out numbers are 1-based: a count of 2 gives {1, 2}.
        int[] arr = new int[alarmOutCount];
        for (int i = 0; i < alarmOutCount; i++) {
            arr[i] = i + 1;
        }
        buildAlarmInNames(alarmInCount);
        buildAlarmOutNames(arr);

        // Must be loaded before the posted refresh, because refreshDisplay and the channel text
        // builders index channelNames.
        channelNames = ChannelManager.instance()
                .getNormalChannelNamesByDid(deviceId).toArray(new String[0]);

        // The first display uses the config from the intent; no device query happens at startup.
        loadChannelState(chosenChannel, 0, true);
    }

    /**
     * With isCacheData false a progress dialog is shown and the device is queried, the answer
     * arriving in onGetResult; with true the current alarmNetInfo is shown through a posted
     * refresh. A channel of -1 is displayed as channel 0.
     */
    private void loadChannelState(int channel, int alarmInId, boolean isCacheData) {
        if (!isCacheData) {
            showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait, false);
            NetMonitorAbortManager.getInstance().queryNetMonitorAbort(device, channel);
        } else {
            if (!alarmNetInfo.stuEventHandler.abFlashEn) {
                hasFlashLight = false;
            }

            Message msg = new Message();
            if (channel == -1) {
                channel = 0;
            }
            msg.what = MSG_REFRESH_DISPLAY;
            msg.arg1 = channel;
            msg.arg2 = alarmInId;
            handler.sendMessage(msg);
        }
    }

    /**
     * Delays, masks and time sections are already in alarmNetInfo from the sub-screens; only the
     * switch tags are copied here. The progress dialog is closed in onSetResult3.
     */
    private void saveConfig() {
        showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait, false);
        CFG_ALARM_MSG_HANDLE alarmInfo = alarmNetInfo.stuEventHandler;
        alarmNetInfo.bEnable = startupImage.getTag().equals("on");
        alarmInfo.bFlashEnable = flashlightImage.getTag().equals("on");
        alarmInfo.bRecordEnable = recordImage.getTag().equals("on");
        alarmInfo.bAlarmOutEn = alarmOutImage.getTag().equals("on");
        alarmInfo.bSnapshotEn = alarmOutSnapImage.getTag().equals("on");

        NetMonitorAbortManager.getInstance().setNetMonitorAbort(device, chosenChannel, alarmNetInfo);
    }

    /**
     * Posted to the UI thread and skipped once the page is finishing; a failure while showing the
     * dialog is caught and printed. With needQuit, confirming exits the page.
     */
    private void showMessageDialog(final int msgID, final boolean needQuit) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (isFinishing()) {
                    return;
                }

                try {
                    new CommonAlertDialog.Builder(AlarmIpcOutlineActivity.this)
                            .setMessage(msgID).setCancelable(false)
                            .setPositiveButton(
                                    ResourceIds.DeviceModuleStrings.common_confirm, new CommonAlertDialog.OnClickListener() {

                                        @Override
                                        public void onClick(CommonAlertDialog dialog, int which) {
                                            if (needQuit) {
                                                exitPage();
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
        dbHelper.close();
        onCleanup();
        unregisterDisconnectReceiver();
    }

    private void exitPage() {
        releaseResources();
        finish();
    }

    private void onCleanup() {

    }

    /**
     * On success the device's config replaces the working copy and the pending channel becomes
     * current, then the rows are refreshed through the handler. On failure the previous config and
     * channel remain and a toast is shown.
     */
    @Override
    public void onGetResult(int result, LoginHandle loginHandle, Integer errorID, Integer rspLen, CFG_NET_MONITOR_ABORT_INFO info) {
        hideProgressDialog();

        if (result == 0) {
            alarmNetInfo = info;
            chosenChannel = pendingChannel;
            if (!alarmNetInfo.stuEventHandler.abFlashEn) {
                hasFlashLight = false;
            }

            Message msg = new Message();
            if (chosenChannel == -1) {
                chosenChannel = 0;
            }
            msg.what = MSG_REFRESH_DISPLAY;
            msg.arg1 = chosenChannel;
            msg.arg2 = alarmInIndex;
            handler.sendMessage(msg);
        } else {
            showToastInfo(ResourceIds.DeviceModuleStrings.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onSetResult3(int result) {
        hideProgressDialog();
        // A result of 0 means the save succeeded; any other value shows the failure toast.
        if (result == 0) {
            showToastInfo(ResourceIds.DeviceModuleStrings.common_msg_save_cfg_success, 20000);
        } else {
            showToastInfo(ResourceIds.DeviceModuleStrings.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Defers the disconnect dialog while paused and shows it at once otherwise, then unregisters
     * itself so later broadcasts are not handled.
     */
    private class DisconnectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("disconnect")) {
                synchronized (stateLock) {
                    // Before the first onResume activityState is null, which takes the
                    // immediate-dialog branch.
                    if (activityState == ActivityState.Pause) {
                        disconnected = true;
                    } else {
                        showMessageDialog(ResourceIds.DeviceModuleStrings.dev_state_disconnected, true);
                    }
                }
                unregisterDisconnectReceiver();
            }
        }
    }

    private void unregisterDisconnectReceiver() {
        if (receiver != null) {
            this.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private static final int MSG_REFRESH_DISPLAY = 100;
    private static final int MSG_APPLY_MULTI_ALARM_LAYOUT_VISIBILITY = 101;

    /**
     * Created while the activity is constructed on the main thread, so messages run on the main
     * looper; messages arriving after finish() are dropped.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case MSG_REFRESH_DISPLAY:
                    int outChn = msg.arg1;
                    int inChn = msg.arg2;
                    refreshDisplay(outChn, inChn);
                    break;
                case MSG_APPLY_MULTI_ALARM_LAYOUT_VISIBILITY:
                    applyMultiAlarmVisibility();
                    break;
            }
        }
    };

    private enum ActivityState {
        Pause,
        Resume,
    }

    private ActivityState activityState;

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {

    }
}
