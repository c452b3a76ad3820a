/*
 * Edits a device's summer-time (daylight saving) rule. dispatchIntentData loads the device from
 * the intent and the last saved rule from the local data provider. It falls back to "03-01
 * 00:00"–"11-01 00:00" when the cache is marked closed, or when the last rule was type 2 and the
 * device lacks the "WeekSummerTime" ability. It then picks the area from the phone's GMT offset.
 * The view changes start/end times, area index and rule type through the setter overrides.
 * addDevice sends them through setSummerTimeConfig and writes them back to the cache.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cloud.buss.adddevice.SetDeviceTimeZoneTask;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.contract.DeviceAddContract;
import com.mm.android.deviceaddbase.helper.CityHelper;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.StringUtility;

import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class SummerTimePresenter <T extends DeviceAddContract.View2, M extends DeviceAddManager> extends BasePresenter<T> implements SetDeviceTimeZoneTask.OnSetDeviceTimeZoneListener,
        DeviceAddContract.Presenter{

    private M config;
    private String startTime;
    private String endTime;

    private DeviceEntity deviceEntity;

    private Context context;
    /**
     * Stays 0 until selectCityByZone finds a matching city or the view sets it.
     */
    private int areaIndex = 0;
    /**
     * 1 or 2. Type 2 is the one the code pairs with the "WeekSummerTime" ability.
     */
    private int summerTimeType = 1;

    public SummerTimePresenter(T t, Context mContext){
        super(t);
        this.context = mContext;
        config = (M) new DeviceAddManager();
    }

    @Override
    public void dispatchIntentData(Intent intent){
        super.dispatchIntentData(intent);
        if(intent!=null){
            deviceEntity = (DeviceEntity)intent.getSerializableExtra("deviceEntity");
        }
        // The cache map is read with the keys "startTime", "endTime", "isOpen" and
        // "summerTimeType". If "isOpen" is neither "true" nor "false", add stays disabled and the
        // cached times are kept as loaded.
        startTime = ProviderFactory.getDMSSLocalDataProvider().loadSummerTime(context).get("startTime");
        endTime = ProviderFactory.getDMSSLocalDataProvider().loadSummerTime(context).get("endTime");
        mView.get().setAddEnabled("true".equals(ProviderFactory.getDMSSLocalDataProvider().loadSummerTime(context).get("isOpen")));
        // With no device entity this fallback is skipped.
        if (deviceEntity != null && !deviceEntity.hasAbility("WeekSummerTime") && "2".equals(ProviderFactory.getDMSSLocalDataProvider().loadSummerTime(context).get("summerTimeType"))) {
            LogHelper.d("blue", "last is week way, this no week ability", null);
            startTime = "03-01 00:00";
            endTime = "11-01 00:00";
        }
        if ("false".equals(ProviderFactory.getDMSSLocalDataProvider().loadSummerTime(context).get("isOpen"))) {
            LogHelper.d("blue", "last is closed", null);
            startTime = "03-01 00:00";
            endTime = "11-01 00:00";
        }
        // Any value other than "2", including a missing one, gives type 1.
        summerTimeType = "2".equals(ProviderFactory.getDMSSLocalDataProvider().loadSummerTime(context).get("summerTimeType")) ? 2 : 1;
        mView.get().showUsername(startTime);
        mView.get().showPassword(endTime);
        selectCityByZone();
        // Device type 5 gets a different label here, and after a successful save it hides the
        // keyboard instead of calling showAddDevice.
        if(deviceEntity!=null && deviceEntity.getDeviceType() == 5){
            mView.get().showDeviceName(context.getString(com.mm.android.resource.AppResourceIds.StringRes2.smartconfig_next));
        }
    }

    @Override
    public DeviceEntity getDeviceEntity() {
        return deviceEntity;
    }

    @Override
    public String getSerial() {
        return startTime;
    }

    @Override
    public String getDeviceName() {
        return endTime;
    }

    @Override
    public void addDevice() {
        // what 1 is success and 99 is the summer-time rule message; every other value is reported
        // as a failed save. deviceEntity must be non-null here, since getSN is called on it just
        // below.
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                mView.get().hideProgressDialog();
                if (1 == msg.what) {
                    if (deviceEntity.getDeviceType() == 5) {
                        mView.get().hideKeyboard();
                    } else {
                        mView.get().showAddDevice();
                    }
                } else {
                    if (99 == msg.what) {
                        mView.get().showToastInfo(com.mm.android.resource.AppResourceIds.StringRes2.cloud_add_device_settings_summertime_rule);
                    } else {
                        mView.get().showToastInfo(com.mm.android.resource.AppResourceIds.StringRes2.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
                    }
                }
            }
        };
        mView.get().showProgressDialog(com.mm.android.resource.AppResourceIds.StringRes2.common_msg_wait, false);
        config.setSummerTimeConfig(handler, startTime, endTime, areaIndex, summerTimeType, deviceEntity.getSN(), mView.get().isInputValid());
        // The cache is written right after the request is sent, before the Handler reports, so it
        // holds the new values even if the save fails. The view's isInputValid result is stored as
        // "isOpen".
        HashMap<String,String> cacheMap = new HashMap<String,String>();
        boolean autoChangeSystem = mView.get().isInputValid();
        cacheMap.put("isOpen", autoChangeSystem ? "true":"false");
        cacheMap.put("startTime", startTime);
        cacheMap.put("endTime", endTime);
        cacheMap.put("summerTimeType", summerTimeType == 2 ? "2" : "1");
        ProviderFactory.getDMSSLocalDataProvider().saveSummerTime(context, cacheMap);
    }

    @Override
    public void setCredentials(String startTime, String endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public void setDeviceType(int index) {
        this.areaIndex = index;
    }
    @Override
    public void setChannel(int type){
        this.summerTimeType = type;
    }

    private void selectCityByZone() {
        List<CityHelper.City> cityList = CityHelper.getHelper().getCityList(context);
        // Only the first city whose time-zone text contains the offset is used. If none matches,
        // areaIndex and the shown city stay unchanged.
        for (CityHelper.City city : cityList) {
            // 只有第一个符合的才是真正的时区
            if (!city.getTimeZone().contains(getLocalGmtOffset().substring(3))) {
                continue;
            }
            if (null != deviceEntity) {
                deviceEntity.setAreaIndex(city.getId());
            }
            areaIndex = city.getId();
            String cityString = StringUtility.appendStr("(", city.getTimeZone(), ")", city.getName());
            mView.get().showSerial(cityString);
            break;
        }
    }

    private String getLocalGmtOffset() {
        TimeZone t = TimeZone.getDefault();
        // getRawOffset leaves out daylight saving, so the match uses the zone's standard offset.
        return formatGmtOffset(true, true, t.getRawOffset());
    }

    private String formatGmtOffset(boolean gmt, boolean withMinutes, int off) {
        // Works in whole minutes, and the sign is taken out before padding. For example,
        // -19,800,000 ms gives -330 minutes, then "-", then 330/60 = 5 padded to "05", then ":",
        // then 330 % 60 = 30, giving "GMT-05:30".
        int minutes = off / 60000;
        char sign = '+';
        if (minutes < 0) {
            sign = '-';
            minutes = -minutes;
        }
        StringBuilder builder = new StringBuilder(9);
        if (gmt) {
            builder.append("GMT");
        }
        builder.append(sign);
        appendPadded(builder, 2, minutes / 60);
        if (withMinutes) {
            builder.append(':');
        }
        appendPadded(builder, 2, minutes % 60);
        return builder.toString();
    }

    /**
     * Left-pads with zeros up to the given number of digits. Longer values are not cut.
     */
    private void appendPadded(StringBuilder builder, int digits, int number) {
        String value = Integer.toString(number);
        for (int count = digits - value.length(); count > 0; count--) {
            builder.append("0");
        }
        builder.append(value);

    }


    @Override
    public void onSetDeviceTimeZoneResult(int result) {
        mView.get().hideProgressDialog();
        // 20000 is the only result treated as success.
        if(result == 20000){
            mView.get().showAddDevice();
        }else{
            mView.get().showToastInfo(com.mm.android.resource.AppResourceIds.StringRes2.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
        }
    }
}
