/*
 * Shows one channel's weekly recording schedule from a device and lets the user switch channel or
 * open the editor. The schedule first comes from the launching intent. Choosing another channel
 * replaces it through RecordManager's asynchronous query, whose result arrives in onRecordQueried.
 * An OK result from RecordPlanSettingActivity replaces it with the edited copy. Each change lands
 * in recordInfo and is redrawn by refreshView, which turns every weekday's six time sections into
 * RecordSlot lists for RecordScheduleView. channelNum and channelNames together decide the label
 * shown, so channelNum must stay a valid index into channelNames.
 */
package com.mm.android.phone.remoteconfig;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.devicemodule.devicemanager_base.entity.TimePoint;
import com.mm.android.devicemodule.devicemanager_base.entity.TimeRange;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.buss.cctv.record.RecordManager;
import com.mm.buss.cctv.record.RecordQueryTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RecordPlanConfigActivity extends BaseActivity implements RecordQueryTask.RecordQueryListener  {
    /**
     * Schedule for the current channel. It is null until one is loaded or after a failed query;
     * null blocks openSettings and makes refreshView stop after the channel label.
     */
    private CFG_RECORD_INFO   recordInfo;
    private Device            device;
    /**
     * Names of the device's normal channels, indexed by channelNum; its length decides whether the
     * channel chooser is hidden.
     */
    private String[]          channelNames;
    private int               channelCount;

    private RelativeLayout    layoutChannelChoose;
    private TextView          channelText;
    private RecordScheduleView      recordPlanView;
    private ProgressDialog          progressDialog;

    /**
     * Rebuilt on each refreshView, keyed by short weekday name in insertion order.
     */
    private Map<String, List<RecordSlot>> recordMap;
    private int channelNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStyler.applyStyle(this);
        setContentView(R.layout.record_plan_config);
        initViews();
        // initViews must run first, because initData ends in refreshView, which writes to
        // channelText and recordPlanView.
        initData();
        
        IntentFilter filter = new IntentFilter();
        filter.addAction("disconnect");
    }
    
    @Override
    protected void onDestroy() {
        releaseDialog();
        super.onDestroy();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 comes from chooseChannel and carries the picked channel index. Any other OK
        // result is treated as the edited schedule that RecordPlanSettingActivity returns under
        // "time" (request 0 from openSettings).
        if(requestCode == 100&& resultCode == RESULT_OK) {
            loadChannelConfig(data.getIntExtra("channelNum",0));
        }else if(resultCode == RESULT_OK) {
            applyRecordInfo((CFG_RECORD_INFO)data.getSerializableExtra("time"));
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The event is consumed here so closeActivity dismisses the dialog before finishing.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        }
        
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onRecordQueried(int ret, CFG_RECORD_INFO recordInfo) {
        // On failure the previous schedule is cleared, so the new channel name is not shown over
        // the old channel's schedule and settings cannot send it to the new channel.
        if (ret == 0) {
            this.recordInfo = recordInfo;
        } else {
            this.recordInfo = null;
            Map<String, List<RecordSlot>> emptyMap = new LinkedHashMap<String, List<RecordSlot>>();
            for (String weekName : getResources().getStringArray(com.mm.android.mobilecommon.R.array.week_short)) {
                emptyMap.put(weekName, new ArrayList<RecordSlot>());
            }
            recordPlanView.setTimes(emptyMap);
            this.showToast(ErrorMessages.getErrorMessage(20004, this), Toast.LENGTH_SHORT);
        }
        
        // On failure refreshView still updates the channel label, then returns early because
        // recordInfo is null.
        hideProgressDialog();
        refreshView();
    }
    
    /**
     * channelNum is updated before the query returns; a failed query clears the loaded schedule.
     */
    private void loadChannelConfig(int num){
    	showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_get_cfg, false);
        channelNum = num;
        RecordManager.getInstance().queryRecordInfo(device, channelNum, this);
    }
    
    private void applyRecordInfo(CFG_RECORD_INFO recordInfo){
        this.recordInfo = recordInfo;
        refreshView();
    }
    
    /**
     * The editor reads recordInfo.stuTimeSection as soon as it starts, so it is opened only with a
     * loaded schedule; the edited copy comes back through onActivityResult.
     */
    private void openSettings(){
        if(this.recordInfo == null){
            return;
        }
        Intent intent = new Intent();
        intent.setClass(RecordPlanConfigActivity.this, RecordPlanSettingActivity.class);
        intent.putExtra("deviceId", device.getId());
        intent.putExtra("time", recordInfo);
        intent.putExtra("channelNum", channelNum);
        goToActivityForResult(intent, 0);
    }
    
    private void chooseChannel(){
        Intent intent = new Intent();
        // Type 100 and the current channel, sent as a one-element "usefulChannel" array, go to the
        // chooser. Its result comes back with request code 100 and the chosen index under
        // "channelNum".
        intent.putExtra("type", 100);
        intent.putExtra("channelNames", channelNames);
        int[] channels = {channelNum};
        intent.putExtra("usefulChannel", channels);
        intent.setClass(RecordPlanConfigActivity.this, ChannelChooseActivity.class);
        goToActivityForResult(intent, 100);
    }

    //初始化View
    private void initViews() {
        ((TextView)findViewById(R.id.title_center)).setText(com.mm.android.mobilecommon.R.string.video_planned);
        
        ImageView imgView = (ImageView)findViewById(R.id.title_left_image);
        imgView.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
        imgView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        
        imgView = (ImageView)findViewById(R.id.title_right_image);
        imgView.setVisibility(View.VISIBLE);
        imgView.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_modify);
        imgView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                openSettings();
            }
        });
        
        layoutChannelChoose = (RelativeLayout)findViewById(R.id.channel_choose_layout);
        layoutChannelChoose.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                chooseChannel();
            }
        });
        channelText = (TextView)findViewById(R.id.channel_choose_text);
        recordPlanView = (RecordScheduleView)findViewById(R.id.record_plan_view);
        
    }

    //初始化Data
    private void initData() {
        
        int deviceId = getIntent().getIntExtra("deviceId", -1);
        device = DeviceManager.instance().getDeviceByID(deviceId);

        List<String> list = ChannelManager.instance().getNormalChannelNamesByDid(deviceId);
        channelNames = list.toArray(new String[0]);
        channelCount = channelNames.length;
        
        // The initial schedule under "recordPlan" may be absent, in which case refreshView draws
        // only the channel label; channelNum defaults to 0 and a missing deviceId falls back to
        // -1.
        recordInfo = (CFG_RECORD_INFO)getIntent().getSerializableExtra("recordPlan");
        channelNum = getIntent().getIntExtra("chooseChannel", 0);
        refreshView();
    }

    /**
     * Maps one section to a RecordSlot, reusing the same TimeRange for each record type whose mask
     * bit is set: 0x4 fills the normal range, 0x1 motion and 0x2 alarm. For example a mask of 5
     * (0x4|0x1) gives RecordSlot(range, range, null).
     */
    private RecordSlot convertSection(CFG_TIME_SECTION section){
        TimePoint startPoint = new TimePoint(section.nBeginHour, section.nBeginMin, section.nBeginSec);
        TimePoint endPoint = new TimePoint(section.nEndHour, section.nEndMin, section.nEndSec);
        TimeRange timeRange = new TimeRange(startPoint, endPoint);
        
        TimeRange timeNormalRange = (section.dwRecordMask&0x00000004) == 0x00000004 ? timeRange : null;
        TimeRange timeMotionRange = (section.dwRecordMask&0x00000001) == 0x00000001 ? timeRange : null;
        TimeRange timeAlarmRange = (section.dwRecordMask&0x00000002) == 0x00000002 ? timeRange : null;
        
        return new RecordSlot(timeNormalRange, timeMotionRange, timeAlarmRange);
    }
    
    private void refreshView(){
        // channelNum must index channelNames; this label is set even when no schedule is loaded.
        channelText.setText(channelNames[channelNum]);
        if(this.recordInfo == null){
            return;
        }
        String[] weekNames = getResources().getStringArray(com.mm.android.mobilecommon.R.array.week_short);
        
        recordMap = new LinkedHashMap<String,List<RecordSlot>>();
        RecordSlot recordSlot;
        
        // Walks 7 weekdays by 6 sections, so stuTimeSection and the week_short array must have at
        // least that many entries. weekNames[weekDay] keys each day, so the view receives the days
        // in array order.
        for (int weekDay = 0; weekDay<7; weekDay++) {
            List<RecordSlot> list = new ArrayList<RecordSlot>();
            for (int i = 0; i < 6; i++) {
                recordSlot = convertSection(recordInfo.stuTimeSection[weekDay][i]);
                if(recordSlot != null){
                    list.add(recordSlot);
                }
                
            }
            recordMap.put(weekNames[weekDay], list);  
        }
        recordPlanView.setTimes(recordMap);
        
        // The chooser is hidden only on this path, once a schedule has been drawn, and only for
        // single-channel devices.
        if(channelCount == 1){
            layoutChannelChoose.setVisibility(View.GONE);
        }
    }

    private void releaseDialog(){
        this.dismissAndClearProgressDialog();
    }
    
    private void closeActivity(){
        releaseDialog();
        finish();
    }

    /**
     * The reference is cleared only when the dialog was showing.
     */
    private void dismissAndClearProgressDialog(){
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
 }
