package com.mm.android.base.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.cloud2.provider.FuncControlProvider;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;

/**
 * The function-control switch: on when the OEM configuration restricts the app to its identifier
 * (OEMRestrict/isIdentifier). While it is on, add-device types leave out door access and the
 * playback calendar skips the private cloud.
 */
@Route(path = "/commonModule/provider/FuncControlProvider")
public class FuncControlConfig implements FuncControlProvider {
    @Override
    public boolean isEnabled() {
        return Boolean.valueOf(OEMMoudle.instance().getIsIdentifier());
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void uninit() {

    }
}
