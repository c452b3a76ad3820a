/*
 * Reads the device and the optional day from the launching intent, then adds the record fragment
 * for them into access_record_container once; the title back image closes the screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol;

import android.view.View;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.Date;

/**
 * Hosts AccessControlOpenRecordFragment for the "device" extra, on the day of the
 * "open_record_time" extra (today without it).
 */
public class AccessControlOpenRecordActivity extends BaseMvpActivity {

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_access_open_record_activity);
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
        Device device = (Device) getIntent().getSerializableExtra("device");
        // Without a device there is nothing to list, so the screen closes before any fragment is
        // made.
        if (device == null) {
            finish();
            return;
        }
        // After a recreation the fragment manager has already restored the fragment, and adding it
        // again would stack a second one in the container.
        if (getSupportFragmentManager().findFragmentById(R.id.access_record_container) != null) {
            return;
        }
        Date day = (Date) getIntent().getSerializableExtra("open_record_time");
        getSupportFragmentManager().beginTransaction().add(R.id.access_record_container,
                AccessControlOpenRecordFragment.newInstance(day == null ? new Date() : day, device)).commit();
    }
}
