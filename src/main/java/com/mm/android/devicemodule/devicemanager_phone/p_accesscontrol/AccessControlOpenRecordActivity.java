package com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol;

import android.view.View;
import android.os.Bundle;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.Date;

/**
 * Hosts AccessControlOpenRecordFragment for the "device" extra, starting with today's unlock
 * records.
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
        if (device == null) {
            finish();
            return;
        }
        if (getSupportFragmentManager().findFragmentById(R.id.access_record_container) != null) {
            return;
        }
        Bundle args = new Bundle();
        args.putSerializable("open_record_device", device);
        args.putSerializable("open_record_time", new Date());
        AccessControlOpenRecordFragment fragment = new AccessControlOpenRecordFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.access_record_container, fragment).commit();
    }
}
