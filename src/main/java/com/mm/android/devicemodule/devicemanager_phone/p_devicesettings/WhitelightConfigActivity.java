package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DeviceSettingContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.WhiteLightPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

/**
 * The linkage white light of a cloud camera ("device" extra): whether it lights on alarm, and
 * its brightness gear. WhiteLightPresenter reads the switch with load(), writes it with
 * setEnabled() and reads the brightness with save().
 */
public class WhitelightConfigActivity<T extends DeviceSettingContract.Presenter> extends BaseMvpActivity<T>
        implements DeviceSettingContract.View2, View.OnClickListener {
    private CheckBox lightSwitch;
    private TextView brightnessText;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_whitelight_config);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new WhiteLightPresenter<>(this);
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_left_image).setOnClickListener(this);
        lightSwitch = findViewById(R.id.whitelight_switch);
        lightSwitch.setOnClickListener(this);
        brightnessText = findViewById(R.id.whitelight_brightness);
        brightnessText.setText(R.string.whitelight_brightness_unknown);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
        if (mPresenter.getDevice() == null) {
            finish();
            return;
        }
        mPresenter.load();
        mPresenter.save();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.whitelight_switch) {
            // The box shows the new state only once the device has taken it.
            boolean wanted = lightSwitch.isChecked();
            lightSwitch.setChecked(!wanted);
            mPresenter.setEnabled(wanted);
        }
    }

    /** The switch state read from the device. */
    @Override
    public void setSwitch(boolean checked) {
        lightSwitch.setChecked(checked);
    }

    /** The switch could not be read. */
    @Override
    public void showLoading() {
        showToastInfo(R.string.device_config_load_failed);
    }

    /** The device took the new switch state. */
    @Override
    public void hideLoading() {
        lightSwitch.setChecked(!lightSwitch.isChecked());
    }

    /** The device refused the new switch state. */
    @Override
    public void showSuccess() {
        showToastInfo(R.string.device_config_save_failed);
    }

    /** The brightness gear read from the device. */
    @Override
    public void showTitle(int brightness) {
        brightnessText.setText(getString(R.string.whitelight_brightness, brightness));
    }

    @Override
    public void showError() {
        brightnessText.setText(R.string.whitelight_brightness_unknown);
    }
}
