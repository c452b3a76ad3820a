/*
 * Edits one detection time period: two 24-hour pickers set its start and end, a row opens
 * WeekdayChooseActivity to pick repeat days, and Save posts the result on EventBus and closes the
 * page. onCreate must bind the views first, because restoreArguments writes the incoming "HH:MM -
 * HH:MM" text into the pickers and the weekday label. The add_new_item flag chooses the event. A
 * new period posts ChannelConfigInfo with the weekday index, and an edited period posts
 * ChannelDescriptor with its list position. usefulDays is set only from the weekday chooser's
 * result, and it changes both the chooser's launch extras and the days posted on save.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_phone.event.ChannelConfigInfo;
import com.mm.android.devicemodule.devicemanager_phone.event.ChannelDescriptor;
import com.mm.android.devicemodule.devicemanager_phone.util.WeekdayKeys;
import com.mm.android.devicemodule.devicemanager_phone.bean.DetectWeekTimeBean;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Description:
 * <p>
 * 修改检测时间段的页面
 */
public class ScheduleTimeSettingActivity extends BaseActivity {
    private TimePicker startTimePicker, endTimePicker;
    private TextView repeatWeekText;
    private CommonTitle titleBar;
    private View resetLayout;


    /**
     * Whole schedule as received from the bundle; here it is only handed on to the weekday
     * chooser.
     */
    private HashMap<String, ArrayList<DetectWeekTimeBean>> allDetectTimeMap;
    /**
     * Weekdays returned by the chooser; null until a result arrives, and posted as it stands, null
     * included, on save.
     */
    private ArrayList<Integer> usefulDays;
    /**
     * Row index of the period being edited; only posted when addNewItem is false.
     */
    private int position;
    private int weekPosition;
    private boolean addNewItem;

