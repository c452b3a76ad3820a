/*
 * Edits a copy of a weekly recording schedule one weekday at a time, then either sends it to the
 * device or hands it back to the caller. showDay fills six section rows, each with a time text and
 * normal, motion and alarm toggles. Each toggle's on/off state lives in its view tag and maps to
 * bit 0x4, 0x1 or 0x2 of dwRecordMask. Toggle clicks and returned times are written straight into
 * recordInfo for the shown day (selectedChannel), and copyToSelectedDays then repeats the whole
 * day onto the days picked for copying. Save passes recordInfo to RecordManager with the outcome
 * in onResult; back returns it as the "time" extra with RESULT_OK.
 */
package com.mm.android.phone.remoteconfig;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.CFG_RECORD_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.base.util.ActivityStyler;
import com.mm.android.base.util.ErrorMessages;
import com.mm.android.base.views.DateSettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.WeekdayChooseActivity;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.NetSDKUtils;
import com.mm.buss.cctv.record.RecordManager;
import com.mm.buss.cctv.record.SetRecordTask;

import java.util.ArrayList;

public class RecordPlanSettingActivity extends BaseActivity implements SetRecordTask.SetRecordListener {
    /**
     * Schedule received from the caller under "time" and edited in place. It must be non-null,
     * because showDay dereferences it during onCreate.
     */
    private CFG_RECORD_INFO     recordInfo;
    private Device              device;
    /**
     * Device channel the schedule is saved for; it is not changed after initData.
     */
    private int                 channelNum;
    private String[]            weekNames;
    /**
     * Index of the weekday being shown and edited. It is used as the first index into
     * stuTimeSection and weekNames and starts at 0.
     */
    private int                 selectedChannel;
    /**
     * Weekdays the shown day is copied onto. It stays null until the copy picker returns, and is
     * emptied, not nulled, when another day is picked.
     */
    private ArrayList<Integer>  selectedDays;
    
    private RelativeLayout dateLayout;
    private TextView dateText;
    private TextView copyText;
    private View copyLayout;
    private ProgressDialog progressDialog;
    
    /**
     * The six id arrays are parallel: entry i of each belongs to section row i of the shown day.
     */
    private static final int[] timeLayoutIds = {
        R.id.detect_time1_layout, R.id.detect_time2_layout, R.id.detect_time3_layout,
        R.id.detect_time4_layout, R.id.detect_time5_layout, R.id.detect_time6_layout};
    private static final int[] timeViewIds = {
        R.id.detect_time1, R.id.detect_time2, R.id.detect_time3,
        R.id.detect_time4, R.id.detect_time5, R.id.detect_time6};
    private static final int[] timeTextIds = {
        R.id.detect_time1_text, R.id.detect_time2_text, R.id.detect_time3_text,
        R.id.detect_time4_text, R.id.detect_time5_text, R.id.detect_time6_text};
    private static final int[] normalIds = {
            R.id.time1_normal, R.id.time2_normal, R.id.time3_normal,
            R.id.time4_normal, R.id.time5_normal, R.id.time6_normal};
    private static final int[] motionIds = {
        R.id.time1_motion, R.id.time2_motion, R.id.time3_motion,
        R.id.time4_motion, R.id.time5_motion, R.id.time6_motion};
    private static final int[] alarmIds = {
        R.id.time1_alarm, R.id.time2_alarm, R.id.time3_alarm,
        R.id.time4_alarm, R.id.time5_alarm, R.id.time6_alarm};
    
