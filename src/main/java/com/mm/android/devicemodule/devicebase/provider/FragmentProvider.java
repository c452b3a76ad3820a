/*
 * Exposes device-module fragments and activity classes through the DMSSDeviceFunProvider interface
 * by delegating each call to the compatible provider obtained from ProviderFactory. init only
 * stores the application context, and uninit does nothing.
 */
package com.mm.android.devicemodule.devicebase.provider;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.cloud2.provider.DMSSDeviceFunProvider;
import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * ARouter registers this class under this path, so callers can look the provider up by path.
 */
@Route(path = "/DMSSDeviceModule/provider/DMSSDeviceFunProvider")
public class FragmentProvider implements DMSSDeviceFunProvider {
    Context context;

    @Override
    public Fragment getDeviceManagerFragment(Bundle bundle) {
        return ProviderFactory.getDMSSDeviceCompatibleProvider().getDeviceManagerFragment();
    }

    @Override
    public Fragment getAlarmBoxFragment(Bundle bundle) {
        return ProviderFactory.getDMSSDeviceCompatibleProvider().getAlarmBoxFragment();
    }

    @Override
    public Class getSummerTimeActivityClass() {
        return ProviderFactory.getDMSSDeviceCompatibleProvider().getSummerTimeActivityClass();
    }

    @Override
    public Class getDeviceFunActivityClass() {
        return ProviderFactory.getDMSSDeviceCompatibleProvider().getDeviceFunActivityClass();
    }

    @Override
    public Fragment getAccessControlFragment(Bundle bundle) {
        return ProviderFactory.getDMSSDeviceCompatibleProvider().getAccessControlFragment();
    }

    @Override
    public Fragment createFragmentByFlag(Bundle bundle, boolean flag) {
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
