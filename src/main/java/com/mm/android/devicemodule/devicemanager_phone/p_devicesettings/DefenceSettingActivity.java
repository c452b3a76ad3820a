/*
 * Opens the zone settings screen for the alarm panel in the "device" extra by placing
 * SecurityFragment in the layout's container and passing it the same panel under the same key. A
 * missing extra or one of the wrong type closes the screen at once.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.view.View;
import android.os.Bundle;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.fragment.SecurityFragment;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

/**
 * The zone (defence area) settings of an alarm panel, the "device" extra: hosts SecurityFragment,
 * which lists the panel's areas and zones and arms, disarms and bypasses them.
 */
public class DefenceSettingActivity extends BaseMvpActivity {

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_defence_setting);
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        Object device = getIntent().getSerializableExtra("device");
        // A null extra also fails instanceof, so a missing panel and an object of another type
        // both close the screen before any fragment is made.
        if (!(device instanceof AlarmBoxDevice)) {
            finish();
            return;
        }
        // When the activity is recreated, the fragment manager restores the fragment it held;
        // returning here keeps a second copy from being added on top of it.
        if (getSupportFragmentManager().findFragmentById(R.id.defence_setting_container) != null) {
            return;
        }
        Bundle args = new Bundle();
        args.putSerializable("device", (AlarmBoxDevice) device);
        SecurityFragment fragment = new SecurityFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.defence_setting_container, fragment).commit();
    }
}
