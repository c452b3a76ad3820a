/*
 * Edits one external alarm input's configuration for a device channel and sends it back to the
 * device. The config object arrives as an intent extra and is shown through a main-thread handler
 * message. Each row either flips a switch icon or opens a sub-activity, and onActivityResult
 * writes the returned value straight into alarmInfo's event handler. Saving copies the switch
 * states into that object and passes it to ExAlarmInputManager. The manager answers through
 * onQueryResult and onSetResult2, and it only calls back while this screen is resumed, because the
 * listener is registered in onResume. A "disconnect" broadcast shows a dialog that closes the
 * screen; if the screen is paused, the dialog is deferred to the next onResume.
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
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_EXALARMINPUT_INFO;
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
import com.mm.buss.cctv.exalarminput.ExAlarmInputManager;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements the manager's listener so that channel queries and saves report back here; onResume
 * registers it and onPause clears it when finishing.
 */
public class AlarmIpcOutsideActivity extends BaseActivity implements ExAlarmInputManager.ExAlarmInputListener
{
    /**
     * Tells the disconnect receiver whether a dialog can be shown now or must wait; it is read and
     * written only under lock.
     */
    private enum ActivityState
    {
        Pause, Resume
    };

    /**
     * Recomputed in loadConfig from alarmInCount; when false, message 101 hides the per-channel
     * rows.
     */
    private boolean hasMultipleAlarmIn = true;

    /**
     * Indexed by channel number when displaying; any index at or past its length is skipped, or
     * throws in showAlarmInConfig.
     */
    private String[] channelNames;
    private String[] alarmInNames;
    private String[] alarmOutNames;

    private Device device;
    private int deviceId;

    private boolean hasFlashLight = true;

    /**
     * Channel the shown config belongs to and the one saveConfig writes to; -1 from the device is
     * turned into 0 before display.
     */
    private int selectedChannel = 0;
    /**
     * Channel picked in the chooser but not yet loaded; it becomes selectedChannel only when
     * onQueryResult succeeds, so a failed query keeps the old channel.
     */
    private int pendingChannel = 0;
    private int selectedAlarmIn = 0;

    /**
     * Boxed values filled from intent extras; they are unboxed in comparisons and in array sizes.
     */
    private Integer alarmInCount = 0;
    private Integer alarmOutCount = 0;
    private int dvrType;

    /**
     * Single mutable copy of the config; edits from every row collect here until saveConfig sends
     * it.
     */
    private CFG_EXALARMINPUT_INFO alarmInfo;
    private ActivityState state;
    /**
     * Set when a disconnect arrives while paused, so onResume can show the dialog once and then
     * clear the flag.
     */
    private boolean disconnectedWhilePaused = false;
    /**
     * Used only as the monitor that guards state and disconnectedWhilePaused.
     */
    private byte[] lock = new byte[1];

    /**
     * Slide animations for the detail panel; slide-out hides the panel only when it ends.
     */
    private Animation slideInAnimation;
    private Animation slideOutAnimation;

    private DBHelper dbHelper;
    private DisconnectReceiver receiver;

