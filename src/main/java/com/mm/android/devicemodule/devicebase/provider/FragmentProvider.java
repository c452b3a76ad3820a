package com.mm.android.devicemodule.devicebase.provider;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.cloud2.provider.DMSSDeviceFunProvider;
import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * Device function provider that hands every call to the compatible provider from ProviderFactory;
 * the Bundle arguments are not passed on.
 */
@Route(path = "/DMSSDeviceModule/provider/DMSSDeviceFunProvider")
public class FragmentProvider implements DMSSDeviceFunProvider {
    /**
     * Stored by init and not read anywhere in this class.
     */
    Context context;

    @Override
    public Fragment createDetailFragment(Bundle bundle) {
        return ProviderFactory.getDMSSDeviceCompatibleProvider().createDetailFragment();
    }

    @Override
    public Fragment createListFragment(Bundle bundle) {
        return ProviderFactory.getDMSSDeviceCompatibleProvider().createListFragment();
    }

    @Override
    public Class getSummerTimeActivityClass() {
        return ProviderFactory.getDMSSDeviceCompatibleProvider().getSummerTimeActivityClass();
    }

    @Override
    public Class getListClass() {
        return ProviderFactory.getDMSSDeviceCompatibleProvider().getListClass();
    }

    @Override
    public Fragment createSettingsFragment(Bundle bundle) {
        return ProviderFactory.getDMSSDeviceCompatibleProvider().createSettingsFragment();
    }

    @Override
    public Fragment createFragmentByFlag(Bundle bundle, boolean flag) {
        // Only the flag reaches the delegate; the bundle is dropped here as in the other create
        // methods.
        return ProviderFactory.getDMSSDeviceCompatibleProvider().createFragment(flag);
    }

    @Override
    public void init(Context appContext) {
        context = appContext;
    }

    @Override
    public void uninit() {

    }
}
