/*
 * Lets the user view and edit one device channel's blind (shelter) detection settings: the master
 * switch, detection time sections, recording, alarm output and snapshot channels, and latch times.
 * The CFG_SHELTER_INFO passed in the intent is held in motionConfig and changed in place through
 * the ShelterConfig singleton. Sub-screens (channel chooser, delay setting, detection time) come
 * back through onActivityResult, where the request code picks which field is written. Choosing
 * another channel queries its config again, and onQueried replaces motionConfig. Save sends the
 * whole config through setShelterConfig, and onResult reports the outcome; while motionConfig is
 * null, every edit and save handler returns without acting.
 */
package com.mm.android.phone.remoteconfig;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_SHELTER_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.base.remoteconfig.ShelterConfig;
import com.mm.android.base.util.ActivityStyler;
import com.mm.android.base.util.ErrorMessages;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.phone.devicemanager.DelaySettingActivity;
import com.mm.buss.cctv.shelter.QueryShelterTask;
import com.mm.buss.cctv.shelter.SetShelterTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Listens for its own view clicks and for the results of the shelter query and save tasks, which
 * ShelterConfig is given this activity to call back.
 */
public class BlindDetectConfigActivity extends BaseActivity implements
        View.OnClickListener, QueryShelterTask.QueryListener, SetShelterTask.SetListener {

    private RelativeLayout channelChooseLayout;
    private TextView channelChooseText;
    private RelativeLayout blindEnableLayout;
    private ImageView enableBtn;
    private ImageView moreConfigBtn;
    private RelativeLayout moreConfigBtnLayout;
    private RelativeLayout detectTimeLayout;
    private LinearLayout moreConfigLayout;
    private ImageView recordEnableBtn;
    private RelativeLayout recordChannelLayout;
    private TextView recordChannelText;
    private RelativeLayout recordTimeLayout;
    private TextView recordTimeText;
    private RelativeLayout alarmOutEnableLayout;
    private ImageView alarmOutEnableBtn;
    private RelativeLayout alarmOutChannelLayout;
    private TextView alarmOutChannelText;
    private RelativeLayout alarmOutTimeLayout;
    private TextView alarmOutTimeText;
    private ImageView snapEnableBtn;
    private View snapChannelLayout;
    private TextView snapChannelText;

    /**
     * Config being edited. It starts from the intent, is replaced by each query, and is set to
     * null by resetViews.
     */
    private CFG_SHELTER_INFO motionConfig;

    private Device device;
    /**
     * Index into channelNames of the channel being edited. It starts from motionConfig.nChannelID
     * and is updated by the single-choice chooser result.
     */
    private int channelIndex;

    /**
     * Video channel names from ChannelManager; used for the channel, recording and snapshot
     * pickers.
     */
    private String[] channelNames;
    /**
     * Alarm-output labels built as the channel-number string plus a two-digit index, e.g. index 0
     * gives "... 01"; an empty array hides the alarm-output rows.
     */
    private String[] channelNamesWithNumber;
    /**
     * Alarm-output count, first from the "alarmout_channel" extra (0 if absent), then from each
     * query result.
     */
    private int channelCount;
    /**
     * Set while a save is in flight so repeated taps don't send the config again; cleared in
     * onResult.
     */
    private boolean saving = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // loadIntentData must come before refreshViews, which reads channelNames and motionConfig,
        // and initViews must too, since the view fields stay null until it runs.
        super.onCreate(savedInstanceState);
        ActivityStyler.applyStyle(this);
        setContentView(R.layout.blinddetect_config);
        loadIntentData();
        initViews();
        refreshViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch below reads extras, so a result with no intent is ignored whatever its
        // code.
        if (data == null) {
            return;
        }
        // Request 100 is the single-channel chooser. The progress dialog shown here is hidden in
        // onQueried once the new channel's config arrives.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            //通道选择
            showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_get_cfg, false);
            channelIndex = data.getIntExtra("channelNum", 0);
            channelChooseText.setText(channelNames[channelIndex]);
            ShelterConfig.getInstance().queryShelterConfig(device, channelIndex,
                    this);
        } else if (requestCode == 103 && resultCode == RESULT_OK) {
            //更改侦测时间段
            ArrayList<String> timeConfigList = data.getStringArrayListExtra("time");
            // Seven days of six sections each; the flat list holds day i, section j at i * 6 + j,
            // so day 2, section 3 is item 15. With no list, the array passed on has all entries
            // null.
            CFG_TIME_SECTION[][] time = new CFG_TIME_SECTION[7][6];
            if(timeConfigList !=null){
                for (int i = 0; i < 7; i++) {
                    for (int j = 0; j < 6; j++) {
                        String item = timeConfigList.get(i * 6 + j);
                        time[i][j] = parseTimeSection(item);
                    }
                }
            }
            ShelterConfig.getInstance().setTimeSection(motionConfig, time);
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            //设置遮挡录像通道
            int[] channel = data.getIntArrayExtra("usefulChannel");
            // Request 101 returns the chosen recording channel indices; the label uses the video
            // channel names.
            ShelterConfig.getInstance().setRecordDays(motionConfig, channel);
            recordChannelText.setText(joinChannelNames(channel, channelNames));

        } else if (requestCode == 102 && resultCode == RESULT_OK) {
            //设置报警输出通道
            int[] channel = data.getIntArrayExtra("usefulChannel");
            // Request 102 is the alarm-output picker, so the label uses the numbered alarm-output
            // names, not video channel names.
            ShelterConfig.getInstance().setAlarmOutChannels(motionConfig, channel);
            alarmOutChannelText.setText(joinChannelNames(channel,
                    channelNamesWithNumber));
        } else if (requestCode == 112 && resultCode == RESULT_OK) {
            //设置抓拍通道
            if (data != null) {
                // Request 112 comes from startSnapChannelChooser; the chosen indices and the
                // current dwSnapshot go through intArrayToMask to give the new mask.
                CFG_ALARM_MSG_HANDLE handle = motionConfig.stuEventHandler;
                int[] channels = data.getIntArrayExtra("usefulChannel");
                handle.dwSnapshot = StringUtility
                        .intArrayToMask(channels, handle.dwSnapshot);
                // abSnapshot is set only when at least one channel was chosen; an empty choice
                // leaves it as it was.
                if (channels.length > 0) {
                    handle.abSnapshot = true;
                }
                showSnapChannelNames(channels);
            }
        } else if (resultCode == RESULT_OK) {
            //设置延时
            String secondString = getString(com.mm.android.mobilecommon.R.string.remote_second);
            // Any other OK result is a delay screen; a missing "delay" extra counts as 0 seconds.
            int number = 0;
            if (data != null) {
                number = data.getIntExtra("delay", 0);
            }

            switch (requestCode) {
                // 108 is the recording latch and 109 the alarm-output latch, matching the codes
                // passed to startDelaySetting; other codes change nothing.
                case 108:
                    recordTimeText.setText(number + secondString);
                    ShelterConfig.getInstance().setRecordLatch(motionConfig, number);
                    break;

                case 109:
                    alarmOutTimeText.setText(number + secondString);
                    ShelterConfig.getInstance().setAlarmOutLatch(motionConfig, number);
                    break;

                default:
                    break;
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen without calling saveConfig, so unsaved edits are not sent to the
        // device.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finishActivity();
                break;

            // Type 100 with the current channel checked, and request code 100 so the result
            // reloads that channel's config.
            case R.id.channel_choose_layout: {
                //通道选择
                startChannelChooser(100, channelNames, new int[] {
                        channelIndex
                }, 100);
            }
                break;

            case R.id.blind_enable_layout:
                //总开关
                toggleEnable();
                break;

            case R.id.more_config_btn_layout:
                //更多配置
                toggleMoreConfig();
                break;

            case R.id.detect_time_layout:
                //侦测时间设置
                openDetectTimeSettings();
                break;

            case R.id.record_layout:
                //遮挡录像总开关
                toggleRecord();
                break;

            case R.id.record_time_layout:
                //遮挡录像延时
                if (motionConfig == null) {
                    return;
                }
                // Recording latch is picked between 10 and 300 seconds; the alarm-output latch
                // below allows 0 to 300.
                startDelaySetting(108, motionConfig.stuEventHandler.nRecordLatch, 10,
                        300, getString(com.mm.android.mobilecommon.R.string.remote_delay));
                break;

            case R.id.title_right_image:
                //保存
                saveConfig();
                break;

            case R.id.record_channel_layout: {
                //遮挡录像通道选择
                if (motionConfig == null) {
                    return;
                }
                // getUseFulChns turns the mask into channel indices so the chooser opens with the
                // current channels checked; type -1 differs from the 100 used for the channel
                // choice.
                int[] recordChlVec = StringUtility.getUseFulChns(motionConfig.stuEventHandler.dwRecordMask);
                startChannelChooser(-1, channelNames, recordChlVec, 101);
            }
                break;

            case R.id.alarmout_enable_layout:
                //报警输出总开关
                toggleAlarmOut();
                break;

            case R.id.alarmout_time_layout:
                //报警输出延时
                if (motionConfig == null) {
                    return;
                }
                startDelaySetting(109, motionConfig.stuEventHandler.nAlarmOutLatch, 0,
                        300, getString(com.mm.android.mobilecommon.R.string.remote_delay));
                break;

            case R.id.alarmout_channel_layout: {
                //报警输出通道选择
                if (motionConfig == null) {
                    return;
                }
                // Alarm-output picks are shown with the numbered labels, as in refreshViews.
                int[] showOutVec = StringUtility.getUseFulChns(motionConfig.stuEventHandler.dwAlarmOutMask);
                startChannelChooser(-1, channelNamesWithNumber, showOutVec, 102);
            }
                break;
            case R.id.snapt_layout:
                //抓拍开关
                toggleSnapshot();
                break;
            default:
                break;
        }
    }

    /**
     * Callback for queryShelterConfig. If the activity is closing it only hides the dialog.
     * Otherwise the config and count are stored before the error check, then on error resetViews
     * sets motionConfig to null again, so edits stay disabled until a query succeeds.
     */
    @Override
    public void onQueried(int errorno, LoginHandle handle, int channelCount,
            CFG_SHELTER_INFO config) {
        if (isFinishing()) {
            hideProgressDialog();
            return;
        }
        motionConfig = config;
        this.channelCount = channelCount;
        // Labels are rebuilt from the queried count, since the new channel's config may report a
        // different alarm-output count than the intent did.
        channelNamesWithNumber = new String[this.channelCount];
        for (int index = 0; index < this.channelCount; index++) {
            String title = getString(com.mm.android.mobilecommon.R.string.remote_chn_num) + " "
                    + String.format("%02d", (index + 1));
            channelNamesWithNumber[index] = title;
        }
        if (errorno == 0) {
            refreshViews();
        } else {
            resetViews();
            showToast(ErrorMessages.getErrorMessage(20003, this), Toast.LENGTH_SHORT);
        }
        hideProgressDialog();
    }

    /**
     * Reads the launching intent. "motionDetect" must hold a config, because its nChannelID is
     * read at the end; a missing "deviceId" becomes -1 for both lookups.
     */
    private void loadIntentData() {
        int deviceId = getIntent().getIntExtra("deviceId", -1);
        device = DeviceManager.instance().getDeviceByID(deviceId);
        this.motionConfig = (CFG_SHELTER_INFO) getIntent().getSerializableExtra("motionDetect");
        channelNames = ChannelManager.instance().getNormalChannelNamesByDid(deviceId).toArray(new String[] {});
        channelCount = getIntent().getIntExtra("alarmout_channel", 0);
        channelNamesWithNumber = new String[channelCount];
		for (int index = 0; index < channelCount; index++) {
			String title = getString(com.mm.android.mobilecommon.R.string.remote_chn_num) + " " + String.format("%02d", (index + 1));
			channelNamesWithNumber[index] = title;
		}
		channelIndex = motionConfig.nChannelID;
    }

    /**
     * Finds and wires all views; the title's right button is made visible and used as the save
     * button.
     */
    private void initViews() {
        ((TextView) findViewById(R.id.title_center))
        .setText(com.mm.android.mobilecommon.R.string.remote_type_video_detect_blind);
        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
        back.setOnClickListener(this);

        ImageView rightBtn = (ImageView) findViewById(R.id.title_right_image);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_save_btn);
        rightBtn.setOnClickListener(this);

        moreConfigLayout = (LinearLayout) findViewById(R.id.more_config_layout);
        channelChooseLayout = (RelativeLayout) findViewById(R.id.channel_choose_layout);
        channelChooseText = (TextView) findViewById(R.id.channel_choose_text);
        blindEnableLayout = (RelativeLayout) findViewById(R.id.blind_enable_layout);
        enableBtn = (ImageView) findViewById(R.id.enable_btn);
        moreConfigBtn = (ImageView) findViewById(R.id.more_config_btn);
        moreConfigBtnLayout = (RelativeLayout) findViewById(R.id.more_config_btn_layout);
        detectTimeLayout = (RelativeLayout) findViewById(R.id.detect_time_layout);

        RelativeLayout recordLayout = (RelativeLayout) findViewById(R.id.record_layout);
        recordEnableBtn = (ImageView) findViewById(R.id.record_enable_btn);
        recordChannelLayout = (RelativeLayout) findViewById(R.id.record_channel_layout);
        recordChannelText = (TextView) findViewById(R.id.record_channel_text);
        recordTimeLayout = (RelativeLayout) findViewById(R.id.record_time_layout);
        recordTimeText = (TextView) findViewById(R.id.record_time_text);

        alarmOutEnableLayout = (RelativeLayout) findViewById(R.id.alarmout_enable_layout);
        alarmOutEnableBtn = (ImageView) findViewById(R.id.alarmout_enable_btn);
        alarmOutChannelLayout = (RelativeLayout) findViewById(R.id.alarmout_channel_layout);
        alarmOutChannelText = (TextView) findViewById(R.id.alarmout_channel_text);
        alarmOutTimeLayout = (RelativeLayout) findViewById(R.id.alarmout_time_layout);
        alarmOutTimeText = (TextView) findViewById(R.id.alarmout_time_text);

        View snapLayout = findViewById(R.id.snapt_layout);
        snapEnableBtn = (ImageView) findViewById(R.id.snapt_enable);
        snapChannelLayout = findViewById(R.id.alarm_alarmout_snap_channel_choose_layout);
        snapChannelText = (TextView) findViewById(R.id.snap_channel);
        // The snapshot channel row has its own listener rather than going through onClick, and
        // always opens the chooser with request 112.
        snapChannelLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startSnapChannelChooser(112);
            }
        });

        channelChooseLayout.setOnClickListener(this);
        blindEnableLayout.setOnClickListener(this);
        blindEnableLayout.setOnClickListener(this);
        moreConfigBtnLayout.setOnClickListener(this);
        detectTimeLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        recordChannelLayout.setOnClickListener(this);
        recordTimeLayout.setOnClickListener(this);
        alarmOutEnableLayout.setOnClickListener(this);
        alarmOutChannelLayout.setOnClickListener(this);
        alarmOutTimeLayout.setOnClickListener(this);
        snapLayout.setOnClickListener(this);
    }

    private void finishActivity() {
        finish();
    }

    /**
     * Clears the config as well as the labels, so the null checks in every edit handler block
     * changes; enableBtn and the channel label are not touched here.
     */
    private void resetViews() {
        motionConfig = null;
        recordEnableBtn.setSelected(false);
        recordChannelText.setText("");
        recordTimeText.setText("");

        alarmOutEnableBtn.setSelected(false);
        alarmOutChannelText.setText("");
        alarmOutTimeText.setText("");

        snapEnableBtn.setSelected(false);
    }

    /**
     * Shows the current channel name first so it is set even with no config. It fills each row
     * from motionConfig, hides the alarm-output rows when there are no alarm-output channels, and
     * hides all channel pickers when the device has a single video channel.
     */
    private void refreshViews() {
        channelChooseText.setText(joinChannelNames(new int[] {
                channelIndex
        }, channelNames));
        if (motionConfig == null) {
            resetViews();
            return;
        }
        if (motionConfig.bEnable) {
            enableBtn.setSelected(true);
        } else {
            enableBtn.setSelected(false);
        }
        String secondString = getString(com.mm.android.mobilecommon.R.string.remote_second);
        CFG_ALARM_MSG_HANDLE handle = motionConfig.stuEventHandler;
        recordEnableBtn.setSelected(handle.bRecordEnable);
        recordChannelText.setText(joinChannelNames(
                StringUtility.getUseFulChns(handle.dwRecordMask), channelNames));
        recordTimeText.setText(handle.nRecordLatch + secondString);
        if (channelNamesWithNumber.length == 0) {
            alarmOutEnableLayout.setVisibility(View.GONE);
            alarmOutTimeLayout.setVisibility(View.GONE);
            alarmOutChannelLayout.setVisibility(View.GONE);
        } else {
            alarmOutEnableBtn.setSelected(handle.bAlarmOutEn);
            alarmOutChannelText.setText(joinChannelNames(
                    StringUtility.getUseFulChns(handle.dwAlarmOutMask),
                    channelNamesWithNumber));
            alarmOutTimeText.setText(handle.nAlarmOutLatch + secondString);
        }

        showSnapChannelNames(StringUtility.getUseFulChns(handle.dwSnapshot));
        snapEnableBtn.setSelected(handle.bSnapshotEn);
        if (channelNames.length == 1) {
            channelChooseLayout.setVisibility(View.GONE);
            recordChannelLayout.setVisibility(View.GONE);
            alarmOutChannelLayout.setVisibility(View.GONE);
            snapChannelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps indices below the name count and joins their names with the localized comma string;
     * e.g. {0, 2, 5} with three names gives name 0, comma, name 2, with no comma after the last.
     */
    private String joinChannelNames(int[] chlVec, String[] chlName) {
        List<Integer> chl = new ArrayList<Integer>();
        for (int index = 0; index < chlVec.length; index++) {
            if (chlVec[index] < chlName.length) {
                chl.add(chlVec[index]);
            }
        }
        // 将通道用逗号分隔
        StringBuffer buffer = new StringBuffer();
        for (int index = 0; index < chl.size(); index++) {
            int chlInt = chl.get(index);
            if (index == chl.size() - 1) {
                buffer.append(chlName[chlInt]);
            } else {
                buffer.append(chlName[chlInt]
                        + this.getString(com.mm.android.mobilecommon.R.string.common_title_comma));
            }
        }
        return buffer.toString();
    }

    /**
     * Parses one "mask HH:MM:SS-HH:MM:SS" entry, the format openDetectTimeSettings writes; "1
     * 08:00:00-18:30:00" gives mask 1, begin 8:0:0, end 18:30:0. Text not in that form throws a
     * NumberFormatException or an array index exception.
     */
    private CFG_TIME_SECTION parseTimeSection(String timeStr) {
        CFG_TIME_SECTION section = new CFG_TIME_SECTION();
        String[] data = timeStr.split(" ");
        section.dwRecordMask= Integer.valueOf(data[0]);

        String[] times = data[1].split("-");
        String[] timeStarts = times[0].split(":");
        String[] timeEnds = times[1].split(":");
        section.nBeginHour = Integer.parseInt(timeStarts[0]);
        section.nBeginMin = Integer.parseInt(timeStarts[1]);
        section.nBeginSec = Integer.parseInt(timeStarts[2]);

        section.nEndHour = Integer.parseInt(timeEnds[0]);
        section.nEndMin = Integer.parseInt(timeEnds[1]);
        section.nEndSec = Integer.parseInt(timeEnds[2]);
        return section;
    }

    /**
     * Opens ChannelChooseActivity with the chooser type, the names to show and the checked
     * indices; the result comes back to onActivityResult under requestCode.
     */
    private void startChannelChooser(int singleChoice, String[] channelName,
            int[] checkedChannel, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("type", singleChoice);
        intent.putExtra("channelNames", channelName);
        intent.putExtra("usefulChannel", checkedChannel);
        intent.setClass(this, ChannelChooseActivity.class);
        goToActivityForResult(intent, requestCode);
    }

    /**
     * Passes the current value and the allowed minimum and maximum to DelaySettingActivity; the
     * chosen value returns as the "delay" extra.
     */
    private void startDelaySetting(int requestCode, int delay, int minNumber,
            int maxNumber, String configTitle) {
        if (motionConfig == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, DelaySettingActivity.class);
        intent.putExtra("delay", delay);
        intent.putExtra("min", minNumber);
        intent.putExtra("max", maxNumber);
        intent.putExtra("configTitle", configTitle);
        goToActivityForResult(intent, requestCode);
    }

    /**
     * The button's selected state is the value source: it is flipped and the new value is written
     * into motionConfig; nothing reaches the device until save.
     */
    private void toggleEnable() {
        if (motionConfig == null) {
            return;
        }
        boolean enable = !enableBtn.isSelected();
        enableBtn.setSelected(enable);
        ShelterConfig.getInstance().setEnable(motionConfig, enable);
    }

    /**
     * Only shows or hides the extra settings block; the config is not changed.
     */
    private void toggleMoreConfig() {
        if (motionConfig == null) {
            return;
        }
        if (moreConfigBtn.isSelected()) {
            moreConfigBtn.setSelected(false);
            moreConfigLayout.setVisibility(View.GONE);
        } else {
            moreConfigBtn.setSelected(true);
            moreConfigLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Serializes the 7 × 6 time sections into strings for DetectShowActivity. Locale.US keeps the
     * digits ASCII so parseTimeSection can read them back when request 103 returns.
     */
    private void openDetectTimeSettings() {
        if (motionConfig == null) {
            return;
        }
        ArrayList<String> timeList = new ArrayList<String>();
        CFG_TIME_SECTION[][] times = motionConfig.stuTimeSection;
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 6; j++) {
                timeList.add(String.format(Locale.US,
                        "%d %02d:%02d:%02d-%02d:%02d:%02d",
                        times[i][j].dwRecordMask,
                        times[i][j].nBeginHour,
                        times[i][j].nBeginMin,
                        times[i][j].nBeginSec,
                        times[i][j].nEndHour,
                        times[i][j].nEndMin,
                        times[i][j].nEndSec));
            }
        }
        Intent intent = new Intent();
        intent.setClass(this, DetectShowActivity.class);
        intent.putStringArrayListExtra("time", timeList);
        goToActivityForResult(intent, 103);
    }

    /**
     * Same flip-and-write pattern as toggleEnable, for the recording switch.
     */
    private void toggleRecord() {
        if (motionConfig == null) {
            return;
        }
        boolean enable = !recordEnableBtn.isSelected();
        recordEnableBtn.setSelected(enable);
        ShelterConfig.getInstance().setRecordEnable(motionConfig, enable);
    }

    /**
     * Same pattern for the alarm-output switch.
     */
    private void toggleAlarmOut() {
        if (motionConfig == null) {
            return;
        }
        boolean enable = !alarmOutEnableBtn.isSelected();
        alarmOutEnableBtn.setSelected(enable);
        ShelterConfig.getInstance().setAlarmOutEnable(motionConfig, enable);
    }

    /**
     * Same pattern for the snapshot switch; the snapshot channels themselves are set by request
     * 112.
     */
    private void toggleSnapshot() {
        if (motionConfig == null) {
            return;
        }
        boolean enable = !snapEnableBtn.isSelected();
        snapEnableBtn.setSelected(enable);
        ShelterConfig.getInstance().setSnapshotEnable(motionConfig, enable);
    }

    /**
     * Sends the whole edited config for the current channel; the dialog and the saving flag are
     * cleared in onResult.
     */
    private void saveConfig() {
        if (motionConfig == null) {
            return;
        }
        if (saving) {
            return;
        }
        saving = true;
        showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_save_cfg, false);
        ShelterConfig.getInstance().setShelterConfig(device, channelIndex,
                motionConfig, this);
    }

    /**
     * Only request 112 fills the names and checked indices from the snapshot mask; any other code
     * would open the chooser with null extras. No "type" extra is sent, unlike
     * startChannelChooser.
     */
    private void startSnapChannelChooser(int requestCode) {
        if (motionConfig == null) {
            return;
        }
        CFG_ALARM_MSG_HANDLE handle = null;

        Intent intent = new Intent();
        String[] channelNames = null;
        int[] checkedChannel = null;

        switch (requestCode) {
            case 112:
                handle = motionConfig.stuEventHandler;
                channelNames = this.channelNames;
                checkedChannel = StringUtility.getUseFulChns(handle.dwSnapshot);
                break;

            default:
                break;
        }

        intent.putExtra("usefulChannel", checkedChannel);
        intent.putExtra("channelNames", channelNames);
        intent.setClass(this, ChannelChooseActivity.class);
        goToActivityForResult(intent, requestCode);
    }

    /**
     * Shows snapshot channel names separated by spaces, with a space after each name; indices at
     * or beyond the name count are skipped.
     */
    private void showSnapChannelNames(int[] channels) {
        StringBuffer buffer = new StringBuffer();
        for (int index = 0; index < channels.length; index++) {
            int channel = channels[index];
            if (channel < channelNames.length) {
                buffer.append(channelNames[channel] + " ");
            }
        }
        snapChannelText.setText(buffer.toString());
    }

    /**
     * Callback for setShelterConfig. 0 is success; one specific negative code gets the
     * no-permission text put before the generic save error; any other code shows only the generic
     * save error.
     */
    @Override
    public void onResult(int errorno) {
        if (errorno == 0) {
            showToast(com.mm.android.mobilecommon.R.string.common_msg_save_cfg_success, 20000);
        } else if (errorno == -2147483623) {
            showToast(getString(com.mm.android.mobilecommon.R.string.common_msg_no_permission) + ","
                    + ErrorMessages.getErrorMessage(20004, this), Toast.LENGTH_SHORT);
        } else {
            showToast(ErrorMessages.getErrorMessage(20004, this), Toast.LENGTH_SHORT);
        }
        hideProgressDialog();
        // Cleared after the dialog is hidden so another save can start, whether this one succeeded
        // or not.
        saving = false;
    }
}
