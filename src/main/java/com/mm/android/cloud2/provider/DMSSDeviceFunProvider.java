package com.mm.android.cloud2.provider;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.base.IBaseProvider;

/**
 * Builds device detail, list and settings screens for use outside that module.
 */
public interface DMSSDeviceFunProvider extends IBaseProvider {

    Fragment createDetailFragment(Bundle args);

    /**
     * isAdd picks the detail variant used while adding a device.
     */
    Fragment createFragmentByFlag(Bundle args, boolean isAdd);

    Class getSummerTimeActivityClass();

    Fragment createListFragment(Bundle args);

    Class getListClass();

    Fragment createSettingsFragment(Bundle args);
}
