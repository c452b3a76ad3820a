/*
 * Drives a device time-zone and summer-time screen through SwitchContract. On creation it shows
 * default summer-time bounds and picks the first city whose zone contains the phone's GMT offset,
 * storing that city's id as the device's area index. Device settings load through a task chosen by
 * platform, and picks return through onActivityResult; both overwrite the area index and the
 * beginTime/endTime strings. saveSettings turns this state into JSON and sends it with
 * SetDeviceTimeZoneTask, whose result 20000 closes the screen.
 */
package com.mm.android.base.mvp.pir;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.cloud.buss.adddevice.SetDeviceTimeZoneTask;
import com.cloud.buss.task.GetDeviceTimeInfoTask;
import com.cloud.buss.task.GetDeviceTimeZoneTask;
import com.mm.android.base.mvp.contract.SwitchContract;
import com.mm.android.base.util.ActivityHelper;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.devicemanager_base.helper.CityHelper;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.utils.JsonUtil;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.util.TimeZone;

import org.json.JSONException;

public class TimeZonePresenter implements SetDeviceTimeZoneTask.OnSetDeviceTimeZoneListener,
        GetDeviceTimeInfoTask.GetDeviceTimeInfoListener, GetDeviceTimeZoneTask.GetDeviceTimeZoneListener {

    private SwitchContract settings;
    private Activity activity;
    private DeviceEntity device;
    /**
     * Summer-time bounds in display form, such as "03-01 00:00": a date part, a space, then
     * hours:minutes. They are converted to device form only when saving.
     */
    private String beginTime;
    private String endTime;
    private boolean changed = false;
    private boolean saving = false;
    private int offsetIndex = 0;
    private int defaultIndex = 1;
    /**
     * In saveSettings, mode 1 skips storing the settings through ActivityHelper; any other value
     * stores them.
     */
    private int mode;

    public TimeZonePresenter(Activity activity, SwitchContract settings, DeviceEntity device) {
        this.activity = activity;
        this.settings = settings;
        this.device = device;
        // These defaults stay on screen until the device reports its own bounds. buildTimeInfoJson
        // resets to the same values when summer time is off.
        beginTime = "03-01 00:00";
        endTime = "11-01 00:00";
        this.settings.showBeginTime(beginTime);
        this.settings.showEndTime(endTime);
        // Must run after settings and device are assigned, because it writes the area index and
        // shows the zone.
        selectDefaultTimeZone();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * Builds the JSON, optionally stores it locally, then starts the save task; the outcome
     * arrives in onSetDeviceTimeZoneResult, which hides the loading shown here.
     */
    public void saveSettings() {
        String info = buildTimeInfoJson();
        // An empty string means the range check failed (its message is already shown) or building
        // the JSON threw; in either case no loading or task is started.
        if ("".equals(info)) {
            return;
        }
        settings.showLoading();
        if (mode != 1) {
            ActivityHelper.storeString(activity, info);
            // The option checkbox state is stored together with the JSON, and only outside mode 1.
            ActivityHelper.storeBoolean(activity, settings.isOptionChecked());
        }
        new SetDeviceTimeZoneTask(info, device, this).execute();
    }

    /**
     * Shows a non-cancelable dialog: confirm closes the screen through settings.close, while
     * cancel only dismisses the dialog.
     */
    public void showExitDialog() {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setMessage(R.string.cloud_add_device_time_zone_exit);
        builder.setPositiveButton(R.string.common_button_confirm, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                settings.close();
            }
        }).setNegativeButton(R.string.common_button_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 处理Activity返回结果
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled. Request 0x9e carries a CityHelper.City under "city";
        // 0xa0 carries new bounds under "beginSumTime" and "endSumTime". Other request codes are
        // ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0x9e:
                    CityHelper.City city = (CityHelper.City) data.getSerializableExtra("city");
                    device.setAreaIndex(city.getId());
                    // Displayed as "(" + zone + ")" + city name; the same form is used wherever
                    // the zone is shown.
                    String timeZone = StringUtility.appendStr("(", city.getTimeZone(), ")", city.getName());
                    settings.showTimeZone(timeZone);
                    break;
                case 0xa0:
                    beginTime = data.getStringExtra("beginSumTime");
                    endTime = data.getStringExtra("endSumTime");
                    settings.showBeginTime(beginTime);
                    settings.showEndTime(endTime);
                    break;
            }
        }
    }

    /**
     * 选取当前时区
     */
    private void selectDefaultTimeZone() {
        for (CityHelper.City city : CityHelper.getHelper().getCityList(activity)) {
            // substring(3) drops the "GMT" prefix, so at +8 hours the key is "+08:00", and the
            // first city whose zone string contains it wins. With no match, the area index and the
            // display stay unchanged.
            if (city.getTimeZone().contains(currentGmtOffset().substring(3))) {
                device.setAreaIndex(city.getId());
                String timeZone = StringUtility.appendStr("(", city.getTimeZone(), ")",
                        city.getName());
                settings.showTimeZone(timeZone);
                break;
            }
        }
    }

    /**
     * Converts display form to device form: "03-01 00:00" splits into "03-01" and ["00","00"],
     * giving "03-01-00-00-00" with the seconds fixed at 00. The input needs a space and a colon,
     * or the array access throws.
     */
    private String toDeviceTimeFormat(String time) {
        String[] dateAndTime = time.split(" ");
        String[] minute = dateAndTime[1].split(":");
        return dateAndTime[0] + "-" + minute[0] + "-" + minute[1] + "-00";
    }

    /**
     * Reverses toDeviceTimeFormat: "03-01-02-30-00" splits on '-' and its first four fields give
     * "03-01 02:30"; the seconds field is dropped. At least four fields are required.
     */
    private String fromDeviceTimeFormat(String time) {
        String[] fields = time.split("-");
        return fields[0] + "-" + fields[1] + " " + fields[2] + ":" + fields[3];
    }

    /**
     * Returns the device time-info JSON, or "" when the range check fails or JSON building throws.
     * It also updates the device's time zone and summer-time fields as side effects.
     */
    private String buildTimeInfoJson() {
        String json = "";
        String beginSumTime = "";
        String endSumTime = "";
        try {
            for (CityHelper.Zone zone : CityHelper.getHelper().getZoneList(activity)) {
                // The area index is used here as a list position, while elsewhere it is set from
                // city.getId(), so a city's id must equal its position in the city list.
                String timeZone = CityHelper.getHelper().getCityList(activity).get(device.getAreaIndex()).getTimeZone();
                // The city's zone string without its first three characters is searched in each
                // zone name, and the first matching zone's id becomes the device time zone. With
                // no match, the device keeps its previous zone.
                if (zone.getName().contains(timeZone.substring(3))) {
                    LogHelper.i("blue", "zone=" + zone.getId(), null);
                    device.setTimeZone(zone.getId());
                    break;
                }
            }
            // With summer time on, device-form strings are built from the current bounds. With it
            // off, they stay empty and the display bounds are reset to the defaults, which then
            // serve only the range check below.
            if (settings.isSummerTimeEnabled()) {
                beginSumTime = toDeviceTimeFormat(beginTime);
                endSumTime = toDeviceTimeFormat(endTime);
            } else {
                beginTime = "03-01 00:00";
                endTime = "11-01 00:00";
            }
            // These locals shadow the fields, which is why the right-hand sides use this.
            long beginTime = TimeUtils.changeDateToUnix(this.beginTime);
            long endTime = TimeUtils.changeDateToUnix(this.endTime);
            // begin and end must be more than one hour apart
            if (Math.abs(endTime - beginTime) > 3600000L) {
                // With summer time off, empty begin and end strings are written to the device
                // before the JSON is built.
                device.setBeginSunTime(beginSumTime);
                device.setEndSumTime(endSumTime);
                json = JsonUtil.makeDeviceTimeInfo(device);
            } else {
                // json stays "" here, so saveSettings returns without starting the task.
                settings.showMessage(activity.getResources().getString(R.string.cloud_add_device_settings_summertime_rule), 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 获取当前时区
     *
     * @return GMT±00:00
     */
    private String currentGmtOffset() {
        // getRawOffset excludes daylight saving, so during summer time the result still shows the
        // standard offset.
        final TimeZone timeZone = TimeZone.getDefault();
        final boolean includeGmt = true;
        final boolean includeMinuteSeparator = true;
        final int offsetMillis = timeZone.getRawOffset();
        return formatGmtOffset(includeGmt, includeMinuteSeparator, offsetMillis);
    }

    /**
     * Formats GMT offset as [GMT]±00:00.
     */
    private String formatGmtOffset(boolean includeGmt, boolean includeMinuteSeparator, int offsetMillis) {
        // Integer division drops any leftover seconds. For example, -19800000 ms gives -330
        // minutes, sign '-', then 330/60 = 5 and 330%60 = 30, producing "GMT-05:30".
        int offsetMinutes = offsetMillis / 60000;
        char sign = '+';
        if (offsetMinutes < 0) {
            sign = '-';
            offsetMinutes = -offsetMinutes;
        }
        // Capacity 9 fits "GMT", the sign, two hour digits, ':' and two minute digits.
        StringBuilder builder = new StringBuilder(9);
        if (includeGmt) {
            builder.append("GMT");
        }
        builder.append(sign);
        appendPadded(builder, 2, offsetMinutes / 60);
        if (includeMinuteSeparator) {
            builder.append(':');
        }
        appendPadded(builder, 2, offsetMinutes % 60);
        return builder.toString();
    }

    /**
     * Left-pads with zeros up to width, so 5 becomes "05". A value that already has width or more
     * digits, such as 123, is appended unchanged.
     */
    private void appendPadded(StringBuilder builder, int width, int value) {
        String valueString = Integer.toString(value);
        for (int i = 0; i < width - valueString.length(); i++) {
            builder.append("0");
        }
        builder.append(valueString);
    }

    /**
     * 加载设备时区
     */
    public void loadDeviceTimeZone(int which) {
        settings.showLoading();
        // Only which == 1 starts a task. Platform 2 devices use GetDeviceTimeZoneTask and all
        // others use GetDeviceTimeInfoTask, each answering in its own callback below.
        if (which == 1) {
            if (device.getDevPlatform() == 2) {
                new GetDeviceTimeZoneTask(device.getSN(), this).execute("");
            } else {
                new GetDeviceTimeInfoTask(device.getSN(), this).execute("");
            }
        }
    }

    @Override
    public void onSetDeviceTimeZoneResult(int result) {
        settings.hideLoading();
        if (result == 20000) {
            settings.close();
        } else {
            settings.showMessage(activity.getResources().getString(R.string.common_msg_save_cfg_failed), 0);
        }
    }

    @Override
    public void onGetDeviceTimeZoneResult(int result, DeviceEntity device) {
        settings.hideLoading();
        if (result == 20000) {
            for (CityHelper.City city : CityHelper.getHelper().getCityList(activity)) {
                if (city.getId() == device.getAreaIndex()) {
                    this.device.setAreaIndex(city.getId());
                    String timeZone = StringUtility.appendStr("(", city.getTimeZone(), ")", city.getName());
                    settings.showTimeZone(timeZone);
                    if (!TextUtils.isEmpty(device.getBeginSunTime()) && !TextUtils.isEmpty(device.getEndSumTime())) {
                        beginTime = fromDeviceTimeFormat(device.getBeginSunTime());
                        endTime = fromDeviceTimeFormat(device.getEndSumTime());
                        settings.setSummerTimeEnabled(true);
                        settings.setSummerTimeVisibility(0);
                        settings.showBeginTime(beginTime);
                        settings.showEndTime(endTime);
                    }
                    break;
                }
            }
        } else {
            settings.showMessage(activity.getString(R.string.common_msg_get_cfg_failed), 0);
        }
    }

    @Override
    public void onGetDeviceTimeInfoResult(int result, DeviceEntity device) {
        settings.hideLoading();
        if (result == 20000) {
            for (CityHelper.City city : CityHelper.getHelper().getCityList(activity)) {
                if (city.getId() == device.getAreaIndex()) {
                    this.device.setAreaIndex(city.getId());
                    String timeZone = StringUtility.appendStr("(", city.getTimeZone(), ")", city.getName());
                    settings.showTimeZone(timeZone);
                    if (!TextUtils.isEmpty(device.getBeginSunTime()) && !TextUtils.isEmpty(device.getEndSumTime())) {
                        beginTime = fromDeviceTimeFormat(device.getBeginSunTime());
                        endTime = fromDeviceTimeFormat(device.getEndSumTime());
                        settings.setSummerTimeEnabled(true);
                        settings.setSummerTimeVisibility(0);
                        settings.showBeginTime(beginTime);
                        settings.showEndTime(endTime);
                    }
                    break;
                }
            }
        } else {
            settings.showMessage(activity.getString(R.string.common_msg_get_cfg_failed), 0);
        }
    }
}
