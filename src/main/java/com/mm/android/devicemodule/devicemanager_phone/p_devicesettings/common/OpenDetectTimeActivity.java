/*
 * Shows whether the device's disable-linkage time section is on, lets the user switch it, and
 * opens a per-weekday editor for its slots. After initData asks the presenter to load,
 * showTimeSection stores the config, sets the switch from its bEnable flag and builds
 * detectTimeMap from the 7×6 grid of SDK slots. A LinkageTimeSectionHolder event on the main
 * thread can replace that map later. The switch's tag string ("on"/"off") holds the state that a
 * click reads, and refreshEnabledState is the one place that sets it together with the layout's
 * visibility.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.NET_CFG_DISABLE_LINKAGE_TIME_SECTION;
import com.company.NetSDK.SDK_TSECT;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DisableLinkageContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.LinkageTimeSectionPresenter;
import com.mm.android.devicemodule.devicemanager_phone.event.LinkageTimeSectionHolder;
import com.mm.android.devicemodule.devicemanager_phone.bean.DetectWeekTimeBean;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 开启布撤防时间
 */
public class OpenDetectTimeActivity<T extends DisableLinkageContract.Presenter> extends BaseMvpActivity<T> implements DisableLinkageContract.View2 {

    private CommonTitle titleBar;
    private ImageView detectSwitchView;
    private View detectTimeLayout;
    private Device device;
    /**
     * The last config received in showTimeSection. It stays null until the presenter delivers one,
     * and it is the object passed to saveSection.
     */
    private NET_CFG_DISABLE_LINKAGE_TIME_SECTION linkageTimeSection;
    /**
     * Maps weekday index 0..6 to that day's six formatted slots. It is null until a section
     * arrives, and while it is null both click handlers skip their work.
     */
    private HashMap<Integer, ArrayList<DetectWeekTimeBean>> detectTimeMap;

