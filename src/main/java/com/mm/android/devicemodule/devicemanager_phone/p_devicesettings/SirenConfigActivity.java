package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.RingtoneContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.RingtonePresenter;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmsound.CustomRingConfigActivity;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

/**
 * Siren of a cloud device channel ("device" and "channelNum" extras): whether it sounds on
 * alarm, and its alarm tone, chosen in CustomRingConfigActivity. RingtonePresenter reads the
 * tone with play(), reads the alarm link with save() and writes it with setEnabled().
 */
public class SirenConfigActivity<T extends RingtoneContract.Presenter> extends BaseMvpActivity<T>
        implements RingtoneContract.View2, View.OnClickListener {
    private static final int REQUEST_RING = 101;

    private CheckBox sirenSwitch;
    private TextView ringNameText;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_siren_config);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new RingtonePresenter<>(this);
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_left_image).setOnClickListener(this);
        findViewById(R.id.siren_ring_row).setOnClickListener(this);
        sirenSwitch = findViewById(R.id.siren_switch);
        sirenSwitch.setOnClickListener(this);
        ringNameText = findViewById(R.id.siren_ring_name);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
        if (mPresenter.getDevice() == null) {
            finish();
            return;
        }
        mPresenter.save();
        mPresenter.play();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.siren_switch) {
            // The box shows the new state only once the device has taken it.
            boolean wanted = sirenSwitch.isChecked();
            sirenSwitch.setChecked(!wanted);
            mPresenter.setEnabled(wanted);
        } else if (id == R.id.siren_ring_row && mPresenter.getConfig() != null) {
            Intent intent = new Intent(this, CustomRingConfigActivity.class);
            intent.putExtra("deviceSN", mPresenter.getDevice().getIp());
            // getVolume returns the channel number.
            intent.putExtra("channelNum", mPresenter.getVolume());
            intent.putExtra("config", mPresenter.getConfig());
            startActivityForResult(intent, REQUEST_RING);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_RING && resultCode == RESULT_OK && data != null) {
            RingstoneConfig config = (RingstoneConfig) data.getSerializableExtra("config");
            if (config != null) {
                mPresenter.setConfig(config);
            }
            showName(data.getStringExtra("RINGTONE_NAME"));
        }
    }

    /** The alarm link could not be read. */
    @Override
    public void showLoading() {
        showToastInfo(R.string.device_config_load_failed);
    }

    @Override
    public void showName(String name) {
        ringNameText.setText(name);
    }

    /** The device took the new alarm link. */
    @Override
    public void hideLoading() {
        sirenSwitch.setChecked(!sirenSwitch.isChecked());
    }

    /** The alarm link read from the device. */
    @Override
    public void setPlaying(boolean isPlaying) {
        sirenSwitch.setChecked(isPlaying);
    }

    /** The tone could not be read. */
    @Override
    public void showError() {
        showToastInfo(R.string.device_config_load_failed);
    }

    /** The device refused the new alarm link. */
    @Override
    public void showSaved() {
        showToastInfo(R.string.device_config_save_failed);
    }
}
