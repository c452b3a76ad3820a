/*
 * Shows a read-only weekly arm schedule. It reads a NET_CFG_ARMSCHEDULE_INFO ("time") and an
 * AlarmBoxDevice ("device") from the launching Intent. Each day's enabled sections become a list
 * of TimeRange objects, keyed by short weekday name, and the map is handed to the DetectView. The
 * modify button passes the same schedule and device to AlarmBoxConfigPeriodSettingActivity for a
 * result. When that screen returns RESULT_OK with data, the returned "time" extra is rendered
 * again through loadSchedule.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmbox;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.NET_CFG_ARMSCHEDULE_INFO;
import com.company.NetSDK.SDK_TSECT;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.entity.TimePoint;
import com.mm.android.devicemodule.devicemanager_base.entity.TimeRange;
import com.mm.android.devicemodule.devicemanager_base.views.DetectView;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class AlarmBoxConfigPeriodActivity extends BaseActivity{

    /**
     * The schedule most recently loaded, and the one forwarded to the editor; it stays null if the
     * extra was absent, and then the view is not updated.
     */
    private NET_CFG_ARMSCHEDULE_INFO schedule;
    private DetectView detectView;
    /**
     * Built in insertion order, so the keys follow the week_short array from index 0 to 6,
     * matching the first index of stuTimeSection.
     */
    private LinkedHashMap<String,List<TimeRange>> dayTimes;
    private AlarmBoxDevice device;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.device_module_alarmbox_config_period);
        initViews();
        loadSchedule(getIntent());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK&&data!=null) {
            loadSchedule(data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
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

        ImageView right = (ImageView) this.findViewById(ResourceIds.Id.title_right_image);
        right.setBackgroundResource(ResourceIds.Drawable2.title_btn_modify);
        right.setVisibility(View.VISIBLE);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettings();
            }
        });

        detectView = (DetectView) findViewById(ResourceIds.Id.alarmbox_config_period_view);
    }

    private void loadSchedule(Intent intent){
        // The device is always read from the activity's own launching Intent, not from the
        // argument, so after a result it stays the device originally passed in.
        device =(AlarmBoxDevice) getIntent().getSerializableExtra("device");
        schedule = (NET_CFG_ARMSCHEDULE_INFO) intent.getSerializableExtra("time");
        if(schedule!=null){
            // The array is indexed from 0 to 6 below, so it must hold at least seven names.
            String[] weekStr = getResources().getStringArray(ResourceIds.StringResources.week_short);
            dayTimes = new LinkedHashMap<String,List<TimeRange>>();
            // stuTimeSection is read as [day][section], 7 by 6. Disabled sections are skipped, so
            // a day whose six sections are all off maps to an empty list, and a day with sections
            // 2 and 5 on gets a list of two ranges.
            for(int i=0;i<7;i++){
                List<TimeRange> timeRanges = new ArrayList<TimeRange>();
                for(int j=0;j<6;j++){
                    TimeRange timeRange = convertSection(schedule.stuTimeSection[i][j]);
                    if(timeRange!=null){
                        timeRanges.add(timeRange);
                    }
                }
                dayTimes.put(weekStr[i],timeRanges);
            }
            detectView.setTimes(dayTimes);
        }
    }


    /**
     * Only bEnable equal to 1 yields a range; any other value returns null and is dropped by the
     * caller. Hour, minute and second are copied unchanged into the begin and end points.
     */
    private TimeRange convertSection(SDK_TSECT tsect){
        if(tsect.bEnable==1){
            TimePoint s = new TimePoint(tsect.iBeginHour,tsect.iBeginMin,tsect.iBeginSec);
            TimePoint e = new TimePoint(tsect.iEndHour,tsect.iEndMin,tsect.iEndSec);
            return new TimeRange(s,e);
        }
        return null;
    }

    /**
     * Request code 0 is not checked in onActivityResult, so any RESULT_OK result carrying data
     * reloads the schedule.
     */
    private void openSettings(){
        Intent intent = new Intent();
        intent.setClass(this,AlarmBoxConfigPeriodSettingActivity.class);
        intent.putExtra("time",schedule);
        intent.putExtra("device",device);
        startActivityForResult(intent,0);
    }
}
