/*
 * Shows a help page about syncing a device to the cloud; its only wired control is a back button
 * that closes it.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.view.View;
import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

/**
 * Explains the "sync to cloud" switch of DeviceDetailActivity.
 */
public class SynchronzieLocalHelpActivity extends BaseMvpActivity {

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_synchronize_local_help);
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        // The back arrow is the only control this screen sets up.
        findViewById(R.id.title_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
    }
}
