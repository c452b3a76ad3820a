/*
 * Provides the phone screen for editing one channel's blind (shelter) detection settings on a
 * device, held in a single CFG_SHELTER_INFO. onCreate reads the device, channel names and starting
 * config from the launching Intent, binds the views, then fills them from shelterInfo. Each row
 * either flips a flag or opens a chooser or delay screen. onActivityResult matches the reply by
 * request code and writes it into shelterInfo through the BlindDetectConfig singleton, so edits
 * stay in memory until Save sends the whole structure with saveShelterInfo. Picking another
 * channel replaces shelterInfo through queryShelterInfo and onQueried. A null shelterInfo means no
 * config is loaded, and most handlers then return early.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.blinddetect;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_SHELTER_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.bean.DetectWeekTimeBean;
import com.mm.android.devicemodule.devicemanager_phone.event.SerialNumberList;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.DelaySettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.WeekDetectTimeListActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.buss.cctv.shelter.QueryShelterTask;
import com.mm.buss.cctv.shelter.SetShelterTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 遮挡检测设置界面
 */
public class BlindDetectConfigActivity extends BaseMvpActivity implements View.OnClickListener,
        QueryShelterTask.QueryListener, SetShelterTask.SetListener {
    /**
     * Channel passed in by the caller, or -1 when none was passed; any other value hides the
     * channel chooser in refreshConfigView.
     */
    private int channelNum;// 通道号
    private Device device;// 设备
    /**
     * Shared edit buffer: every toggle and chooser result writes into it, and saveConfig sends it
     * as a whole. It is null when the query failed, and handlers check for that before use.
     */
    private CFG_SHELTER_INFO shelterInfo;// 遮挡检测结构体
    /**
     * Index into channelNames of the channel being edited; it starts from shelterInfo.nChannelID
     * and changes only when a channel is picked under request code 100.
     */
    private int channelIndex;
    private String[] channelNames;// 通道名字列表
    /**
     * Number of alarm-out channels; alarmoutChannelNames is always rebuilt to exactly this length.
     */
    private int alarmoutChannelCount;
    private String[] alarmoutChannelNames;
    /**
     * True from saveConfig until onResult, so repeated Save taps send only one request.
     */
    private boolean saving = false;

    // UI
    private LinearLayout moreConfigLayout;// 更多配置布局
    private RelativeLayout channelChooseLayout;// 通道选择布局
    private TextView channelChooseText;// 通道选择文字
    private RelativeLayout blindEnableLayout;// 视频遮挡检测使能布局
    private ImageView enableBtn;// 视频遮挡检测使能
    private ImageView moreConfigBtn;// 更多配置按钮
    private RelativeLayout moreConfigBtnLayout;
    private RelativeLayout detectTimeLayout;// 布防时间

    private ImageView recordEnableBtn;
    private RelativeLayout recordChannelLayout;
    private TextView recordChannelText;
    private RelativeLayout recordTimeLayout;
    private TextView recordTimeText;

    private RelativeLayout alarmoutEnableLayout;
    private ImageView alarmoutEnableBtn;
    private RelativeLayout alarmoutChannelLayout;
    private TextView alarmoutChannelText;
    private RelativeLayout alarmoutTimeLayout;
    private TextView alarmoutTimeText;

    private ImageView snapEnableBtn;
    private View alarmAlarmoutSnapChannelLayout;
    private TextView snapChannelText;

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initLayout() {
    }

    @Override
    protected void initView() {
    }

    /**
     * EventBus delivers this on the main thread. It turns the 42 strings of the list into a grid
     * of 7 rows of 6 sections; string n*6+m becomes row n, column m. For example, index 13 lands
     * at row 2, column 1. The strings are in the "mask HH:MM - HH:MM" form read by
     * parseWeekTimeSection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SerialNumberList list) {
        ArrayList<String> alarmTimeSection = list.getNames();
        int[] dims = {7, 6};
        // Array.newInstance with dims {7, 6} builds the full 7x6 grid in one call. If the list is
        // null, the cells stay null and that grid is still stored.
        CFG_TIME_SECTION[][] timeSection = (CFG_TIME_SECTION[][]) java.lang.reflect.Array.newInstance(
                CFG_TIME_SECTION.class, dims);
        if (alarmTimeSection != null) {
            for (int n = 0; n < 7; ++n) {
                for (int m = 0; m < 6; ++m) {
                    String time = alarmTimeSection.get(n * 6 + m);
                    timeSection[n][m] = parseWeekTimeSection(time);
                }
            }
        }
        BlindDetectConfig.getInstance().setTimeSection(shelterInfo, timeSection);
    }

    /**
     * The order matters: loadIntentData must fill channelNames, alarmoutChannelNames and
     * shelterInfo before refreshConfigView reads them, and initViews must bind the views that
     * refreshConfigView writes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProviderFactory.getDMSSMainProvider().refresh();
        setContentView(R.layout.device_module_blinddetect_config);
        loadIntentData();
        initViews();
        refreshConfigView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        if (requestCode == 100 && resultCode == RESULT_OK) {// 通道选择
            // The dialog stays up until onQueried hides it. The label switches to the new channel
            // at once, while the config fields update only after the query returns.
            showProgressDialog(R.string.common_msg_get_cfg, false);
            channelIndex = data.getIntExtra("channelNum", 0);
            channelChooseText.setText(channelNames[channelIndex]);
            BlindDetectConfig.getInstance().queryShelterInfo(device, channelIndex, this);
        } else if (requestCode == 103 && resultCode == RESULT_OK) {
            ArrayList<String> alarmTimeSection = data.getStringArrayListExtra("time");
            int[] dims = {7, 6};
            CFG_TIME_SECTION[][] timeSection = (CFG_TIME_SECTION[][]) java.lang.reflect.Array.newInstance(
                    CFG_TIME_SECTION.class, dims);
            // Same 7x6 fill as onMessageEvent, except that each cell is parsed with
            // parseTimeSection, which also reads seconds.
            if (alarmTimeSection != null) {
                for (int n = 0; n < 7; ++n) {
                    for (int m = 0; m < 6; ++m) {
                        String time = alarmTimeSection.get(n * 6 + m);
                        timeSection[n][m] = parseTimeSection(time);
                    }
                }
            }
            BlindDetectConfig.getInstance().setTimeSection(shelterInfo, timeSection);
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            // The chooser returns the picked channel indexes. They are stored as a mask, and the
            // label shows their names joined with the comma resource.
            int[] usefulChannel = data.getIntArrayExtra("usefulChannel");
            BlindDetectConfig.getInstance().setRecordMask(shelterInfo, usefulChannel);
            recordChannelText.setText(joinChannelNames(usefulChannel, channelNames));
        } else if (requestCode == 102 && resultCode == RESULT_OK) {
            int[] usefulChannel = data.getIntArrayExtra("usefulChannel");
            BlindDetectConfig.getInstance().setAlarmOutMask(shelterInfo, usefulChannel);
            alarmoutChannelText.setText(joinChannelNames(usefulChannel, alarmoutChannelNames));
        } else if (requestCode == 112 && resultCode == RESULT_OK) {
            if (data != null) {
                CFG_ALARM_MSG_HANDLE stuEventHandler = shelterInfo.stuEventHandler;
                int[] newUseFulChns = data.getIntArrayExtra("usefulChannel");
                // The picked channels are folded into the current dwSnapshot mask. abSnapshot is
                // set to true only when at least one channel was picked; an empty pick leaves it
                // unchanged.
                stuEventHandler.dwSnapshot = StringUtility.intArrayToMask(newUseFulChns,
                        stuEventHandler.dwSnapshot);

                if (newUseFulChns.length > 0) {
                    stuEventHandler.abSnapshot = true;
                }
                showSnapChannels(newUseFulChns);
            }
        } else if (resultCode == RESULT_OK) {
            // Any other successful reply is taken as a delay in seconds, with 0 if "delay" is
            // absent. 108 feeds the record latch and 109 the alarm-out latch, and any other code
            // is dropped.
            String timeUnit = getString(R.string.remote_second);
            int delay = (data != null) ? data.getIntExtra("delay", 0) : 0;
            switch (requestCode) {
                case 108:
                    recordTimeText.setText(delay + timeUnit);
                    BlindDetectConfig.getInstance().setRecordLatch(shelterInfo, delay);
                    break;
                case 109:
                    alarmoutTimeText.setText(delay + timeUnit);
                    BlindDetectConfig.getInstance().setAlarmOutLatch(shelterInfo, delay);
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through closeActivity and is consumed, so it never reaches the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.title_left_image) {
            closeActivity();
        } else if (id == R.id.title_right_image || id == R.id.title_right_text) {
            saveConfig();
        } else if (id == R.id.channel_choose_layout) {
            // type 100 and the one-element current selection open a chooser for the single channel
            // to edit; the reply comes back under request 100.
            goToChannelChoose(100, channelNames, new int[]{this.channelIndex},
                    100);
        } else if (id == R.id.blind_enable_layout) {
            toggleBlindEnable();
        } else if (id == R.id.more_config_btn_layout) {
            toggleMoreConfig();
        } else if (id == R.id.detect_time_layout) {
            openDetectTimeList();
        } else if (id == R.id.record_layout) {
            toggleRecordEnable();
        } else if (id == R.id.record_channel_layout) {
            if (shelterInfo == null) return;
            // Opens the record-channel chooser preselected from the bits set in dwRecordMask. type
            // -1 is used for the record and alarm-out channel pickers, while the edited channel
            // uses 100.
            int[] useFulChns = StringUtility.getUseFulChns(shelterInfo.stuEventHandler.dwRecordMask);
            goToChannelChoose(-1, channelNames, useFulChns, 101);
        } else if (id == R.id.record_time_layout) {
            if (shelterInfo == null) return;
            // The record delay is bounded to 10..300 seconds, starting from the current
            // nRecordLatch; the reply comes back under 108.
            goToDelaySetting(108, shelterInfo.stuEventHandler.nRecordLatch, 10, 300,
                    getString(R.string.remote_delay));
        } else if (id == R.id.alarmout_enable_layout) {
            toggleAlarmoutEnable();
        } else if (id == R.id.alarmout_channel_layout) {
            if (shelterInfo == null) return;
            // The alarm-out picker lists alarmoutChannelNames, not the video channel names, so its
            // indexes refer to alarm outputs.
            int[] useFulChns = StringUtility.getUseFulChns(shelterInfo.stuEventHandler.dwAlarmOutMask);
            goToChannelChoose(-1, alarmoutChannelNames, useFulChns,
                    102);
        } else if (id == R.id.alarmout_time_layout) {
            if (shelterInfo == null) return;
            // The alarm-out delay allows 0..300 seconds, unlike the record delay's lower bound of
            // 10.
            goToDelaySetting(109, shelterInfo.stuEventHandler.nAlarmOutLatch, 0, 300,
                    getString(R.string.remote_delay));
        } else if (id == R.id.snapt_layout) {
            toggleSnapEnable();
        }
    }

    @Override
    public void onQueried(int what, LoginHandle loginHandle, int channel, CFG_SHELTER_INFO inf) {
        // If the screen is closing, only the dialog is dismissed and the result is dropped, so no
        // views or fields are touched.
        if (isFinishing()) {
            hideProgressDialog();
            return;
        }
        this.shelterInfo = inf;
        this.alarmoutChannelCount = channel;
        alarmoutChannelNames = new String[alarmoutChannelCount];
        for (int i = 0; i < alarmoutChannelCount; i++) {
            // Builds names such as "<remote_chn_num> 01" for i = 0 and "<remote_chn_num> 12" for i
            // = 11, counting from 1 and padded to two digits.
            String chn = getString(R.string.remote_chn_num) + " " + String.format("%02d", i + 1);
            alarmoutChannelNames[i] = chn;
        }
        if (what == 0) {
            refreshConfigView();
        } else {
            clearConfigView();
            showToastInfo(ProviderFactory.getDMSSMainProvider().getErrorMessage(this, 60004, ""), 0);
        }
        hideProgressDialog();
    }

    /**
     * 加载上一个Activity传递过来的数据
     */
    private void loadIntentData() {
        // 上一个Activity传递过来的通道号
        this.channelNum = getIntent().getIntExtra("channelNum", -1);
        // 上一个Activity传递过来的设备对象
        int deviceId = getIntent().getIntExtra("deviceId", -1);
        // Missing extras fall back to -1. The device lookup may then return nothing, and
        // openDetectTimeList checks for that.
        this.device = DeviceManager.instance().getDeviceByID(deviceId);
        // 上一个Activity传递过来的遮挡检测结构体
        this.shelterInfo = (CFG_SHELTER_INFO) getIntent().getSerializableExtra("motionDetect");
        // 设置通道名字
        List<String> channelNamesList = ChannelManager.instance().getNormalChannelNamesByDid(deviceId);
        // channelNames is indexed by channel number throughout; a length of 1 hides the channel
        // pickers in refreshConfigView.
        this.channelNames = channelNamesList.toArray(new String[0]);

        // With no "alarmout_channel" extra the count is 0, which leads refreshConfigView to hide
        // all alarm-out rows.
        alarmoutChannelCount = getIntent().getIntExtra("alarmout_channel", 0);
        alarmoutChannelNames = new String[alarmoutChannelCount];
        // 设置当前通道
        this.channelIndex = shelterInfo.nChannelID;
        for (int i = 0; i < alarmoutChannelCount; i++) {
            String chn = getString(R.string.remote_chn_num) + " " + String.format("%02d", i + 1);
            alarmoutChannelNames[i] = chn;
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        TextView tv = (TextView) findViewById(R.id.title_center);
        tv.setText(R.string.remote_type_video_detect_blind);
        ImageView titleLeftBtn = (ImageView) findViewById(R.id.title_left_image);
        titleLeftBtn.setBackgroundResource(R.drawable.title_btn_back);
        titleLeftBtn.setOnClickListener(this);
        TextView rightText = (TextView) findViewById(R.id.title_right_text);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(R.string.common_save);
        rightText.setOnClickListener(this);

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

        alarmoutEnableLayout = (RelativeLayout) findViewById(R.id.alarmout_enable_layout);
        alarmoutEnableBtn = (ImageView) findViewById(R.id.alarmout_enable_btn);
        alarmoutChannelLayout = (RelativeLayout) findViewById(R.id.alarmout_channel_layout);
        alarmoutChannelText = (TextView) findViewById(R.id.alarmout_channel_text);
        alarmoutTimeLayout = (RelativeLayout) findViewById(R.id.alarmout_time_layout);
        alarmoutTimeText = (TextView) findViewById(R.id.alarmout_time_text);
        View snaptLayout = findViewById(R.id.snapt_layout);
        snapEnableBtn = (ImageView) findViewById(R.id.snapt_enable);
        alarmAlarmoutSnapChannelLayout = findViewById(R.id.alarm_alarmout_snap_channel_choose_layout);
        snapChannelText = (TextView) findViewById(R.id.snap_channel);

        // The snapshot channel row uses its own listener, so its clicks go to
        // openSnapChannelChooser instead of through onClick.
        alarmAlarmoutSnapChannelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSnapChannelChooser(112);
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
        alarmoutEnableLayout.setOnClickListener(this);
        alarmoutChannelLayout.setOnClickListener(this);
        alarmoutTimeLayout.setOnClickListener(this);
        snaptLayout.setOnClickListener(this);
    }

    private void closeActivity() {
        finish();
    }

    /**
     * 清空配置界面内容
     *
     */
    private void clearConfigView() {
        // Setting shelterInfo to null disables the edit handlers, which all check it. The
        // detection enable button and the channel label are not reset here.
        shelterInfo = null;
        recordEnableBtn.setSelected(false);
        recordChannelText.setText("");
        recordTimeText.setText("");
        alarmoutEnableBtn.setSelected(false);
        alarmoutChannelText.setText("");
        alarmoutTimeText.setText("");
        snapEnableBtn.setSelected(false);
    }

    /**
     * Copies shelterInfo into every widget. The channel label is set first, so it shows even when
     * there is no config. The alarm-out rows are hidden when there are no alarm-out names;
     * otherwise they are filled from the mask, enable flag and latch.
     */
    private void refreshConfigView() {
        channelChooseText.setText(joinChannelNames(new int[]{this.channelIndex}, channelNames));
        if (shelterInfo == null) {
            clearConfigView();
            return;
        }
        if (shelterInfo.bEnable) {
            enableBtn.setSelected(true);
        } else {
            enableBtn.setSelected(false);
        }
        String unit = getString(R.string.remote_second);
        CFG_ALARM_MSG_HANDLE stuEventHandler = shelterInfo.stuEventHandler;

        recordEnableBtn.setSelected(stuEventHandler.bRecordEnable);
        // getUseFulChns expands the mask into channel indexes, and joinChannelNames turns those
        // into names.
        recordChannelText.setText(joinChannelNames(StringUtility.getUseFulChns(stuEventHandler.dwRecordMask), channelNames));
        recordTimeText.setText(stuEventHandler.nRecordLatch + unit);
        if (alarmoutChannelNames.length == 0) {
            alarmoutEnableLayout.setVisibility(View.GONE);
            alarmoutTimeLayout.setVisibility(View.GONE);
            alarmoutChannelLayout.setVisibility(View.GONE);
        } else {
            alarmoutEnableBtn.setSelected(stuEventHandler.bAlarmOutEn);
            alarmoutChannelText.setText(joinChannelNames(StringUtility.getUseFulChns(stuEventHandler.dwAlarmOutMask),
                    alarmoutChannelNames));
            alarmoutTimeText.setText(stuEventHandler.nAlarmOutLatch + unit);
        }
        showSnapChannels(StringUtility.getUseFulChns(stuEventHandler.dwSnapshot));
        snapEnableBtn.setSelected(stuEventHandler.bSnapshotEn);

        // A channel passed in by the caller fixes the channel, so the chooser is hidden.
        if (channelNum != -1) {
            channelChooseLayout.setVisibility(View.GONE);
        }

        // With a single channel there is nothing to pick, so all four channel pickers are hidden.
        if (channelNames.length == 1) {
            channelChooseLayout.setVisibility(View.GONE);
            recordChannelLayout.setVisibility(View.GONE);
            alarmoutChannelLayout.setVisibility(View.GONE);
            alarmAlarmoutSnapChannelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Joins the names for the given indexes with the comma resource between them, with no trailing
     * separator. Indexes past the end of chnNames are skipped. For example, {0, 2, 5} with four
     * names gives "name0,name2". An empty array gives "".
     */
    private String joinChannelNames(int[] chns, String[] chnNames) {
        List<Integer> chnList = new ArrayList<>();
        for (int i = 0; i < chns.length; i++) {
            if (chns[i] < chnNames.length) {
                chnList.add(chns[i]);
            }
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < chnList.size(); i++) {
            int chn = chnList.get(i);
            if (i == chnList.size() - 1) {
                sb.append(chnNames[chn]);
            } else {
                sb.append(chnNames[chn] + getString(R.string.common_title_comma));
            }
        }
        return sb.toString();
    }

    /**
     * Parses "mask HH:MM:SS-HH:MM:SS". For example, "1 08:00:00-18:30:00" gives dwRecordMask 1, a
     * begin time of 8:00:00 and an end time of 18:30:00. Text in any other form throws, either
     * from a missing array element or from a failed number parse.
     */
    private CFG_TIME_SECTION parseTimeSection(String time) {
        CFG_TIME_SECTION timeSection = new CFG_TIME_SECTION();
        String[] strArr = time.split(" ");
        timeSection.dwRecordMask = Integer.valueOf(strArr[0]);
        String[] range = strArr[1].split("-");
        String[] begin = range[0].split(":");
        String[] end = range[1].split(":");
        timeSection.nBeginHour = Integer.parseInt(begin[0]);
        timeSection.nBeginMin = Integer.parseInt(begin[1]);
        timeSection.nBeginSec = Integer.parseInt(begin[2]);
        timeSection.nEndHour = Integer.parseInt(end[0]);
        timeSection.nEndMin = Integer.parseInt(end[1]);
        timeSection.nEndSec = Integer.parseInt(end[2]);
        return timeSection;
    }

    /**
     * Parses "mask HH:MM - HH:MM", where the spaces around the dash make four tokens: mask, begin,
     * "-", end. For example, "1 08:00 - 18:30" gives mask 1, begin 8:00 and end 18:30. Seconds are
     * always set to 0.
     */
    private CFG_TIME_SECTION parseWeekTimeSection(String time) {
        CFG_TIME_SECTION timeSection = new CFG_TIME_SECTION();
        String[] strArr = time.split(" ");
        timeSection.dwRecordMask = Integer.valueOf(strArr[0]);
        String[] begin = strArr[1].split(":");
        String[] end = strArr[3].split(":");
        timeSection.nBeginHour = Integer.parseInt(begin[0]);
        timeSection.nBeginMin = Integer.parseInt(begin[1]);
        timeSection.nBeginSec = 0;
        timeSection.nEndHour = Integer.parseInt(end[0]);
        timeSection.nEndMin = Integer.parseInt(end[1]);
        timeSection.nEndSec = 0;
        return timeSection;
    }

    private void goToChannelChoose(int type, String[] channelNames, int[] usefulChannels, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.putExtra("channelNames", channelNames);// 通道名字
        intent.putExtra("usefulChannel", usefulChannels);// 已使用的通道
        intent.setClass(this, ChannelChooseActivity.class);
        goToActivityForResult(intent, requestCode);
    }

    /**
     * initValue is passed as "delay", so the delay screen opens at the current latch; min and max
     * bound what it lets the user pick.
     */
    private void goToDelaySetting(int requestCode, int initValue, int min, int max, String title) {
        if (shelterInfo == null) return;
        Intent intent = new Intent();
        intent.setClass(this, DelaySettingActivity.class);
        intent.putExtra("delay", initValue);
        intent.putExtra("min", min);
        intent.putExtra("max", max);
        intent.putExtra("configTitle", title);
        goToActivityForResult(intent, requestCode);
    }

    private void toggleBlindEnable() {
        if (shelterInfo == null) return;
        // The new state is the inverse of the button's current selection, and it is written to
        // shelterInfo only in memory until Save.
        boolean enable = !enableBtn.isSelected();
        enableBtn.setSelected(enable);
        BlindDetectConfig.getInstance().setEnable(shelterInfo, enable);
    }

    /**
     * This only shows or hides the extra settings panel. The button's selected state records
     * whether it is open, and no config data changes.
     */
    private void toggleMoreConfig() {
        if (shelterInfo == null) return;
        if (moreConfigBtn.isSelected()) {
            moreConfigBtn.setSelected(false);
            moreConfigLayout.setVisibility(View.GONE);
        } else {
            moreConfigBtn.setSelected(true);
            moreConfigLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the time list screen without asking for a result. The grid goes out as a map from row
     * to six time strings, and "type_blind_Info" tells that screen which kind of detection it is
     * editing.
     */
    private void openDetectTimeList() {
        if (device == null || shelterInfo == null) return;

        Bundle bundle = new Bundle();
        bundle.putString("type", "type_blind_Info");
        bundle.putSerializable("time", buildWeekTimeMap(shelterInfo));
        bundle.putSerializable("device", device);
        goToActivity(WeekDetectTimeListActivity.class, bundle);
    }

    /**
     * Builds a map from row 0..6 to six beans, each pairing a section's dwRecordMask with "HH:MM -
     * HH:MM" text. Seconds are dropped. stuTimeSection needs at least 7x6 non-null cells.
     */
    private HashMap<Integer, ArrayList<DetectWeekTimeBean>> buildWeekTimeMap(CFG_SHELTER_INFO info) {
        HashMap<Integer, ArrayList<DetectWeekTimeBean>> dateTime = new HashMap<>();
        CFG_TIME_SECTION[][] stuTimeSection = info.stuTimeSection;
        for (int i = 0; i < 7; i++) {
            ArrayList<DetectWeekTimeBean> timeList = new ArrayList<>();
            for (int j = 0; j < 6; j++) {
                String s = String.format(Locale.US, "%02d:%02d - %02d:%02d",
                        stuTimeSection[i][j].nBeginHour, stuTimeSection[i][j].nBeginMin,
                        stuTimeSection[i][j].nEndHour, stuTimeSection[i][j].nEndMin);
                s = normalizeTimeRange(s);
                timeList.add(new DetectWeekTimeBean(stuTimeSection[i][j].dwRecordMask, s));
            }
            dateTime.put(i, timeList);
        }
        return dateTime;
    }

    /**
     * Only a 24:00 end time is rewritten, since it cannot be shown as a time of day. For example,
     * "00:00 - 24:00" becomes "00:00 - 23:59", while "24:00 - 12:00" is left unchanged because
     * only the end value is checked.
     */
    private String normalizeTimeRange(String s) {
        if (StringUtils.notNullNorEmpty(s)) {
            if (s.contains("24:00")) {
                String[] strs = s.split(" - ");
                if (strs[1].equals("24:00")) {
                    s = strs[0] + " - 23:59";
                }
            }
        }
        return s;
    }

    private void toggleRecordEnable() {
        if (shelterInfo == null) return;
        // Same flip-and-store pattern as toggleBlindEnable, here for the record flag.
        boolean enable = !recordEnableBtn.isSelected();
        recordEnableBtn.setSelected(enable);
        BlindDetectConfig.getInstance().setRecordEnable(shelterInfo, enable);
    }

    private void toggleAlarmoutEnable() {
        if (shelterInfo == null) return;
        // Flips the alarm-out flag in the button and in shelterInfo.
        boolean enable = !alarmoutEnableBtn.isSelected();
        alarmoutEnableBtn.setSelected(enable);
        BlindDetectConfig.getInstance().setAlarmOutEnable(shelterInfo, enable);
    }

    private void toggleSnapEnable() {
        if (shelterInfo == null) return;
        // Flips the snapshot flag. The picked snapshot channels are kept, so turning the flag back
        // on restores them.
        boolean enable = !snapEnableBtn.isSelected();
        snapEnableBtn.setSelected(enable);
        BlindDetectConfig.getInstance().setSnapshotEnable(shelterInfo, enable);
    }

    /**
     * 保存配置
     */
    private void saveConfig() {
        // Sends the whole edited structure for channelIndex. The saving flag blocks repeated taps
        // until onResult clears it, and the result arrives in onResult.
        if (shelterInfo == null) return;
        if (saving) return;
        this.saving = true;
        showProgressDialog(R.string.common_msg_save_cfg, false);
        BlindDetectConfig.getInstance().saveShelterInfo(device, channelIndex, shelterInfo, this);
    }

    private void openSnapChannelChooser(int requestCode) {
        if (shelterInfo == null) return;
        Intent intent = new Intent();
        CFG_ALARM_MSG_HANDLE stuAlarmMsgHandle = this.shelterInfo.stuEventHandler;
        int[] usefulChannel = null;
        String[] channelNames = null;
        // Only request 112 fills the extras. Any other code would open the chooser with null
        // channel lists.
        switch (requestCode) {
            case 112:
                usefulChannel = StringUtility.getUseFulChns(stuAlarmMsgHandle.dwSnapshot);
                channelNames = this.channelNames;
                break;
        }
        intent.putExtra("usefulChannel", usefulChannel);
        intent.putExtra("channelNames", channelNames);
        intent.setClass(this, ChannelChooseActivity.class);
        goToActivityForResult(intent, requestCode);
    }

    /**
     * Lists the snapshot channel names separated by spaces, with a trailing space, and skips
     * indexes past the end of channelNames; an empty array gives "".
     */
    private void showSnapChannels(int[] channels) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < channels.length; i++) {
            int channel = channels[i];
            if (channel < channelNames.length) {
                sb.append(channelNames[channel] + " ");
            }
        }
        snapChannelText.setText(sb.toString());
    }

    @Override
    public void onResult(int what) {
        if (what == 0) {
            showToastInfo(R.string.common_msg_save_cfg_success, 20000);
        } else if (what == -2147483623) {// 无权限
            String pstr = ProviderFactory.getDMSSMainProvider().getErrorMessage(this, 60005, "");
            showToastInfo(getString(R.string.common_msg_no_permission) + "," + pstr, 0);
        } else {
            String pstr = ProviderFactory.getDMSSMainProvider().getErrorMessage(this, 60005, "");
            showToastInfo(pstr, 0);
        }

        hideProgressDialog();
        this.saving = false;
    }
}
