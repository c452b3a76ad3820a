/*
 * Shows a checkable list of weekday names and returns the chosen days to the caller through the
 * activity result. readIntentExtras sets the mode, the limits and the starting selection from the
 * intent. initViews builds the title bar and the adapter. Each tap goes to toggleDay, which edits
 * the shared usefulDays list and refreshes the adapter. The adapter redraws every row from
 * usefulDays and stores "on" or "off" in each check image's tag, which toggleDay reads back, so a
 * row must be drawn before its tap is handled. Mode 1 returns one index at once; the other modes
 * return the whole list when Save is tapped.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_phone.util.WeekdayKeys;
import com.mm.android.devicemodule.devicemanager_phone.bean.DetectWeekTimeBean;
import com.mm.android.mobilecommon.base.BaseListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Displays a weekday selection list so the user can choose specific days.
 */
public class WeekdayChooseActivity extends BaseListActivity {
    private String[] weekNames;
    private WeekdayAdapter adapter;
    /**
     * In mode 1 the row position is the day index itself; in modes 2 and 3 row 0 stands for every
     * day, so row p maps to day index p - 1.
     */
    private int selectType;// 1: choose a single item, 2: choose weekdays, 3: choose weekdays keeping the given index
    private boolean limitByMaxNum;
    private boolean keepCurrentWeek;
    /**
     * The day index kept checked in mode 2 when keepCurrentWeek is set; it stays 0 when the extra
     * is absent.
     */
    private int currentWeek;
    private int maxNum;
    private int selectedIndex;
    /**
     * Zero-based day indices that are currently checked, and the list Save hands back. Every add
     * in this class first checks contains or clears the list, so the class itself never adds a
     * duplicate.
     */
    private ArrayList<Integer> usefulDays = new ArrayList<Integer>();
    /**
     * Time-period lists keyed by the day keys from WeekdayKeys. They are read only when the
     * max-number limit is on, and the field stays null if the intent lacks them.
     */
    private HashMap<String, ArrayList<DetectWeekTimeBean>> detectTimeMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.device_module_listtree);
        readIntentExtras();
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets a cancelled result before the default handling, so the caller can tell a
        // dismissal from a save.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithCancel();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishWithCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The check image's tag, set in getView, tells toggleDay whether this row is checked right
        // now.
        ImageView arrow = (ImageView) v.findViewById(ResourceIds.Id.device_arrow);
        toggleDay(arrow, position);
    }

    private void readIntentExtras() {
        if (getIntent() != null && getIntent().getExtras().containsKey("all_detect_time_map")) {
            detectTimeMap = (HashMap<String, ArrayList<DetectWeekTimeBean>>) getIntent().getSerializableExtra("all_detect_time_map");
        }
        if (getIntent() != null && getIntent().getExtras().containsKey("judge_less_than_max_num")) {
            limitByMaxNum = getIntent().getBooleanExtra("judge_less_than_max_num", false);
        }
        if (getIntent() != null && getIntent().getExtras().containsKey("more_type_keep_week")) {
            keepCurrentWeek = getIntent().getBooleanExtra("more_type_keep_week", false);
        }
        if (getIntent() != null && getIntent().getExtras().containsKey("max_num")) {
            maxNum = getIntent().getIntExtra("max_num", 0);
        }
        // The mode defaults to 1, single choice, when the extra is missing.
        selectType = getIntent().getIntExtra("type",1);
        if (selectType == 1) {
            weekNames = getResources().getStringArray(ResourceIds.StringResources.week);
            usefulDays = getIntent().getIntegerArrayListExtra("usefulDays");
        } else if (selectType == 2) {
            weekNames = getResources().getStringArray(ResourceIds.StringResources.week_all);
            if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey(("currentWeek"))){
                currentWeek = getIntent().getIntExtra("currentWeek",0);
            }
            usefulDays = getIntent().getIntegerArrayListExtra("usefulDays");
        }else if (selectType == 3) {
            selectedIndex = getIntent().getIntExtra("index",0);
            weekNames = getResources().getStringArray(ResourceIds.StringResources.week_all);
            // Mode 3 ignores any passed list and starts with only the fixed index checked;
            // toggleDay later refuses to uncheck that index.
            usefulDays.add(selectedIndex);
        }
    }

    private void initViews() {
        ImageView backButton = (ImageView) findViewById(ResourceIds.Id.title_left_image);
        backButton.setBackgroundResource(ResourceIds.Drawable2.title_btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishWithCancel();
            }
        });
        ((TextView) findViewById(ResourceIds.Id.title_center)).setText(ResourceIds.DeviceModuleStrings.common_title_date);
        findViewById(ResourceIds.Id.title_right_image).setVisibility(View.GONE);

        TextView saveText = (TextView) findViewById(ResourceIds.Id.title_right_text);

        saveText.setVisibility(View.VISIBLE);
        saveText.setText(ResourceIds.DeviceModuleStrings.common_save);

        // Single choice returns on the tap itself, so the Save text is hidden but still keeps its
        // space in the title bar.
        if (selectType == 1) {
            saveText.setVisibility(View.INVISIBLE);
        }

        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                // The caller reads the full day list back under the same key it passed in; mode 1
                // returns channelNum from toggleDay instead.
                result.putIntegerArrayListExtra("usefulDays", usefulDays);
                setResult(RESULT_OK, result);
                finish();
            }
        });

        adapter = new WeekdayAdapter(this);
        setListAdapter(adapter);

    }

    private void toggleDay(ImageView arrow, int position) {
        if (selectType == 1)// single choice: pick the item and return it at once
        {
            // Tapping the row that is already chosen does nothing, and the screen stays open.
            if (arrow.getTag().equals("on"))
                return;
            usefulDays.clear();
            usefulDays.add(position);
            adapter.notifyDataSetChanged();
            Intent temp = new Intent();
            // The returned value is the row position, e.g. tapping row 2 returns 2.
            temp.putExtra("channelNum", position);
            setResult(RESULT_OK,temp);
            finish();
            return;
        }
        if (position == 0) {

            // Row 0 shows as checked only when all seven days are listed, so tapping it then
            // clears everything except the day that must stay. E.g. in mode 2 with keepCurrentWeek
            // set and currentWeek 3, the list becomes [3].
            if (arrow.getTag().equals("on")) {
                usefulDays.clear();
                // type 3 always keeps the given index selected
                if (selectType == 3)
                    usefulDays.add(selectedIndex);
                else if (selectType == 2 && keepCurrentWeek)
                    usefulDays.add(currentWeek);
            } else {
                if (limitByMaxNum){
                    // With the limit on, every day can be selected only while no list in
                    // detectTimeMap holds six or more periods; otherwise nothing changes and a
                    // toast is shown.
                    if (isWithinTimeLimit()) {
                        selectAllDays();
                    } else {
                        showToast(getString(ResourceIds.DeviceModuleStrings.schedule_time_max_item_tip));
                    }
                } else {
                    //没有限制时，勾选一周所有时间
                    selectAllDays();
                }
            }
        } else {
            // the first one is "Every day" in week
            if (arrow.getTag().equals("on")) {
                // Unchecking removes the index by value, not by position. The fixed index in mode
                // 3, and currentWeek in mode 2 with keepCurrentWeek set, return early so they stay
                // checked.
                if (selectType == 3)
                    if (selectedIndex == position - 1)// the given index cannot be deselected
                        return;
                    else {
                        usefulDays.remove(Integer.valueOf(position - 1));
                    }
                else if (selectType == 2) {
                    if (keepCurrentWeek) {
                        if ( currentWeek == position-1) {// the current week day cannot be deselected
                            return;
                        }else {
                            usefulDays.remove(Integer.valueOf(position-1));
                        }
                    }else {
                        usefulDays.remove(Integer.valueOf(position-1));
                    }

                }else {
                    usefulDays.remove(Integer.valueOf(position - 1));
                }
            } else {
                // Only an unchecked day that isn't already listed is added.
                if (!usefulDays.contains(position - 1)) {
                    //加上判断是否在一天所对应的选择时间段小于最大数量
                    if (limitByMaxNum) {
                        // Each new day is checked against maxNum. E.g. with maxNum 6, a day with
                        // four stored periods is added; a day with six is refused and a toast is
                        // shown.
                        if (canSelectDay(position - 1, maxNum)) {
                            usefulDays.add(position - 1);
                        }
                        else
                            showToast(getString(ResourceIds.DeviceModuleStrings.schedule_time_max_item_tip));
                    } else {
                        usefulDays.add(position - 1);
                    }
                }
            }
        }
        // Redraws the list so the arrow tags and row 0 match the new list.
        adapter.notifyDataSetChanged();
    }

    private boolean isWithinTimeLimit() {
        boolean allowCheck = true;
        // Stops at the first day whose list holds six or more periods; an empty map allows the
        // selection.
        Iterator<String> kset = detectTimeMap.keySet().iterator();
        while (kset.hasNext()) {
            String key = kset.next();
            ArrayList<DetectWeekTimeBean> temp = detectTimeMap.get(key);
            if (temp != null && temp.size() >= 6) {
                allowCheck = false;
                break;
            }
        }
        return allowCheck;
    }

    private void selectAllDays() {
        // Adds each index from 0 to 6 that is missing, so a list that held only valid day indices
        // ends with seven entries and row 0 draws as checked.
        for (int i = 0; i < 7; i++) {
            if (!usefulDays.contains(i)) {
                usefulDays.add(i);
            }
        }
    }

    /**
     * 某天是否可以选择
     *
     * @param week   星期索引
     * @param maxNum 每天最多的时间段数
     * @return 是否可以选择
     */
    private boolean canSelectDay(int week, int maxNum) {
        boolean allow = false;
        String day = WeekdayKeys.getWeekKey(week);
        // A null map, or a day missing from it, is refused. The limit therefore needs
        // detectTimeMap to hold a key for the day.
        if (detectTimeMap != null && detectTimeMap.containsKey(day)) {
            ArrayList<DetectWeekTimeBean> value = detectTimeMap.get(day);
            if (value != null && value.size() < maxNum)
                allow = true;
        }
        return allow;
    }

    private class WeekdayAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public WeekdayAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null name array gives an empty list, which happens when the mode is not 1, 2 or 3.
            return weekNames == null ? 0 : weekNames.length;
        }

        @Override
        public Object getItem(int item) {
            return item;
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DayViewHolder holder;
            // Rows are recycled. The holder caches the child views, and every branch below resets
            // the tag and the image so no earlier state carries over.
            if (convertView == null) {
                convertView = inflater.inflate(ResourceIds.Layout.device_module_device_item, null);
                holder = new DayViewHolder();
                holder.icon = (ImageView) convertView.findViewById(ResourceIds.Id.device_icon);
                holder.desc = (TextView) convertView.findViewById(ResourceIds.Id.device_item_desc);
                holder.arrow = (ImageView) convertView.findViewById(ResourceIds.Id.device_arrow);
                convertView.setTag(holder);
            } else {
                holder = (DayViewHolder) convertView.getTag();
            }
            holder.icon.setVisibility(View.GONE);
            holder.desc.setText(weekNames[position]);
            if (selectType == 1)
            {
                if(usefulDays.contains(position))
                {
                    holder.arrow.setTag("on");
                    holder.arrow.setBackgroundResource(ResourceIds.Drawable2.common_body_check_h);
                }
                else
                {
                    holder.arrow.setTag("off");
                    holder.arrow.setBackgroundResource(ResourceIds.Drawable2.common_body_check_n);
                }
            }
            else
            {
                if (position == 0) {
                    // Row 0 counts as checked only when the list holds exactly seven entries.
                    if (usefulDays.size() == 7) {
                        holder.arrow.setTag("on");
                        holder.arrow.setBackgroundResource(ResourceIds.Drawable2.common_body_check_h);
                    } else {
                        holder.arrow.setTag("off");
                        holder.arrow.setBackgroundResource(ResourceIds.Drawable2.common_body_check_n);
                    }
                } else {
                    if (usefulDays.contains(position - 1)) {
                        holder.arrow.setTag("on");
                        holder.arrow.setBackgroundResource(ResourceIds.Drawable2.common_body_check_h);
                    } else {
                        holder.arrow.setTag("off");
                        holder.arrow.setBackgroundResource(ResourceIds.Drawable2.common_body_check_n);
                    }
                }

            }

            // Taps on the check image itself also go to toggleDay. The listener is re-created on
            // every bind, so a recycled row uses its current position.
            holder.arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleDay((ImageView) v, position);
                }
            });
            return convertView;
        }

        class DayViewHolder {
            ImageView icon;
            TextView desc;
            ImageView arrow;
        }
    }
}
