/*
 * Edits one channel's weekly record plan, received as a CFG_RECORD_INFO under "time", one day at a
 * time. Each of the six slots shows a time range and three toggles, and every change is written
 * straight into recordInfo.stuTimeSection[selectedDay]. After each edit, copyToSelectedDays
 * mirrors that day's six sections onto the days picked in the copy chooser. Save sends the whole
 * plan to the device through RecordManager and reports the outcome in onResult. Leaving by the
 * back button or the title back image returns the current plan with RESULT_OK, whether or not it
 * was saved. selectedDay and selectedDays are the shared state that ties the choosers, the edits
 * and the copy together.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.recordplan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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
import com.mm.android.devicemodule.ResourceIds.Drawable2;
import com.mm.android.devicemodule.ResourceIds.Id;
import com.mm.android.devicemodule.ResourceIds.StringResources;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.DateSettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.WeekdayChooseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.buss.cctv.record.RecordManager;
import com.mm.buss.cctv.record.SetRecordTask;

import java.util.ArrayList;

public class RecordPlanSettingActivity extends BaseMvpActivity implements SetRecordTask.SetRecordListener {

    /**
     * Index i in each of these six-entry id tables addresses the same slot i, matching the six
     * sections per day.
     */
    private static final int[] detectTimeLayoutIds = new int[] {
            Id.detect_time1_layout, Id.detect_time2_layout, Id.detect_time3_layout,
            Id.detect_time4_layout, Id.detect_time5_layout, Id.detect_time6_layout,
    };
    private static final int[] detectTimeIds = new int[] {
            Id.detect_time1, Id.detect_time2, Id.detect_time3, Id.detect_time4,
            Id.detect_time5, Id.detect_time6,
    };
    private static final int[] detectTimeTextIds = new int[] {
            Id.detect_time1_text, Id.detect_time2_text, Id.detect_time3_text,
            Id.detect_time4_text, Id.detect_time5_text, Id.detect_time6_text,
    };
    private static final int[] normalIds = new int[] {
            Id.time1_normal, Id.time2_normal, Id.time3_normal,
            Id.time4_normal, Id.time5_normal, Id.time6_normal,
    };
    private static final int[] motionIds = new int[] {
            Id.time1_motion, Id.time2_motion, Id.time3_motion,
            Id.time4_motion, Id.time5_motion, Id.time6_motion,
    };
    private static final int[] alarmIds = new int[] {
            Id.time1_alarm, Id.time2_alarm, Id.time3_alarm,
            Id.time4_alarm, Id.time5_alarm, Id.time6_alarm,
    };

    private RelativeLayout detectDateLayout;
    private TextView detectDate;

    private View detectCopyLayout;
    private TextView detectCopy;
    /**
     * Filled slot by slot in bindViews, using the id tables above at the same index.
     */
    private View[] timeLayouts = new View[6];
    private TextView[] timeTexts = new TextView[6];
    private TextView[] timeLabels = new TextView[6];
    private TextView normalToggles[] = new TextView[6];
    private TextView motionToggles[] = new TextView[6];
    private TextView alarmToggles[] = new TextView[6];

    private CFG_RECORD_INFO recordInfo;
    private Device device;
    private int channelNum;
    /**
     * Row of stuTimeSection being shown and edited; 0 is the first entry of week_short.
     */
    private int selectedDay;
    /**
     * Days to mirror edits onto; null until the copy chooser returns, and emptied when another day
     * is selected.
     */
    private ArrayList<Integer> selectedDays;
    private String week[];

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProviderFactory.getDMSSMainProvider().refresh();
        setContentView(ResourceIds.Layout.device_module_record_plan_setting);
        this.bindViews();
        this.loadIntentData();
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onDestroy() {
        this.dismissProgressDialog3();
        super.onDestroy();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Request codes: 100 is the day chooser, 101 the copy chooser and 102 the time editor.
            switch (requestCode) {
                case 100:
                    // The day chooser returns the chosen day index under "channelNum".
                    this.selectedDay = data.getIntExtra("channelNum", 0);
                    detectDate.setText(week[this.selectedDay]);
                    // Switching day drops the copy targets and their text, so later edits no
                    // longer spread to the previous targets.
                    detectCopy.setText("");
                    this.showWeekday(this.selectedDay);
                    if (selectedDays != null) selectedDays.clear();
                    break;
                case 101:
                    this.selectedDays = data.getIntegerArrayListExtra("usefulDays");
                    StringBuffer copy = new StringBuffer();
                    // For days [1, 3] this builds week[1] + " " + week[3] + " ", with a trailing
                    // space.
                    for (Integer day : selectedDays) {
                        copy.append(week[day] + " ");
                    }
                    detectCopy.setText(copy.toString());
                    // Copies at once so the targets match the current day before any further edit.
                    this.copyToSelectedDays();
                    break;
                case 102:
                    // "index" is the slot that was opened; "time" is parsed by setTimeRange as
                    // begin and end separated by '-'.
                    int index = data.getIntExtra("index", 0);
                    String time = data.getStringExtra("time");
                    this.timeTexts[index].setText(time);
                    this.setTimeRange(index, time);
                    this.copyToSelectedDays();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The plan goes back to the caller with RESULT_OK, so unsaved edits also reach the
            // viewing screen.
            this.exitWithResult();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResult(int success) {
        // 0 means the device accepted the plan.
        if (success == 0) {
            showToastInfo(ResourceIds.StringResources.common_msg_save_cfg_success, 20000);
        } else if (success == (0x80000000 | 0x0019)) {
            // No-permission error from the device
            String errString = ProviderFactory.getDMSSMainProvider().getErrorMessage(this,60004, "");
            String info = this.getString(StringResources.common_msg_no_permission) + "," + errString;
            showToastInfo(info, 0);
        } else {
            // Any other failure code shows the general error message.
            showToastInfo(ProviderFactory.getDMSSMainProvider().getErrorMessage(this, 60005, ""), 0);
        }
        hideProgressDialog();
    }

    private void bindViews() {

        TextView title = (TextView) this.findViewById(Id.title_center);
        title.setText(ResourceIds.StringResources.remote_record);
        ImageView backImage = (ImageView) this.findViewById(Id.title_left_image);
        backImage.setBackgroundResource(ResourceIds.Drawable2.title_btn_back);
        backImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordPlanSettingActivity.this.exitWithResult();
            }
        });
        View save_img = this.findViewById(Id.title_right_image);
        save_img.setVisibility(View.GONE);
        TextView save_txt = (TextView) this.findViewById(Id.title_right_text);
        save_txt.setVisibility(View.VISIBLE);
        save_txt.setText(StringResources.common_save);
        save_txt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordPlanSettingActivity.this.saveConfig();
            }
        });
        this.detectDate = (TextView) this.findViewById(Id.detect_date);
        this.detectDateLayout = (RelativeLayout) this.findViewById(Id.detect_date_layout);
        this.detectDateLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordPlanSettingActivity.this.openDayChooser(RecordPlanSettingActivity.this.selectedDay);
            }
        });

        detectCopy = (TextView) this.findViewById(Id.detect_copy);
        detectCopyLayout = this.findViewById(Id.detect_copy_layout);
        detectCopyLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordPlanSettingActivity.this.openCopyChooser(RecordPlanSettingActivity.this.selectedDay);
            }
        });

        for (int i = 0; i < 6; ++i) {
            this.timeLayouts[i] = this.findViewById(detectTimeLayoutIds[i]);
            this.timeTexts[i] = ((TextView) this.findViewById(detectTimeIds[i]));
            this.timeLabels[i] = ((TextView) this.findViewById(detectTimeTextIds[i]));
            this.normalToggles[i] = ((TextView) this.findViewById(normalIds[i]));
            this.motionToggles[i] = ((TextView) this.findViewById(motionIds[i]));
            this.alarmToggles[i] = ((TextView) this.findViewById(alarmIds[i]));
            // Captured as final so each listener edits its own slot rather than the loop's last
            // value.
            final int slot = i;
            this.normalToggles[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order matters: toggleState flips the tag first, saveToggles then reads all
                    // three tags into the mask, and the copy then spreads the new mask.
                    RecordPlanSettingActivity.this.toggleState((TextView) v);
                    RecordPlanSettingActivity.this.saveToggles(slot);
                    RecordPlanSettingActivity.this.copyToSelectedDays();
                }
            });
            this.motionToggles[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecordPlanSettingActivity.this.toggleState((TextView) v);
                    RecordPlanSettingActivity.this.saveToggles(slot);
                    RecordPlanSettingActivity.this.copyToSelectedDays();
                }
            });
            this.alarmToggles[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecordPlanSettingActivity.this.toggleState((TextView) v);
                    RecordPlanSettingActivity.this.saveToggles(slot);
                    RecordPlanSettingActivity.this.copyToSelectedDays();
                }
            });
            // Appends a space and the 1-based slot number to the label's existing text.
            this.timeLabels[i].setText(this.timeLabels[i].getText() + " " + (i + 1));
            this.timeLayouts[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String time = RecordPlanSettingActivity.this.timeTexts[slot].getText().toString();
                    RecordPlanSettingActivity.this.openTimeSetting(slot, time);
                    // This copy runs when the editor opens; the new time is copied again when
                    // request 102 returns.
                    RecordPlanSettingActivity.this.copyToSelectedDays();
                }
            });
        }
    }

    private void loadIntentData() {
        int deviceId = this.getIntent().getIntExtra("deviceId", -1);
        this.device = DeviceManager.instance().getDeviceByID(deviceId);
        this.channelNum = this.getIntent().getIntExtra("channelNum", 0);
        // Must be non-null: showWeekday reads stuTimeSection from it right below.
        this.recordInfo = (CFG_RECORD_INFO) this.getIntent().getSerializableExtra("time");
        this.week = this.getResources().getStringArray(ArrayResources.week_short);
        this.selectedDay = 0;
        // Starts on the first weekday and sets the tag of every toggle, which toggleState and
        // saveToggles need later.
        this.showWeekday(this.selectedDay);
    }

    private void exitWithResult() {
        Intent i = new Intent();
        i.putExtra("time", this.recordInfo);
        this.setResult(Activity.RESULT_OK, i);
        this.finish();
    }

    private void saveConfig() {
        this.showProgressDialog(StringResources.common_msg_save_cfg, false);
        // Sends the whole plan for all days, not only the selected one; the outcome arrives in
        // onResult.
        RecordManager.getInstance().setRecordInfo(this.device, this.channelNum, this.recordInfo, this);
    }

    /**
     * Refreshes the six slots from the day's sections: toggles from dwRecordMask and the time text
     * from TimeUtils.sectionTime2Str.
     */
    private void showWeekday(int day) {
        this.detectDate.setText(this.week[day]);
        CFG_TIME_SECTION[] section = this.recordInfo.stuTimeSection[day];
        for (int i = 0; i < 6; ++i) {
            this.applySection(i, section[i]);
            this.timeTexts[i].setText(TimeUtils.sectionTime2Str(section[i]));
        }
    }

    // Mask bits: 4 = normal, 1 = motion, 2 = alarm
    private void applySection(int slot, CFG_TIME_SECTION timeSection) {
        this.setToggleState(this.normalToggles[slot], (timeSection.dwRecordMask & 0x4) != 0);
        this.setToggleState(this.motionToggles[slot], (timeSection.dwRecordMask & 0x1) != 0);
        this.setToggleState(this.alarmToggles[slot], (timeSection.dwRecordMask & 0x2) != 0);
    }

    /**
     * The tag "on"/"off" holds the state that toggleState and saveToggles read; the left drawable
     * shows it as checked or unchecked.
     */
    private void setToggleState(TextView toggle, boolean state) {
        toggle.setTag(state ? "on" : "off");
        toggle.setCompoundDrawablesWithIntrinsicBounds(
                (!state ? Drawable2.common_body_check_n : Drawable2.common_body_check_h),
                0, 0, 0);
    }

    private void toggleState(TextView toggle) {
        // Inverts the state: an "off" tag becomes on, anything else becomes off.
        this.setToggleState(toggle, toggle.getTag().equals("off"));
    }

    /**
     * "08:00:00-17:30:00" sets begin 8,0,0 and end 17,30,0 on slot `slot` of the selected day; a
     * string without '-' or with fewer than three ':'-separated fields throws.
     */
    private void setTimeRange(int slot, String time) {
        String[] time2 = time.split("-");
        String[] begin = time2[0].split(":");
        String[] end = time2[1].split(":");
        this.recordInfo.stuTimeSection[selectedDay][slot].nBeginHour = Integer.valueOf(begin[0]);
        this.recordInfo.stuTimeSection[selectedDay][slot].nBeginMin = Integer.valueOf(begin[1]);
        this.recordInfo.stuTimeSection[selectedDay][slot].nBeginSec = Integer.valueOf(begin[2]);
        this.recordInfo.stuTimeSection[selectedDay][slot].nEndHour = Integer.valueOf(end[0]);
        this.recordInfo.stuTimeSection[selectedDay][slot].nEndMin = Integer.valueOf(end[1]);
        this.recordInfo.stuTimeSection[selectedDay][slot].nEndSec = Integer.valueOf(end[2]);
    }

    /**
     * Sets or clears each of bits 0x1, 0x2 and 0x4 separately and keeps all other bits; mask 0x5
     * with motion turned off gives 0x5 & 0xFFFFFFFE = 0x4.
     */
    private void saveToggles(int slot) {
        boolean normal = this.normalToggles[slot].getTag().equals("on");
        boolean motion = this.motionToggles[slot].getTag().equals("on");
        boolean alam = this.alarmToggles[slot].getTag().equals("on");
        CFG_TIME_SECTION timeSection = this.recordInfo.stuTimeSection[selectedDay][slot];
        timeSection.dwRecordMask = (motion ? timeSection.dwRecordMask | 0x1 : timeSection.dwRecordMask & 0xFFFFFFFE);
        timeSection.dwRecordMask = (alam ? timeSection.dwRecordMask | 0x2 : timeSection.dwRecordMask & 0xFFFFFFFD);
        timeSection.dwRecordMask = (normal ? timeSection.dwRecordMask | 0x4 : timeSection.dwRecordMask & 0xFFFFFFFB);
    }

    /**
     * Copies the mask and six time fields of every slot field by field into each target day,
     * skipping the selected day itself; does nothing when no copy chooser result exists.
     */
    private void copyToSelectedDays() {
        if (selectedDays == null) return;
        for (int i = 0; i < selectedDays.size(); ++i) {
            if (selectedDays.get(i) == selectedDay) continue;
            for (int j = 0; j < 6; ++j) {
                this.recordInfo.stuTimeSection[selectedDays.get(i)][j].dwRecordMask = this.recordInfo.stuTimeSection[selectedDay][j].dwRecordMask;
                this.recordInfo.stuTimeSection[selectedDays.get(i)][j].nBeginHour = this.recordInfo.stuTimeSection[selectedDay][j].nBeginHour;
                this.recordInfo.stuTimeSection[selectedDays.get(i)][j].nBeginMin = this.recordInfo.stuTimeSection[selectedDay][j].nBeginMin;
                this.recordInfo.stuTimeSection[selectedDays.get(i)][j].nBeginSec = this.recordInfo.stuTimeSection[selectedDay][j].nBeginSec;
                this.recordInfo.stuTimeSection[selectedDays.get(i)][j].nEndHour = this.recordInfo.stuTimeSection[selectedDay][j].nEndHour;
                this.recordInfo.stuTimeSection[selectedDays.get(i)][j].nEndMin = this.recordInfo.stuTimeSection[selectedDay][j].nEndMin;
                this.recordInfo.stuTimeSection[selectedDays.get(i)][j].nEndSec = this.recordInfo.stuTimeSection[selectedDay][j].nEndSec;
            }
        }
    }

    private void openDayChooser(int day) {
        Intent intent = new Intent();
        intent.setClass(this, WeekdayChooseActivity.class);
        ArrayList<Integer> usefulDays = new ArrayList<>();
        // The current day is sent as a one-entry list under "usefulDays" with type 1.
        usefulDays.add(day);
        intent.putIntegerArrayListExtra("usefulDays", usefulDays);
        intent.putExtra("type", 1);
        this.goToActivityForResult(intent, 100);
    }

    private void openCopyChooser(int day) {
        Intent intent = new Intent();
        intent.setClass(this, WeekdayChooseActivity.class);
        // The copy chooser gets the current day under "index" with type 3 and returns the chosen
        // days under "usefulDays".
        intent.putExtra("index", day);
        intent.putExtra("type", 3);
        this.goToActivityForResult(intent, 101);
    }

    private void openTimeSetting(int index, String time) {
        Intent intent = new Intent();
        intent.setClass(this, DateSettingActivity.class);
        // The slot index comes back with the result so the new time lands in the same slot.
        intent.putExtra("index", index);
        intent.putExtra("time", time);
        this.goToActivityForResult(intent, 102);
    }

    @Override
    protected void initLayout() {

    }

    private void dismissProgressDialog3() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }
}
