/*
 * Supplies the phone device module's fragments, activity classes, a layout id and alarm-channel
 * data through the DMSSDeviceCompatibleProvider interface, and is registered with ARouter under
 * the @Route path so callers can obtain it by that path. Each fragment getter builds a new
 * instance per call, except createFragment, which keeps one HomeFragment and hands it back until
 * asked to recreate it.
 */
package com.mm.android.devicemodule.devicemanager_phone;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.mm.android.cloud2.provider.DMSSDeviceCompatibleProvider;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicebase.helper.AlarmBoxHelper;
import com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol.AccessControlFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.AlarmBoxFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.SummerTimeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devlist.DeviceListFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_home.HomeFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_leaveword.LeaveWordActivity;

import java.util.ArrayList;
import java.util.HashMap;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/DMSSDeviceModule/provider/DMSSDeviceCompatibleProvider")
public class PhoneModuleProvider implements DMSSDeviceCompatibleProvider {


    @Override
    public int getTimeZoneItemLayout() {
        return ResourceIds.Layout.device_module_device_settings_timezone_item;
    }

    @Override
    public Fragment getDeviceManagerFragment() {
        // A fresh fragment on every call, so two calls never share state through this provider.
        return new DeviceListFragment();
    }

    @Override
    public Fragment getAlarmBoxFragment() {
        return new AlarmBoxFragment();
    }

    @Override
    public Fragment getAccessControlFragment() {
        return new AccessControlFragment();
    }

    @Override
    public boolean isAlarmBoxFragment(Fragment fragment) {
        // Returns false for null, since instanceof never matches null.
        return fragment instanceof AlarmBoxFragment;
    }

    @Override
    public HashMap<String, ArrayList<Integer>> getSectionMap() {
        // Returns whatever AlarmBoxHelper.getAlarmEventChannels() gives; this provider adds
        // nothing to it.
        return AlarmBoxHelper.getAlarmEventChannels();
    }

    @Override
    public Class getSummerTimeActivityClass() {
        return SummerTimeActivity.class;
    }

    @Override
    public Class getDeviceFunActivityClass() {
        return LeaveWordActivity.class;
    }

    /**
     * Both lifecycle hooks do nothing, so calling them, in any order or not at all, has no effect
     * here.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public void uninit() {

    }

    /**
     * Cached home screen, kept for as long as this provider instance lives.
     */
    private HomeFragment homeFragment;

    @Override
    public Fragment createFragment(boolean recreate) {
        // A new HomeFragment is built on the first call and whenever recreate is true; otherwise
        // the earlier instance is returned, so calls with false, false, true, false yield A, A, B,
        // B.
        if (homeFragment == null || recreate) {
            homeFragment = new HomeFragment();
        }
        return homeFragment;
    }
}
