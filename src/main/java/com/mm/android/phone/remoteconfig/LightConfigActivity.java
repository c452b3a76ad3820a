/*
 * Edits one channel's light-alarm settings in one of two modes chosen by the isCVI extra: a
 * coaxial light config or a PIR alarm parameter block, both passed in under the same "LightPara"
 * extra. The views are filled from that struct. Each setting opens a child screen (schedule,
 * detection region, numeric picker or mode list), and its result comes back through
 * onActivityResult and is written straight into the held struct. Saving hands the struct to
 * CoaxialManager, whose callbacks hide the progress dialog and close the screen on success. In
 * coaxial mode the region lives in a separate motion config, which MotionQueryTask loads on demand
 * and MotionSetTask writes back before the light config is saved.
 */
package com.mm.android.phone.remoteconfig;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.company.NetSDK.CFG_MOTION_INFO;
import com.company.NetSDK.NET_CFG_COAXIAL_LIGHT_INFO;
import com.company.NetSDK.NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS;
import com.company.NetSDK.NET_OUT_GET_PIR_ALARM_PARAM;
import com.company.NetSDK.SDK_TSECT;
import com.mm.android.base.util.ErrorMessages;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.base.views.CommonSpinnerActivity;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.phone.devicemanager.DelaySettingActivity;
import com.mm.buss.cctv.coaxial.CoaxialManager;
import com.mm.buss.cctv.n.MotionQueryTask;
import com.mm.buss.cctv.n.MotionSetTask;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Several of the implemented listener methods are empty; only the motion query, motion save and
 * the two config save callbacks act.
 */
