/*
 * Hosts the ring-association step for a DS device being added, with a RingSelectPresenter holding
 * the data and calling back through the View2 methods. One of three check icons must be chosen
 * before Save is enabled; each tap selects one icon, clears the other two and passes 0, 1 or 2 to
 * setAddMode. The two select rows open AddDSActivity with request code 9 and AddDSSoundActivity
 * with request code 99, both given the presenter's channel names, and every result is forwarded to
 * handleActivityResult. Skip calls startAdd, Save calls finishAdd, and showAddStep posts the
 * device entity in an aboutDsBackAction event and closes the screen.
 */
package com.mm.android.deviceaddphone.p_aboutDS;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.res.R;
import com.mm.android.deviceaddbase.contract.AddDeviceContract;
import com.mm.android.deviceaddbase.event.DeviceAddEvent;
import com.mm.android.deviceaddbase.presenter.RingSelectPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

/**
 * 添加DS设备-关联铃铛
 *
 */
public class AddAboutDSActivity<T extends AddDeviceContract.Presenter> extends BaseMvpActivity<T> implements View.OnClickListener, AddDeviceContract.View2 {

    /**
     * Behave like radio buttons: onClick keeps at most one of the three selected.
     */
    private ImageView electronicCheck, mechanicalCheck, dsCheck;
    /**
     * saveButton starts disabled at half alpha; only a check-icon tap or setNextEnabled(true)
     * enables it.
     */
    private TextView aboutValueText, ringValueText, saveButton;

    @Override
    protected void initLayout() {
        setContentView(R.layout.add_about_ds_layout);
    }

    @Override
    protected void initView() {
        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title_center);
        title.setText(R.string.devcei_function_about_ring);

        TextView skip = (TextView) findViewById(R.id.title_right_text);
        skip.setVisibility(View.VISIBLE);
        skip.setText(R.string.add_device_skip);
        skip.setOnClickListener(this);

        findViewById(R.id.add_about_ds_electronic_chime).setOnClickListener(this);
        findViewById(R.id.add_about_ds_mechanical_chime).setOnClickListener(this);
        findViewById(R.id.add_about_ds_select_about).setOnClickListener(this);
        findViewById(R.id.add_about_ds_select_ring).setOnClickListener(this);

        electronicCheck = (ImageView) findViewById(R.id.electronic_check);
        mechanicalCheck = (ImageView) findViewById(R.id.mechanical_check);
        dsCheck = (ImageView)findViewById(R.id.ds_check);
        electronicCheck.setOnClickListener(this);
        mechanicalCheck.setOnClickListener(this);
        dsCheck.setOnClickListener(this);

        aboutValueText = (TextView) findViewById(R.id.add_about_ds_select_about_value);
        ringValueText = (TextView) findViewById(R.id.add_about_ds_select_ring_value);
        saveButton = (TextView) findViewById(R.id.add_about_ds_save);
        saveButton.setOnClickListener(this);
        // Disabled and dimmed so finishAdd cannot run until a mode is picked or the presenter
        // enables it through setNextEnabled.
        saveButton.setEnabled(false);
        saveButton.setAlpha(0.5f);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new RingSelectPresenter(this , this);
    }

    @Override
    protected void initData() {
        // The presenter gets the launching Intent before any click; later clicks ask it for
        // channel names and the device entity.
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.title_right_text) {
            mPresenter.startAdd();
        } else if (v.getId() == R.id.electronic_check) {
            electronicCheck.setSelected(true);
            mechanicalCheck.setSelected(false);
            dsCheck.setSelected(false);
            // For example, tapping mechanical_check selects only that icon, sends 1 to setAddMode
            // and enables Save at full alpha.
            mPresenter.setAddMode(0);
            saveButton.setEnabled(true);
            saveButton.setAlpha(1f);
        } else if (v.getId() == R.id.mechanical_check) {
            electronicCheck.setSelected(false);
            mechanicalCheck.setSelected(true);
            dsCheck.setSelected(false);
            mPresenter.setAddMode(1);
            saveButton.setEnabled(true);
            saveButton.setAlpha(1f);
        } else if (v.getId() == R.id.ds_check){
            electronicCheck.setSelected(false);
            mechanicalCheck.setSelected(false);
            dsCheck.setSelected(true);
            mPresenter.setAddMode(2);
            saveButton.setEnabled(true);
            saveButton.setAlpha(1f);
        } else if (v.getId() == R.id.add_about_ds_electronic_chime) {
            // The chime rows pass 2 for electronic and 1 for mechanical to selectChannel, a
            // separate numbering from the add modes used by the check icons.
            mPresenter.selectChannel(2);

        } else if (v.getId() == R.id.add_about_ds_mechanical_chime) {
            mPresenter.selectChannel(1);
        } else if (v.getId() == R.id.add_about_ds_select_about) {
            Intent intent = new Intent();
            intent.putExtra("aboutedRingList", mPresenter.getChannelNames());
            intent.setClass(this, AddDSActivity.class);
            // Request code 9 identifies the device-selection result; AddDSActivity returns the
            // chosen serial numbers under "selectedRings".
            goToActivityForResult(intent, 9);
        } else if (v.getId() == R.id.add_about_ds_select_ring) {//进入选铃声页面
            Intent intent = new Intent();
            intent.putExtra("aboutedRingList", mPresenter.getChannelNames());
            intent.putExtra("deviceEntity", mPresenter.getDeviceEntity());
            intent.setClass(this, AddDSSoundActivity.class);
            // Request code 99 identifies the ringtone result; AddDSSoundActivity returns the
            // checked ring's index under "index", or -1 if none was checked.
            goToActivityForResult(intent, 99);
        } else if (v.getId() == R.id.add_about_ds_save) {
            mPresenter.finishAdd();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, cancelled ones included, goes to the presenter unfiltered before the base
        // class sees it; the request codes 9 and 99 are what identify it.
        mPresenter.handleActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void showDeviceId(String deviceId) {
        aboutValueText.setText(deviceId);
    }

    @Override
    public void showAddError(String msg) {
        // The message text is shown in the ring value label.
        ringValueText.setText(msg);
    }

    @Override
    public void showAddStep() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("deviceEntity", mPresenter.getDeviceEntity());
        new DeviceAddEvent(DeviceAddEvent.aboutDsBackAction, bundle).post();
        finish();
    }

    @Override
    public void setNextEnabled(boolean isEnable) {
        // Keeps the same pairing as initView: disabled means half alpha, enabled means full alpha.
        if(isEnable) {
            saveButton.setEnabled(true);
            saveButton.setAlpha(1f);
        } else {
            saveButton.setEnabled(false);
            saveButton.setAlpha(0.5f);
        }
    }
}
