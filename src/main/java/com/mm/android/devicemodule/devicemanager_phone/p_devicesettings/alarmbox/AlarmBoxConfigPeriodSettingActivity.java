/*
 * Edits the weekly arm schedule. Every section is copied into a 7-by-6 grid of TimeSlot string
 * pairs, and one day is shown at a time as six rows, each with an on/off switch and
 * "HH:mm:ss-HH:mm:ss" text. The day picker (request 100) and the copy-to-days picker (101) use
 * WeekdayChooseActivity, and the row time editor (102) uses DateSettingActivity; their results are
 * handled in onActivityResult. Live edits sit in the views, with the switch state kept as the
 * ImageView tag "on" or "off", until they are written back to sections on a day switch or on save.
 * save then copies the day to any chosen days, parses all slots into schedule and sends it with
 * ArmScheduleSetTask; onResult returns the schedule or shows an error.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmbox;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.NET_CFG_ARMSCHEDULE_INFO;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.DateSettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.WeekdayChooseActivity;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.buss.devicetask.ArmScheduleSetTask;

import java.util.ArrayList;

public class AlarmBoxConfigPeriodSettingActivity extends BaseMvpActivity implements ArmScheduleSetTask.ArmScheduleSetListener{

    //一天中的周几
    private int channelIndex;
    /**
     * The four id arrays are parallel: index i in each refers to the same row i, and initViews
     * relies on that to wire the six rows.
     */
    private static final int[] timeLayoutIds = {ResourceIds.Id.detect_time1_layout,ResourceIds.Id.detect_time2_layout,
            ResourceIds.Id.detect_time3_layout,ResourceIds.Id.detect_time4_layout,ResourceIds.Id.detect_time5_layout,ResourceIds.Id.detect_time6_layout};

    private static final int[] timeIds = {ResourceIds.Id.detect_time1,ResourceIds.Id.detect_time2,
            ResourceIds.Id.detect_time3,ResourceIds.Id.detect_time4,ResourceIds.Id.detect_time5,ResourceIds.Id.detect_time6};

    private static final int[] timeTextIds = {ResourceIds.Id.detect_time1_text,ResourceIds.Id.detect_time2_text,
            ResourceIds.Id.detect_time3_text,ResourceIds.Id.detect_time4_text,ResourceIds.Id.detect_time5_text,ResourceIds.Id.detect_time6_text};

    private static final int[] timeCheckIds = {ResourceIds.Id.detect_time1_check,ResourceIds.Id.detect_time2_check,
            ResourceIds.Id.detect_time3_check,ResourceIds.Id.detect_time4_check,ResourceIds.Id.detect_time5_check,ResourceIds.Id.detect_time6_check};

    /**
     * Indexed by day 0 to 6, the same order as the first index of sections and stuTimeSection.
     */
    private String[] weekNames;

    /**
     * 可以用来显示当前日期
     */
    private TextView dateText;
    private View dateLayout;
    /**
     * 可以用来显示日期
     */
    private TextView copyText;
    private View copyLayout;
    /**
     * 勾选的时间
     */
    private ArrayList<Integer> selectedDays;


    /**
     * 六个时间段布局
     */
    private View[] timeLayouts = new View[6];
    /**
     * These views hold the unsaved edits for the day being shown; sections lags behind them until
     * the write-back.
     */
    private TextView[] timeRangeTexts = new TextView[6];
    private TextView[] timeLabels = new TextView[6];
    private ImageView[] timeSwitches = new ImageView[6];
    /**
     * 用来保存时间数据
     */
    private TimeSlot[][] sections = new TimeSlot[7][6];

    /**
     * Modified in place by save and handed back to the caller as the "time" result.
     */
    private NET_CFG_ARMSCHEDULE_INFO schedule;
    private AlarmBoxDevice device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.device_module_alarmbox_config_period_setting);
        initViews();
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK&&data!=null) {
            switch (requestCode){
                case 100:
                    TimeSlot[] shownDay = sections[channelIndex];
                    for(int i=0;i<6;i++){
                        // A tag of "on" becomes "1" and any other tag becomes "0", the same
                        // encoding that setSwitchState reads.
                        shownDay[i].enabled = timeSwitches[i].getTag().equals("on") ? "1" : "0";
                        shownDay[i].timeRange = timeRangeTexts[i].getText().toString();
                    }
                    // If the extra is missing, the default is 0, so the first day is shown.
                    channelIndex = data.getIntExtra("channelNum",0);
                    dateText.setText(weekNames[channelIndex]);
                    // Choosing another day clears the copy label text and the earlier copy choice.
                    copyText.setText("");
                    selectedDays = null;
                    // Edits shown on screen for the previous day are written back into
                    // sections above before switching.
                    showChannel(channelIndex);
                    break;
                case 101:
                    // Holds day indices that are applied only at save. For example, choosing [2,4]
                    // shows weekNames[2] and weekNames[4] each followed by a space.
                    selectedDays = data.getIntegerArrayListExtra("usefulDays");
                    StringBuffer sb = new StringBuffer();
                    for(Integer i : selectedDays){
                        sb.append(weekNames[i]+" ");
                    }
                    copyText.setText(sb.toString());
                    break;
                case 102:
                    // The index defaults to 0. Setting a time replaces that row's text and forces
                    // its switch on.
                    int index = data.getIntExtra("index",0);
                    String time = data.getStringExtra("time");
                    timeRangeTexts[index].setText(time);
                    setSwitchState(timeSwitches[index],"1");
                    break;
                default:
                    break;

            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void loadData(){
        device =(AlarmBoxDevice) getIntent().getSerializableExtra("device");
        schedule = (NET_CFG_ARMSCHEDULE_INFO) getIntent().getSerializableExtra("time");
        // Must run before showChannel, which reads sections.
        fillSections();
        weekNames = getResources().getStringArray(ResourceIds.StringResources.week_short);
        this.channelIndex = 0;
        showChannel(channelIndex);
    }


    /**
     * bEnable is stored as its decimal string, so only 1 turns a switch on. Times are zero-padded
     * to two digits: 8:0:0 to 17:30:0 becomes "08:00:00-17:30:00", the shape that save parses
     * back.
     */
    private void fillSections(){
        for(int i=0;i<7;i++){
            for(int j=0;j<6;j++){
                TimeSlot timeSlot = new TimeSlot();
                timeSlot.enabled = String.valueOf(schedule.stuTimeSection[i][j].bEnable);
                timeSlot.timeRange = String.format("%02d",schedule.stuTimeSection[i][j].iBeginHour)+":"+String.format("%02d",schedule.stuTimeSection[i][j].iBeginMin)+":"+String.format("%02d",schedule.stuTimeSection[i][j].iBeginSec)
                                    +"-"+String.format("%02d",schedule.stuTimeSection[i][j].iEndHour)+":"+String.format("%02d",schedule.stuTimeSection[i][j].iEndMin)+":"+String.format("%02d",schedule.stuTimeSection[i][j].iEndSec);
                sections[i][j] = timeSlot;
            }
        }
    }


    /**
     * Only refreshes the views from sections and writes nothing back, so callers must save the
     * shown day's edits first or they are overwritten.
     */
    private void showChannel(int channelIndex) {
        dateText.setText(weekNames[channelIndex]);

        TimeSlot[] oneDay = sections[channelIndex];
        for(int i=0;i<6;i++){
            setSwitchState(timeSwitches[i],oneDay[i].enabled);
            timeRangeTexts[i].setText(oneDay[i].timeRange);
        }
    }

    private void initViews(){
        ((TextView) findViewById(ResourceIds.Id.title_center)).setText(ResourceIds.DeviceModuleStrings.remote_detect_time);
        ImageView left = (ImageView) this.findViewById(ResourceIds.Id.title_left_image);
        left.setBackgroundResource(ResourceIds.Drawable2.title_btn_back);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(ResourceIds.Id.title_right_image).setVisibility(View.GONE);
        TextView textRight = (TextView) findViewById(ResourceIds.Id.title_right_text);
        textRight.setVisibility(View.VISIBLE);
        textRight.setText(ResourceIds.DeviceModuleStrings.common_save);
        textRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });

        dateText = (TextView) findViewById(ResourceIds.Id.detect_date);
        dateLayout = findViewById(ResourceIds.Id.detect_date_layout);

        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDayChooser(channelIndex);
            }
        });

        copyText = (TextView) findViewById(ResourceIds.Id.detect_copy);
        copyLayout = findViewById(ResourceIds.Id.detect_copy_layout);

        copyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCopyChooser(channelIndex);
            }
        });


        for(int i=0;i<6;i++){
            timeLayouts[i] = findViewById(timeLayoutIds[i]);
            timeRangeTexts[i] = (TextView) findViewById(timeIds[i]);
            timeLabels[i] = (TextView) findViewById(timeTextIds[i]);
            timeSwitches[i] = (ImageView) findViewById(timeCheckIds[i]);
            timeSwitches[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSwitch((ImageView)v);
                }
            });
            // Appends the 1-based row number to the label's layout text, so row 0 reads "<label>
            // 1"; this runs once per initViews call.
            timeLabels[i].setText(timeLabels[i].getText()+" "+(i+1));
            // A final copy of the loop variable, so each listener keeps its own row index.
            final int index = i;
            timeLayouts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text currently on screen, including earlier unsaved edits, seeds the
                    // time editor.
                    String timestr = timeRangeTexts[index].getText().toString();
                    openTimeSetting(index, timestr);
                }
            });
        }
    }


    /**
     * Any state other than "1", including "0", turns the switch off.
     */
    private void setSwitchState(ImageView imageView,String state){
        if(state.equals("1")){
            imageView.setTag("on");
            imageView.setSelected(true);
        }else {
            imageView.setTag("off");
            imageView.setSelected(false);
        }
    }

    /**
     * Changes only the view tag and selection; sections is updated later on a day switch or on
     * save.
     */
    private void toggleSwitch(ImageView switchW) {
       if(switchW.getTag().equals("off")){
           switchW.setTag("on");
           switchW.setSelected(true);
       }else {
           switchW.setTag("off");
           switchW.setSelected(false);
       }
    }


    private void openDayChooser(int channelIndex){
        Intent intent = new Intent();
        intent.setClass(this,WeekdayChooseActivity.class);
        ArrayList<Integer> userefulDays= new ArrayList<Integer>();
        // The current day is passed as a one-element list; the picked day comes back as
        // "channelNum" in case 100.
        userefulDays.add(channelIndex);
        intent.putIntegerArrayListExtra("usefulDays",userefulDays);
        intent.putExtra("type",1);
        goToActivityForResult(intent, 100);
    }

    private void openCopyChooser(int currentDay){
        Intent intent = new Intent();
        intent.setClass(this,WeekdayChooseActivity.class);
        // The chosen days come back as the "usefulDays" integer list in case 101.
        intent.putExtra("index",currentDay);
        intent.putExtra("type",3);
        goToActivityForResult(intent, 101);
    }

    private void openTimeSetting(int index,String time){
        Intent intent = new Intent();
        intent.setClass(this,DateSettingActivity.class);
        // The row index is returned with the result so case 102 can update the right row.
        intent.putExtra("index",index);
        intent.putExtra("time",time);
        goToActivityForResult(intent,102);
    }

    private void save() {
        // The shown day is written back first, so both the copy below and the final parse use its
        // on-screen edits.
        TimeSlot[] oneDay = sections[channelIndex];
        for(int i=0;i<6;i++){
            if(timeSwitches[i].getTag().equals("on")){
                oneDay[i].enabled = "1";
            }else {
                oneDay[i].enabled = "0";
            }
            oneDay[i].timeRange = timeRangeTexts[i].getText().toString();
        }
        if(selectedDays!=null){
            for(Integer i:selectedDays){

                // The source day is skipped because it already holds these values.
                if(i==channelIndex){
                    continue;
                }
                TimeSlot[] ts = sections[i];
                // Copies string values into each day's own TimeSlot objects, so days do not share
                // slot instances.
                for(int j=0;j<6;j++){
                    ts[j].enabled = oneDay[j].enabled;
                    ts[j].timeRange = oneDay[j].timeRange;
                }
            }
        }

        // Writes back all 42 slots, including days that were never shown. "08:00:00-17:30:00" is
        // split on "-" and then on ":" into 8,0,0 and 17,30,0. Text from DateSettingActivity must
        // keep this shape, or the parsing throws.
        for(int i = 0;i<7;i++){
            for(int j=0;j<6;j++){
                TimeSlot timeSlot = sections[i][j];
                schedule.stuTimeSection[i][j].bEnable = Integer.valueOf(timeSlot.enabled);
                String[] beginEndTime = timeSlot.timeRange.split("-");
                String begin = beginEndTime[0];
                String[] times = begin.split(":");
                String end = beginEndTime[1];
                String[] timee = end.split(":");
                schedule.stuTimeSection[i][j].iBeginHour = Integer.valueOf(times[0]);
                schedule.stuTimeSection[i][j].iBeginMin = Integer.valueOf(times[1]);
                schedule.stuTimeSection[i][j].iBeginSec = Integer.valueOf(times[2]);
                schedule.stuTimeSection[i][j].iEndHour = Integer.valueOf(timee[0]);
                schedule.stuTimeSection[i][j].iEndMin = Integer.valueOf(timee[1]);
                schedule.stuTimeSection[i][j].iEndSec = Integer.valueOf(timee[2]);
            }
        }

        showProgressDialog(getString(ResourceIds.DeviceModuleStrings.common_msg_wait),false);
        // The task reports through this activity's onResult, which also hides the dialog shown
        // just above.
        new ArmScheduleSetTask(device,this,schedule).execute();
    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    @Override
    public void onResult(int result) {
        hideProgressDialog();
        // A result of 0 returns the updated schedule as "time", which AlarmBoxConfigPeriodActivity
        // reloads into its view.
        if(result==0){
            Intent intent  =  new Intent();
            intent.putExtra("time",schedule);
            setResult(RESULT_OK,intent);
            finish();
        }else {
            // Any other code is turned into a message through the provider. The activity stays
            // open, so the edits remain and saving can be retried.
            String msg = ProviderFactory.getDMSSMainProvider().getErrorMessage(AlarmBoxConfigPeriodSettingActivity.this,result,"");
            showToastInfo(msg,0);
        }
    }

    @Override
    protected void initPresenter() {

    }

    /**
     * One schedule section as text: enabled is "1" or "0", and timeRange is the formatted
     * begin-end string. fillSections overwrites these defaults for all 42 slots.
     */
    private static class TimeSlot {
        public String enabled = "0";
        public String timeRange = null;
    }
}