    /**
     * Created on the main thread in onCreate, so queued messages run there after onCreate returns,
     * once initViews has found the views. Message 100 renders a channel and alarm input from arg1
     * and arg2, and message 101 hides optional rows. Both are dropped once the activity is
     * finishing, so views are not touched during teardown.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            if (isFinishing())
            {
                return;
            }
            switch (msg.what)
            {
                case 100:
                {
                    int channel = msg.arg1;
                    int alarmIn = msg.arg2;
                    showAlarmInConfig(channel, alarmIn);
                }
                    break;
                case 101:
                {
                    hideOptionalViews();
                }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come first: loadConfig relies on alarmInfo, device and the counts read here.
        readIntentExtras();

        this.setContentView(R.layout.alarm_motion_config);
        // Runs before initViews, which is only safe because loadConfig shows results by posting to
        // the handler and does not touch views directly.
        loadConfig();
        initViews();

        IntentFilter filter = new IntentFilter();
        filter.addAction("disconnect");
        receiver = new DisconnectReceiver();
        // Stays registered until the first disconnect arrives or releaseResources runs, whichever
        // comes first.
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy()
    {
        releaseResources();
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        synchronized (lock)
        {
            // Takes the lock so that a disconnect arriving on another path sees a consistent
            // state.
            state = ActivityState.Pause;
        }
        if (isFinishing())
        {
            // The listener is only cleared when finishing; a plain pause keeps this activity as
            // listener, and onResume sets it again.
            ExAlarmInputManager.getInstance().setListener(null);
        }
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        synchronized (lock)
        {
            state = ActivityState.Resume;
            if (disconnectedWhilePaused)
            {
                disconnectedWhilePaused = false;
                // The deferred dialog also closes the screen on confirm, as in the unpaused path.
                showMessageDialog(com.mm.android.mobilecommon.R.string.dev_state_disconnected, true);
            }
        }
        ExAlarmInputManager.getInstance().setListener(this);
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled sub-screens change nothing, so edits are only applied on RESULT_OK.
        if (resultCode != Activity.RESULT_OK)
        {
            return;
        }
        String strSecond = this.getString(com.mm.android.mobilecommon.R.string.remote_second);
        int delay = 0;
        // The four delay cases use this value; if no intent came back, 0 is what they write into
        // the config.
        if (data != null)
        {
            delay = data.getIntExtra("delay", 0);
        }
        // Captured before the switch; every case below writes into this handler object of the
        // current alarmInfo.
        CFG_ALARM_MSG_HANDLE msgHandle = alarmInfo.stuAlarmIn.stuEventHandler;
        switch (requestCode)
        {
            case 110: // 选择外部报警输入通道
            {
                if (data != null)
                {
                    int alarmIn = data.getIntExtra("channelNum", 0);
                    alarmInText.setText(alarmInNames[alarmIn]);
                    selectedAlarmIn = alarmIn;
                    // Only redraws the already loaded config with the new input index; no device
                    // query is made for an input change.
                    showAlarmInConfig(selectedChannel == -1 ? 0 : selectedChannel, selectedAlarmIn);
                }
                break;
            }
            case 108: // 选择通道
            {
                if (data != null)
                {
                    pendingChannel = data.getIntExtra("channelNum", 0);
                    // Loading a different channel needs a device query; selectedChannel changes
                    // only when onQueryResult succeeds.
                    requestAlarmInConfig(pendingChannel, selectedAlarmIn, false);
                }
                break;
            }
            case 109: // 选择录像的通道
            {
                if (data != null)
                {
                    int[] chns = data.getIntArrayExtra("usefulChannel");
                    // The chosen channel indexes are folded into the record mask, with the current
                    // mask passed in. The "ab" presence flag is set only when at least one channel
                    // was chosen, and it is never cleared here.
                    msgHandle.dwRecordMask = StringUtility.intArrayToMask(chns, msgHandle.dwRecordMask);
                    if (chns.length > 0)
                    {
                        msgHandle.abRecordMask = true;
                    }
                    showRecordChannels(chns);
                }
                break;
            }
            case 112: // 选择抓图的通道
            {
                if (data != null)
                {
                    int[] chns = data.getIntArrayExtra("usefulChannel");
                    msgHandle.dwSnapshot = StringUtility.intArrayToMask(chns, msgHandle.dwSnapshot);
                    if (chns.length > 0)
                    {
                        msgHandle.abSnapshot = true;
                    }
                    showSnapChannels(chns);
                }
                break;
            }
            case 111:// 选择警联输出的通道
            {
                if (data != null)
                {
                    int[] chns = data.getIntArrayExtra("usefulChannel");
                    msgHandle.dwAlarmOutMask = StringUtility.intArrayToMask(chns, msgHandle.dwAlarmOutMask);
                    if (chns.length > 0)
                    {
                        msgHandle.abAlarmOutMask = true;
                    }
                    showAlarmOutChannels(chns);
                }
                break;
            }
            case 103: // 去抖时间
            {
                // The label shows the number and the seconds suffix, for example a delay of 5
                // becomes "5" plus the suffix. The same value is stored as the latch.
                dejitterText.setText(delay + strSecond);
                msgHandle.nEventLatch = delay;
                break;
            }
            case 104: // 灯光联动延时时间
            {
                flashLightDelayText.setText(delay + strSecond);
                msgHandle.nFlashLatch = delay;
                break;
            }
            case 105: // 录像延时时间
            {
                recordDelayText.setText(delay + strSecond);
                msgHandle.nRecordLatch = delay;
                break;
            }
            case 106: // 警联输出时间
            {
                alarmOutDelayText.setText(delay + strSecond);
                msgHandle.nAlarmOutLatch = delay;
                break;
            }
            case 102:
            {
                if (data != null)
                {
                    ArrayList<String> timeSections = data.getStringArrayListExtra("time");
                    // The list must hold 42 entries in the order openDetectTimeSetting produced
                    // them.
                    parseTimeSections(timeSections);
                }
                break;
            }
        }
    }

    private void readIntentExtras()
    {
        // Applies styling and creates the DBHelper that releaseResources closes.
        ActivityStyler.applyStyle(this);
        dbHelper = new DBHelper();
        hasFlashLight = getIntent().getBooleanExtra("flashLightInfo", true);
        deviceId = getIntent().getIntExtra("deviceId", -1);
        dvrType = getIntent().getIntExtra("dvrType", 0);
        alarmInCount = getIntent().getIntExtra("alarmInCount", 0);
        alarmOutCount = getIntent().getIntExtra("alarmOutCount", 0);
        // The extra key is used exactly as spelled; the sending screen must use the same key, or
        // alarmInfo is null and the next line throws.
        alarmInfo = (CFG_EXALARMINPUT_INFO) getIntent().getSerializableExtra("alamrNetInfo");
        selectedChannel = alarmInfo.stuAlarmIn.nChannelID;

        // Can be null, for example when deviceId defaults to -1; loadConfig then stops early and
        // the screen keeps its layout defaults.
        device = DeviceManager.instance().getDeviceByID(deviceId);

        slideInAnimation = AnimationUtils.loadAnimation(AlarmIpcOutsideActivity.this, R.anim.push_top_in2);
        slideOutAnimation = AnimationUtils.loadAnimation(AlarmIpcOutsideActivity.this, R.anim.push_top_out2);
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // Hiding at animation end, not in toggleDetailPanel, lets the panel stay visible
                // while it slides out.
                detailParent.setVisibility(View.GONE);
            }
        });
    }

    private void releaseUnused()
    {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back goes through closeActivity so that the receiver and database helper are released
        // before finish, and the key is consumed.
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                closeActivity();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    private void initViews()
    {
        TextView title = (TextView) this.findViewById(R.id.title_center);
        ImageView btnBack = (ImageView) this.findViewById(R.id.title_left_image);
        ImageView btnSave = (ImageView) this.findViewById(R.id.title_right_image);
        title.setText(com.mm.android.mobilecommon.R.string.remote_type_alarm_ipc_outside);
        btnBack.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
        btnBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                closeActivity();
            }
        });

        btnSave.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_save_btn);
        btnSave.setVisibility(View.VISIBLE);
        btnSave.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // Saving sends only to the device; the screen stays open until the user leaves.
                saveConfig();
            }

        });

        channelText = (TextView) this.findViewById(R.id.alarm_channel);
        channelLayout = this.findViewById(R.id.alarm_channel_layout);
        channelLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // Each chooser passes its request code as fromFlag, and the same code comes back
                // in onActivityResult to pick the matching case.
                openChannelChooser(108);
            }
        });

        startupIcon = (ImageView) this.findViewById(R.id.alarm_startup);
        startupLayout = this.findViewById(R.id.alarm_startup_layout);
        startupLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                toggleSwitch(startupIcon);
            }
        });

        detailIcon = (ImageView) this.findViewById(R.id.alarm_detail);
        detailLayout = this.findViewById(R.id.alarm_detail_layout);
        detailLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                toggleDetailPanel();
            }
        });

        detailParent = this.findViewById(R.id.alarm_detail_parent);

        alarmInText = (TextView) this.findViewById(R.id.alarm_in);
        alarmInLayout = this.findViewById(R.id.alarm_in_layout);
        alarmInLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                openChannelChooser(110);
            }
        });

        detectText = (TextView) this.findViewById(R.id.alarm_detect);
        detectLayout = this.findViewById(R.id.alarm_detect_layout);
        detectLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                openDetectTimeSetting();
            }
        });

        dejitterText = (TextView) this.findViewById(R.id.alarm_dejitter);
        dejitterLayout = this.findViewById(R.id.alarm_dejitter_layout);
        dejitterLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // The dejitter picker allows 0 to 600, or 0 to 100 when dvrType is 20; the current
                // latch is the starting value.
                int max = 600;
                if (20 == dvrType)
                {
                    max = 100;
                }
                CFG_ALARM_MSG_HANDLE msgHandle = alarmInfo.stuAlarmIn.stuEventHandler;
                int delay = msgHandle.nEventLatch;
                openDelaySetting(103, delay, 0, max, getString(com.mm.android.mobilecommon.R.string.remote_dejitter));
            }
        });

        sensorIcon = (ImageView) this.findViewById(R.id.alarm_sensor);
        sensorLayout = this.findViewById(R.id.alarm_sensor_layout);
        sensorLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                toggleSwitch(sensorIcon);
            }
        });

        flashLightIcon = (ImageView) this.findViewById(R.id.alarm_flash_light);
        flashLightLayout = this.findViewById(R.id.alarm_flashlight_layout);
        flashLightLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                toggleSwitch(flashLightIcon);
            }
        });

        flashLightDelayText = (TextView) this.findViewById(R.id.alarm_flashlight_delay);
        flashLightDelayLayout = this.findViewById(R.id.alarm_flashlight_delay_layout);
        flashLightDelayLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                CFG_ALARM_MSG_HANDLE msgHandle = alarmInfo.stuAlarmIn.stuEventHandler;
                int delay = msgHandle.nFlashLatch;
                // Flash and record delays are limited to 10 to 300, and the alarm output delay
                // below to 0 to 300.
                openDelaySetting(104, delay, 10, 300, getString(com.mm.android.mobilecommon.R.string.remote_delay));
            }
        });

        recordIcon = (ImageView) this.findViewById(R.id.alarm_record);
        recordLayout = this.findViewById(R.id.alarm_record_layout);
        recordLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                toggleSwitch(recordIcon);
            }
        });

        recordDelayText = (TextView) this.findViewById(R.id.alarm_record_delay);
        recordDelayLayout = this.findViewById(R.id.alarm_record_delay_layout);
        recordDelayLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v)
            {

                CFG_ALARM_MSG_HANDLE msgHandle = alarmInfo.stuAlarmIn.stuEventHandler;
                int delay = msgHandle.nRecordLatch;
                openDelaySetting(105, delay, 10, 300, getString(com.mm.android.mobilecommon.R.string.remote_delay));
            }
        });

        recordChannelText = (TextView) this.findViewById(R.id.alarm_record_channel);
        recordChannelLayout = this.findViewById(R.id.alarm_record_channel_layout);
        recordChannelLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                openChannelChooser(109);
            }
        });

        alarmOutIcon = (ImageView) this.findViewById(R.id.alarm_alarmout);
        alarmOutLayout = this.findViewById(R.id.alarm_alarmout_layout);
        alarmOutLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                toggleSwitch(alarmOutIcon);
            }
        });

        alarmOutDelayText = (TextView) this.findViewById(R.id.alarm_alarmout_delay);
        alarmOutDelayLayout = this.findViewById(R.id.alarm_alarmout_delay_layout);
        alarmOutDelayLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                CFG_ALARM_MSG_HANDLE msgHandle = alarmInfo.stuAlarmIn.stuEventHandler;
                int delay = msgHandle.nAlarmOutLatch;
                openDelaySetting(106, delay, 0, 300, getString(com.mm.android.mobilecommon.R.string.remote_delay));
            }
        });

        alarmOutChannelText = (TextView) this.findViewById(R.id.alarm_alarmout_channel);
        alarmOutChannelLayout = this.findViewById(R.id.alarm_alarmout_channel_layout);
        alarmOutChannelLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                openChannelChooser(111);
            }
        });

        snapIcon = (ImageView) this.findViewById(R.id.alarm_alarmout_snap);
        snapChannelText = (TextView) this.findViewById(R.id.snap_channel);
        snapLayout = this.findViewById(R.id.alarm_alarmout_snap_layout);
        snapLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                toggleSwitch(snapIcon);
            }

        });
        snapChannelLayout = this.findViewById(R.id.alarm_alarmout_snap_channel_choose_layout);
        snapChannelLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                openChannelChooser(112);
            }
        });

        // With one channel there is nothing to choose, so the snapshot channel chooser row is
        // hidden; this is skipped when loadConfig left channelNames null.
        if (channelNames != null && channelNames.length == 1)
        {
            snapChannelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills every row from the current alarmInfo. The channel must be a valid index into
     * channelNames, which callers make sure of by mapping -1 to 0. alarmIn only sets the label: 0
     * becomes " 01" after the name.
     */
    private void showAlarmInConfig(int channel, int alarmIn)
    {
        CFG_ALARM_MSG_HANDLE msgHandle = alarmInfo.stuAlarmIn.stuEventHandler;
        channelText.setText(channelNames[channel]);
        setSwitchState(startupIcon, alarmInfo.stuAlarmIn.bEnable);
        alarmInText.setText(getString(com.mm.android.mobilecommon.R.string.remote_alarm_in)
                + String.format(Locale.US, " %02d", alarmIn + 1));

        String replaceName = getString(com.mm.android.mobilecommon.R.string.remote_second);
        // The schedule has no summary text; it is cleared and edited only through its own screen.
        detectText.setText("");
        dejitterText.setText(String.valueOf(msgHandle.nEventLatch) + replaceName);

        // An alarm type of 1 shows the sensor switch as on, and saveConfig writes back 1 or 0 from
        // that switch.
        boolean checked = (alarmInfo.stuAlarmIn.nAlarmType == 1);
        setSwitchState(sensorIcon, checked);

        // Without flash support both flash rows are hidden, and their switch only keeps the
        // config's value.
        if (hasFlashLight)
        {
            setSwitchState(flashLightIcon, msgHandle.bFlashEnable);
            flashLightDelayText.setText(msgHandle.nFlashLatch + replaceName);
        }
        else
        {
            setSwitchState(flashLightIcon, msgHandle.bFlashEnable);
            flashLightLayout.setVisibility(View.GONE);
            flashLightDelayLayout.setVisibility(View.GONE);
        }
        setSwitchState(recordIcon, msgHandle.bRecordEnable);
        recordDelayText.setText(msgHandle.nRecordLatch + replaceName);

        // Each channel mask is expanded into an index list and then shown by name.
        int[] chns = StringUtility.getUseFulChns(msgHandle.dwRecordMask);
        showRecordChannels(chns);

        setSwitchState(alarmOutIcon, msgHandle.bAlarmOutEn);
        alarmOutDelayText.setText(msgHandle.nAlarmOutLatch + replaceName);

        chns = StringUtility.getUseFulChns(msgHandle.dwAlarmOutMask);
        showAlarmOutChannels(chns);

        chns = StringUtility.getUseFulChns(msgHandle.dwSnapshot);
        showSnapChannels(chns);

        setSwitchState(snapIcon, msgHandle.bSnapshotEn);
    }

