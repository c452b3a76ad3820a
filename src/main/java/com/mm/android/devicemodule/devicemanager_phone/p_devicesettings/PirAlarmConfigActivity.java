/*
 * Reads and writes the PIR alarm switch of one camera channel through the shared CoaxialManager,
 * which answers through the listener callbacks. initData registers this activity and queries the
 * channel, and onPirAlarmResult keeps the returned parameter block and shows its state. A click
 * edits that block and sends all of it with setPirAlarm, and onPirAlarmSetResult then settles the
 * box. Only the first entry of stPirAlarmInfoEx is read or changed.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.view.View;
import android.widget.CheckBox;

import com.company.NetSDK.NET_CFG_COAXIAL_LIGHT_INFO;
import com.company.NetSDK.NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS;
import com.company.NetSDK.NET_OUT_GET_PIR_ALARM_PARAM;
import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.buss.cctv.coaxial.CoaxialManager;

/**
 * Switches the PIR (body heat) alarm of a camera channel ("device" and "channelNum" extras,
 * channel 0 when none) on or off over the device SDK, through CoaxialManager.
 */
public class PirAlarmConfigActivity extends BaseMvpActivity implements CoaxialManager.CoaxialListener, View.OnClickListener {
    private CheckBox pirSwitch;
    private Device device;
    private int channel;
    /**
     * The last parameter block read from the device; clicks on the switch are ignored while it is
     * null.
     */
    private NET_OUT_GET_PIR_ALARM_PARAM pirParam;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_pir_alarm_config);
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_left_image).setOnClickListener(this);
        pirSwitch = findViewById(R.id.pir_alarm_switch);
        pirSwitch.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        device = (Device) getIntent().getSerializableExtra("device");
        if (device == null) {
            finish();
            return;
        }
        // A negative channel number is clamped to channel 0.
        channel = Math.max(0, getIntent().getIntExtra("channelNum", 0));
        CoaxialManager.getInstance().setListener(this);
        showProgressDialog();
        CoaxialManager.getInstance().queryPirAlarm(device, channel);
    }

    @Override
    protected void onDestroy() {
        // Clears the listener on the shared manager so results that arrive after the screen is
        // gone are not delivered to it.
        CoaxialManager.getInstance().setListener(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.pir_alarm_switch && pirParam != null) {
            // The box shows the new state only once the device has taken it.
            boolean wanted = pirSwitch.isChecked();
            // Puts the box back to its old state so it still shows what the device has; until the
            // reply comes, the wanted value is held only in pirParam.
            pirSwitch.setChecked(!wanted);
            pirParam.stPirAlarmInfoEx[0].bEnable = wanted;
            showProgressDialog();
            CoaxialManager.getInstance().setPirAlarm(device, channel, pirParam);
        }
    }

    @Override
    public void onPirAlarmResult(int errorCode, NET_OUT_GET_PIR_ALARM_PARAM param) {
        cancelProgressDialog();
        if (errorCode != 0 || param == null) {
            showToastInfo(R.string.device_config_load_failed);
            return;
        }
        pirParam = param;
        pirSwitch.setEnabled(true);
        pirSwitch.setChecked(param.stPirAlarmInfoEx[0].bEnable);
    }

    @Override
    public void onPirAlarmSetResult(int errorCode) {
        cancelProgressDialog();
        if (errorCode == 0) {
            // On success the box takes the value just sent. On failure the box still shows the old
            // value, so that value is copied back into pirParam to keep the two in step for the
            // next try.
            pirSwitch.setChecked(pirParam.stPirAlarmInfoEx[0].bEnable);
        } else {
            pirParam.stPirAlarmInfoEx[0].bEnable = pirSwitch.isChecked();
            showToastInfo(R.string.device_config_save_failed);
        }
    }

    @Override
    public void onDevCapsResult(int errorCode, NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS caps) {
    }

    @Override
    public void onChannelCountResult(int errorCode, int cmd) {
    }

    @Override
    public void onCoaxialLightInfo(int errorCode, NET_CFG_COAXIAL_LIGHT_INFO lightInfo) {
    }

    @Override
    public void onCoaxialLightSet(int errorCode) {
    }
}
