/*
 * Shows the area's stored name and opens ModifyZoneNameActivity to change it. A returned name is
 * written to the per-IP preferences, shown in the label, marks the screen as changed and is posted
 * on EventBus; the result code is set when the user leaves.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.model.DataBean;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Settings of one area of a wired alarm panel ("alarmBoxInfo" and "dataBean" extras): its name,
 * kept per panel IP in the same preferences SecurityFragment and ZonesAboutActivity read. The
 * name is edited in ModifyZoneNameActivity; a changed name is posted to the panel's area list and
 * returns RESULT_OK.
 */
public class ModifyAreaConfigActivity extends BaseMvpActivity implements View.OnClickListener {
    private static final int REQUEST_NAME = 11;

    private Device device;
    private DataBean areaData;
    private TextView nameText;
    private boolean changed;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_modify_area_config);
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_left_image).setOnClickListener(this);
        findViewById(R.id.area_name_row).setOnClickListener(this);
        nameText = findViewById(R.id.area_name_text);
    }

    @Override
    protected void initData() {
        device = (Device) getIntent().getSerializableExtra("alarmBoxInfo");
        areaData = (DataBean) getIntent().getSerializableExtra("dataBean");
        if (device == null || areaData == null) {
            finish();
            return;
        }
        // An area that was never named shows an empty label.
        nameText.setText(prefs().getString(key(), ""));
    }

    private SharedPreferences prefs() {
        // There is one preferences file per panel IP, so two panels with the same area numbers
        // keep separate names, and a panel reached at a new IP starts without names.
        return getSharedPreferences("WIRED_ALARM_DEVICE_AREA_" + device.getIp(), Context.MODE_PRIVATE);
    }

    /** Areas are stored from 1, list positions count from 0. */
    private String key() {
        // For example, the area at position 0 is read and written under the key
        // WIRED_ALARM_DEVICE_AREA_1.
        return "WIRED_ALARM_DEVICE_AREA_" + (areaData.getPosition() + 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ModifyZoneNameActivity answers with result code 11 and the "name" extra.
        if (requestCode == REQUEST_NAME && resultCode == 11 && data != null) {
            String name = data.getStringExtra("name");
            // An empty name is ignored, so the stored name and changed stay as they were.
            if (TextUtils.isEmpty(name)) {
                return;
            }
            prefs().edit().putString(key(), name).apply();
            nameText.setText(name);
            changed = true;
            Bundle bundle = new Bundle();
            // The event carries only the name, under parentAreaName, and not the area number.
            bundle.putString("parentAreaName", name);
            EventBus.getDefault().post(new DeviceManagerCommonEvent("modify_wired_alarm_device_area_name", bundle));
        }
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity; the title back
        // image goes through here too, so both ways out report whether a name was saved.
        setResult(changed ? RESULT_OK : RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            onBackPressed();
        } else if (v.getId() == R.id.area_name_row) {
            Intent intent = new Intent(this, ModifyZoneNameActivity.class);
            intent.putExtra("preName", nameText.getText().toString());
            startActivityForResult(intent, REQUEST_NAME);
        }
    }
}