public class LightConfigActivity extends BaseActivity
        implements View.OnClickListener, CoaxialManager.CoaxialListener, MotionQueryTask.MotionQueryCallback,
        MotionSetTask.MotionSetCallback {
    private RelativeLayout   channelChooseLayout; 
    private TextView         channelChooseText;
    private ImageView        enableBtn;
    private ImageView        moreConfigBtn;
    private LinearLayout     moreConfigLayout;
    private RelativeLayout   detectTimeLayout;
    private RelativeLayout   regionLayout;
    private RelativeLayout   recordTimeLayout;
    private TextView         recordTimeText;
    private RelativeLayout   modeLayout;
    private TextView         modeText;
    private RelativeLayout   dejitterLayout;
    private TextView         dejitterText;
    private RelativeLayout   levelLayout;
    private TextView         levelText;
    private ImageView        recordEnableBtn;

    private String[]         channelNames;
    /**
     * Both ids come from the launching intent and stay -1 when absent; with deviceId -1 the device
     * lookup is skipped and device stays null.
     */
    private int              deviceId;
    private int              channelId;
    private Device           device;
    /**
     * Read once in initData and branched on throughout; it decides which of coaxialLightInfo or
     * pirAlarmParam is read from the intent.
     */
    private boolean          isCVI;

    /**
     * Filled only when isCVI is false. The record, dejitter, level and mode rows in onClick do
     * nothing while it is null, as in coaxial mode.
     */
    private NET_OUT_GET_PIR_ALARM_PARAM pirAlarmParam;
    /**
     * Filled only in coaxial mode; toggles and schedule edits write into this instance in place,
     * and saveConfig sends it as it stands.
     */
    private NET_CFG_COAXIAL_LIGHT_INFO coaxialLightInfo;
    /**
     * Coaxial-mode motion config, null until the first region tap loads it. Once set, region taps
     * reuse it and saveConfig sends it before the light config.
     */
    private CFG_MOTION_INFO  motionInfo;
    /**
     * Starts at -1, which is the value handed to the delay picker until a PIR struct or a picker
     * result replaces it.
     */
    private int recordDelay = -1;  // 录像延时

    /**
     * Shared by every region-screen launch and by the matching branch in onActivityResult.
     */
    private int regionRequestCode = 100;
    /**
     * The order is the mapping: index 0 and 1 (the flick and solid titles added in initData) stand
     * for light-link types 1 and 2.
     */
    private ArrayList<String> modeTitles = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.light_config);
        initData();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume, which includes each return from the child screens this one
        // opens.
        CoaxialManager.getInstance().setListener(this);
    }


    private void initData() {
        deviceId = getIntent().getIntExtra("deviceId", -1);
        // The channel key is spelled "channelID", unlike "deviceId".
        channelId = getIntent().getIntExtra("channelID", -1);
        isCVI = getIntent().getBooleanExtra("isCVI", false);
        if (isCVI) {
            // Both modes read the same extra key and cast it to the type that isCVI selects.
            coaxialLightInfo = (NET_CFG_COAXIAL_LIGHT_INFO)getIntent().getSerializableExtra("LightPara");
        } else {
            pirAlarmParam = (NET_OUT_GET_PIR_ALARM_PARAM)getIntent().getSerializableExtra("LightPara");
        }

        if (deviceId != -1) {
            device = DeviceManager.instance().getDeviceByID(deviceId);
        }
        // Names of the device's normal channels, handed to the channel chooser.
        channelNames = ChannelManager.instance().getNormalChannelNamesByDid(deviceId).toArray(new String[0]);

        modeTitles.add(getString(com.mm.android.mobilecommon.R.string.remote_pir_detail_mode_flick));
        modeTitles.add(getString(com.mm.android.mobilecommon.R.string.remote_pir_detail_mode_solid));
    }

    private void initViews() {

        TextView titleCenter = (TextView) findViewById(R.id.title_center);
        titleCenter.setText(com.mm.android.mobilecommon.R.string.remote_type_alarm_ipc);
        ImageView titleLeft = (ImageView) findViewById(R.id.title_left_image);
        titleLeft.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
        titleLeft.setOnClickListener(this);
        moreConfigLayout = (LinearLayout) findViewById(R.id.more_config_layout);

        ImageView titleRight = (ImageView) findViewById(R.id.title_right_image);
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_save_btn);
        titleRight.setOnClickListener(this);

        channelChooseLayout = (RelativeLayout) findViewById(R.id.channel_choose_layout);
        channelChooseText = (TextView) findViewById(R.id.channel_choose_text);
        enableBtn = (ImageView) findViewById(R.id.enable_btn);
        moreConfigBtn = (ImageView) findViewById(R.id.more_config_btn);
        detectTimeLayout = (RelativeLayout)findViewById(R.id.detect_time_layout);
        regionLayout = (RelativeLayout)findViewById(R.id.region_layout);
        recordTimeLayout = (RelativeLayout)findViewById(R.id.record_time_layout);
        recordTimeText = (TextView)findViewById(R.id.record_time_text);
        modeLayout = (RelativeLayout)findViewById(R.id.mode_layout);
        modeText = (TextView)findViewById(R.id.mode_text);
        modeLayout.setOnClickListener(this);
        dejitterLayout = (RelativeLayout)findViewById(R.id.dejitter_layout);
        dejitterText = (TextView)findViewById(R.id.dejitter_time);
        dejitterLayout.setOnClickListener(this);
        levelLayout = (RelativeLayout)findViewById(R.id.level_layout);
        levelText = (TextView)findViewById(R.id.level_text);
        levelLayout.setOnClickListener(this);
        recordEnableBtn = (ImageView)findViewById(R.id.record_enable_btn);
        recordEnableBtn.setOnClickListener(this);

        // Coaxial mode only sets the enable switch; the other rows keep their layout defaults.
        if (isCVI && coaxialLightInfo != null) {
            if (coaxialLightInfo.bEnable) {
                enableBtn.setSelected(true);
            } else {
                enableBtn.setSelected(false);
            }
        }

        if (!isCVI && pirAlarmParam != null) {
            if (pirAlarmParam.stPirAlarmInfo.bEnable) {
                enableBtn.setSelected(true);
            } else {
                enableBtn.setSelected(false);
            }
            // PIR mode fills every row from the struct, and recordDelay is copied too, so the
            // delay picker starts from the device value.
            recordTimeText.setText("" + pirAlarmParam.stPirAlarmInfo.stPirLink.nRecordLatch);
            recordDelay = pirAlarmParam.stPirAlarmInfo.stPirLink.nRecordLatch;
            // Only link types 1 and 2 have a title; for example, type 2 shows modeTitles[1]. Any
            // other value leaves the mode text as laid out.
            if (pirAlarmParam.stPirAlarmInfo.stPirLink.stLightingLink.emLightLinkType > 0
                    && pirAlarmParam.stPirAlarmInfo.stPirLink.stLightingLink.emLightLinkType <= 2) {
                modeText.setText(modeTitles.get(pirAlarmParam.stPirAlarmInfo.stPirLink.stLightingLink.emLightLinkType - 1));
            }
            dejitterText.setText("" + pirAlarmParam.stPirAlarmInfo.stPirLink.nDejitter);
            // Sensitivity is read from, and later written to, detection window 0 only.
            levelText.setText("" + pirAlarmParam.stPirAlarmInfo.stDetectWindow[0].nSensitive);
            recordEnableBtn.setSelected(pirAlarmParam.stPirAlarmInfo.stPirLink.bRecordEnable);
        }
        moreConfigBtn.setOnClickListener(this);
        channelChooseLayout.setOnClickListener(this);
        enableBtn.setOnClickListener(this);
        detectTimeLayout.setOnClickListener(this);
        regionLayout.setOnClickListener(this);
        recordTimeLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only these four rows are blocked; the record delay, schedule and region rows still open
        // in coaxial mode.
        if (pirAlarmParam == null && (v.getId() == R.id.record_enable_btn || v.getId() == R.id.dejitter_layout
                || v.getId() == R.id.level_layout || v.getId() == R.id.mode_layout)) {
            return;
        }
        switch (v.getId()) {
            case R.id.title_left_image:
                this.finish();
                break;
            case R.id.detect_time_layout: // 侦测时间
                openTimeSetting();
                break;
            case R.id.title_right_image:
                saveConfig();
                break;
            case R.id.channel_choose_layout: // 通道选择
                // The current channel is passed as the single preselected entry; the type and the
                // request code are both 100.
                goToChannelChoose(100, channelNames, new int[] { channelId }, 100);
                break;
            case R.id.enable_btn:
                toggleEnable();
                break;
            case R.id.more_config_btn:
                // The button's selected state mirrors whether the extra rows are visible.
                if (moreConfigBtn.isSelected()) {
                    moreConfigLayout.setVisibility(View.GONE);
                    moreConfigBtn.setSelected(false);
                } else {
                    moreConfigLayout.setVisibility(View.VISIBLE);
                    moreConfigBtn.setSelected(true);
                }
                break;
            case R.id.record_enable_btn:
                if (recordEnableBtn.isSelected()) {
                    recordEnableBtn.setSelected(false);
                } else {
                    recordEnableBtn.setSelected(true);
                }
                // The struct is updated at once; nothing reaches the device until save.
                pirAlarmParam.stPirAlarmInfo.stPirLink.bRecordEnable = recordEnableBtn.isSelected();
                break;
            case R.id.record_time_layout:
                // Picker bounds are 10 to 300 for the record delay and 0 to 100 for dejitter and
                // sensitivity; the row's view id doubles as the request code, so onActivityResult
                // can tell the results apart.
                goToDelaySetting(R.id.record_time_layout, recordDelay, 10, 300, getString(com.mm.android.mobilecommon.R.string.remote_delay));
                break;
            case R.id.dejitter_layout:
                goToDelaySetting(R.id.dejitter_layout, pirAlarmParam.stPirAlarmInfo.stPirLink.nDejitter, 0, 100, getString(com.mm.android.mobilecommon.R.string.remote_dejitter));
                break;
            case R.id.level_layout:
                goToDelaySetting(R.id.level_layout, pirAlarmParam.stPirAlarmInfo.stDetectWindow[0].nSensitive, 0, 100, getString(com.mm.android.mobilecommon.R.string.remote_sensitivity));
                break;
            case R.id.region_layout:
                openRegionSetting();
                break;
            case R.id.mode_layout:
                ArrayList<Integer> selectIds = new ArrayList<Integer>();
                // The spinner preselects index type minus one, the inverse of the mapping in
                // initViews; for example, type 1 preselects the first title.
                selectIds.add(pirAlarmParam.stPirAlarmInfo.stPirLink.stLightingLink.emLightLinkType - 1);
                Intent intent = new Intent();
                intent.putStringArrayListExtra("item_titles", modeTitles);
                intent.putIntegerArrayListExtra("item_selected_ids", selectIds);
                intent.putExtra("eventId", 118);
                intent.setClass(this, CommonSpinnerActivity.class);
                startActivityForResult(intent, R.id.mode_layout);
                break;
        }
    }

    /**
     * Opens DelaySettingActivity with the current value, bounds and title; the chosen value
     * returns in the "delay" extra under the given request code.
     */
    private void goToDelaySetting(int requestCode, int delay, int minValue, int maxValue, String title) {
        Intent intent = new Intent();
        intent.setClass(this, DelaySettingActivity.class);
        intent.putExtra("delay", delay);
        intent.putExtra("min", minValue);
        intent.putExtra("max", maxValue);
        intent.putExtra("configTitle", title);
        goToActivityForResult(intent, requestCode);
    }

    /**
     * Flips the enable switch and copies its new state into whichever struct this mode holds, so
     * the next save sends it.
     */
    private void toggleEnable() {
        if (enableBtn.isSelected()) {
            enableBtn.setSelected(false);
        } else {
            enableBtn.setSelected(true);
        }
        if (isCVI && coaxialLightInfo != null) {
            coaxialLightInfo.bEnable = enableBtn.isSelected();
        }
        if (!isCVI && pirAlarmParam != null) {
            pirAlarmParam.stPirAlarmInfo.bEnable = enableBtn.isSelected();
        }
    }

    /**
     * In coaxial mode the first tap starts an asynchronous motion query behind a progress dialog,
     * and onResult then opens the region screen. Later taps build the region from the cached
     * motionInfo at once.
     */
    private void openRegionSetting() {
        if (isCVI && coaxialLightInfo != null) {
            if (motionInfo == null) {
                showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_wait, false);
                new MotionQueryTask(device, channelId, this).execute();
            } else {
                Intent intent = new Intent();
                RegionInfo regionInfo = new RegionInfo();
                // The grid and its size come from motion region entry 3.
                regionInfo.byRegion = motionInfo.stuRegion[3].byRegion;
                regionInfo.nRegionCol = motionInfo.stuRegion[3].nMotionCol;
                regionInfo.nRegionRow = motionInfo.stuRegion[3].nMotionRow;
                LogUtil.e("col", "" + regionInfo.nRegionCol);
                LogUtil.e("row", "" + regionInfo.nRegionRow);
                intent.putExtra("regionInfo", regionInfo);
                // The region screen opens only when a stored channel matches the device id and
                // channel number; otherwise the tap does nothing.
                Channel channelDevice = ChannelManager.instance().getChannelByDIDAndNum(device.getId(), channelId);
                if (channelDevice != null) {
                    // Launched through ARouter with regionRequestCode, so the edited grid returns
                    // to onActivityResult.
                    ARouter.getInstance().build("/DMSSPlayModule/activity/ DetectAreaPlayActivity")
                    .withInt("channel_id", channelDevice.getId())
                    .withSerializable("regionInfo", regionInfo)
                    .navigation(this, regionRequestCode);
                }
            }
        }

        // PIR mode takes the grid and its size from detection window 0 and needs no query.
        if (!isCVI && pirAlarmParam != null) {
            Intent intent = new Intent();
            RegionInfo regionInfo = new RegionInfo();
            regionInfo.byRegion = pirAlarmParam.stPirAlarmInfo.stDetectWindow[0].byRegion;
            regionInfo.nRegionCol = pirAlarmParam.stPirAlarmInfo.stDetectWindow[0].nRegionCol;
            regionInfo.nRegionRow = pirAlarmParam.stPirAlarmInfo.stDetectWindow[0].nRegionRow;
            LogUtil.e("col", "" + regionInfo.nRegionCol);
            LogUtil.e("row", "" + regionInfo.nRegionRow);
            intent.putExtra("regionInfo", regionInfo);
            Channel channelDevice = ChannelManager.instance().getChannelByDIDAndNum(device.getId(), channelId);
            if (channelDevice != null) {
                ARouter.getInstance().build("/DMSSPlayModule/activity/ DetectAreaPlayActivity")
                .withInt("channel_id", channelDevice.getId())
                .withSerializable("regionInfo", regionInfo)
                .navigation(this, regionRequestCode);
            }
        }
    }

    private void saveConfig() {
        // In coaxial mode the motion region, if it was loaded, is sent first, and the light config
        // once that succeeds. Only the light save callback, onCoaxialLightSet, finishes.
        if (isCVI && coaxialLightInfo != null) {
            // The progress dialog stays up until a save callback hides it.
            showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_wait, false);
            if (motionInfo != null) {
                new MotionSetTask(device, channelId, motionInfo, this).execute();
            } else {
                CoaxialManager.getInstance().setCoaxialLight(device, channelId, coaxialLightInfo);
            }
        }

        // PIR mode saves in one call, and onPirAlarmSetResult handles the outcome.
        if (!isCVI && pirAlarmParam != null) {
            showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_wait, false);
            CoaxialManager.getInstance().setPirAlarm(device, channelId, pirAlarmParam);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen that returns no intent is ignored by every branch below.
        if (data == null) {
            return;
        }
        // 103 is the schedule request from openTimeSetting.
        if (requestCode == 103 && resultCode == RESULT_OK) {
            // The list holds 42 entries, 7 days by 6 periods, indexed day*6+period as
            // openTimeSetting built it; for example, day 2, period 3 is entry 15. Each entry
            // replaces the matching section in the struct.
            ArrayList<String> times = data.getStringArrayListExtra("time");
            if (times != null) {
                if (isCVI && coaxialLightInfo != null) {
                    for (int day = 0; day < 7; day++) {
                        for (int period = 0; period < 6; period++) {
                            String text = times.get(day * 6 + period);
                            coaxialLightInfo.stuTimeSection[day][period] = parseTimeSection(text);
                        }
                    }
                }
                if (!isCVI && pirAlarmParam != null) {
                    for (int day = 0; day < 7; day++) {
                        for (int period = 0; period < 6; period++) {
                            String text = times.get(day * 6 + period);
                            pirAlarmParam.stPirAlarmInfo.stPirLink.stTimeShecule.stuTimeSection[day][period] = parseTimeSection(text);
                        }
                    }
                }
            }
        } else if (requestCode == regionRequestCode){   // 侦测区域  
            // Copied cell by cell into the existing grid in place; rows come from byRegion.length
            // and columns from the first row's length, so the target grid must be at least that
            // large.
            RegionInfo regionInfo = (RegionInfo) data.getSerializableExtra("regionInfo");
            if (regionInfo != null) {
                if (!isCVI && pirAlarmParam != null) {
                    for (int i = 0 ; i < regionInfo.byRegion.length; ++i) {
                        for (int j = 0 ; j < regionInfo.byRegion[0].length; ++j) {
                            pirAlarmParam.stPirAlarmInfo.stDetectWindow[0].byRegion[i][j] = regionInfo.byRegion[i][j];
                        }
                    }
                }
                // In coaxial mode motionInfo is already set here, because openRegionSetting and
                // onResult open the region screen only after it is loaded.
                if (isCVI && coaxialLightInfo != null) {
                    for (int i = 0 ; i < regionInfo.byRegion.length; ++i) {
                        for (int j = 0 ; j < regionInfo.byRegion[0].length; ++j) {
                            motionInfo.stuRegion[3].byRegion[i][j] = regionInfo.byRegion[i][j];
                        }
                    }
                }
            }
        } else if (requestCode == R.id.record_time_layout) {
            // Unlike the schedule branch, these branches act on any returned data whatever the
            // result code, and a missing "delay" extra falls back to 5. recordDelay is kept in
            // both modes, but the label and struct change only in PIR mode.
            int delay = data.getIntExtra("delay", 5);
            recordDelay = delay;
            if (!isCVI && pirAlarmParam != null) {
                pirAlarmParam.stPirAlarmInfo.stPirLink.nRecordLatch = delay;
                recordTimeText.setText("" + delay);
            }
        } else if (requestCode == R.id.dejitter_layout) {
            int delay = data.getIntExtra("delay", 5);
            if (!isCVI && pirAlarmParam != null) {
                pirAlarmParam.stPirAlarmInfo.stPirLink.nDejitter = delay;
                dejitterText.setText("" + delay);
            }
        } else if (requestCode == R.id.level_layout) {
            int delay = data.getIntExtra("delay", 5);
            if (!isCVI && pirAlarmParam != null) {
                pirAlarmParam.stPirAlarmInfo.stDetectWindow[0].nSensitive = delay;
                levelText.setText("" + delay);
            }
        } else if (requestCode == R.id.mode_layout) {
            // The spinner returns the chosen index, stored as index plus one; for example, index 1
            // becomes link type 2. Only PIR mode reaches this, because onClick blocks the mode row
            // while pirAlarmParam is null.
            ArrayList<Integer> selectedIds = data.getIntegerArrayListExtra("item_selected_ids");
            int curId = selectedIds.get(0);
            modeText.setText(modeTitles.get(curId));
            pirAlarmParam.stPirAlarmInfo.stPirLink.stLightingLink.emLightLinkType = curId + 1;
        }
    }

    /**
     * Parses one schedule entry in the form openTimeSetting writes, "E HH:MM:SS-HH:MM:SS". For "1
     * 08:00:00-18:30:00" it gives enable 1, begin 8:00:00 and end 18:30:00. Text in another shape
     * throws NumberFormatException or ArrayIndexOutOfBoundsException.
     */
    private SDK_TSECT parseTimeSection(String text) {
        SDK_TSECT section = new SDK_TSECT();
        String subSrt[] = text.split(" ");
        section.bEnable = Integer.valueOf(subSrt[0]);
        String starStr = subSrt[1].split("-")[0];
        String endStr = subSrt[1].split("-")[1];
        String[] starInts = starStr.split(":");
        String[] endInts = endStr.split(":");
        section.iBeginHour = Integer.parseInt(starInts[0]);
        section.iBeginMin = Integer.parseInt(starInts[1]);
        section.iBeginSec = Integer.parseInt(starInts[2]);
        section.iEndHour = Integer.parseInt(endInts[0]);
        section.iEndMin = Integer.parseInt(endInts[1]);
        section.iEndSec = Integer.parseInt(endInts[2]);
        return section;
    }

    /**
     * Serialises the active struct's 7 by 6 schedule, day by day, into strings that the schedule
     * screen edits and returns under request code 103. Locale.US keeps the digits in ASCII form
     * whatever the device locale.
     */
    private void openTimeSetting() {
        ArrayList<String> times = new ArrayList<String>();
        for (int day = 0; day < 7; day++) {
            for (int period = 0; period < 6; period++) {
                if (isCVI) {
                    times.add(String.format(Locale.US ,"%d %02d:%02d:%02d-%02d:%02d:%02d", coaxialLightInfo.stuTimeSection[day][period].bEnable,
                            coaxialLightInfo.stuTimeSection[day][period].iBeginHour, coaxialLightInfo.stuTimeSection[day][period].iBeginMin,
                            coaxialLightInfo.stuTimeSection[day][period].iBeginSec, coaxialLightInfo.stuTimeSection[day][period].iEndHour,
                            coaxialLightInfo.stuTimeSection[day][period].iEndMin, coaxialLightInfo.stuTimeSection[day][period].iEndSec));
                } else {
                    times.add(String.format(Locale.US ,"%d %02d:%02d:%02d-%02d:%02d:%02d", pirAlarmParam.stPirAlarmInfo.stPirLink.stTimeShecule.stuTimeSection[day][period].bEnable,
                            pirAlarmParam.stPirAlarmInfo.stPirLink.stTimeShecule.stuTimeSection[day][period].iBeginHour, pirAlarmParam.stPirAlarmInfo.stPirLink.stTimeShecule.stuTimeSection[day][period].iBeginMin,
                            pirAlarmParam.stPirAlarmInfo.stPirLink.stTimeShecule.stuTimeSection[day][period].iBeginSec, pirAlarmParam.stPirAlarmInfo.stPirLink.stTimeShecule.stuTimeSection[day][period].iEndHour,
                            pirAlarmParam.stPirAlarmInfo.stPirLink.stTimeShecule.stuTimeSection[day][period].iEndMin, pirAlarmParam.stPirAlarmInfo.stPirLink.stTimeShecule.stuTimeSection[day][period].iEndSec));
                }
            }
        }

        Intent intent = new Intent();
        intent.setClass(this, DetectShowActivity.class); // 侦测时间
        intent.putStringArrayListExtra("time", times);
        goToActivityForResult(intent, 103);
    }

    /**
     * Opens ChannelChooseActivity with the channel names and the indices to preselect.
     */
    private void goToChannelChoose(int type, String[] channels, int[] usefulChannel, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.putExtra("channelNames", channels);
        intent.putExtra("usefulChannel", usefulChannel);
        intent.setClass(this, ChannelChooseActivity.class); // 通道选择
        goToActivityForResult(intent, requestCode);
    }

    /**
     * Left empty, like the light-info and PIR read callbacks below; this screen takes its config
     * from the intent, so such notifications are ignored.
     */
    @Override
    public void onChannelCountResult(int devId, int channelCounts) {

    }

    @Override
    public void onDevCapsResult(int errorCode, NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS coaxialCaps) {

    }

    @Override
    public void onCoaxialLightInfo(int errorCode, NET_CFG_COAXIAL_LIGHT_INFO coaxialInfo) {

    }

    /**
     * Motion query callback: on success it caches the motion config for later region taps and for
     * saveConfig, then opens the region screen as openRegionSetting does. On failure it shows the
     * error message for the code, and motionInfo stays null, so the next tap queries again.
     */
    @Override
    public void onResult(int errorCode, LoginHandle handle, int CmdId, CFG_MOTION_INFO motionInfo) {
        hideProgressDialog();
        if (errorCode == 0) {
            this.motionInfo = motionInfo;
            Intent intent = new Intent();
            RegionInfo regionInfo = new RegionInfo();
            regionInfo.byRegion = motionInfo.stuRegion[3].byRegion;
            regionInfo.nRegionCol = motionInfo.stuRegion[3].nMotionCol;
            regionInfo.nRegionRow = motionInfo.stuRegion[3].nMotionRow;
            LogUtil.e("col", "" + regionInfo.nRegionCol);
            LogUtil.e("row", "" + regionInfo.nRegionRow);
            intent.putExtra("regionInfo", regionInfo);
            Channel channelDevice = ChannelManager.instance().getChannelByDIDAndNum(device.getId(), channelId);
            if (channelDevice != null) {
                ARouter.getInstance().build("/DMSSPlayModule/activity/ DetectAreaPlayActivity")
                .withInt("channel_id", channelDevice.getId())
                .withSerializable("regionInfo", regionInfo)
                .navigation(this, regionRequestCode);
            }

        } else {
            showToast(ErrorMessages.getErrorMessage(errorCode, this), 0);
        }
    }

    /**
     * Motion save callback: success chains to the light save with the progress dialog still
     * showing, so onCoaxialLightSet hides it; failure hides it here, and the light config is not
     * sent.
     */
    @Override
    public void onResult(int errorCode) {
        if (errorCode == 0) {
            CoaxialManager.getInstance().setCoaxialLight(device, channelId, coaxialLightInfo);
        } else {
            hideProgressDialog();
            showToast(ErrorMessages.getErrorMessage(errorCode, this), 0);
        }
    }

    /**
     * Result 0 means success, and only then does the screen close, so a failed save keeps the
     * edits for another try.
     */
    @Override
    public void onCoaxialLightSet(int result) {
        hideProgressDialog();
        if (result == 0) {
            showToast(com.mm.android.mobilecommon.R.string.common_msg_save_cfg_success, 20000);
            finish();
        } else {
            showToast(ErrorMessages.getErrorMessage(result, this), 0);
        }
    }

    @Override
    public void onPirAlarmResult(int errorCode, NET_OUT_GET_PIR_ALARM_PARAM pirAlarmParam) {

    }

    /**
     * PIR saves get the same handling: close on 0, otherwise show the error and keep the edits.
     */
    @Override
    public void onPirAlarmSetResult(int errorCode) {
        hideProgressDialog();
        if (errorCode == 0) {
            showToast(com.mm.android.mobilecommon.R.string.common_msg_save_cfg_success, 20000);
            finish();
        } else {
            showToast(ErrorMessages.getErrorMessage(errorCode, this), 0);
        }
    }
}
