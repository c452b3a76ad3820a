/*
 * Shows a week's detection periods as a seven-column day strip above a list of one day's periods,
 * and on Save flattens the whole week into one list of "open time" strings. The bundle supplies
 * the per-day map keyed by integers, the Device and a type string. The type decides whether the
 * list is posted as an EventBus event and the page closes, or is first written to the device.
 * Device writes go either through ArmScheduleSetTask, which answers via onResult, or through a
 * background SetConfig call whose outcome returns to a main-thread Handler. Edits to a single
 * period arrive as ChannelDescriptor events and change the shown item in place.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_ARMSCHEDULE_INFO;
import com.company.NetSDK.NET_CFG_DISABLE_LINKAGE_TIME_SECTION;
import com.company.NetSDK.SDK_TSECT;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_phone.event.DetectTimeEvent;
import com.mm.android.devicemodule.devicemanager_phone.event.ChannelDescriptor;
import com.mm.android.devicemodule.devicemanager_phone.event.DeviceNameList;
import com.mm.android.devicemodule.devicemanager_phone.event.SerialNumberList;
import com.mm.android.devicemodule.devicemanager_phone.event.LinkageTimeSectionHolder;
import com.mm.android.devicemodule.devicemanager_phone.event.TagList;
import com.mm.android.devicemodule.devicemanager_phone.event.AreaNameList;
import com.mm.android.devicemodule.devicemanager_phone.event.UserNameList;
import com.mm.android.devicemodule.devicemanager_phone.event.ModuleNameList;
import com.mm.android.devicemodule.devicemanager_phone.event.GroupNameList;
import com.mm.android.devicemodule.devicemanager_phone.adapter.DetectTimePeriodAdapter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.DetectTimeWeekAdapter;
import com.mm.android.devicemodule.devicemanager_phone.bean.DetectWeekTimeBean;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.combinebitmap.helper.Utils;
import com.mm.buss.devicetask.ArmScheduleSetTask;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeekDetectTimeListActivity extends BaseActivity implements ArmScheduleSetTask.ArmScheduleSetListener{

    private CommonTitle titleBar;
    private RecyclerView weekRecycler;
    private RecyclerView periodRecycler;
    private DetectTimeWeekAdapter weekAdapter;
    private DetectTimePeriodAdapter periodAdapter;

    /**
     * Periods per day, looked up with the same int the day strip reports and with 0 to 6 on save.
     */
    private HashMap<Integer, ArrayList<DetectWeekTimeBean>> timeMap;
    private View emptyView;

    /**
     * Needed by both device-write paths: ArmScheduleSetTask takes it directly, and the linkage
     * path turns it into a login handle.
     */
    private Device device;
    /**
     * Save-path selector from the bundle's "type"; a null or unmatched value makes Save do
     * nothing.
     */
    private String dataType;
    private String[] weekNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.activity_week_datect_time);

        // Adapters are created here, before the listener setup and data loading use them.
        initViews();

        setupWeekSelectListener();

        initWeekData();
    }

    private void initWeekData() {
        weekNames = new String[]{
                getString(ResourceIds.DeviceModuleStrings.message_headdate_sunday), getString(ResourceIds.DeviceModuleStrings.message_headdate_monday),
                getString(ResourceIds.DeviceModuleStrings.message_headdate_tuesday), getString(ResourceIds.DeviceModuleStrings.message_headdate_wednesday),
                getString(ResourceIds.DeviceModuleStrings.message_headdate_thursday), getString(ResourceIds.DeviceModuleStrings.message_headdate_friday),
                getString(ResourceIds.DeviceModuleStrings.message_headdate_saturday),
        };
        // The strip lists Sunday first, and the period list opens on key 0.
        weekAdapter.setData(Utils.stringArrChangeToList(weekNames));
        loadDayPeriods(0);
    }

    /**
     * Reads the bundle on every call, but it is only called once, from initWeekData; a missing key
     * leaves that field null.
     */
    private void loadDayPeriods(int week) {
        Bundle bundle = getBundle();
        if (bundle != null && bundle.containsKey("time")) {
            timeMap = (HashMap<Integer, ArrayList<DetectWeekTimeBean>>) bundle.getSerializable("time");
        }

        if (bundle != null && bundle.containsKey("device")) {
            device = (Device) bundle.getSerializable("device");
        }

        if (bundle != null && bundle.containsKey("type")) {
            dataType = bundle.getString("type");
        }
        showDayPeriods(week);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChannelDescriptor event){
        // Runs on the main thread. It takes getType() as the row index in the current list and
        // getName() as the new time text, then redraws only that row.
        if (event == null) return;

        DetectWeekTimeBean item = (DetectWeekTimeBean) periodAdapter.getItem(event.getType());
        item.setTime(event.getName());
        periodAdapter.notifyItemChanged(event.getType());
    }


    private void showDayPeriods(int week) {
        // With no map at all, neither the list nor the empty view is touched.
        if (timeMap == null || timeMap.size() <= 0) return;
        ArrayList<DetectWeekTimeBean> detectTimeInfos = timeMap.get(week);
        // A day with no periods shows the empty view instead of updating the list.
        if (detectTimeInfos == null || detectTimeInfos.size() <= 0) {
            showEmptyView();
        } else {
            hideEmptyView();
            periodAdapter.setData(detectTimeInfos);
        }
    }

    private void setupWeekSelectListener() {
        weekAdapter.setOnWeekSelectedListener(new DetectTimeWeekAdapter.OnWeekSelectedListener() {
            @Override
            public void onWeekSelected(int week) {
                showDayPeriods(week);
            }
        });
    }

    private void initViews() {
        emptyView = findViewById(ResourceIds.Id.ll_no_result);

        titleBar = findViewById(ResourceIds.Id.title);
        initTitleBar();

        weekRecycler = findViewById(ResourceIds.Id.rv_detect_time_week);
        // Span 7 puts all seven day names in one row.
        weekRecycler.setLayoutManager(new GridLayoutManager(this, 7));
        weekAdapter = new DetectTimeWeekAdapter(ResourceIds.Layout.adapter_detect_time_week);
        weekRecycler.setAdapter(weekAdapter);

        periodRecycler = findViewById(ResourceIds.Id.rv_period);
        periodRecycler.setLayoutManager(new LinearLayoutManager(this));

        periodAdapter = new DetectTimePeriodAdapter(ResourceIds.Layout.fragment_device_detect_setting);
        periodRecycler.setAdapter(periodAdapter);

    }

    private void initTitleBar() {
        titleBar.setTitleLeft(ResourceIds.Drawable2.mobile_common_title_back);
        titleBar.setTitleTextCenter(ResourceIds.DeviceModuleStrings.detect_time_title);
        titleBar.setTitleRight(ResourceIds.DeviceModuleStrings.common_save);
        titleBar.setTextColorRight(ResourceIds.Color2.mobile_common_title_right_btn_color_selector);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int i) {
                if (i == 0) {
                    finish();
                } else if (i == 2) {
                    saveResult();
                }
            }
        });
    }

    private void saveResult() {
        // Nothing to save, so the page stays open.
        if (timeMap == null || timeMap.size() <= 0) return;

        ArrayList<String> allTimeList = new ArrayList<>();
        // Flattens days 0 to 6 in order, each bean as its open value, a space, then its time, e.g.
        // "1 08:00 - 18:30"; a missing or empty day adds nothing.
        for (int i = 0; i < 7; i++) {
            ArrayList<DetectWeekTimeBean> detectTimeInfos = timeMap.get(i);
            if (detectTimeInfos != null && detectTimeInfos.size() > 0) {
                for (DetectWeekTimeBean allTimeSetBean: detectTimeInfos) {
                    allTimeList.add(allTimeSetBean.getOpen() + " " + allTimeSetBean.getTime());
                }
            }
        }

        // Only the linkage and alarm-box types write to the device, and they close only after
        // success; every other matched type posts its event and closes at once.
        if (allTimeList.size() > 0) {
            if ("type_linkage_time_section".equals(dataType)) {
                saveLinkageTimeSection(allTimeList);
            } else if ("type_motion_info".equals(dataType)) {
                EventBus.getDefault().post(new TagList(allTimeList));
                finish();
            } else if ("type_blind_Info".equals(dataType)) { // 盲区侦测
                EventBus.getDefault().post(new SerialNumberList(allTimeList));
                finish();
            } else if ("type_alarm_box".equals(dataType)) {
                saveAlarmSchedule(allTimeList);
            } else if ("type_alarm_box_in".equals(dataType)) {  // 告警输入
                EventBus.getDefault().post(new DeviceNameList(allTimeList));
                finish();
            } else if ("type_ipc_out_line_alarm".equals(dataType)) {  // IPC 离线告警
                EventBus.getDefault().post(new DetectTimeEvent(allTimeList));
                finish();
            } else if ("type_ipc_out_side_alarm".equals(dataType)) {
                EventBus.getDefault().post(new AreaNameList(allTimeList));
                finish();
            } else if ("type_motion_alarm".equals(dataType)) {  // 移动侦测
                EventBus.getDefault().post(new ModuleNameList(allTimeList));
                finish();
            } else if ("type_net_alarm".equals(dataType)) {  // 网络告警
                EventBus.getDefault().post(new GroupNameList(allTimeList));
                finish();
            } else if ("type_light_config".equals(dataType)) {  // 灯光控制
                EventBus.getDefault().post(new UserNameList(allTimeList));
                finish();
            }
        }

    }

    /**
     * Reads allTimeList at week * 6 + day, so it needs at least 42 entries, six per day for days 0
     * to 6. For example, week 1, day 2 is entry 8, and fewer entries throw
     * IndexOutOfBoundsException. Row 7 gets empty SDK_TSECT objects to fill the 8 by 6 array.
     */
    private void saveAlarmSchedule(ArrayList<String> allTimeList) {
        SDK_TSECT[][] struTimeSection = new SDK_TSECT[8][6];
        if (allTimeList != null) {
            for (int week = 0; week < 8; week++) {
                for (int day = 0; day < 6; day++) {
                    if (week < 7) {
                        String s = allTimeList.get(week * 6 + day);
                        struTimeSection[week][day] = parseTimeSection(s);
                    } else {
                        struTimeSection[week][day] = new SDK_TSECT();
                    }
                }
            }
        }
        NET_CFG_ARMSCHEDULE_INFO netConfigInfo = new NET_CFG_ARMSCHEDULE_INFO();
        netConfigInfo.bEnable = true;
        netConfigInfo.stuTimeSection = struTimeSection;

        // The dialog stays up until onResult hides it.
        showProgressDialog(getString(ResourceIds.DeviceModuleStrings.common_msg_wait),false);
        new ArmScheduleSetTask(device, this, netConfigInfo).execute();
    }

    /**
     * 保存禁用联动的时间段
     */
    private void saveLinkageTimeSection(ArrayList<String> timeList) {
        // The dialog is hidden in handleMessage for both outcomes.
        showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait, false);

        // Created on the main thread, so handleMessage runs there. Message 1 carries the written
        // config, which is posted on EventBus before the page closes. Message 2 carries the SDK
        // error code.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                hideProgressDialog();
                if (msg.what == 1) {
                    showToast(getString(ResourceIds.DeviceModuleStrings.motion_area_save_succeed));
                    EventBus.getDefault().post(new LinkageTimeSectionHolder(
                            (NET_CFG_DISABLE_LINKAGE_TIME_SECTION) msg.obj));
                    finish();
                } else if (msg.what == 2) {
                    // On failure only a toast is shown and the page stays open for another
                    // attempt.
                    showToast(getString(ResourceIds.DeviceModuleStrings.motion_area_save_failed));
                }
            }
        };

        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {

            @Override
            public void doTask() {
                // Login handle for the Device taken from the bundle.
                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                // Same 8 by 6 layout and 42-entry requirement as saveAlarmSchedule, built on the
                // background thread.
                SDK_TSECT[][] struTimeSection = new SDK_TSECT[8][6];
                if (timeList != null) {
                    for (int week = 0; week < 8; week++) {
                        for (int day = 0; day < 6; day++) {
                            if (week < 7) {
                                String s = timeList.get(week * 6 + day);
                                struTimeSection[week][day] = parseTimeSection(s);
                            } else {
                                struTimeSection[week][day] = new SDK_TSECT();
                            }
                        }
                    }
                }

                NET_CFG_DISABLE_LINKAGE_TIME_SECTION netConfigInfo = new NET_CFG_DISABLE_LINKAGE_TIME_SECTION();
                netConfigInfo.bEnable = true;
                netConfigInfo.stuTimeSection = struTimeSection;
                // Runs inside doTask on the thread that RxThread starts below; the result reaches
                // the UI only through the handler messages.
                if (INetSDK.SetConfig(loginHandle.handle, 9301,
                        -1, netConfigInfo, 15 * 1000, null, null)) {
                    LogHelper.d("gdmss", "Set DisableLinkageTimeSection Succeed!", null);
                    handler.obtainMessage(1, netConfigInfo).sendToTarget();
                } else {
                    LogHelper.d("gdmss", "Set DisableLinkageTimeSection Failed!, error is" + INetSDK.GetLastError(), null);
                    handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                }
            }
        };
        // Returns right away; the dialog shown above covers the wait.
        new RxThread().createThread(task);
    }

    /**
     * Parses "open HH:MM - HH:MM". Splitting on spaces gives [open, start, "-", end], so the end
     * time is split[3]. For example, "1 08:00 - 18:30" gives bEnable 1, a begin of 8:00:00 and an
     * end of 18:30:00, with seconds set to 0.
     */
    private SDK_TSECT parseTimeSection(String s) {
        // 赋值
        SDK_TSECT sdkTsect = new SDK_TSECT();
        String[] split = s.split(" ");
        sdkTsect.bEnable = Integer.valueOf(split[0]);
        String[] timeOne = split[1].split(":");
        String[] timeTwo = split[3].split(":");
        sdkTsect.iBeginHour = Integer.parseInt(timeOne[0]);
        sdkTsect.iBeginMin = Integer.parseInt(timeOne[1]);
        sdkTsect.iBeginSec = 0;
        sdkTsect.iEndHour = Integer.parseInt(timeTwo[0]);
        sdkTsect.iEndMin = Integer.parseInt(timeTwo[1]);
        sdkTsect.iEndSec = 0;
        return sdkTsect;
    }

    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    /**
     * ArmScheduleSetTask callback. Result 0 shows a success toast and closes the page. Any other
     * code shows the provider's message for that code and keeps the page open.
     */
    @Override
    public void onResult(int result) {
        hideProgressDialog();
        if (result == 0) {
            showToast(getString(ResourceIds.DeviceModuleStrings.motion_area_save_succeed));
            finish();
        } else {
            showToast(ProviderFactory.getDMSSMainProvider().getErrorMessage(
                    this,
                    result, ""), 0);
        }
    }

}
