/*
 * Shows one channel's weekly recording plan as a read-only schedule and lets the user switch
 * channels or open the editor. The launching intent supplies the device, an optional fixed
 * channel, the starting channel index and an optional initial CFG_RECORD_INFO. refreshUi turns the
 * plan's 7×6 grid of time sections into per-day lists for RecordScheduleView. Choosing a channel
 * (request 100) starts an asynchronous RecordManager query whose answer arrives in
 * onRecordQueried. The edit button hands the current plan to RecordPlanSettingActivity, and the
 * edited copy it returns replaces recordInfo. channelIndex is the shared state that links the
 * chooser, the query and the editor.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.recordplan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.NetSDK.CFG_RECORD_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.ResourceIds.ArrayResources;
import com.mm.android.devicemodule.ResourceIds.Id;
import com.mm.android.devicemodule.devicemanager_base.entity.TimePoint;
import com.mm.android.devicemodule.devicemanager_base.entity.TimeRange;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.buss.cctv.record.RecordManager;
import com.mm.buss.cctv.record.RecordQueryTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RecordPlanConfigActivity extends BaseMvpActivity implements RecordQueryTask.RecordQueryListener{

    private TextView channelChooseText;
    private RelativeLayout channelChooseLayout;
    private RecordScheduleView recordScheduleView;

    /**
     * Rebuilt on each refreshUi, keyed by short weekday name; LinkedHashMap keeps the days in week
     * order for the view.
     */
    private Map<String, List<RecordTimeSection>> timeSectionMap;
    private CFG_RECORD_INFO recordInfo;
    private Device device;
    /**
     * channelNum stays -1 when the launcher omits it; channelIndex indexes channelNames and is the
     * channel queried and edited; channelCount is the number of normal channel names.
     */
    private int channelCount, channelIndex, channelNum;
    private String[] channelNames;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ProviderFactory.getDMSSMainProvider().refresh();
        setContentView(ResourceIds.Layout.device_module_record_plan_config);

        this.bindViews();
        this.loadIntentData();
        new IntentFilter().addAction("disconnect");
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onDestroy() {
        this.releaseResources();
        super.onDestroy();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the channel chooser, which returns the chosen index under "channelNum"
        // (default 0).
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            this.requestRecordInfo(data.getIntExtra("channelNum", 0));
            return;
        }
        // Any other OK result is treated as coming from the settings screen, which returns the
        // edited plan under "time".
        if (resultCode == Activity.RESULT_OK) {
            this.setRecordInfo((CFG_RECORD_INFO) data.getSerializableExtra("time"));
            return;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.exitActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRecordQueried(int success, CFG_RECORD_INFO info) {
        if (success == 0) {
            recordInfo = info;
        } else {
            // With recordInfo null, openSettings does nothing and refreshUi stops after the
            // channel label, so the blank schedule stays until a later query succeeds.
            recordInfo = null;
            // The view ignores an empty map, so every day is passed with no sections.
            Map<String, List<RecordTimeSection>> emptyPlan = new LinkedHashMap<>();
            for (String day : getResources().getStringArray(ArrayResources.week_short)) {
                emptyPlan.put(day, new ArrayList<RecordTimeSection>());
            }
            recordScheduleView.setTimes(emptyPlan);
            showToastInfo(ProviderFactory.getDMSSMainProvider().getErrorMessage(this, 60005, ""), 0);
        }
        hideProgressDialog();
        // Runs on both paths so the label shows the newly chosen channel even when the query
        // failed.
        refreshUi();
    }

    private void requestRecordInfo(int channelIndex) {
        showProgressDialog(ResourceIds.StringResources.common_msg_get_cfg, false);
        // Stored before the query so the label and a later settings launch use the new channel
        // whatever the query returns.
        RecordPlanConfigActivity.this.channelIndex = channelIndex;
        RecordManager.getInstance().queryRecordInfo(device, this.channelIndex, this);
    }

    private void setRecordInfo(CFG_RECORD_INFO info) {
        recordInfo = info;
        refreshUi();
    }

    private void openSettings() {
        if (recordInfo == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, RecordPlanSettingActivity.class);
        intent.putExtra("deviceId", device.getId());
        intent.putExtra("time", recordInfo);
        // The current channel index goes out as "channelNum", which the settings screen uses as
        // the channel to save to.
        intent.putExtra("channelNum", channelIndex);
        this.goToActivityForResult(intent, 0);
    }

    private void openChannelChooser() {
        Intent intent = new Intent();
        intent.putExtra("type", 100);
        intent.putExtra("channelNames", channelNames);
        // The current channel is sent as a one-element array under "usefulChannel".
        intent.putExtra("usefulChannel", new int[] { channelIndex });
        intent.setClass(this, ChannelChooseActivity.class);
        this.goToActivityForResult(intent, 100);
    }

    private void bindViews() {
        ((TextView) this.findViewById(Id.title_center)).setText(ResourceIds.StringResources.video_planned);
        ImageView backImage = (ImageView) this.findViewById(Id.title_left_image);
        backImage.setBackgroundResource(ResourceIds.Drawable2.title_btn_back);
        backImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                RecordPlanConfigActivity.this.exitActivity();
            }
        });
        ImageView setting_btn = (ImageView) this.findViewById(Id.title_right_image);
        setting_btn.setVisibility(View.VISIBLE);
        setting_btn.setBackgroundResource(ResourceIds.Drawable2.title_btn_modify);
        setting_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                RecordPlanConfigActivity.this.openSettings();
            }
        });
        this.channelChooseLayout = (RelativeLayout) this.findViewById(Id.channel_choose_layout);
        this.channelChooseLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                RecordPlanConfigActivity.this.openChannelChooser();
            }
        });
        this.channelChooseText = (TextView) this.findViewById(Id.channel_choose_text);
        this.recordScheduleView = (RecordScheduleView) this.findViewById(Id.record_plan_view);
    }

    private void loadIntentData() {
        this.channelNum = this.getIntent().getIntExtra("channelNum", -1);
        int deviceId = this.getIntent().getIntExtra("deviceId", -1);
        this.device = DeviceManager.instance().getDeviceByID(deviceId);
        // channelIndex values, including "chooseChannel" and chooser results, index into this
        // array.
        this.channelNames = ChannelManager.instance().getNormalChannelNamesByDid(deviceId).toArray(new String[0]);
        this.channelCount = this.channelNames.length;
        // May be null; refreshUi then only sets the channel label until a query succeeds.
        this.recordInfo = (CFG_RECORD_INFO) this.getIntent().getSerializableExtra("recordPlan");
        this.channelIndex = this.getIntent().getIntExtra("chooseChannel", 0);
        this.refreshUi();
    }

    // Mask bits: 4 = normal, 1 = motion, 2 = alarm
    private RecordTimeSection toTimeSection(CFG_TIME_SECTION timeSection) {
        TimeRange range = new TimeRange(new TimePoint(timeSection.nBeginHour, timeSection.nBeginMin, timeSection.nBeginSec),
                new TimePoint(timeSection.nEndHour, timeSection.nEndMin, timeSection.nEndSec));
        return new RecordTimeSection(
                (timeSection.dwRecordMask & 0x4) == 0x4 ? range : null,
                (timeSection.dwRecordMask & 0x1) == 0x1 ? range : null,
                (timeSection.dwRecordMask & 0x2) == 0x2 ? range : null);
    }

    /**
     * Expects stuTimeSection to have at least 7 rows of 6 sections and week_short at least 7
     * names, with row i shown under week[i].
     */
    private void refreshUi() {
        this.channelChooseText.setText(this.channelNames[this.channelIndex]);
        if (this.recordInfo == null) {
            return;
        }
        String[] week = this.getResources().getStringArray(ArrayResources.week_short);

        this.timeSectionMap = new LinkedHashMap<>();
        for (int i = 0; i < 7; ++i) {
            List<RecordTimeSection> list = new ArrayList<>();
            for (int j = 0; j < 6; ++j) {
                RecordTimeSection section = this.toTimeSection(this.recordInfo.stuTimeSection[i][j]);
                if (section == null) continue;
                list.add(section);
            }
            this.timeSectionMap.put(week[i], list);
        }
        this.recordScheduleView.setTimes(this.timeSectionMap);
        // The chooser is hidden when the launcher fixed a channel or the device has one normal
        // channel; this only runs once a plan is present, because of the early return above.
        if (this.channelNum != -1) {
            this.channelChooseLayout.setVisibility(View.GONE);
        }
        if (this.channelCount == 1) {
            this.channelChooseLayout.setVisibility(View.GONE);
        }
    }

    private void releaseResources() {
        this.dismissProgressDialog2();
    }

    private void exitActivity() {
        this.releaseResources();
        this.finish();
    }

    @Override
    protected void initLayout() {

    }

    private void dismissProgressDialog2() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }
}
