/*
 * Edits the light-linkage alarm settings of one device channel in one of two modes, chosen by the
 * "isCVI" extra: a coaxial light config or a PIR alarm param, either of which arrives serialized
 * in the intent. The views are filled from whichever object is present. Clicks either change that
 * object in place or open sub-screens, whose results are written back in onActivityResult or
 * through the UserNameList event. Saving hands the edited object to the CoaxialManager singleton.
 * In CVI mode, a motion region fetched earlier by MotionQueryTask is first written with
 * MotionSetTask. A save callback with error code 0 closes the screen; any other code shows an
 * error message and keeps the screen open.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.pir;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.company.NetSDK.CFG_MOTION_INFO;
import com.company.NetSDK.NET_CFG_COAXIAL_LIGHT_INFO;
import com.company.NetSDK.NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS;
import com.company.NetSDK.NET_OUT_GET_PIR_ALARM_PARAM;
import com.company.NetSDK.SDK_TSECT;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_phone.event.UserNameList;
import com.mm.android.devicemodule.devicemanager_phone.bean.DetectWeekTimeBean;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.CommonSpinnerActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.DelaySettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.WeekDetectTimeListActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.RegionInfo;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.buss.cctv.coaxial.CoaxialManager;
import com.mm.buss.cctv.n.MotionQueryTask;
import com.mm.buss.cctv.n.MotionSetTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LightConfigActivity extends BaseMvpActivity implements View.OnClickListener,
        CoaxialManager.CoaxialListener, MotionQueryTask.MotionQueryCallback, MotionSetTask.MotionSetCallback {

    /**
     * Stays -1 when the "deviceId" extra is missing, in which case device is never looked up and
     * stays null.
     */
    private int deviceId;
    private int channelId;
    private Device device;
    /**
     * Only one of pirParam and coaxialLightInfo is read from the intent, depending on isCVI; the
     * other stays null for the whole life of the screen.
     */
    private NET_OUT_GET_PIR_ALARM_PARAM pirParam;
    private NET_CFG_COAXIAL_LIGHT_INFO coaxialLightInfo;
    /**
     * Null until MotionQueryTask succeeds in onResult. Once set, openRegionSetting opens the
     * region editor directly and saveConfig sends this motion config before the light config.
     */
    private CFG_MOTION_INFO motionInfo;

    /**
     * Filled from the PIR record latch. In CVI mode it stays -1 and is still passed as the current
     * value to the delay screen.
     */
    private int recordDelay = -1;

    private TextView channelChooseText;
    private TextView recordTimeText;
    private String[] channelNames;
    /**
     * The channel chooser is also started with request code 100, so its result reaches the region
     * branch of onActivityResult too. That branch acts only when a RegionInfo is found under
     * "regionInfo".
     */
    private int regionRequestCode = 100;
    private boolean isCVI;
    /**
     * Index order matters: index 0 (flicker) stands for light link type 1 and index 1 (solid) for
     * type 2, so index = type - 1.
     */
    private ArrayList<String> modeNames = new ArrayList<>();

    private RelativeLayout channelChooseLayout;
    private ImageView enableBtn;
    private ImageView moreConfigBtn;
    private LinearLayout moreConfigLayout;
    private RelativeLayout detectTimeLayout;
    private RelativeLayout regionLayout;
    private RelativeLayout recordTimeLayout;
    private RelativeLayout modeLayout;
    private TextView modeText;
    private RelativeLayout dejitterLayout;
    private TextView dejitterTime;
    private RelativeLayout levelLayout;
    private TextView levelText;
    private ImageView recordEnableBtn;

    /**
     * Empty, like the three hooks below; all setup happens in onCreate through readIntentExtras
     * and initViews.
     */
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
    protected void initLayout() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.device_module_light_config);
        // Must run before initViews, which branches on isCVI and reads the param objects loaded
        // here.
        readIntentExtras();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume so that CoaxialManager's save results, onCoaxialLightSet and
        // onPirAlarmSetResult, are delivered to this screen.
        CoaxialManager.getInstance().setListener(this);
    }

    private void readIntentExtras() {
        deviceId = getIntent().getIntExtra("deviceId", -1);
        // The key is spelled "channelID", unlike "deviceId"; a missing extra gives -1.
        channelId = getIntent().getIntExtra("channelID", -1);
        isCVI = getIntent().getBooleanExtra("isCVI", false);
        if (isCVI) {
            // The same "LightPara" key carries either type, and isCVI decides the cast, so an
            // extra of the other type would throw a ClassCastException.
            coaxialLightInfo = (NET_CFG_COAXIAL_LIGHT_INFO) getIntent().getSerializableExtra("LightPara");
        } else {
            pirParam = (NET_OUT_GET_PIR_ALARM_PARAM) getIntent().getSerializableExtra("LightPara");
        }
        if (deviceId != -1) {
            device = DeviceManager.instance().getDeviceByID(deviceId);
        }
        // Names of the device's normal channels, handed to the channel chooser as its list.
        channelNames = ChannelManager.instance().getNormalChannelNamesByDid(deviceId).toArray(new String[0]);
        modeNames.add(getString(ResourceIds.DeviceModuleStrings.remote_pir_detail_mode_flick));//闪烁
        modeNames.add(getString(ResourceIds.DeviceModuleStrings.remote_pir_detail_mode_solid));//长亮
    }

    private void initViews() {
        TextView title = (TextView) findViewById(ResourceIds.Id.title_center);
        title.setText(ResourceIds.DeviceModuleStrings.remote_type_alarm_ipc);
        ImageView leftImage = (ImageView) findViewById(ResourceIds.Id.title_left_image);
        leftImage.setBackgroundResource(ResourceIds.Drawable2.title_btn_back);
        leftImage.setOnClickListener(this);
        moreConfigLayout = (LinearLayout) findViewById(ResourceIds.Id.more_config_layout);
        TextView right_text = (TextView) findViewById(ResourceIds.Id.title_right_text);
        right_text.setVisibility(View.VISIBLE);
        right_text.setText(ResourceIds.DeviceModuleStrings.common_save);
        right_text.setOnClickListener(this);

        channelChooseLayout = (RelativeLayout) findViewById(ResourceIds.Id.channel_choose_layout);
        channelChooseText = (TextView) findViewById(ResourceIds.Id.channel_choose_text);
        enableBtn = (ImageView) findViewById(ResourceIds.Id.enable_btn);
        moreConfigBtn = (ImageView) findViewById(ResourceIds.Id.more_config_btn);

        detectTimeLayout = (RelativeLayout) findViewById(ResourceIds.Id.detect_time_layout);
        regionLayout = (RelativeLayout) findViewById(ResourceIds.Id.region_layout);
        recordTimeLayout = (RelativeLayout) findViewById(ResourceIds.Id.record_time_layout);
        recordTimeText = (TextView) findViewById(ResourceIds.Id.record_time_text);

        modeLayout = (RelativeLayout) findViewById(ResourceIds.Id.mode_layout);
        modeText = (TextView) findViewById(ResourceIds.Id.mode_text);
        modeLayout.setOnClickListener(this);
        dejitterLayout = (RelativeLayout) findViewById(ResourceIds.Id.dejitter_layout);
        dejitterTime = (TextView) findViewById(ResourceIds.Id.dejitter_time);
        dejitterLayout.setOnClickListener(this);
        levelLayout = (RelativeLayout) findViewById(ResourceIds.Id.level_layout);
        levelText = (TextView) findViewById(ResourceIds.Id.level_text);
        levelLayout.setOnClickListener(this);
        recordEnableBtn = (ImageView) findViewById(ResourceIds.Id.record_enable_btn);
        recordEnableBtn.setOnClickListener(this);

        // In CVI mode only the enable switch is filled; the mode, dejitter, sensitivity and record
        // rows keep their layout defaults.
        if (isCVI) {
            if (coaxialLightInfo != null) {
                if (coaxialLightInfo.bEnable) {
                    enableBtn.setSelected(true);
                } else {
                    enableBtn.setSelected(false);
                }
            }

        } else {
            if (pirParam != null) {
                if (pirParam.stPirAlarmInfoEx[0].bEnable) {
                    enableBtn.setSelected(true);
                } else {
                    enableBtn.setSelected(false);
                }
                // All PIR values come from the first entry of stPirAlarmInfoEx, and sensitivity
                // from its first detect window.
                recordDelay = pirParam.stPirAlarmInfoEx[0].stPirLink.nRecordLatch;
                recordTimeText.setText(recordDelay + "");
                // Only link types 1 and 2 have names. For example, type 2 selects modeNames index
                // 1 (solid). Any other value leaves the mode text as it is.
                if (pirParam.stPirAlarmInfoEx[0].stPirLink.stLightingLink.emLightLinkType > 0 &&
                        pirParam.stPirAlarmInfoEx[0].stPirLink.stLightingLink.emLightLinkType <= 2) {
                    modeText.setText(modeNames.get(pirParam.stPirAlarmInfoEx[0].stPirLink.stLightingLink.emLightLinkType - 1));
                }
                dejitterTime.setText(pirParam.stPirAlarmInfoEx[0].stPirLink.nDejitter + "");
                levelText.setText(pirParam.stPirAlarmInfoEx[0].stDetectWindow[0].nSensitive + "");
                recordEnableBtn.setSelected(pirParam.stPirAlarmInfoEx[0].stPirLink.bRecordEnable);
            }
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
        // Single dispatcher for every listener registered in initViews. The PIR-only rows also
        // check pirParam, so in CVI mode they fall through and do nothing.
        int id = v.getId();
        if (id == ResourceIds.Id.title_left_image) {
            finish();
        } else if (id == ResourceIds.Id.title_right_image || id == ResourceIds.Id.title_right_text) {
            saveConfig();
        } else if (id == ResourceIds.Id.channel_choose_layout) {
            // Chooser type 100, with the current channel as the only entry in the useful-channel
            // array, started with request code 100.
            openChannelChooser(100, channelNames, new int[]{channelId},100);
        } else if (id == ResourceIds.Id.enable_btn) {
            toggleEnable();
        } else if (id == ResourceIds.Id.more_config_btn) {
            // The selected state of the button tracks whether the extra settings panel is shown,
            // so each tap flips both together.
            if (moreConfigBtn.isSelected()) {
                moreConfigLayout.setVisibility(View.GONE);
                moreConfigBtn.setSelected(false);
            } else {
                moreConfigLayout.setVisibility(View.VISIBLE);
                moreConfigBtn.setSelected(true);
            }
        } else if (id == ResourceIds.Id.detect_time_layout) {
            openDetectTimeSetting();
        } else if (id == ResourceIds.Id.region_layout) {
            openRegionSetting();
        } else if (id == ResourceIds.Id.record_time_layout) {
            // Record delay range is 10 to 300. The result comes back with request code 105
            // carrying a "delay" extra.
            goToDelaySetting(105, recordDelay, 10, 300, getString(ResourceIds.DeviceModuleStrings.remote_delay));
        } else if (id == ResourceIds.Id.mode_layout && pirParam != null) {
            ArrayList<Integer> selectedIds = new ArrayList<>();
            // The spinner expects a zero-based index, so the link type is shifted down by one.
            // These PIR-only rows do nothing when pirParam is absent, as in CVI mode.
            selectedIds.add(pirParam.stPirAlarmInfoEx[0].stPirLink.stLightingLink.emLightLinkType - 1);
            Intent intent = new Intent();
            intent.putStringArrayListExtra("item_titles", modeNames);
            intent.putIntegerArrayListExtra("item_selected_ids", selectedIds);
            intent.putExtra("eventId", 118);
            intent.setClass(this, CommonSpinnerActivity.class);
            startActivityForResult(intent, 104);
        } else if (id == ResourceIds.Id.dejitter_layout && pirParam != null) {
            // Dejitter range is 0 to 100; the result returns under request code 101.
            goToDelaySetting(101, pirParam.stPirAlarmInfoEx[0].stPirLink.nDejitter, 0, 100, getString(ResourceIds.DeviceModuleStrings.remote_dejitter));
        } else if (id == ResourceIds.Id.level_layout && pirParam != null) {
            // Sensitivity range is 0 to 100 and is stored in detect window 0; the result returns
            // under request code 102.
            goToDelaySetting(102, pirParam.stPirAlarmInfoEx[0].stDetectWindow[0].nSensitive, 0, 100, getString(ResourceIds.DeviceModuleStrings.remote_sensitivity));
        } else if (id == ResourceIds.Id.record_enable_btn && pirParam != null) {
            if (recordEnableBtn.isSelected()) {
                recordEnableBtn.setSelected(false);
            } else {
                recordEnableBtn.setSelected(true);
            }
            // Changes only the in-memory param; nothing reaches the device until saveConfig runs.
            pirParam.stPirAlarmInfoEx[0].stPirLink.bRecordEnable = recordEnableBtn.isSelected();
        }
    }

    /**
     * Shared launcher for the numeric pickers. The request code alone tells onActivityResult which
     * field the returned "delay" belongs to.
     */
    private void goToDelaySetting(int requestCode, int delay, int min, int max, String title) {
        Intent intent = new Intent();
        intent.setClass(this, DelaySettingActivity.class);
        intent.putExtra("delay", delay);
        intent.putExtra("min", min);
        intent.putExtra("max", max);
        intent.putExtra("configTitle", title);
        goToActivityForResult(intent, requestCode);
    }

    /**
     * Flips the switch, then copies its new state into whichever config is active. When both
     * configs are null, only the view changes.
     */
    private void toggleEnable() {
        if (enableBtn.isSelected()) {
            enableBtn.setSelected(false);
        } else {
            enableBtn.setSelected(true);
        }
        if (isCVI) {
            if (coaxialLightInfo != null) {
                coaxialLightInfo.bEnable = enableBtn.isSelected();
            }
        } else {
            if (pirParam != null) {
                pirParam.stPirAlarmInfoEx[0].bEnable = enableBtn.isSelected();
            }
        }
    }

    /**
     * In CVI mode the first click only starts an async motion query; onResult then opens the
     * region editor. Later clicks reuse the cached motionInfo. Motion region index 3 is used here,
     * in onResult and in onActivityResult.
     */
    private void openRegionSetting() {
        if (isCVI) {
            if (coaxialLightInfo != null) {
                if (motionInfo == null) {
                    showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait, false);
                    new MotionQueryTask(device, channelId, this).execute();
                } else {
                    Intent intent = new Intent();
                    RegionInfo regionInfo = new RegionInfo();
                    regionInfo.byRegion = motionInfo.stuRegion[3].byRegion;
                    regionInfo.nRegionCol = motionInfo.stuRegion[3].nMotionCol;
                    regionInfo.nRegionRow = motionInfo.stuRegion[3].nMotionRow;
                    LogUtil.e("col", regionInfo.nRegionCol + "");
                    LogUtil.e("row", regionInfo.nRegionRow + "");
                    intent.putExtra("regionInfo", regionInfo);
                    // Maps the device id and channel number to the stored channel's id. If there
                    // is no stored channel, nothing opens. device must be non-null here.
                    Channel channel = ChannelManager.instance().getChannelByDIDAndNum(device.getId(), channelId);
                    if (channel != null) {
                        // Started with regionRequestCode so the edited grid returns to
                        // onActivityResult.
                        ARouter.getInstance().build("/DMSSPlayModule/activity/ DetectAreaPlayActivity")
                                .withInt("channel_id", channel.getId())
                                .withSerializable("regionInfo", regionInfo)
                                .navigation(LightConfigActivity.this, regionRequestCode);
                    }
                }
            }
        }
        // A separate check rather than an else; isCVI never changes after onCreate, so only one
        // branch runs per call.
        if (!isCVI) {
            if (pirParam != null) {
                Intent intent = new Intent();
                RegionInfo regionInfo = new RegionInfo();
                // The PIR region editor works on the grid and size of detect window 0.
                regionInfo.byRegion = pirParam.stPirAlarmInfoEx[0].stDetectWindow[0].byRegion;
                regionInfo.nRegionCol = pirParam.stPirAlarmInfoEx[0].stDetectWindow[0].nRegionCol;
                regionInfo.nRegionRow = pirParam.stPirAlarmInfoEx[0].stDetectWindow[0].nRegionRow;
                LogUtil.e("col", regionInfo.nRegionCol + "");
                LogUtil.e("row", regionInfo.nRegionRow + "");
                intent.putExtra("regionInfo", regionInfo);
                Channel channel = ChannelManager.instance().getChannelByDIDAndNum(device.getId(), channelId);
                if (channel != null) {
                    ARouter.getInstance().build("/DMSSPlayModule/activity/ DetectAreaPlayActivity")
                            .withInt("channel_id", channel.getId())
                            .withSerializable("regionInfo", regionInfo)
                            .navigation(LightConfigActivity.this, regionRequestCode);
                }
            }
        }
    }

    /**
     * In CVI mode the motion region, if it was loaded, is sent first, and the coaxial light config
     * is sent once that succeeds. Only the coaxial result, onCoaxialLightSet, finishes the screen.
     */
    private void saveConfig() {
        if (isCVI) {
            if (coaxialLightInfo != null) {
                // The dialog stays up across the whole chain; only the result callbacks hide it.
                showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait, false);
                if (motionInfo != null) {
                    new MotionSetTask(device, channelId, motionInfo, this).execute();
                } else {
                    CoaxialManager.getInstance().setCoaxialLight(device, channelId, coaxialLightInfo);
                }
            }
        }
        // PIR mode needs a single call, and onPirAlarmSetResult reports its outcome.
        if (!isCVI) {
            if (pirParam != null) {
                showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait, false);
                CoaxialManager.getInstance().setPirAlarm(device, channelId, pirParam);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored whatever its code, so a sub-screen that closes without
        // returning an intent changes nothing.
        if (data == null) {
            return;
        }
        // The list must hold 42 entries, seven days of six sections each, stored in row order. For
        // example, day 2 section 3 is at index 2*6+3 = 15. A shorter list throws
        // IndexOutOfBoundsException.
        if (requestCode == 103 && resultCode == RESULT_OK) {
            ArrayList<String> timeList = data.getStringArrayListExtra("time");
            if (timeList != null) {
                if (isCVI) {
                    if (coaxialLightInfo != null) {
                        for (int i = 0; i < 7; i++) {
                            for (int j = 0; j < 6; j++) {
                                String time = timeList.get(i * 6 + j);
                                coaxialLightInfo.stuTimeSection[i][j] = parseTimeSection(time);
                            }
                        }
                    }
                }
                if (!isCVI) {
                    if (pirParam != null) {
                        for (int i = 0; i < 7; i++) {
                            for (int j = 0; j < 6; j++) {
                                String time = timeList.get(i * 6 + j);
                                pirParam.stPirAlarmInfoEx[0].stPirLink.stTimeShecule.stuTimeSection[i][j] = parseTimeSection(time);
                            }
                        }
                    }
                }
            }
        } else if (requestCode == regionRequestCode) {
            // Copies cell by cell into the arrays that already exist. The row count comes from
            // byRegion.length and the column count from the first row.
            RegionInfo regionInfo = (RegionInfo) data.getSerializableExtra("regionInfo");
            if (regionInfo != null) {
                if (!isCVI) {
                    if (pirParam != null) {
                        for (int i = 0; i < regionInfo.byRegion.length; i++) {
                            for (int j = 0; j < regionInfo.byRegion[0].length; j++) {
                                pirParam.stPirAlarmInfoEx[0].stDetectWindow[0].byRegion[i][j] = regionInfo.byRegion[i][j];
                            }
                        }
                    }
                }
                if (isCVI) {
                    if (coaxialLightInfo != null) {
                        for (int i = 0; i < regionInfo.byRegion.length; i++) {
                            for (int j = 0; j < regionInfo.byRegion[0].length; j++) {
                                // In CVI mode the grid goes into motion region 3 of the cached
                                // query result, which saveConfig later sends through
                                // MotionSetTask.
                                motionInfo.stuRegion[3].byRegion[i][j] = regionInfo.byRegion[i][j];
                            }
                        }
                    }
                }
            }
        } else if (requestCode == 105) {
            // The result code is not checked for 105, 101 or 102; a missing "delay" extra gives 5.
            // The record delay is stored in the field in both modes but applied only to the PIR
            // param.
            recordDelay = data.getIntExtra("delay", 5);
            if (!isCVI) {
                if (pirParam != null) {
                    pirParam.stPirAlarmInfoEx[0].stPirLink.nRecordLatch = recordDelay;
                    recordTimeText.setText(recordDelay + "");
                }
            }
        } else if (requestCode == 101) {
            int delay = data.getIntExtra("delay", 5);
            if (!isCVI) {
                if (pirParam != null) {
                    pirParam.stPirAlarmInfoEx[0].stPirLink.nDejitter = delay;
                    dejitterTime.setText(delay + "");
                }
            }
        } else if (requestCode == 102) {
            int delay = data.getIntExtra("delay", 5);
            if (!isCVI) {
                if (pirParam != null) {
                    pirParam.stPirAlarmInfoEx[0].stDetectWindow[0].nSensitive = delay;
                    levelText.setText(delay + "");
                }
            }
        } else if (requestCode == 104 && resultCode == RESULT_OK) {
            // Turns the spinner index back into a link type: index 0 gives type 1 and index 1
            // gives type 2, the reverse of the shift made when the spinner was opened.
            int id = data.getIntegerArrayListExtra("item_selected_ids").get(0);
            modeText.setText(modeNames.get(id));
            pirParam.stPirAlarmInfoEx[0].stPirLink.stLightingLink.emLightLinkType = id + 1;
        }
    }

    /**
     * Expects "E HH:MM:SS-HH:MM:SS": the enable flag, a space, then start and end joined by a
     * hyphen. For example, "1 08:00:00-18:30:00" gives enable 1, begin 8:0:0 and end 18:30:0.
     * Input that does not match throws a parse or index exception.
     */
    private SDK_TSECT parseTimeSection(String time) {
        SDK_TSECT sdk_tsect = new SDK_TSECT();
        String[] seqs = time.split(" ");
        sdk_tsect.bEnable = Integer.valueOf(seqs[0]);
        String[] seqs2 = seqs[1].split("-");
        String[] seqs3 = seqs2[0].split(":");
        String[] seqs4 = seqs2[1].split(":");
        sdk_tsect.iBeginHour = Integer.parseInt(seqs3[0]);
        sdk_tsect.iBeginMin = Integer.parseInt(seqs3[1]);
        sdk_tsect.iBeginSec = Integer.parseInt(seqs3[2]);
        sdk_tsect.iEndHour = Integer.parseInt(seqs4[0]);
        sdk_tsect.iEndMin = Integer.parseInt(seqs4[1]);
        sdk_tsect.iEndSec = Integer.parseInt(seqs4[2]);
        return sdk_tsect;
    }

    /**
     * Expects space-separated tokens "E HH:MM - HH:MM", the same time form that timeMap produces.
     * For "1 08:00 - 18:30" the tokens are ["1","08:00","-","18:30"]; token 2 is skipped and both
     * seconds are set to 0.
     */
    private SDK_TSECT parseWeekTimeSection(String time) {
        SDK_TSECT sdk_tsect = new SDK_TSECT();
        String[] seqs = time.split(" ");
        sdk_tsect.bEnable = Integer.valueOf(seqs[0]);
        String[] seqs3 = seqs[1].split(":");
        String[] seqs4 = seqs[3].split(":");
        sdk_tsect.iBeginHour = Integer.parseInt(seqs3[0]);
        sdk_tsect.iBeginMin = Integer.parseInt(seqs3[1]);
        sdk_tsect.iBeginSec = 0;
        sdk_tsect.iEndHour = Integer.parseInt(seqs4[0]);
        sdk_tsect.iEndMin = Integer.parseInt(seqs4[1]);
        sdk_tsect.iEndSec = 0;
        return sdk_tsect;
    }

    private void openDetectTimeSetting() {
        if (device != null) {
            // Requires the device and the config of the active mode; otherwise the click does
            // nothing.
            if (isCVI ? coaxialLightInfo != null : pirParam != null) {
                Bundle bundle = new Bundle();
                // The time list screen opens in both modes; timeMap reads whichever params are in
                // use.
                bundle.putString("type", "type_light_config");
                bundle.putSerializable("time", timeMap());
                bundle.putSerializable("device", device);
                goToActivity(WeekDetectTimeListActivity.class, bundle);
            }
        }
    }

    /**
     * 将SDK返回的时间信息保存在map里，用于传给WeekDetectTimeListActivity显示
     */
    private HashMap<Integer, ArrayList<DetectWeekTimeBean>> timeMap() {
        // Keys 0 to 6 are the days, and each holds six beans in section order. Seconds are dropped
        // because only hours and minutes are formatted.
        HashMap<Integer, ArrayList<DetectWeekTimeBean>> timeMap = new HashMap<>();
        for (int i = 0; i < 7; i++) {
            ArrayList<DetectWeekTimeBean> timeBeans = new ArrayList<>();
            for (int j = 0; j < 6; j++) {
                if (isCVI) {
                    String time = String.format(Locale.US, "%02d:%02d - %02d:%02d",
                            coaxialLightInfo.stuTimeSection[i][j].iBeginHour, coaxialLightInfo.stuTimeSection[i][j].iBeginMin, coaxialLightInfo.stuTimeSection[i][j].iEndHour, coaxialLightInfo.stuTimeSection[i][j].iEndMin);
                    // For example, begin 8:05 and end 24:00 format to "08:05 - 24:00", which
                    // fixEndTime turns into "08:05 - 23:59".
                    time = fixEndTime(time);
                    timeBeans.add(new DetectWeekTimeBean(coaxialLightInfo.stuTimeSection[i][j].bEnable, time));
                } else {
                    String time = String.format(Locale.US, "%02d:%02d - %02d:%02d",
                            pirParam.stPirAlarmInfoEx[0].stPirLink.stTimeShecule.stuTimeSection[i][j].iBeginHour, pirParam.stPirAlarmInfoEx[0].stPirLink.stTimeShecule.stuTimeSection[i][j].iBeginMin, pirParam.stPirAlarmInfoEx[0].stPirLink.stTimeShecule.stuTimeSection[i][j].iEndHour, pirParam.stPirAlarmInfoEx[0].stPirLink.stTimeShecule.stuTimeSection[i][j].iEndMin);
                    time = fixEndTime(time);
                    timeBeans.add(new DetectWeekTimeBean(pirParam.stPirAlarmInfoEx[0].stPirLink.stTimeShecule.stuTimeSection[i][j].bEnable, time));
                }
            }
            timeMap.put(i, timeBeans);
        }
        return timeMap;
    }

    /**
     * Rewrites only an end part that is exactly "24:00"; a start of "24:00" is kept. Null or empty
     * input is returned unchanged.
     */
    private String fixEndTime(String time) {
        if (StringUtils.notNullNorEmpty(time)) {
            if (time.contains("24:00")) {
                String[] times = time.split(" - ");
                if (times[1].equals("24:00")) {
                    time = times[0] + " - " + "23:59";
                }
            }
        }
        return time;
    }

    /**
     * Delivered on the main thread, so it can change the param objects that the views also read
     * without extra locking.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserNameList event) {
        ArrayList<String> timeList = event.getNames();
        applyTimeList(timeList);
    }

    /**
     * Uses the same 42-entry, seven-by-six layout as request 103, but with the week format parsed
     * by parseWeekTimeSection. A null list is ignored.
     */
    private void applyTimeList(ArrayList<String> timeList) {
        if (timeList != null) {
            if (isCVI) {
                if (coaxialLightInfo != null) {
                    for (int i = 0; i < 7; i++) {
                        for (int j = 0; j < 6; j++) {
                            String time = timeList.get(i * 6 + j);
                            coaxialLightInfo.stuTimeSection[i][j] = parseWeekTimeSection(time);
                        }
                    }
                }
            }
            if (!isCVI) {
                if (pirParam != null) {
                    for (int i = 0; i < 7; i++) {
                        for (int j = 0; j < 6; j++) {
                            String time = timeList.get(i * 6 + j);
                            pirParam.stPirAlarmInfoEx[0].stPirLink.stTimeShecule.stuTimeSection[i][j] = parseWeekTimeSection(time);
                        }
                    }
                }
            }
        }
    }

    /**
     * The selection comes back under the given request code; this screen passes 100.
     */
    private void openChannelChooser(int type, String[] channelNames, int[] usefulChannel, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.putExtra("channelNames", channelNames);
        intent.putExtra("usefulChannel", usefulChannel);
        intent.setClass(this, ChannelChooseActivity.class);
        goToActivityForResult(intent, requestCode);
    }

    /**
     * Left empty, like the other query callbacks: the starting config comes from the intent, so
     * only the save results are handled.
     */
    @Override
    public void onCoaxialLightInfo(int errorID, NET_CFG_COAXIAL_LIGHT_INFO config) {

    }

    @Override
    public void onDevCapsResult(int errorID, NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS result) {

    }

    /**
     * Last step of the CVI save chain. On success it confirms and closes; on failure it keeps the
     * edits on screen and shows the provider's message for the code.
     */
    @Override
    public void onCoaxialLightSet(int errorID) {
        hideProgressDialog();
        if (errorID == 0) {
            showToastInfo(ResourceIds.DeviceModuleStrings.common_msg_save_cfg_success, 20000);
            finish();
        } else {
            showToastInfo(ProviderFactory.getDMSSMainProvider().getErrorMessage(LightConfigActivity.this, errorID, ""), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onPirAlarmResult(int errorID, NET_OUT_GET_PIR_ALARM_PARAM config) {

    }

    /**
     * PIR counterpart of onCoaxialLightSet, with the same success and failure handling.
     */
    @Override
    public void onPirAlarmSetResult(int errorID) {
        hideProgressDialog();
        if (errorID == 0) {
            showToastInfo(ResourceIds.DeviceModuleStrings.common_msg_save_cfg_success, 20000);
            finish();
        } else {
            showToastInfo(ProviderFactory.getDMSSMainProvider().getErrorMessage(LightConfigActivity.this, errorID, ""), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onChannelCountResult(int errorID, int channelCount) {

    }

    /**
     * MotionQueryTask result. It caches the config so later region clicks and saveConfig use it,
     * then opens the region editor the same way the cached path in openRegionSetting does.
     */
    @Override
    public void onResult(int errorID, LoginHandle handle, int channel, CFG_MOTION_INFO motionInfo) {
        hideProgressDialog();
        if (errorID == 0) {
            this.motionInfo = motionInfo;
            Intent intent = new Intent();
            RegionInfo regionInfo = new RegionInfo();
            regionInfo.byRegion = motionInfo.stuRegion[3].byRegion;
            regionInfo.nRegionCol = motionInfo.stuRegion[3].nMotionCol;
            regionInfo.nRegionRow = motionInfo.stuRegion[3].nMotionRow;
            LogUtil.e("col", regionInfo.nRegionCol + "");
            LogUtil.e("row", regionInfo.nRegionRow + "");
            intent.putExtra("regionInfo", regionInfo);
            Channel channel2 = ChannelManager.instance().getChannelByDIDAndNum(device.getId(), channelId);
            if (channel2 != null) {
                ARouter.getInstance().build("/DMSSPlayModule/activity/ DetectAreaPlayActivity")
                        .withInt("channel_id", channel2.getId())
                        .withSerializable("regionInfo", regionInfo)
                        .navigation(LightConfigActivity.this, regionRequestCode);
            }
        } else {
            showToastInfo(ProviderFactory.getDMSSMainProvider().getErrorMessage(LightConfigActivity.this, errorID, ""), Toast.LENGTH_SHORT);
        }
    }

    /**
     * MotionSetTask result. On success it chains to the coaxial light save and leaves the dialog
     * for onCoaxialLightSet to hide. On failure the light config is not sent.
     */
    @Override
    public void onResult(int errorID) {
        if (errorID == 0) {
            CoaxialManager.getInstance().setCoaxialLight(device, channelId, coaxialLightInfo);
        } else {
            hideProgressDialog();
            showToastInfo(ProviderFactory.getDMSSMainProvider().getErrorMessage(LightConfigActivity.this, errorID, ""), Toast.LENGTH_SHORT);
        }
    }
}