    /**
     * Hold the parsed incoming range at first, then are overwritten from the pickers on save
     * before validation.
     */
    private int startHour, startMinute, endHour, endMinute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.activity_schedule_detect_time_setting);

        initViews();

        setupClickListeners();

        // Must run after initViews, since it writes to the pickers and repeatWeekText, which are
        // null before binding.
        restoreArguments();
    }

    private void restoreArguments() {
        Bundle bundle = getBundle();
        // 恢复初始拿到的数据
        if (bundle != null && bundle.containsKey("time")) {
            String time = bundle.getString("time");
            if (StringUtils.notNullNorEmpty(time)) {
                parseTimeRange(time);
            }
        }
        if (bundle != null && bundle.containsKey("all_detect_time_map")) {
            allDetectTimeMap = (HashMap<String, ArrayList<DetectWeekTimeBean>>) bundle.getSerializable("all_detect_time_map");
        }

        if (bundle != null && bundle.containsKey("add_new_item")) {
            addNewItem = bundle.getBoolean("add_new_item");
        }

        if (bundle != null && bundle.containsKey("Position")) {
            position = bundle.getInt("Position");
        }

        if (bundle != null && bundle.containsKey("week_position")) {
            weekPosition = bundle.getInt("week_position");
            repeatWeekText.setText(WeekdayKeys.getWeekdayName(this,weekPosition));
        }
    }

    /**
     * Expects "HH:MM - HH:MM". For example, "08:00 - 18:30" splits into "08:00" and "18:30",
     * giving start 8:00 and end 18:30 in both the fields and the pickers. Text without " - " or
     * ":" throws ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
     */
    private void parseTimeRange(String time) {
        // 提取小时和分钟
        String[] split = time.split(" - ");
        String[] startSplit = split[0].split(":");
        String[] endSplit = split[1].split(":");

        startHour = Integer.valueOf(startSplit[0]);
        startMinute = Integer.valueOf(startSplit[1]);
        endHour = Integer.valueOf(endSplit[0]);
        endMinute = Integer.valueOf(endSplit[1]);

        startTimePicker.setCurrentHour(startHour);
        startTimePicker.setCurrentMinute(startMinute);
        endTimePicker.setCurrentHour(endHour);
        endTimePicker.setCurrentMinute(endMinute);
    }

    private void setupClickListeners() {
        resetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(ScheduleTimeSettingActivity.this, WeekdayChooseActivity.class);
                intent.putExtra("all_detect_time_map", allDetectTimeMap);
                intent.putExtra("judge_less_than_max_num", true);
                intent.putExtra("more_type_keep_week", true);
                intent.putExtra("max_num", 6);
                // Once a non-empty multi-day result exists, the chooser gets type 2 with that set
                // and the current weekday; otherwise it gets type 3 with only this weekday's
                // index.
                if (usefulDays != null && usefulDays.size() > 0) {
                    intent.putIntegerArrayListExtra("usefulDays", usefulDays);
                    intent.putExtra("currentWeek", weekPosition);
                    intent.putExtra("type", 2);
                } else {
                    intent.putExtra("index", weekPosition); // 周几
                    intent.putExtra("type", 3);
                }
                // Request code 101 is the one matched in onActivityResult.
                goToActivityForResult(intent, 101);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancel or no data keeps the previous days and label.
        if (resultCode != Activity.RESULT_OK || data == null) return;

        if (requestCode == 101) {
            // Assigned even when empty or missing, so a later save posts that value; only the
            // label update requires a non-empty list.
            usefulDays = data.getIntegerArrayListExtra("usefulDays");
            if (usefulDays != null && usefulDays.size() > 0) {
                StringBuilder repeatRegionBuilder = new StringBuilder();
                // Joins the names with single spaces and no trailing space, e.g. two names A and B
                // give "A B".
                for (int i = 0; i < usefulDays.size(); i++) {
                    String week = WeekdayKeys.getWeekdayName(this,usefulDays.get(i));
                    if (i == usefulDays.size() - 1) {
                        repeatRegionBuilder.append(week);
                    } else {
                        repeatRegionBuilder.append(week + " ");
                    }
                }
                String repeat = repeatRegionBuilder.toString();
                repeatWeekText.setText(repeat);
            }
        }
    }

    private void initViews() {
        titleBar = findViewById(ResourceIds.Id.title);
        initTitleBar();

        repeatWeekText = findViewById(ResourceIds.Id.tv_repeat_week);
        resetLayout = findViewById(ResourceIds.Id.rl_reset);

        startTimePicker = findViewById(ResourceIds.Id.timePicker);
        // 24-hour display, matching the HH:MM text parsed and formatted here.
        startTimePicker.setIs24HourView(true);

        endTimePicker = findViewById(ResourceIds.Id.timePicker2);
        endTimePicker.setIs24HourView(true);
    }

    private void initTitleBar() {
        titleBar.setTitleLeft(ResourceIds.Drawable2.mobile_common_title_back);
        titleBar.setTitleTextCenter(ResourceIds.DeviceModuleStrings.detect_time_title);
        titleBar.setTitleRight(ResourceIds.DeviceModuleStrings.common_save);
        titleBar.setTextColorRight(ResourceIds.Color2.mobile_common_title_right_btn_color_selector);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int i) {
                // 0 closes without posting anything; 2 validates the pickers and posts the period.
                if (i == 0) {
                    finish();
                } else if (i == 2) {
                    saveTimeSetting();
                }
            }
        });
    }

    private void saveTimeSetting() {
        // 清除焦点并刷新，使输入的值生效
        startTimePicker.clearFocus();
        endTimePicker.clearFocus();
        startTimePicker.invalidate();
        endTimePicker.invalidate();

        startHour = startTimePicker.getCurrentHour();
        startMinute = startTimePicker.getCurrentMinute();
        endHour = endTimePicker.getCurrentHour();
        endMinute = endTimePicker.getCurrentMinute();

        // Equal or reversed times show a toast and keep the page open, so nothing is posted.
        if (!isTimeRangeValid()) {
            showToast(ResourceIds.DeviceModuleStrings.pb_time_restrict, 0);
            return;
        }

        // Locale.US keeps ASCII digits, and zero padding turns 8:05 to 18:30 into "08:05 - 18:30",
        // the same form parseTimeRange reads.
        String timeRange = String.format(Locale.US,"%02d:%02d - %02d:%02d",
                startHour, startMinute, endHour, endMinute);


        if (addNewItem) {
            EventBus.getDefault().post(new ChannelConfigInfo(weekPosition, timeRange, usefulDays));
        } else {
            EventBus.getDefault().post(new ChannelDescriptor(position, timeRange, usefulDays));
        }
        finish();
    }

    /**
     * Compares hours first and minutes only on a tie. 08:30 to 09:10 passes on hours, while 08:30
     * to 08:15 fails. Equal times fail because the minute difference must be positive, and a span
     * past midnight such as 22:00 to 02:00 fails too.
     */
    private boolean isTimeRangeValid() {
        int hourDifference = endHour - startHour;
        int minuteDifference = endMinute - startMinute;

        return hourDifference > 0 || (hourDifference == 0 && minuteDifference > 0);
    }



}