    /**
     * Joins the names of the given channel indexes, each followed by a space. Indexes past
     * channelNames are dropped, so {0, 2} with two names shows only the first name.
     */
    private void showRecordChannels(int[] chns)
    {
        StringBuffer names = new StringBuffer();
        for (int i = 0; i < chns.length; i++)
        {
            int chn = chns[i];
            if (chn < channelNames.length)
            {
                names.append(channelNames[chn] + " ");
            }
        }
        recordChannelText.setText(names.toString());
    }

    private void showSnapChannels(int[] chns)
    {
        StringBuffer names = new StringBuffer();
        for (int i = 0; i < chns.length; i++)
        {
            int chn = chns[i];
            if (chn < channelNames.length)
            {
                names.append(channelNames[chn] + " ");
            }
        }
        snapChannelText.setText(names.toString());
    }

    /**
     * Builds alarm output names on first use if loadConfig had none. With no names and no
     * channels, it returns without changing the label.
     */
    private void showAlarmOutChannels(int[] chns)
    {
        if (null == alarmOutNames)
        {
            buildAlarmOutNames(chns);
        }

        if (alarmOutNames == null)
        {
            return;
        }

        StringBuffer names = new StringBuffer();
        for (int i = 0; i < chns.length; i++)
        {
            int chn = chns[i];
            if (chn < alarmOutNames.length)
            {
                names.append(alarmOutNames[chn] + " ");
            }
        }

        alarmOutChannelText.setText(names.toString());
    }

