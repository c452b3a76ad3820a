package com.mm.android.cloud2.provider;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.base.IBaseProvider;

/**
 * Builds the device module's screens (device list, alarm box, access control, home) for use
 * outside that module.
 */
public interface DMSSDeviceFunProvider extends IBaseProvider {

    Fragment getDeviceManagerFragment(Bundle args);

    /**
     * The home fragment; recreate drops the kept instance and builds a fresh one.
     */
    Fragment createFragmentByFlag(Bundle args, boolean recreate);

    Class getSummerTimeActivityClass();

    Fragment getAlarmBoxFragment(Bundle args);

    Class getDeviceFunActivityClass();

    Fragment getAccessControlFragment(Bundle args);
}
