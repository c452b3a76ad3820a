/*
 * Declares device-module hooks reached through the DMSSDeviceModule route: fragment factories, a
 * layout id for time-zone list items, a section map and two activity classes.
 */
package com.mm.android.cloud2.provider;

import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.base.IBaseProvider;

import java.util.ArrayList;
import java.util.HashMap;

public interface DMSSDeviceCompatibleProvider extends IBaseProvider {

    int getTimeZoneItemLayout();

    Fragment createFragment(boolean recreate);

    boolean isAlarmBoxFragment(Fragment fragment);

    Fragment getDeviceManagerFragment();

    Fragment getAlarmBoxFragment();

    Fragment getAccessControlFragment();

    HashMap<String, ArrayList<Integer>> getSectionMap();

    Class getSummerTimeActivityClass();

    Class getDeviceFunActivityClass();
}
