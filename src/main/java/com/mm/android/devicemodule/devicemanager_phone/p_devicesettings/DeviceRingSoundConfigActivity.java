/*
 * Screen for choosing a doorbell ring sound, driven by RingConfigPresenter3. initData hands the
 * launching intent to the presenter, builds the RingsAdapter around that presenter and asks it to
 * load the rings; the view callback showRings then binds them to the list. The save button and
 * back both open a confirm dialog whose save button passes each checked ring's index to
 * selectRing. In the back dialog, cancel closes the screen without saving, and hideRingList is the
 * view callback that closes the screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DoorbellRingContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.RingConfigPresenter3;
import com.mm.android.devicemodule.devicemanager_phone.adapter.RingsAdapter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.List;

public class DeviceRingSoundConfigActivity<T extends DoorbellRingContract.DoorbellRingPresenter> extends BaseMvpActivity<T> implements View.OnClickListener, DoorbellRingContract.DoorbellRingView {

    private RingsAdapter ringSoundAdapter;
    private ListView ringListView;

    @Override
    protected void initLayout() {
        setContentView(ResourceIds.Layout.device_module_device_function_ring_config);
    }

    @Override
    protected void initView() {
        ImageView mTitleLeftImage = findViewById(ResourceIds.Id.title_left_image);
        mTitleLeftImage.setBackgroundResource(ResourceIds.Drawable2.title_back_btn_s);
        mTitleLeftImage.setOnClickListener(this);
        TextView mTitleCenter = findViewById(ResourceIds.Id.title_center);
        mTitleCenter.setText(ResourceIds.DeviceModuleStrings.device_function_ring_sound_config);
        TextView mTitleRightText = findViewById(ResourceIds.Id.title_right_text);
        mTitleRightText.setText(ResourceIds.DeviceModuleStrings.common_save);
        mTitleRightText.setVisibility(View.VISIBLE);
        mTitleRightText.setOnClickListener(this);
        ringListView = findViewById(ResourceIds.Id.device_function_ring_config_list);
    }

    @Override
    protected void initPresenter() {
        // The cast to T is unchecked; initData casts back to RingConfigPresenter3, so mPresenter
        // must stay that class.
        mPresenter = (T) new RingConfigPresenter3(this);
    }

    @Override
    protected void initData() {
        // The intent data goes to the presenter before loadRings, so loading can use it.
        mPresenter.dispatchIntentData(getIntent());
        // The adapter is built before loadRings because showRings fills it.
        ringSoundAdapter = new RingsAdapter(this, ResourceIds.Layout.device_module_device_function_ring_config_item, (RingConfigPresenter3) mPresenter);
        mPresenter.loadRings();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == ResourceIds.Id.title_left_image) {
            showExitDialog();
        } else if (i == ResourceIds.Id.title_right_image || i == ResourceIds.Id.title_right_text) {
            // In this dialog cancel only closes the dialog; in showExitDialog cancel also finishes
            // the activity.
            new CommonAlertDialog.Builder(this).setMessage(ResourceIds.DeviceModuleStrings.device_function_ring_sound_config_tips)
                    .setPositiveButton(ResourceIds.DeviceModuleStrings.device_force_change_pwd_save, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            // Each checked entry calls selectRing in list order; with none checked
                            // nothing is sent.
                            for (RingsInfo info : (List<RingsInfo>) ringSoundAdapter.getData()) {
                                if (info.isChecked()) {
                                    mPresenter.selectRing(info.getIndex());
                                }
                            }
                        }
                    }).setNegativeButton(ResourceIds.DeviceModuleStrings.common_cancel, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    @Override
    public void showRings(List<RingsInfo> rings) {
        ringSoundAdapter.setData(rings);
        // The adapter is set again on every call, so a reload rebinds the list.
        ringListView.setAdapter(ringSoundAdapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The exit dialog is shown and back is consumed here, so the dialog decides whether the
        // activity closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showExitDialog() {
        new CommonAlertDialog.Builder(this).setMessage(ResourceIds.DeviceModuleStrings.device_function_ring_sound_config_tips)
                .setPositiveButton(ResourceIds.DeviceModuleStrings.device_force_change_pwd_save, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        for (RingsInfo info : (List<RingsInfo>) ringSoundAdapter.getData()) {
                            if (info.isChecked())
                                mPresenter.selectRing(info.getIndex());
                        }
                    }
                }).setNegativeButton(ResourceIds.DeviceModuleStrings.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.dismiss();
                // Leaves without sending any selection to the presenter.
                DeviceRingSoundConfigActivity.this.finish();
            }
        }).show();
    }

    @Override
    public void hideRingList() {
        // Closing is the whole response; nothing else is cleared first.
        finish();
    }
}
