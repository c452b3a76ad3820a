/*
 * Edits one channel's light schedule as a row of seven weekdays plus, for the selected day, a list
 * of "HH:MM - HH:MM" periods. The LightTimeSectionInfo and Device arrive in the launch bundle, and
 * buildTimeMap turns the channel's rules into timeMap, keyed by weekday strings from WeekdayKeys.
 * Adding or tapping a period opens ScheduleTimeSettingActivity with the whole map. Results come
 * back as ChannelDescriptor events, which rewrite the period at a given list index, or
 * ChannelConfigInfo events, which append periods; both arrive on the main thread. Saving turns
 * every period back into "Thhmmss" slices, writes them into the matching channel and sends the
 * info through the SaaS provider on a worker thread, with saveHandler reporting the outcome.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_phone.event.ChannelConfigInfo;
import com.mm.android.devicemodule.devicemanager_phone.event.ChannelDescriptor;
import com.mm.android.devicemodule.devicemanager_phone.adapter.DetectTimeWeekAdapter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.ScheduleTimePeriodAdapter;
import com.mm.android.devicemodule.devicemanager_phone.util.WeekdayKeys;
import com.mm.android.devicemodule.devicemanager_phone.bean.DetectWeekTimeBean;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.entity.ChannelsElement;
import com.mm.android.mobilecommon.entity.LightTimeSectionInfo;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.combinebitmap.helper.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScheduleTimeListActivity extends BaseActivity {
    private CommonTitle titleBar;
    private String[] weekNames;
    private RecyclerView weekRecyclerView;
    private RecyclerView periodRecyclerView;
    private DetectTimeWeekAdapter weekAdapter;
    private ScheduleTimePeriodAdapter periodAdapter;
    private View noResultView;
    private View addTimeView;
    /**
     * Keyed by weekday key strings. After buildTimeMap, every day index from 0 to 6 has a non-null
     * list, so the add, delete and event paths read and change these lists in place.
     */
    private HashMap<String, ArrayList<DetectWeekTimeBean>> timeMap;
    /**
     * Kept so that saveSchedule can replace its matching channel's rules and send the whole object
     * back.
     */
    private LightTimeSectionInfo lightTimeSectionInfo;
    private Device device;
    /**
     * Fixed at 0. Only the channel with this id is read in buildTimeMap and rewritten in
     * saveSchedule.
     */
    private int channelId = 0;
    /**
     * Created with the no-argument constructor, so messages run on the creating (main) thread. A
     * what of 1 toasts success and closes the screen; any other value toasts failure and leaves
     * the screen open for another try.
     */
    private final Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideProgressDialog();
            if (msg.what == 1) {
                showToast(getString(ResourceIds.DeviceModuleStrings.motion_area_save_succeed));
                ScheduleTimeListActivity.this.finish();
            } else {
                showToast(getString(ResourceIds.DeviceModuleStrings.motion_area_save_failed));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.activity_week_schedule_datect_time);
        // The order matters: initViews creates the adapters that initListeners uses, and
        // initWeekData sets weekNames before buildTimeMap reads weekNames.length.
        initViews();
        initListeners();
        initWeekData();
    }

    private void initWeekData() {
        weekNames = new String[]{getString(ResourceIds.DeviceModuleStrings.message_headdate_sunday),
                getString(ResourceIds.DeviceModuleStrings.message_headdate_monday),
                getString(ResourceIds.DeviceModuleStrings.message_headdate_tuesday),
                getString(ResourceIds.DeviceModuleStrings.message_headdate_wednesday),
                getString(ResourceIds.DeviceModuleStrings.message_headdate_thursday),
                getString(ResourceIds.DeviceModuleStrings.message_headdate_friday),
                getString(ResourceIds.DeviceModuleStrings.message_headdate_saturday)};
        weekAdapter.setData(Utils.stringArrChangeToList(weekNames));
        // The first day is looked up by the literal key "Sunday", which matches the first entry of
        // weekNames.
        loadDay("Sunday");
    }

    private void loadDay(String day) {
        // The bundle is read again on every call. If "time_section_info" is missing, timeMap stays
        // null and refreshPeriodList changes nothing.
        Bundle bundle = getBundle();
        if (bundle != null && bundle.containsKey("time_section_info")) {
            lightTimeSectionInfo = (LightTimeSectionInfo) bundle.getSerializable("time_section_info");
            timeMap = buildTimeMap(lightTimeSectionInfo);
        }
        if (bundle != null && bundle.containsKey("device")) {
            device = (Device) bundle.getSerializable("device");
        }
        refreshPeriodList(day);
    }

    /**
     * Slices from channel channelId are grouped by their period string. A slice missing its period,
     * begin or end is skipped. An empty list is then added for each weekday key, so later lookups
     * for any day are non-null. This relies on weekNames already being set.
     */
    private HashMap<String, ArrayList<DetectWeekTimeBean>> buildTimeMap(LightTimeSectionInfo lightTimeSectionInfo) {
        HashMap<String, ArrayList<DetectWeekTimeBean>> timeMap = new HashMap<>();
        if (lightTimeSectionInfo != null && lightTimeSectionInfo.getChannels() != null && lightTimeSectionInfo.getChannels().size() > 0) {
            List<ChannelsElement> elementList = lightTimeSectionInfo.getChannels();
            if (elementList != null && elementList.size() > 0) {
                for (ChannelsElement element : elementList) {
                    if (element == null || element.getChannelId() != channelId || element.getRules() == null || element.getRules().size() <= 0) {
                        continue;
                    }
                    List<TimeSlice> timeSliceList = element.getRules();
                    if (timeSliceList == null || timeSliceList.size() <= 0) {
                        continue;
                    }
                    for (TimeSlice timeSlice : timeSliceList) {
                        if (StringUtils.notNullNorEmpty(timeSlice.getPeriod()) && StringUtils.notNullNorEmpty(timeSlice.getBeginTime()) && StringUtils.notNullNorEmpty(timeSlice.getEndTime())) {
                            String day = timeSlice.getPeriod();
                            // For example, begin "T070000" and end "T173000" become "07:00 -
                            // 17:30".
                            String time = formatTime(timeSlice.getBeginTime()) + " - " + formatTime(timeSlice.getEndTime());
                            // Slices with the same period string are added to one list in input
                            // order.
                            if (!timeMap.containsKey(day)) {
                                ArrayList<DetectWeekTimeBean> dayList = new ArrayList<>();
                                dayList.add(new DetectWeekTimeBean(time));
                                timeMap.put(day, dayList);
                            } else {
                                if (timeMap.get(day) != null) {
                                    timeMap.get(day).add(new DetectWeekTimeBean(time));
                                }
                            }
                        }
                    }
                }
            }
        }
        //预留默认空值
        for (int i = 0; i < weekNames.length; i++) {
            if (!timeMap.containsKey(WeekdayKeys.getDayKey(i))) {
                timeMap.put(WeekdayKeys.getDayKey(i), new ArrayList<DetectWeekTimeBean>());
            }
        }
        return timeMap;
    }

    /**
     * Takes characters 1 to 4 of a "Thhmmss" value: "T073000" gives "07:30". Null or empty input
     * is returned as it is, and a non-empty value shorter than five characters throws
     * StringIndexOutOfBoundsException.
     */
    private String formatTime(String time) {
        if (StringUtils.notNullNorEmpty(time)) {
            //形如：“T070000”转变为“07:00”
            time = time.substring(1, 3) + ":" + time.substring(3, 5);
        }
        return time;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChannelDescriptor channelDescriptor) {
        // The event's type is used as an index into the shown period list. If values are present,
        // the new text is first added to those other days, and then the tapped item is updated in
        // place.
        if (channelDescriptor == null) {
            return;
        }
        if (channelDescriptor.getValues() != null && channelDescriptor.getValues().size() > 0) {
            // This has to run before addTimeToWeeks; otherwise the selected day would get a second
            // copy next to the one updated in place.
            removeSelectedWeek(channelDescriptor);
            addTimeToWeeks(channelDescriptor.getValues(), channelDescriptor.getName());
            DetectWeekTimeBean detectWeekTimeBean = periodAdapter.getItem(channelDescriptor.getType());
            detectWeekTimeBean.setTime(channelDescriptor.getName());
            periodAdapter.notifyItemChanged(channelDescriptor.getType());
        } else if (StringUtils.notNullNorEmpty(channelDescriptor.getName())) {
            DetectWeekTimeBean detectWeekTimeBean = periodAdapter.getItem(channelDescriptor.getType());
            detectWeekTimeBean.setTime(channelDescriptor.getName());
            periodAdapter.notifyItemChanged(channelDescriptor.getType());
        }
    }

    /**
     * Removes every occurrence of the selected day index from the event's own list. The comparison
     * unboxes each Integer, so it works by value.
     */
    private void removeSelectedWeek(ChannelDescriptor channelDescriptor) {
        if (channelDescriptor.getValues().contains(weekAdapter.getSelectedPosition())) {
            Iterator<Integer> integerIterator = channelDescriptor.getValues().iterator();
            while (integerIterator.hasNext()) {
                if (integerIterator.next() == weekAdapter.getSelectedPosition()) {
                    integerIterator.remove();
                }
            }
        }
    }

    /**
     * With day values, the name is appended to each listed day. With none, it is appended to the
     * day at the event's type. The selected day's list is redrawn in either case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChannelConfigInfo channelConfigInfo) {
        if (channelConfigInfo == null) {
            return;
        }
        if (channelConfigInfo.getValues() != null && channelConfigInfo.getValues().size() > 0) {
            addTimeToWeeks(channelConfigInfo.getValues(), channelConfigInfo.getName());
            refreshPeriodList(WeekdayKeys.getDayKey(weekAdapter.getSelectedPosition()));
        } else if (StringUtils.notNullNorEmpty(channelConfigInfo.getName())) {
            String day = WeekdayKeys.getDayKey(channelConfigInfo.getType());
            ArrayList<DetectWeekTimeBean> dayList = timeMap.get(day);
            if (dayList != null) {
                dayList.add(new DetectWeekTimeBean(channelConfigInfo.getName()));
            } else {
                dayList = new ArrayList<>();
                dayList.add(new DetectWeekTimeBean(channelConfigInfo.getName()));
                timeMap.put(day, dayList);
            }
            refreshPeriodList(WeekdayKeys.getDayKey(weekAdapter.getSelectedPosition()));
        }
    }

    /**
     * Each listed index is mapped through WeekdayKeys.getDayKey, and a new DetectWeekTimeBean is
     * appended to the list timeMap already holds for that day. The adapter is then pointed at the
     * selected day's list.
     */
    private void addTimeToWeeks(List<Integer> values, String name) {
        for (Integer value : values) {
            String day = WeekdayKeys.getDayKey(value);
            ArrayList<DetectWeekTimeBean> dayList = timeMap.get(day);
            if (dayList != null) {
                dayList.add(new DetectWeekTimeBean(name));
            } else {
                dayList = new ArrayList<>();
                dayList.add(new DetectWeekTimeBean(name));
            }
        }
        String _day = WeekdayKeys.getDayKey(weekAdapter.getSelectedPosition());
        periodAdapter.setData(timeMap.get(_day));
    }

    private void refreshPeriodList(String day) {
        // A null or empty map leaves the views unchanged. A day with no periods shows the
        // no-result view instead of the list.
        if (timeMap != null && timeMap.size() > 0) {
            ArrayList<DetectWeekTimeBean> dayList = timeMap.get(day);
            if (dayList != null && dayList.size() > 0) {
                showListView();
                periodAdapter.setData(dayList);
            } else {
                showEmptyView();
            }
        }
    }

    private void initListeners() {
        weekAdapter.setOnWeekSelectedListener(new DetectTimeWeekAdapter.OnWeekSelectedListener() {
            @Override
            public void onWeekSelected(int position) {
                // The position in the week adapter is the day index given to
                // WeekdayKeys.getDayKey, matching the order of weekNames.
                refreshPeriodList(WeekdayKeys.getDayKey(position));
            }
        });
        addTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each day allows at most six periods. A day that already has 6, or has a missing
                // or null list, gets the max-items tip instead of opening the editor.
                if (timeMap.containsKey(WeekdayKeys.getDayKey(weekAdapter.getSelectedPosition())) &&
                        timeMap.get(WeekdayKeys.getDayKey(weekAdapter.getSelectedPosition())) != null &&
                        timeMap.get(WeekdayKeys.getDayKey(weekAdapter.getSelectedPosition())).size() < 6
                        ) {
                    Bundle bundle = new Bundle();
                    // The add_new_item flag, together with week_position, tells the setting screen
                    // which day the new period goes to.
                    bundle.putBoolean("add_new_item", true);
                    //星期几
                    bundle.putInt("week_position", weekAdapter.getSelectedPosition());
                    bundle.putSerializable("all_detect_time_map", timeMap);
                    ScheduleTimeListActivity.this.goToActivity(ScheduleTimeSettingActivity.class, bundle);
                } else {
                    showToast(getString(ResourceIds.DeviceModuleStrings.schedule_time_max_item_tip));
                }
            }
        });
        periodAdapter.setOnPeriodClickListener(new ScheduleTimePeriodAdapter.OnPeriodClickListener() {
            @Override
            public void onPeriodClick(int position) {
                // Unlike the add path, no add_new_item flag is sent; the tapped period's text and
                // its index under "Position" identify the item being edited.
                DetectWeekTimeBean detectWeekTimeBean = periodAdapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putString("time", detectWeekTimeBean.getTime());
                bundle.putInt("Position", position);
                bundle.putInt("week_position", weekAdapter.getSelectedPosition());
                bundle.putSerializable("all_detect_time_map", timeMap);
                ScheduleTimeListActivity.this.goToActivity(ScheduleTimeSettingActivity.class, bundle);
            }
        });
        periodAdapter.setOnPeriodDeleteListener(new ScheduleTimePeriodAdapter.OnPeriodDeleteListener() {
            @Override
            public void onPeriodDelete(int position) {
                String _day = WeekdayKeys.getDayKey(weekAdapter.getSelectedPosition());
                ArrayList<DetectWeekTimeBean> dayList = timeMap.get(_day);
                // remove(Object) drops the first element in the day list that is equal to the
                // tapped adapter item, and then the list is redrawn.
                if (dayList != null && dayList.contains(periodAdapter.getItem(position))) {
                    dayList.remove(periodAdapter.getItem(position));
                }
                refreshPeriodList(_day);
            }
        });
    }

    private void initViews() {
        noResultView = findViewById(ResourceIds.Id.ll_no_result);
        addTimeView = findViewById(ResourceIds.Id.iv_add_new_detect_time);
        addTimeView.setVisibility(View.VISIBLE);
        titleBar = (CommonTitle) findViewById(ResourceIds.Id.title);
        initTitleBar();
        weekRecyclerView = (RecyclerView) findViewById(ResourceIds.Id.rv_detect_time_week);
        // Seven grid columns put all the weekdays in one row.
        weekRecyclerView.setLayoutManager(new GridLayoutManager(this, 7));
        weekAdapter = new DetectTimeWeekAdapter(ResourceIds.Layout.adapter_detect_time_week);
        weekRecyclerView.setAdapter(weekAdapter);
        periodRecyclerView = (RecyclerView) findViewById(ResourceIds.Id.rv_period);
        periodRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        periodAdapter = new ScheduleTimePeriodAdapter(ResourceIds.Layout.fragment_device_schedule_time_setting);
        periodRecyclerView.setAdapter(periodAdapter);
    }

    private void initTitleBar() {
        titleBar.setTitleLeft(ResourceIds.Drawable2.mobile_common_title_back);
        titleBar.setTitleTextCenter(ResourceIds.DeviceModuleStrings.detect_time_title);
        titleBar.setTitleRight(ResourceIds.DeviceModuleStrings.common_save);
        titleBar.setTextColorRight(ResourceIds.Color2.mobile_common_title_right_btn_color_selector);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                // Id 0 is the back icon and id 2 is the right-hand save text.
                if (id == 0) {
                    ScheduleTimeListActivity.this.finish();
                } else if (id == 2) {
                    //点击保存
                    ScheduleTimeListActivity.this.saveSchedule();
                }
            }
        });
    }

    private void saveSchedule() {
        // Nothing is sent when the map is null or empty, or when the click is a fast repeat.
        if (timeMap == null || timeMap.size() <= 0) {
            return;
        }
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait, false);
        // doTask runs on the thread started by RxThread and reports back only through saveHandler
        // messages.
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(saveHandler) {
            @Override
            public void doTask() throws BusinessException {
                List<TimeSlice> timeSliceList = new ArrayList<>();
                TimeSlice timeSlice;
                // Day indices run from 0 to timeMap.size() - 1, each mapped through
                // WeekdayKeys.getDayKey, so slices are emitted day by day in list order.
                for (int i = 0; i < timeMap.size(); i++) {
                    ArrayList<DetectWeekTimeBean> dayList = timeMap.get(WeekdayKeys.getDayKey(i));
                    if (dayList != null && dayList.size() > 0) {
                        for (DetectWeekTimeBean detectWeekTimeBean : dayList) {
                            //进行时间转化T070000
                            String period = WeekdayKeys.getDayKey(i);
                            // "07:00 - 17:30" becomes begin "T070000" and end "T173000".
                            String beginTime = formatSdkTime(detectWeekTimeBean, 0);
                            String endTime = formatSdkTime(detectWeekTimeBean, 1);
                            timeSlice = new TimeSlice(period, beginTime, endTime);
                            timeSliceList.add(timeSlice);
                        }
                    }
                }
                // Only entries whose id equals channelId get the new rule list; the other channels
                // are sent back unchanged.
                for (ChannelsElement channelsElement : lightTimeSectionInfo.getChannels()) {
                    if (channelsElement.getChannelId() == channelId) {
                        channelsElement.setRules(timeSliceList);
                    }
                }
                // A blocking call on the worker thread. Its boolean result becomes message 1 or 2
                // for saveHandler.
                boolean setResult = ProviderFactory.getSaasProvider().setLightTimeSection(device.getCloudDevice().getSN(), lightTimeSectionInfo, 15000);
                if (setResult) {
                    saveHandler.obtainMessage(1).sendToTarget();
                } else {
                    saveHandler.obtainMessage(2).sendToTarget();
                }
            }
        };
        new RxThread().createThread(baseRxOnSubscribe);
    }

    /**
     * Index 0 selects the begin time and index 1 the end time. The seconds are always written as
     * "00", so "17:30" becomes "T173000".
     */
    private String formatSdkTime(DetectWeekTimeBean detectWeekTimeBean, int index) {
        String time = detectWeekTimeBean.getTime();
        String[] timeString = time.split(" - ");
        if (timeString == null) {
            return time;
        }
        if (timeString[index] != null) {
            String[] dateTime = timeString[index].split(":");
            time = "T" + dateTime[0] + dateTime[1] + "00";
        }
        return time;
    }

    private void showEmptyView() {
        // Exactly one of the no-result view and the period list is visible at a time; showListView
        // below does the reverse.
        noResultView.setVisibility(View.VISIBLE);
        periodRecyclerView.setVisibility(View.GONE);
    }

    private void showListView() {
        noResultView.setVisibility(View.GONE);
        periodRecyclerView.setVisibility(View.VISIBLE);
    }
}
