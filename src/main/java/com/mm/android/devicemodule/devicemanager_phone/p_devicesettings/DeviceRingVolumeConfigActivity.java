/*
 * Lets the user pick one of four ring volume levels and sends the picked level to a
 * DeviceConfigPresenter on save. The selection is held only by which of the four check images is
 * visible. showChannelError makes exactly one visible for 0, 60, 80 or 100, and getVolumeLevel
 * reads it back in the same order. Row clicks and the presenter, through the view contract, both
 * move the mark by calling showChannelError. setChannel is sent on save, and showChannelSaved
 * closes the screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ChannelSettingContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceConfigPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

public class DeviceRingVolumeConfigActivity<T extends ChannelSettingContract.ChannelSettingPresenter> extends BaseMvpActivity<T> implements View.OnClickListener, ChannelSettingContract.ChannelSettingView {
    /**
     * Check marks for the four rows; whichever one is VISIBLE is the current selection, read back
     * by getVolumeLevel.
     */
    private ImageView silentImage;
    private ImageView lowImage;
    private ImageView middleImage;
    private ImageView highImage;

    @Override
    protected void initLayout() {
        setContentView(ResourceIds.Layout.device_module_device_function_ring_volume_config);
    }

    @Override
    protected void initView() {
        ((TextView)findViewById(ResourceIds.Id.title_center)).setText(ResourceIds.DeviceModuleStrings.device_function_volume);
        ImageView leftImage = (ImageView)findViewById(ResourceIds.Id.title_left_image);
        leftImage.setBackgroundResource(ResourceIds.Drawable2.title_btn_back);
        leftImage.setOnClickListener(this);
        TextView rightText = (TextView) findViewById(ResourceIds.Id.title_right_text);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(ResourceIds.DeviceModuleStrings.common_save);
        rightText.setOnClickListener(this);
        silentImage = (ImageView)findViewById(ResourceIds.Id.device_function_ring_volume_silent_img);
        findViewById(ResourceIds.Id.device_function_ring_volume_silent).setOnClickListener(this);
        lowImage = (ImageView)findViewById(ResourceIds.Id.device_function_ring_volume_low_img);
        findViewById(ResourceIds.Id.device_function_ring_volume_low).setOnClickListener(this);
        middleImage = (ImageView)findViewById(ResourceIds.Id.device_function_ring_volume_middle_img);
        findViewById(ResourceIds.Id.device_function_ring_volume_middle).setOnClickListener(this);
        highImage = (ImageView)findViewById(ResourceIds.Id.device_function_ring_volume_high_img);
        findViewById(ResourceIds.Id.device_function_ring_volume_high).setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        // The unchecked cast to T relies on DeviceConfigPresenter implementing
        // ChannelSettingPresenter, which every mPresenter call below depends on.
        mPresenter = (T) new DeviceConfigPresenter(this);
    }

    @Override
    protected void initData() {
        // The intent reaches the presenter before saveChannel, so that call already has the
        // intent's data.
        mPresenter.dispatchIntentData(getIntent());
        mPresenter.saveChannel();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == ResourceIds.Id.title_left_image) {
            finish();
        } else if(id == ResourceIds.Id.title_right_image || id == ResourceIds.Id.title_right_text) {
            mPresenter.setChannel(getVolumeLevel());
        } else if(id == ResourceIds.Id.device_function_ring_volume_silent) {
            // Row clicks reuse showChannelError only to move the check mark; nothing reaches the
            // device until save.
            showChannelError(0);
        } else if(id == ResourceIds.Id.device_function_ring_volume_low) {
            showChannelError(60);
        } else if(id == ResourceIds.Id.device_function_ring_volume_middle) {
            showChannelError(80);
        } else if(id == ResourceIds.Id.device_function_ring_volume_high) {
            showChannelError(100);
        }
    }

    @Override
    public void showChannelSaved() {
        finish();
    }

    @Override
    public void showChannelError(int value) {
        // A value other than 0, 60, 80 or 100 matches no case and leaves the marks unchanged.
        switch (value) {
            case 0:
                silentImage.setVisibility(View.VISIBLE);
                lowImage.setVisibility(View.GONE);
                middleImage.setVisibility(View.GONE);
                highImage.setVisibility(View.GONE);
                break;
            case 60:
                silentImage.setVisibility(View.GONE);
                lowImage.setVisibility(View.VISIBLE);
                middleImage.setVisibility(View.GONE);
                highImage.setVisibility(View.GONE);
                break;
            case 80:
                silentImage.setVisibility(View.GONE);
                lowImage.setVisibility(View.GONE);
                middleImage.setVisibility(View.VISIBLE);
                highImage.setVisibility(View.GONE);
                break;
            case 100:
                silentImage.setVisibility(View.GONE);
                lowImage.setVisibility(View.GONE);
                middleImage.setVisibility(View.GONE);
                highImage.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Checks silent first, then low, middle and high; if no mark is visible, as before any
     * selection, it returns 0, the same value as silent.
     */
    public int getVolumeLevel() {
        if(silentImage.getVisibility() == View.VISIBLE) {
            return 0;
        } else if(lowImage.getVisibility() == View.VISIBLE) {
            return 60;
        } else if(middleImage.getVisibility() == View.VISIBLE) {
            return 80;
        } else if(highImage.getVisibility() == View.VISIBLE) {
            return 100;
        } else {
            return 0;
        }
    }
}