    /**
     * Views looked up from the id arrays in initViews, one per section row.
     */
    private View[]      sectionLayouts = new View[6];
    private TextView[]  timeTexts = new TextView[6];
    private TextView[]  typeLabels = new TextView[6];
    private TextView[]  normalToggles = new TextView[6];
    private TextView[]  motionToggles = new TextView[6];
    private TextView[]  alarmToggles = new TextView[6];
    
    
    //Life Cycle of Activity
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStyler.applyStyle(this);
        setContentView(R.layout.record_plan_setting);
        initViews();
        initData();
    }
    
    @Override
    protected void onDestroy() {
        dismissAndClearProgressDialog();
        super.onDestroy();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Cancelled pickers and results without data change nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        
        // refresh view
        switch (requestCode) {
            case 100:
                // Request 100 returns the newly chosen day, whose sections replace the rows. The
                // copy targets and their label are cleared so that later edits are not copied onto
                // days chosen for the previous day.
                selectedChannel = data.getIntExtra("channelNum",0);
                dateText.setText(weekNames[selectedChannel]);
                copyText.setText("");
                showDay(selectedChannel);
                if(selectedDays != null) {
                    selectedDays.clear();
                }
                
                break;
            case 101:
                // Request 101 returns the copy targets; for example days [1, 3] give the label
                // weekNames[1] + " " + weekNames[3] + " ", and the shown day is copied onto them
                // at once.
                selectedDays = data.getIntegerArrayListExtra("usefulDays");
                StringBuffer daysBuffer = new StringBuffer();
                for(int day : selectedDays) {
                    daysBuffer.append(weekNames[day] + " ");
                }
                copyText.setText(daysBuffer.toString());
                copyToSelectedDays();
                break;
            case 102:
                // Request 102 returns an edited start-end time for one section row. It is written
                // both to the row and into recordInfo before copying.
                int index = data.getIntExtra("index", 0);
                String time = data.getStringExtra("time");
                timeTexts[index].setText(time);
                
                applyTimeText(index, time);
                copyToSelectedDays();
                break;
            default:
                break;
        }
    }

    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
        }
        
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onResult(int ret) {
        // Every outcome hides the progress dialog. Only the specific code tested below gets the
        // permission message; other failures get a generic one.
        if(ret == 0) {
            showToast(com.mm.android.mobilecommon.R.string.common_msg_save_cfg_success, 20000);
        } else {
            
            if(ret == -2147483623) {
                showToast(getString(com.mm.android.mobilecommon.R.string.common_msg_no_permission) + ","
                        + ErrorMessages.getErrorMessage(20003, this), Toast.LENGTH_SHORT);
            } else {
                showToast(ErrorMessages.getErrorMessage(20004, this), Toast.LENGTH_SHORT);
            }
        }
        
        hideProgressDialog();
    }
    
    //初始化View
    private void initViews(){
        
        ((TextView)findViewById(R.id.title_center)).setText(com.mm.android.mobilecommon.R.string.remote_record);
        
        ImageView imgView = (ImageView)findViewById(R.id.title_left_image);
        imgView.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
        imgView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        
        imgView = (ImageView)findViewById(R.id.title_right_image);
        imgView.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_save_btn);
        imgView.setVisibility(View.VISIBLE);
        imgView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                saveConfig();
            }
        });
        
        dateText = (TextView)findViewById(R.id.detect_date);
        dateLayout = (RelativeLayout)findViewById(R.id.detect_date_layout);
        dateLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                openChannelPicker(selectedChannel);
            }
        });
        
        copyText = (TextView)findViewById(R.id.detect_copy);
        
        copyLayout = findViewById(R.id.detect_copy_layout);
        copyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCopyDayPicker(selectedChannel);
            }
        });
        // index is a final copy of i, so each listener edits its own row.
        for (int i = 0; i < 6; i++) {
            final int index = i;
            sectionLayouts[i] = findViewById(timeLayoutIds[i]);
            timeTexts[i] = (TextView)findViewById(timeViewIds[i]);
            typeLabels[i] = (TextView)findViewById(timeTextIds[i]);
            normalToggles[i] = (TextView)findViewById(normalIds[i]);
            motionToggles[i] = (TextView)findViewById(motionIds[i]);
            alarmToggles[i] = (TextView)findViewById(alarmIds[i]);
            
            
            // Each toggle flips its tag, rewrites the section's mask from all three tags, then
            // passes the day on to the copy targets.
            normalToggles[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleState((TextView)view);
                    saveSectionMask(index);
                    copyToSelectedDays();
                }
            });
            motionToggles[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleState((TextView)view);
                    saveSectionMask(index);
                    copyToSelectedDays();
                }
            });
            alarmToggles[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleState((TextView)view);
                    saveSectionMask(index);
                    copyToSelectedDays();
                }
            });
            
            // Appends a space and the one-based section number to the layout's label text, e.g. 1
            // for the first row.
            typeLabels[i].setText(typeLabels[i].getText() + " " + (i+1));
            
            // copyToSelectedDays runs right after the time picker is launched, before a new time
            // exists. The edited time is copied again when request 102 returns.
            sectionLayouts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String time = timeTexts[index].getText().toString();
                    openTimeDialog(index, time);
                    copyToSelectedDays();
                }
            });
        }
    }

    //初始化Data
    private void initData(){
        int deviceId = getIntent().getIntExtra("deviceId", -1);
        device = DeviceManager.instance().getDeviceByID(deviceId);
        channelNum = getIntent().getIntExtra("channelNum", 0);
        recordInfo = (CFG_RECORD_INFO)getIntent().getSerializableExtra("time"); //获取传递的数据
        weekNames = getResources().getStringArray(com.mm.android.mobilecommon.R.array.week_short);
        // Shows the first weekday. This also sets every toggle's tag, which toggleState and
        // saveSectionMask read later.
        selectedChannel = 0;
        showDay(selectedChannel);
    }
    
    /**
     * Returns RESULT_OK with the edited schedule whether or not it was saved.
     * RecordPlanConfigActivity takes any OK result from this screen as its new schedule.
     */
    private void finishWithResult(){
        Intent intent = new Intent();
        intent.putExtra("time", recordInfo);//封装data
        setResult(RESULT_OK, intent);
        finish();
    }
    
    /**
     * Sends all seven days for channelNum, including any copies made here; the dialog is hidden in
     * onResult.
     */
    private void saveConfig(){
    	showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_save_cfg, false);
        RecordManager.getInstance().setRecordInfo(device, channelNum, recordInfo, this);
    }

    /**
     * Redraws all six rows of the given weekday from recordInfo; NetSDKUtils.sectionTime2Str
     * formats each section's time text.
     */
    private void showDay(int weekDay) {
        dateText.setText(weekNames[weekDay]);
        CFG_TIME_SECTION[] list = recordInfo.stuTimeSection[weekDay];
        for (int i = 0; i < 6; i++) {
            showSection(i, list[i]);
            timeTexts[i].setText(NetSDKUtils.sectionTime2Str(list[i]));
        }
    }
    
    private void showSection(int index, CFG_TIME_SECTION timeSection) {
        // For example a mask of 6 (0x4|0x2) turns normal and alarm on and motion off.
        setToggleState(normalToggles[index], (timeSection.dwRecordMask&0x00000004) != 0);
        setToggleState(motionToggles[index], (timeSection.dwRecordMask&0x00000001) != 0);
        setToggleState(alarmToggles[index], (timeSection.dwRecordMask&0x00000002) != 0);
    }
    
    private void setToggleState(TextView textView, boolean on) {
        // The tag string is the only record of the toggle state; the drawable just mirrors it.
        textView.setTag(on ? "on" : "off");
        textView.setCompoundDrawablesWithIntrinsicBounds(on ? com.mm.android.mobilecommon.R.drawable.common_body_check_h : com.mm.android.mobilecommon.R.drawable.common_body_check_n, 0, 0, 0);
    }
    
    private void toggleState(TextView toggleButton) {
        // A tag of "off" becomes on and any other value becomes off, so the tag must already have
        // been set by setToggleState.
        boolean on = toggleButton.getTag().equals("off");
        setToggleState(toggleButton, on);
    }
    
    /**
     * Parses "H:M:S-H:M:S" text into section index of the shown day and leaves the mask as it is.
     * For example "08:00:00-17:30:00" sets begin 8, 0, 0 and end 17, 30, 0. Text without a dash or
     * with fewer than three colon parts throws ArrayIndexOutOfBoundsException, and non-numeric
     * parts throw NumberFormatException.
     */
    private void applyTimeText(int index, String timeText){
        
        
        String[] times = timeText.split("-");
        String[] startTimes = times[0].split(":");
        String[] endTimes = times[1].split(":");
        recordInfo.stuTimeSection[selectedChannel][index].nBeginHour = Integer.valueOf(startTimes[0]);
        recordInfo.stuTimeSection[selectedChannel][index].nBeginMin = Integer.valueOf(startTimes[1]);
        recordInfo.stuTimeSection[selectedChannel][index].nBeginSec = Integer.valueOf(startTimes[2]);
        recordInfo.stuTimeSection[selectedChannel][index].nEndHour = Integer.valueOf(endTimes[0]);
        recordInfo.stuTimeSection[selectedChannel][index].nEndMin = Integer.valueOf(endTimes[1]);
        recordInfo.stuTimeSection[selectedChannel][index].nEndSec = Integer.valueOf(endTimes[2]);
        
    }
    
    /**
     * Rebuilds only bit 0 (motion), bit 1 (alarm) and bit 2 (normal) from the tags, so other mask
     * bits survive. For example a mask of 1 with only normal on becomes 4.
     */
    private void saveSectionMask(int index) {
        boolean on = normalToggles[index].getTag().equals("on");
        boolean on2 = motionToggles[index].getTag().equals("on");
        boolean on3 = alarmToggles[index].getTag().equals("on");

        if(on2) {
            recordInfo.stuTimeSection[selectedChannel][index].dwRecordMask |= (1 << 0);
        } else {
            recordInfo.stuTimeSection[selectedChannel][index].dwRecordMask &= ~(1 << 0);
        }
        if(on3) {
            recordInfo.stuTimeSection[selectedChannel][index].dwRecordMask |= (1 << 1);
        } else {
            recordInfo.stuTimeSection[selectedChannel][index].dwRecordMask &= ~(1 << 1);
        }
        if(on) {
            recordInfo.stuTimeSection[selectedChannel][index].dwRecordMask |= (1 << 2);
        } else {
            recordInfo.stuTimeSection[selectedChannel][index].dwRecordMask &= ~(1 << 2);
        }
    }
    
    /**
     * Copies the mask and six time fields of all six sections of the shown day onto each selected
     * day, skipping the shown day itself. Fields are copied value by value, so target sections
     * stay separate objects and later edits reach them only through the next call.
     */
    private void copyToSelectedDays() {
        if(selectedDays == null) {
            return;
        }
        
        for(int day = 0; day < selectedDays.size(); day++) {
            if(selectedDays.get(day) == selectedChannel) {
                continue;
            }
            
            for(int i = 0; i < 6; i++) {
                recordInfo.stuTimeSection[selectedDays.get(day)][i].dwRecordMask 
                    = recordInfo.stuTimeSection[selectedChannel][i].dwRecordMask;
                
                recordInfo.stuTimeSection[selectedDays.get(day)][i].nBeginHour 
                    = recordInfo.stuTimeSection[selectedChannel][i].nBeginHour;
                recordInfo.stuTimeSection[selectedDays.get(day)][i].nBeginMin 
                    = recordInfo.stuTimeSection[selectedChannel][i].nBeginMin;
                recordInfo.stuTimeSection[selectedDays.get(day)][i].nBeginSec 
                    = recordInfo.stuTimeSection[selectedChannel][i].nBeginSec;
                        
                recordInfo.stuTimeSection[selectedDays.get(day)][i].nEndHour 
                    = recordInfo.stuTimeSection[selectedChannel][i].nEndHour;
                recordInfo.stuTimeSection[selectedDays.get(day)][i].nEndMin 
                    = recordInfo.stuTimeSection[selectedChannel][i].nEndMin;
                recordInfo.stuTimeSection[selectedDays.get(day)][i].nEndSec 
                    = recordInfo.stuTimeSection[selectedChannel][i].nEndSec;
                        
            }
            
        }
    }
    
    /**
     * Opens the weekday picker in type 1, passing the shown day as a one-element "usefulDays"
     * list. The chosen day returns under "channelNum" with request 100.
     */
    private void openChannelPicker(int dayIndex){
        Intent intent = new Intent();
        intent.setClass(RecordPlanSettingActivity.this, WeekdayChooseActivity.class);
        ArrayList<Integer> days = new ArrayList<Integer>();
        days.add(dayIndex);
        intent.putIntegerArrayListExtra("usefulDays",days);
        intent.putExtra("type", 1);
        startActivityForResult(intent, 100);
    }

    /**
     * Type 3, with the shown day under "index"; the chosen days return as "usefulDays" with
     * request 101.
     */
    private void openCopyDayPicker(int dayIndex) {
        Intent intent = new Intent();
        intent.setClass(this, WeekdayChooseActivity.class);
        intent.putExtra("index", dayIndex);
        intent.putExtra("type", 3);
        goToActivityForResult(intent, 101);
    }
    
    /**
     * Passes the row index and its current text; the index and the new text both come back with
     * request 102.
     */
    private void openTimeDialog(int index, String time){
        Intent intent = new Intent();
        intent.setClass(RecordPlanSettingActivity.this, DateSettingActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("time", time);
        goToActivityForResult(intent, 102);
    }
    
    private void dismissAndClearProgressDialog(){
        // Clears the reference only if the dialog was showing.
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
 }