    /**
     * With one alarm input there is nothing to choose between, so the chooser and channel-list
     * rows are hidden. The record delay row takes the table's last-item background.
     */
    private void hideOptionalViews()
    {
        if (!hasMultipleAlarmIn)
        {
            channelLayout.setVisibility(View.GONE);
            recordChannelLayout.setVisibility(View.GONE);
            recordDelayLayout.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.table_last_item);
            alarmOutChannelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The tag holds the "on"/"off" state that saveConfig reads; selection only drives how the icon
     * looks.
     */
    private void setSwitchState(ImageView imageView, boolean isSelect)
    {
        if (isSelect)
        {
            imageView.setTag("on");
            imageView.setSelected(true);
        }
        else
        {
            imageView.setTag("off");
            imageView.setSelected(false);
        }
    }

    /**
     * Expects a tag set earlier, since getTag() returns null otherwise; any tag other than "off"
     * counts as on and becomes off.
     */
    private void toggleSwitch(ImageView imageView)
    {
        if (imageView.getTag().equals("off"))
        {
            imageView.setTag("on");
            imageView.setSelected(true);
        }
        else
        {
            imageView.setTag("off");
            imageView.setSelected(false);
        }
    }

    /**
     * The detail icon's tag doubles as the panel's open state; opening shows the panel before it
     * slides in.
     */
    private void toggleDetailPanel()
    {
        if (detailIcon.getTag().equals("off"))
        {
            detailIcon.setTag("on");
            detailIcon.setSelected(true);
            detailParent.setVisibility(View.VISIBLE);
            detailParent.startAnimation(slideInAnimation);
        }
        else
        {
            detailIcon.setTag("off");
            detailIcon.setSelected(false);
            detailParent.startAnimation(slideOutAnimation);
        }
    }

    /**
     * 生成 alarmInNames
     */
    private void buildAlarmInNames(int count)
    {
        // Labels are numbered from 1 with two digits, so count 3 gives the name plus " 01", " 02",
        // " 03"; count 0 gives an empty array.
        String name = getString(com.mm.android.mobilecommon.R.string.remote_alarm_in);
        alarmInNames = new String[count];
        for (int i = 0; i < count; i++)
        {
            String alarmIn = name + String.format(Locale.US, " %02d", (i + 1));
            alarmInNames[i] = alarmIn;
        }
    }

    private void buildAlarmOutNames(int[] chns)
    {
        // Each label uses the channel value itself, not i + 1, so {1, 2, 3} becomes " 01", " 02",
        // " 03"; an empty array leaves alarmOutNames as it was.
        int size = chns.length;
        if (size > 0)
        {
            String name = getString(com.mm.android.mobilecommon.R.string.fun_alarm_out);
            alarmOutNames = new String[size];
            for (int i = 0; i < size; i++)
            {
                String alarmOut = name + String.format(Locale.US, " %02d", chns[i]);
                alarmOutNames[i] = alarmOut;
            }
        }
    }

    /**
     * Flattens the 7 × 6 section grid row by row into 42 strings of the form "mask
     * HH:MM:SS-HH:MM:SS". For example, mask 1 from 8:00 to 18:30 gives "1 08:00:00-18:30:00".
     */
    private void openDetectTimeSetting()
    {
        ArrayList<String> timeSections = new ArrayList<String>();

        CFG_TIME_SECTION[][] section = alarmInfo.stuAlarmIn.stuEventHandler.stuTimeSection.stuTimeSection;
        for (int i = 0; i < 7; i++)
        {
            for (int j = 0; j < 6; j++)
            {
                String timeSection = String.format(Locale.US, "%d %02d:%02d:%02d-%02d:%02d:%02d",
                        section[i][j].dwRecordMask, section[i][j].nBeginHour, section[i][j].nBeginMin,
                        section[i][j].nBeginSec, section[i][j].nEndHour, section[i][j].nEndMin,
                        section[i][j].nEndSec);
                timeSections.add(timeSection);
            }
        }
        Intent intent = new Intent();
        intent.setClass(AlarmIpcOutsideActivity.this, DetectShowActivity.class);
        intent.putStringArrayListExtra("time", timeSections);
        goToActivityForResult(intent, 102);
    }

    /**
     * 延时设置
     *
     * @param dealy 延时时间
     * @param min   可设的最小延时
     * @param max   可设的最大延时
     */
    private void openDelaySetting(int requestCode, int dealy, int min, int max, String title)
    {
        // The delay picker receives the current value and its allowed range, and returns "delay"
        // under the same request code.
        Intent intent = new Intent();
        intent.setClass(AlarmIpcOutsideActivity.this, DelaySettingActivity.class);
        intent.putExtra("delay", dealy);
        intent.putExtra("min", min);
        intent.putExtra("max", max);
        intent.putExtra("configTitle", title);
        goToActivityForResult(intent, requestCode);
    }

    private void openChannelChooser(int fromFlag)
    {
        Intent intent = new Intent();
        int[] chns = null;

        String[] names = null;
        CFG_ALARM_MSG_HANDLE msgHandle = alarmInfo.stuAlarmIn.stuEventHandler;
        // The input and channel choosers get a "type" extra and a one-element list with the
        // current index. The three mask choosers get the mask's current indexes instead. A code
        // not listed here sends null extras.
        switch (fromFlag)
        {
            case 110: // 选择外部报警输入通道
            {
                intent.putExtra("type", 100);
                chns = new int[]{selectedAlarmIn};
                names = alarmInNames;
                break;
            }

            case 108: // 切换通道
            {
                intent.putExtra("type", 100);
                chns = new int[]{selectedChannel};
                names = channelNames;
                break;
            }

            case 112: // 抓图通道
            {
                chns = StringUtility.getUseFulChns(msgHandle.dwSnapshot);
                names = channelNames;
                break;
            }
            case 111: // 警联输出的通道
            {
                chns = StringUtility.getUseFulChns(msgHandle.dwAlarmOutMask);
                // Alarm output names can still be null here if none were built.
                names = alarmOutNames;
                break;
            }

            case 109: // 录像通道
            {
                chns = StringUtility.getUseFulChns(msgHandle.dwRecordMask);
                names = channelNames;
                break;
            }
        }
        intent.putExtra("usefulChannel", chns);
        intent.putExtra("channelNames", names);
        intent.setClass(AlarmIpcOutsideActivity.this, ChannelChooseActivity.class);
        goToActivityForResult(intent, fromFlag);
    }

    /**
     * 将时间段字符串解析回配置
     */
    private void parseTimeSections(ArrayList<String> times)
    {
        // Reads entry i * 6 + j into section[i][j], the reverse of openDetectTimeSetting, so the
        // order must match; fewer than 42 entries throws.
        CFG_TIME_SECTION[][] section = alarmInfo.stuAlarmIn.stuEventHandler.stuTimeSection.stuTimeSection;
        for (int i = 0; i < 7; i++)
        {
            for (int j = 0; j < 6; j++)
            {
                parseTimeSection(times.get(i * 6 + j), section[i][j]);
            }
        }
    }

    private void parseTimeSection(String timeSection, CFG_TIME_SECTION objTimeSection)
    {
        // Splits on the space, then "-", then ":". "1 08:00:00-18:30:00" gives mask 1, begin 8:0:0
        // and end 18:30:0. A field that is not a number throws NumberFormatException.
        String[] fields = timeSection.split(" ");
        int enable = Integer.parseInt(fields[0]);
        objTimeSection.dwRecordMask = enable;

        String[] startTimeStr = fields[1].split("-");
        String[] start = startTimeStr[0].split(":");
        String[] stop = startTimeStr[1].split(":");

        objTimeSection.nBeginHour = Integer.parseInt(start[0]);
        objTimeSection.nBeginMin = Integer.parseInt(start[1]);
        objTimeSection.nBeginSec = Integer.parseInt(start[2]);

        objTimeSection.nEndHour = Integer.parseInt(stop[0]);
        objTimeSection.nEndMin = Integer.parseInt(stop[1]);
        objTimeSection.nEndSec = Integer.parseInt(stop[2]);
    }

    private void loadConfig()
    {
        // Without a device there is nothing to query or save; the early return also leaves
        // channelNames and the name arrays unbuilt.
        if (device == null)
        {
            showToast(com.mm.android.mobilecommon.R.string.common_msg_connect_timeout, 0);
            return;
        }
        if (alarmInCount > 1)
        {
            hasMultipleAlarmIn = true;
        }
        else
        {
            hasMultipleAlarmIn = false;
        }
        // Posted instead of run now because the views do not exist until initViews, which runs
        // after this method.
        handler.sendEmptyMessage(101);

        // Output numbers start at 1, so alarmOutCount 2 gives {1, 2}.
        int[] channels = new int[alarmOutCount];
        for (int i = 0; i < alarmOutCount; i++)
        {
            channels[i] = i + 1;
        }
        buildAlarmInNames(alarmInCount);
        buildAlarmOutNames(channels);

        channelNames = ChannelManager.instance().getNormalChannelNamesByDid(deviceId).toArray(new String[0]);

        // Shows the config that came with the intent, starting at input 0; no device query is
        // needed.
        requestAlarmInConfig(selectedChannel, 0, true);
    }

    /**
     * show=true redraws the config already held, through the handler. show=false opens a blocking
     * progress dialog and asks the device for the channel's config, and onQueryResult handles the
     * answer. The alarmIn argument is used only on the redraw path.
     */
    private void requestAlarmInConfig(int channel, int alarmIn, boolean show)
    {
        if (!show)
        {
            showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_wait, false);
            ExAlarmInputManager.getInstance().queryExAlarmInput(device, channel);
        }
        else
        {
            // Flash support can only be turned off here, never back on. When the device reports no
            // flash field, the flash rows are hidden.
            if (!alarmInfo.stuAlarmIn.stuEventHandler.abFlashEn)
            {
                hasFlashLight = false;
            }
            Message msg = new Message();
            if (channel == -1)
            {
                channel = 0;
            }
            msg.what = 100;
            msg.arg1 = channel;
            msg.arg2 = alarmIn;
            handler.sendMessage(msg);
        }
    }

