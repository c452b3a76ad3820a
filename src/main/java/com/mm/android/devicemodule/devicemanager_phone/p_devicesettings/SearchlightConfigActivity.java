/*
 * Lets the user configure a searchlight through a LightContract presenter: pick its mode, set how
 * long it stays lit, open PIR area setup and open the schedule time sections. Mode tags are the
 * plain strings "manual", "dusk to dawn", "motion activation" and "scheduleMode". They are stored
 * as values in the presenter's response map, keyed by index. Results come back through the View2
 * callbacks. showMessage takes a mode tag and decides which rows are visible, and showMode follows
 * a successful mode change. showOptions and showSelected fill the light-time row, and
 * showTimeSection opens the schedule list. Both pickers pass the chosen list position to the
 * presenter.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.LightContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceInfoPresenter;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ScheduleTimeListActivity;
import com.mm.android.mobilecommon.dialog.SingleWheelPickerDialog;
import com.mm.android.mobilecommon.entity.LightTimeSectionInfo;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.utils.NetWorkHelper;
import com.mm.android.mobilecommon.utils.UIUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class SearchlightConfigActivity<T extends LightContract.Presenter> extends BaseMvpFragmentActivity<T> implements View.OnClickListener, LightContract.View2 {

    private View modeView;
    private View timeSectionView;
    private TextView modeText;
    private TextView modeDetailText;
    private TextView modeDetail2Text;
    private ProgressBar modeProgressBar;
    private ProgressBar lightTimeProgressBar;
    private View pirSettingView;
    private View lightTimeView;
    private TextView lightTimeValueText;

    @Override
    protected void initLayout() {
        setContentView(ResourceIds.Layout.device_module_searchlight_config);
    }

    @Override
    protected void initView() {
        initTitleBar();
        modeView = findViewById(ResourceIds.Id.device_function_searchlight_mode);
        timeSectionView = findViewById(ResourceIds.Id.device_time_section_setting);
        timeSectionView.setOnClickListener(this);
        modeText = (TextView) findViewById(ResourceIds.Id.searchlight_mode);
        modeProgressBar = (ProgressBar) findViewById(ResourceIds.Id.searchlight_mode_progressbar);
        modeDetailText = (TextView) findViewById(ResourceIds.Id.searchlight_mode_detail);
        modeDetail2Text = (TextView) findViewById(ResourceIds.Id.searchlight_mode_detail2);
        pirSettingView = findViewById(ResourceIds.Id.device_function_pir_setting);
        lightTimeView = findViewById(ResourceIds.Id.device_function_light_time);
        lightTimeValueText = (TextView) findViewById(ResourceIds.Id.lighttime_value);
        lightTimeProgressBar = (ProgressBar) findViewById(ResourceIds.Id.lighttime_value_progressbar);
        lightTimeView.setOnClickListener(this);
        modeView.setOnClickListener(this);
        // The mode row stays disabled, with its spinner showing, until showMessage enables it.
        // This way the picker, which reads the presenter's response map, cannot open before a mode
        // has been shown.
        modeView.setEnabled(false);
        pirSettingView.setOnClickListener(this);
        modeProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initPresenter() {
        // The cast to T is unchecked. After erasure, only the LightContract.Presenter bound is
        // checked at runtime.
        mPresenter = (T) new DeviceInfoPresenter<>(this);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
        mPresenter.save();
    }

    private void initTitleBar() {
        ImageView leftImageView = (ImageView) findViewById(ResourceIds.Id.title_left_image);
        leftImageView.setBackgroundResource(ResourceIds.Drawable2.title_manage_back_btn);
        leftImageView.setOnClickListener(this);
        ImageView rightImageView = (ImageView) findViewById(ResourceIds.Id.title_right_image);
        rightImageView.setVisibility(View.INVISIBLE);
        TextView titleCenter = (TextView) findViewById(ResourceIds.Id.title_center);
        titleCenter.setText(getResources().getString(ResourceIds.DeviceModuleStrings.device_function_searchlight_setting));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.Id.title_left_image) {
            finish();
        } else if (id == ResourceIds.Id.device_function_searchlight_mode) {
            // Rows come from the response map in ascending key order, and the stored index is
            // preselected. The chosen list position is sent to setMode, and showMode later uses it
            // as a map key. This matches only when the keys are 0, 1, 2 and so on. For example,
            // with {0:"manual", 1:"dusk to dawn"}, picking the second row gives 1, which maps back
            // to "dusk to dawn".
            final SingleWheelPickerDialog picker = SingleWheelPickerDialog.newInstance(this.getResources().
                    getString(ResourceIds.DeviceModuleStrings.device_function_choose_mode), "", modeNames(mPresenter.getResponse().getResponseMap()), mPresenter.getResponse().getIndex());
            picker.setConfirmButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (picker == null) {
                        return;
                    }
                    picker.dismiss();
                    // The picker is dismissed first. If the phone is offline, a timeout toast is
                    // shown and no request is sent. A fast repeat tap is dropped as well.
                    if (!NetWorkHelper.isConnected(SearchlightConfigActivity.this)) {
                        showToast(ResourceIds.DeviceModuleStrings.mobile_common_bec_common_timeout);
                        return;
                    }
                    if (UIUtils.isFastDoubleClick()) {
                        return;
                    }
                    int selectedIndex = picker.getCurrentSelectedIndex();
                    mPresenter.setMode(selectedIndex);
                }

            });
            picker.show(getSupportFragmentManager(), "SingleWheelPickerDialog");
        } else if (id == ResourceIds.Id.device_function_light_time) {
            // The title reuses the choose-mode string, and the minute string is the unit label.
            // The picker lists the presenter's light-time option values, and the current selection
            // is preselected. The picked position goes to setSelected, and showSelected shows the
            // result.
            final SingleWheelPickerDialog picker = SingleWheelPickerDialog.newInstance(this.getResources().
                    getString(ResourceIds.DeviceModuleStrings.device_function_choose_mode), this.getString(ResourceIds.DeviceModuleStrings.common_minute), lightTimeNames(mPresenter.getOptions()), mPresenter.getSelected());
            picker.setConfirmButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (picker == null) {
                        return;
                    }
                    picker.dismiss();
                    if (!NetWorkHelper.isConnected(SearchlightConfigActivity.this)) {
                        showToast(ResourceIds.DeviceModuleStrings.mobile_common_bec_common_timeout);
                        return;
                    }
                    if (UIUtils.isFastDoubleClick()) {
                        return;
                    }
                    int selectedIndex = picker.getCurrentSelectedIndex();
                    mPresenter.setSelected(selectedIndex);
                }

            });
            picker.show(getSupportFragmentManager(), "SingleWheelPickerDialog");
        } else if (id == ResourceIds.Id.device_function_pir_setting) {
            Intent intent = new Intent(SearchlightConfigActivity.this, PIRAreaActivity.class);
            intent.putExtra("device", mPresenter.getDevice());
            startActivity(intent);
        } else if(id == ResourceIds.Id.device_time_section_setting) {
            if (UIUtils.isFastDoubleClick()) {
                return;
            }
            mPresenter.refresh();
        }
    }

    @Override
    public void showMessage(String tag) {
        // An unmatched tag leaves both ids at 0, and the mode texts below are then left empty.
        int modeNameId = 0;
        int modeDetailId = 0;
        modeProgressBar.setVisibility(View.GONE);
        // Each tag shows only its own extra rows. Manual hides them all, dusk to dawn adds the
        // second detail line, and schedule mode shows the time-section row.
        if ("manual".equals(tag)) {
            modeNameId = ResourceIds.DeviceModuleStrings.device_function_manual;
            modeDetailId = ResourceIds.DeviceModuleStrings.device_function_manual_mode_tip;
            pirSettingView.setVisibility(View.GONE);
            lightTimeView.setVisibility(View.GONE);
            modeDetail2Text.setVisibility(View.GONE);
            timeSectionView.setVisibility(View.GONE);
        } else if ("dusk to dawn".equals(tag)) {
            modeNameId = ResourceIds.DeviceModuleStrings.device_function_dusk_to_dawn;
            modeDetailId = ResourceIds.DeviceModuleStrings.device_function_dusk_to_dawn_mode_tip;
            pirSettingView.setVisibility(View.GONE);
            lightTimeView.setVisibility(View.GONE);
            timeSectionView.setVisibility(View.GONE);
            modeDetail2Text.setVisibility(View.VISIBLE);
        } else if ("motion activation".equals(tag)) {
            modeNameId = ResourceIds.DeviceModuleStrings.device_function_motion_activation;
            modeDetailId = ResourceIds.DeviceModuleStrings.device_function_motion_activation_mode_tip;
            // In motion activation mode, the PIR and light-time rows are shown. The light-time row
            // is disabled with its spinner until showOptions re-enables it, and load() is asked
            // for the light-time data.
            pirSettingView.setVisibility(View.VISIBLE);
            lightTimeView.setVisibility(View.VISIBLE);
            lightTimeProgressBar.setVisibility(View.VISIBLE);
            modeDetail2Text.setVisibility(View.GONE);
            timeSectionView.setVisibility(View.GONE);
            lightTimeView.setEnabled(false);
            mPresenter.load();
        } else if("scheduleMode".equals(tag)) {
            modeNameId = ResourceIds.DeviceModuleStrings.device_function_schedule_mode;
            modeDetailId = ResourceIds.DeviceModuleStrings.device_function_schedule_mode_tip1;
            timeSectionView.setVisibility(View.VISIBLE);
            pirSettingView.setVisibility(View.GONE);
            lightTimeView.setVisibility(View.GONE);
            modeDetail2Text.setVisibility(View.GONE);
        }
        modeDetailText.setVisibility(View.VISIBLE);
        // The mode row is enabled here for every tag, even one that matched nothing.
        modeView.setEnabled(true);
        modeText.setText(modeNameId != 0 ? getResources().getString(modeNameId) : "");
        modeDetailText.setText(modeDetailId != 0 ? getResources().getString(modeDetailId) : "");
    }

    @Override
    public void showLoading() {
        // Replaces the mode spinner with the load-failure text and hides the detail line. The mode
        // row stays disabled if no showMessage has enabled it yet.
        modeProgressBar.setVisibility(View.GONE);
        modeText.setText(ResourceIds.DeviceModuleStrings.device_function_common_load_fail);
        modeDetailText.setVisibility(View.GONE);
    }

    @Override
    public void showMode(int mode) {
        showToastInfo(ResourceIds.DeviceModuleStrings.device_function_setmode_success);
        ResponseMapInfo response = mPresenter.getResponse();
        // "manual" is used when there is no response or no map. A key missing from the map gives
        // null, which showMessage treats as an unmatched tag.
        String modeText = "manual";
        if (response != null) {
            if (response.getResponseMap() != null) {
                modeText = response.getResponseMap().get(mode);
            }
        }
        // The new mode becomes the stored index, so the next mode picker opens on it.
        mPresenter.getResponse().setIndex(mode);
        showMessage(modeText);
    }

    @Override
    public void hideLoading() {
        // Shows the set-mode failure toast.
        showToastInfo(ResourceIds.DeviceModuleStrings.device_function_setmode_fail);
    }

    public void selectLightTime(int index) {
        mPresenter.setSelected(index);
    }

    @Override
    public void showOptions(int selected, TreeMap<Integer, String> options) {
        lightTimeView.setEnabled(true);
        lightTimeProgressBar.setVisibility(View.GONE);
        String selectedTime = "";
        // The selected key is looked up in the given options. If the key is missing, the text is
        // left empty. If it is present, the minute string is appended; for example, a value of
        // "30" becomes "30" followed by the minute string.
        if (options.get(selected) != null) {
            selectedTime = options.get(selected) + getResources().getString(ResourceIds.DeviceModuleStrings.common_minute);
        }
        lightTimeValueText.setText(selectedTime);
    }

    @Override
    public void showSaved() {
        lightTimeProgressBar.setVisibility(View.GONE);
        // The spinner is hidden and the load-failure text is shown. The row stays disabled because
        // only showOptions enables it.
        lightTimeValueText.setText(ResourceIds.DeviceModuleStrings.device_function_common_load_fail);
    }

    @Override
    public void showSelected(int selected) {
        showToastInfo(ResourceIds.DeviceModuleStrings.device_function_settime_success);
        String selectedTime = "";
        // This works like showOptions, but it reads the presenter's current options instead of a
        // map passed in.
        if (mPresenter.getOptions().get(selected) != null) {
            selectedTime = mPresenter.getOptions().get(selected) + getResources().getString(ResourceIds.DeviceModuleStrings.common_minute);
        }
        lightTimeValueText.setText(selectedTime);
    }

    @Override
    public void showSuccess() {
        // Shows the set-time failure toast.
        showToastInfo(ResourceIds.DeviceModuleStrings.device_function_settime_fail);
    }

    /**
     * One name is added per entry, in ascending key order. An unknown value still adds an empty
     * string, so each list position stays matched to the same entry of the map.
     */
    private ArrayList<String> modeNames(TreeMap<Integer, String> modes) {
        ArrayList<String> names = new ArrayList<String>();
        for (Map.Entry<Integer, String> entry : modes.entrySet()) {
            String name = "";
            if ("manual".equals(entry.getValue())) {
                name = getResources().getString(ResourceIds.DeviceModuleStrings.device_function_manual);
            } else if ("dusk to dawn".equals(entry.getValue())) {
                name = getResources().getString(ResourceIds.DeviceModuleStrings.device_function_dusk_to_dawn);
            } else if ("motion activation".equals(entry.getValue())) {
                name = getResources().getString(ResourceIds.DeviceModuleStrings.device_function_motion_activation);
            } else if("scheduleMode".equals(entry.getValue())) {
                name = getResources().getString(ResourceIds.DeviceModuleStrings.device_function_schedule_mode);
            }
            names.add(name);
        }
        return names;
    }

    @Override
    public void showTimeSection(LightTimeSectionInfo info, String id) {
        // If there is no device or no info, it returns without showing anything. Otherwise both
        // are passed as Serializable extras to the schedule list screen.
        if(mPresenter.getDevice() == null) {
            return;
        }
        if(info == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("time_section_info", info);
        bundle.putSerializable("device", mPresenter.getDevice());
        goToActivity(ScheduleTimeListActivity.class, bundle);
    }

    /**
     * Values are listed raw, in ascending key order. The minute unit comes from the picker's
     * label, not from these strings.
     */
    private ArrayList<String> lightTimeNames(TreeMap<Integer, String> lightTimes) {
        ArrayList<String> names = new ArrayList<String>();
        for (Map.Entry<Integer, String> entry : lightTimes.entrySet()) {
            names.add(entry.getValue());
        }
        return names;
    }
}
