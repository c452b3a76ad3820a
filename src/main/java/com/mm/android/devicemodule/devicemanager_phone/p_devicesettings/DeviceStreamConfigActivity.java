/*
 * Shows and changes which stream, main or extra, a device uses for preview and for playback, each
 * picked from a wheel dialog. DeviceStreamPresenter supplies the choice list and the two starting
 * indexes. Confirming a wheel calls selectSound for preview or setSoundPlaying for playback. The
 * presenter reports back through showSoundName, which fills the preview value, and
 * showSoundNameError, which fills the playback value. Both name the main stream for "main" and the
 * extra stream for anything else.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.SoundNameContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceStreamPresenter;
import com.mm.android.mobilecommon.dialog.SingleWheelPickerDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.utils.UIUtils;

public class DeviceStreamConfigActivity<T extends SoundNameContract.SoundNamePresenter> extends BaseMvpFragmentActivity<T> implements View.OnClickListener, SoundNameContract.SoundNameView {
    private TextView previewValueText;
    private TextView playbackValueText;

    @Override
    protected void initLayout() {
        setContentView(ResourceIds.Layout.device_module_device_function_stream_config);
    }

    @Override
    protected void initView() {
        ImageView leftImage = (ImageView)findViewById(ResourceIds.Id.title_left_image);
        leftImage.setBackgroundResource(ResourceIds.Drawable2.title_btn_back);
        leftImage.setOnClickListener(this);
        ((TextView)findViewById(ResourceIds.Id.title_center)).setText(ResourceIds.DeviceModuleStrings.device_module_stream_config);
        findViewById(ResourceIds.Id.device_function_preview_stream_config).setOnClickListener(this);
        findViewById(ResourceIds.Id.device_function_playback_stream_config).setOnClickListener(this);
        previewValueText = (TextView)findViewById(ResourceIds.Id.device_function_preview_stream_config_value);
        playbackValueText = (TextView)findViewById(ResourceIds.Id.device_function_playback_stream_config_value);
    }

    @Override
    protected void initPresenter() {
        // This activity is passed for both constructor arguments of DeviceStreamPresenter.
        mPresenter = (T) new DeviceStreamPresenter(this, this);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
        // loadSoundNames runs after dispatchIntentData, so the presenter holds the intent's data
        // before loading.
        mPresenter.loadSoundNames();
    }

    @Override
    public void onClick(View v) {

        int id =  v.getId();
        if (id == ResourceIds.Id.device_function_preview_stream_config){
            // The preview wheel starts at getSoundIndex, while the playback wheel below starts at
            // getSelectedSoundIndex; both offer the same getSoundNames list.
            SingleWheelPickerDialog  dialog =   SingleWheelPickerDialog.newInstance(getResources().getString(ResourceIds.DeviceModuleStrings.device_module_stream_preview),"",mPresenter.getSoundNames(),mPresenter.getSoundIndex());
            dialog.setConfirmButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the double-click guard, so a fast second tap
                    // closes it without applying the pick.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (UIUtils.isFastDoubleClick()) {
                        return;
                    }
                    if (dialog != null) {
                        // The index is the wheel position within the getSoundNames list, read
                        // after dismiss.
                        int index =  dialog.getCurrentSelectedIndex();
                        mPresenter.selectSound(index);
                    }
                }
            });
            dialog.show(getSupportFragmentManager(), "SingleWheelPickerDialog");
        }else if (id == ResourceIds.Id.device_function_playback_stream_config){
            SingleWheelPickerDialog  dialog =   SingleWheelPickerDialog.newInstance(getResources().getString(ResourceIds.DeviceModuleStrings.device_module_stream_playback),"",mPresenter.getSoundNames(),mPresenter.getSelectedSoundIndex());
            dialog.setConfirmButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (UIUtils.isFastDoubleClick()) {
                        return;
                    }
                    if (dialog != null) {
                        int index =  dialog.getCurrentSelectedIndex();
                        mPresenter.setSoundPlaying(index);
                    }
                }
            });
            dialog.show(getSupportFragmentManager(), "SingleWheelPickerDialog");
        }else if (id == ResourceIds.Id.title_left_image){
            finish();
        }
    }

    @Override
    public void showSoundName(String name) {
        // Any name other than "main", null included, shows the extra stream label.
        if ("main".equals(name)) {
            previewValueText.setText(ResourceIds.DeviceModuleStrings.dev_stream_main);
        } else {
            previewValueText.setText(ResourceIds.DeviceModuleStrings.dev_stream_extra);
        }
    }

    @Override
    public void showSoundNameError(String name) {
        if ("main".equals(name)) {
            playbackValueText.setText(ResourceIds.DeviceModuleStrings.dev_stream_main);
        } else {
            playbackValueText.setText(ResourceIds.DeviceModuleStrings.dev_stream_extra);
        }
    }
}