    @Override
    public void bindEvent() {
        detectSwitchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing has loaded yet, so there is nothing to save; the switch is kept in its
                // off look instead of calling the presenter.
                if (detectTimeMap == null) {
                    detectSwitchView.setTag("off");
                    detectTimeLayout.setVisibility(View.GONE);
                    return;
                }
                // A tag of "off" means this click asks to enable. The view itself is not changed
                // here; setSwitch is the callback that applies a new state.
                if (v.getTag().equals("off")) {
                    //开启
                    mPresenter.saveSection(linkageTimeSection, device, true);
                } else {
                    //关闭
                    mPresenter.saveSection(linkageTimeSection, device, false);
                }
            }
        });
        detectTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (device == null || detectTimeMap == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                // "type" selects the linkage-time-section mode on the week list screen; the whole
                // map and the device travel as Serializable extras.
                bundle.putString("type", "type_linkage_time_section");
                bundle.putSerializable("time", detectTimeMap);
                bundle.putSerializable("device", device);
                goToActivity(WeekDetectTimeListActivity.class, bundle);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LinkageTimeSectionHolder timeSectionHolder) {
        // A holder with no section is ignored. Otherwise only the map is rebuilt;
        // linkageTimeSection and the switch state stay as they were.
        if (timeSectionHolder == null || timeSectionHolder.getSection() == null) {
            return;
        }
        detectTimeMap = buildTimeMap(timeSectionHolder.getSection());
    }

    private void initTitle() {
        titleBar.setTitleLeft(ResourceIds.Drawable2.mobile_common_title_back);
        titleBar.setTitleCenter(ResourceIds.DeviceModuleStrings.detect_time_title);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                // Only title id 0, the back icon set on the left, closes the screen.
                if (id == 0) {
                    OpenDetectTimeActivity.this.finish();
                }
            }
        });
    }

    @Override
    protected void initLayout() {
        setContentView(ResourceIds.Layout.activity_open_detect_time);
    }

    @Override
    public void initView() {
        titleBar = (CommonTitle) findViewById(ResourceIds.Id.title);
        initTitle();
        detectSwitchView = (ImageView) findViewById(ResourceIds.Id.iv_open_detect_time);
        detectTimeLayout = findViewById(ResourceIds.Id.rl_show_detect_time);
        TextView tipText = (TextView) findViewById(ResourceIds.Id.tv_remote_control_time_section_tip);
        // A red "*" is filled into the HTML font tag through %s. The tip string is appended to the
        // pattern itself, so it is also parsed as part of the format.
        tipText.setText(Html.fromHtml(String.format("<font color=\"#FF5C47\">%s</font>" + getString(ResourceIds.DeviceModuleStrings.remote_control_time_section_tip), "*")));
    }

    @Override
    protected void initPresenter() {
        // The unchecked cast assumes T is satisfied by LinkageTimeSectionPresenter, which is
        // created bound to this view.
        mPresenter = (T) new LinkageTimeSectionPresenter<>(this);
    }

    @Override
    protected void initData() {
        // Without a "device" extra the field stays null, and loadSection is still called with it.
        if (getIntent() != null && getIntent().getExtras().containsKey("device")) {
            device = (Device) getIntent().getSerializableExtra("device");
        }
        mPresenter.loadSection(device);
    }

    @Override
    public void showTimeSection(NET_CFG_DISABLE_LINKAGE_TIME_SECTION timeSection) {
        if (timeSection == null) {
            return;
        }
        linkageTimeSection = timeSection;
        refreshEnabledState(linkageTimeSection.bEnable);
        detectTimeMap = buildTimeMap(linkageTimeSection);
    }

    private void refreshEnabledState(boolean enabled) {
        // The selected state drives the switch drawable, and the tag mirrors it for the click
        // handler; the time row is shown only while enabled.
        detectSwitchView.setSelected(enabled);
        if (enabled) {
            detectSwitchView.setTag("on");
            detectTimeLayout.setVisibility(View.VISIBLE);
        } else {
            detectSwitchView.setTag("off");
            detectTimeLayout.setVisibility(View.GONE);
        }
    }

    private HashMap<Integer, ArrayList<DetectWeekTimeBean>> buildTimeMap(NET_CFG_DISABLE_LINKAGE_TIME_SECTION timeSection) {
        HashMap<Integer, ArrayList<DetectWeekTimeBean>> timeMap = new HashMap<>();
        SDK_TSECT[][] sectArr = timeSection.stuTimeSection;
        // The grid is read as exactly 7 days of 6 slots each. A slot with 8, 0, 17, 30 becomes
        // "08:00 - 17:30", and its own bEnable flag is kept alongside the text.
        for (int index = 0; index < 7; index++) {
            ArrayList<DetectWeekTimeBean> dayList = new ArrayList<>();
            for (int time_i = 0; time_i < 6; time_i++) {
                String time = String.format(Locale.US, "%02d:%02d - %02d:%02d",
                        sectArr[index][time_i].iBeginHour,
                        sectArr[index][time_i].iBeginMin,
                        sectArr[index][time_i].iEndHour,
                        sectArr[index][time_i].iEndMin);
                time = clampEndTime(time);
                dayList.add(new DetectWeekTimeBean(sectArr[index][time_i].bEnable, time));
            }
            timeMap.put(index, dayList);
        }
        return timeMap;
    }

    /**
     * Only an end of exactly "24:00" is rewritten: "20:00 - 24:00" becomes "20:00 - 23:59". A
     * begin of "24:00" is left as it is, and null or empty input is returned unchanged.
     */
    private String clampEndTime(String date) {
        if (StringUtils.notNullNorEmpty(date) && date.contains("24:00")) {
            String[] dateArr = date.split(" - ");
            if (dateArr[1].equals("24:00")) {
                date = dateArr[0] + " - 23:59";
            }
        }
        return date;
    }

    @Override
    public void showProgress() {
        showToast(ResourceIds.DeviceModuleStrings.solar_getdata_error);
    }

    @Override
    public void setSwitch(boolean enabled) {
        refreshEnabledState(enabled);
    }

    @Override
    public void hideProgress() {
        showToast(getString(ResourceIds.DeviceModuleStrings.motion_area_save_failed));
    }

}