    private void saveConfig()
    {
        showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_wait, false);
        CFG_ALARM_MSG_HANDLE msgHandle = alarmInfo.stuAlarmIn.stuEventHandler;
        // Only the switch states are copied now; delays, masks and schedules were already written
        // in onActivityResult.
        alarmInfo.stuAlarmIn.bEnable = startupIcon.getTag().equals("on");
        alarmInfo.stuAlarmIn.nAlarmType = sensorIcon.getTag().equals("on") ? 1 : 0;
        msgHandle.bFlashEnable = flashLightIcon.getTag().equals("on");
        msgHandle.bRecordEnable = recordIcon.getTag().equals("on");
        msgHandle.bAlarmOutEn = alarmOutIcon.getTag().equals("on");
        msgHandle.bSnapshotEn = snapIcon.getTag().equals("on");
        // Sent to selectedChannel, which can differ from the channel in the config if a channel
        // change is still pending; onSetResult2 closes the progress dialog.
        ExAlarmInputManager.getInstance().setExAlarmInput(device, selectedChannel, alarmInfo);
    }

    private void showMessageDialog(final int resId, final boolean isFinish)
    {

        // Posted to the UI thread so that callers on any thread can use it; it does nothing once
        // the activity is finishing.
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                if (AlarmIpcOutsideActivity.this.isFinishing())
                {
                    return;
                }
                try
                {
                    // Not cancelable, so the user must confirm; with isFinish set, confirming
                    // closes the screen.
                    new CommonAlertDialog.Builder(AlarmIpcOutsideActivity.this).setMessage(resId).setCancelable(false)
                            .setPositiveButton(com.mm.android.mobilecommon.R.string.common_confirm, new CommonAlertDialog.OnClickListener() {

                                @Override
                                public void onClick(CommonAlertDialog dialog, int which)
                                {
                                    if (isFinish)
                                    {
                                        closeActivity();
                                    }
                                }
                            }).show();
                }catch (Exception e){

                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Can run twice, from closeActivity and then onDestroy. unregisterDisconnectReceiver nulls the
     * receiver, so the second run skips unregistering.
     */
    private void releaseResources()
    {
        dbHelper.close();
        releaseUnused();
        unregisterDisconnectReceiver();
    }

    private void closeActivity()
    {
        releaseResources();
        finish();
    }

    private class DisconnectReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (action.equals("disconnect"))
            {
                synchronized (lock)
                {
                    // Before the first onResume, state is still null, so the dialog is shown at
                    // once.
                    if (state == ActivityState.Pause)
                    {
                        disconnectedWhilePaused = true;
                    }
                    else
                    {
                        showMessageDialog(com.mm.android.mobilecommon.R.string.dev_state_disconnected, true);
                    }
                }
                // Unregistering after the first disconnect means later broadcasts show no more
                // dialogs.
                unregisterDisconnectReceiver();
            }
        }
    }

    private void unregisterDisconnectReceiver()
    {
        if (null != receiver)
        {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onQueryResult(int requestType, LoginHandle handle, Integer channelNo, Integer alarmInNo,
                              CFG_EXALARMINPUT_INFO exAlarmInputCfg)
    {
        hideProgressDialog();
        // A requestType of 0 takes the success path: the returned config replaces alarmInfo, and
        // the pending channel becomes the selected one. Any other value keeps the old config and
        // shows a failure toast.
        if (requestType == 0)
        {
            alarmInfo = exAlarmInputCfg;
            selectedChannel = pendingChannel;
            if (!alarmInfo.stuAlarmIn.stuEventHandler.abFlashEn)
            {
                hasFlashLight = false;
            }
            Message msg = new Message();
            if (selectedChannel == -1)
            {
                selectedChannel = 0;
            }
            msg.what = 100;
            msg.arg1 = selectedChannel;
            msg.arg2 = selectedAlarmIn;
            handler.sendMessage(msg);
        }
        else
        {
            showToast(com.mm.android.mobilecommon.R.string.common_msg_get_cfg_failed, 0);
        }
    }

    @Override
    public void onSetResult2(int requestType)
    {
        hideProgressDialog();
        // Same convention as queries: 0 takes the success path, and any other value reports a
        // failed save.
        if (requestType == 0)
        {
            showToast(com.mm.android.mobilecommon.R.string.common_msg_save_cfg_success, 20000);
        }
        else
        {
            showToast(com.mm.android.mobilecommon.R.string.common_msg_save_cfg_failed, 0);
        }

    }

    /**
     * View fields are assigned in initViews; the handler and the result handlers use them only
     * after that.
     */
    private View channelLayout;
    private View startupLayout;
    private View detailLayout;
    private View detailParent;
    private View alarmInLayout;
    private View detectLayout;
    private View dejitterLayout;
    private View sensorLayout;
    private View flashLightLayout;
    private View flashLightDelayLayout;
    private View recordLayout;
    private View recordDelayLayout;
    private View recordChannelLayout;
    private View alarmOutLayout;
    private View alarmOutDelayLayout;
    private View alarmOutChannelLayout;
    private View snapLayout;
    private View snapChannelLayout;

    private TextView channelText;
    private ImageView startupIcon;
    private ImageView detailIcon;
    private TextView alarmInText;
    private TextView detectText;
    private TextView dejitterText;
    private ImageView sensorIcon;
    private ImageView flashLightIcon;
    private TextView flashLightDelayText;
    private ImageView recordIcon;
    private TextView recordDelayText;
    private TextView recordChannelText;
    private ImageView alarmOutIcon;
    private TextView alarmOutDelayText;
    private TextView alarmOutChannelText;
    private ImageView snapIcon;
    private TextView snapChannelText;
}
