/*
 * Edits a device's alarm-light config, received as a CFG_FLASH_LIGHT in the intent, and sends the
 * edited object back through ConfigManager. Each of the seven rows of stuTimeSection is one day,
 * and only slot 0 of each row is used. A day counts as chosen when its dwRecordMask is 1. The
 * weekday and time pickers are opened for a result with codes 100 and 101, and onActivityResult
 * writes their answers into the config. The activity registers as the ConfigManager callback on
 * load and unregisters in closePage, and the save outcome arrives in OnSetNewDevConfigResult.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.flashlight;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.CFG_FLASH_LIGHT;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.DateSettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.WeekdayChooseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.util.ArrayList;

public class FlashlightConfigActivity extends BaseMvpActivity implements View.OnClickListener, ConfigManager.ConfigCallback {

    /**
     * Set before a save request and cleared only in OnSetNewDevConfigResult, so repeated taps send
     * one request; if no result arrives, further saves stay blocked.
     */
    private boolean saving = false;

    private Device device;

    private CFG_FLASH_LIGHT flashLightConfig;

    /**
     * Indexed 0 to 6, matching the day rows of stuTimeSection.
     */
    private String[] weekShortNames;

    private ImageView enableImage;

    private RelativeLayout dateChooseLayout;
    private TextView dateText;

    private RelativeLayout timeChooseLayout;
    private TextView timeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProviderFactory.getDMSSMainProvider().refresh();
        setContentView(ResourceIds.Layout.device_module_flashlight_config);
        // Order matters: refreshUi needs both the config from loadIntentData and the views from
        // bindViews.
        loadIntentData();
        bindViews();
        refreshUi();
    }


    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == RESULT_OK && data != null) {
                // A list of day indexes. Every day's mask is rewritten, so [0, 2] marks days 0 and
                // 2 and clears the other five.
                ArrayList<Integer> selectedDays = data.getIntegerArrayListExtra("usefulDays");

                for (int i = 0; i < 7; i++) {
                    if (selectedDays.contains(i)) {
                        flashLightConfig.stuTimeSection[i][0].dwRecordMask = 1;
                    } else {
                        flashLightConfig.stuTimeSection[i][0].dwRecordMask = 0;
                    }
                }
                dateText.setText(buildDaysText());
            }
        } else if (requestCode == 101) {
            if (resultCode == RESULT_OK && data != null) {
                String timeText = data.getStringExtra("time");
                this.timeText.setText(timeText);

                // Expects "h:m:s-h:m:s"; for example, "08:00:00-18:30:00" gives a begin of 8, 0, 0
                // and an end of 18, 30, 0. Text without "-" or without three ":" parts throws
                // here.
                String[] periods = timeText.split("-");
                String beginTimeText = periods[0];
                String endTimeText = periods[1];

                String[] beginTime = beginTimeText.split(":");
                String[] endTime = endTimeText.split(":");

                CFG_TIME_SECTION[][] timeSectionArray = flashLightConfig.stuTimeSection;
                // The same span is written to all seven days, chosen or not, so the days differ
                // only by their mask.
                for (int i = 0; i < 7; i++) {
                    timeSectionArray[i][0].nBeginHour = Integer.valueOf(beginTime[0]);
                    timeSectionArray[i][0].nBeginMin = Integer.valueOf(beginTime[1]);
                    timeSectionArray[i][0].nBeginSec = Integer.valueOf(beginTime[2]);

                    timeSectionArray[i][0].nEndHour = Integer.valueOf(endTime[0]);
                    timeSectionArray[i][0].nEndMin = Integer.valueOf(endTime[1]);
                    timeSectionArray[i][0].nEndSec = Integer.valueOf(endTime[2]);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes through closePage so the ConfigManager callback is cleared before
            // finishing.
            closePage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadIntentData() {
        ConfigManager.instance().setCallback(this);
        // Defaults to -1 when the extra is absent; the looked-up device is not checked and goes
        // straight into the save call.
        int deviceId = getIntent().getIntExtra("deviceId", -1);
        device = DeviceManager.instance().getDeviceByID(deviceId);

        // May be null, in which case refreshUi shows nothing; the click handlers and
        // onActivityResult dereference it without checks.
        flashLightConfig = (CFG_FLASH_LIGHT) getIntent().getSerializableExtra("flashLightInfo");

        weekShortNames = getResources().getStringArray(ResourceIds.StringResources.week_short);
    }

    private void bindViews() {
        TextView centerTitle = (TextView) findViewById(ResourceIds.Id.title_center);
        centerTitle.setText(ResourceIds.DeviceModuleStrings.remote_type_alarm_light);

        ImageView leftBtn = (ImageView) findViewById(ResourceIds.Id.title_left_image);
        leftBtn.setBackgroundResource(ResourceIds.Drawable2.title_btn_back);
        leftBtn.setOnClickListener(this);

        ImageView rightBtn = (ImageView) findViewById(ResourceIds.Id.title_right_image);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setBackgroundResource(ResourceIds.Drawable2.title_save_btn);
        rightBtn.setOnClickListener(this);

        enableImage = (ImageView) findViewById(ResourceIds.Id.enable_btn);
        findViewById(ResourceIds.Id.enable_layout).setOnClickListener(this);

        dateChooseLayout = (RelativeLayout) findViewById(ResourceIds.Id.date_choose);
        dateText = (TextView) findViewById(ResourceIds.Id.date_text);
        dateChooseLayout.setOnClickListener(this);

        timeChooseLayout = (RelativeLayout) findViewById(ResourceIds.Id.time_choose);
        timeText = (TextView) findViewById(ResourceIds.Id.time_text);
        timeChooseLayout.setOnClickListener(this);
    }

    private void refreshUi() {
        if (null == flashLightConfig) {
            return;
        }
        dateText.setText(buildDaysText());

        enableImage.setSelected(flashLightConfig.bEnable);

        // Only day 0 is shown, which matches this screen writing one shared span to every day.
        String timeText = TimeUtils.TimeSetionToString(flashLightConfig.stuTimeSection[0][0]);
        this.timeText.setText(timeText);
    }

    private void closePage() {
        // Cleared before finish so ConfigManager stops calling into this closing activity.
        ConfigManager.instance().setCallback(null);
        finish();
    }

    private ArrayList<Integer> getRecordDays(CFG_TIME_SECTION[][] timeSections) {
        ArrayList<Integer> days = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            // Only a mask of exactly 1 counts as chosen; any other value is treated as not chosen.
            if (timeSections[i][0].dwRecordMask == 1) {
                days.add(i);
            }
        }
        return days;
    }

    private String buildDaysText() {
        StringBuffer weekdaysString = new StringBuffer();
        if (flashLightConfig == null) {
            return weekdaysString.toString();
        }
        for (int i = 0; i < 7; i++) {
            if (flashLightConfig.stuTimeSection[i][0].dwRecordMask == 1) {
                // A comma goes before every chosen day except the first.
                if (weekdaysString.length() > 0) {
                    weekdaysString.append(getString(ResourceIds.DeviceModuleStrings.common_title_comma));
                }
                weekdaysString.append(weekShortNames[i]);
            }
        }
        return weekdaysString.toString();
    }

    private void toggleEnable() {
        // The view's selected state is the source of truth, and bEnable is set to match its new
        // value.
        if (enableImage.isSelected()) {
            enableImage.setSelected(false);
            flashLightConfig.bEnable = false;
        } else {
            enableImage.setSelected(true);
            flashLightConfig.bEnable = true;
        }
    }

    private void openWeekdayChooser() {
        Intent it = new Intent();
        it.putIntegerArrayListExtra("usefulDays", getRecordDays(flashLightConfig.stuTimeSection));
        it.putExtra("type", 2);
        it.setClass(this, WeekdayChooseActivity.class);
        goToActivityForResult(it, 100);
    }

    private void openTimeChooser() {
        Intent it = new Intent();
        // The shown span is passed so the picker starts from it; the answer returns under the same
        // "time" key with code 101.
        it.putExtra("time", timeText.getText().toString());
        it.setClass(this, DateSettingActivity.class);
        goToActivityForResult(it, 101);
    }

    private void saveConfig() {
        if (saving) {
            return;
        }
        saving = true;
        showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_save_cfg, false);
        // Sends the whole edited object for channel 0 under the config name "FlashLight"; the
        // result comes back in OnSetNewDevConfigResult.
        ConfigManager.instance().setNewDevConfigAsync(device, 0, "FlashLight", flashLightConfig);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == ResourceIds.Id.title_left_image) {
            closePage();
        } else if (i == ResourceIds.Id.title_right_image) {
            saveConfig();
        } else if (i == ResourceIds.Id.enable_layout) {
            toggleEnable();
        } else if (i == ResourceIds.Id.date_choose) {
            openWeekdayChooser();
        } else if (i == ResourceIds.Id.time_choose) {
            openTimeChooser();
        }
    }


    @Override
    public void onGetNewDevConfigResult(int seq, int errorId, Object object) {

    }

    @Override
    public void OnSetNewDevConfigResult(int i) {
        // 0 means success. Any other value shows the message looked up for the fixed code 60005,
        // so every failure shows the same text.
        if (i == 0) {
            showToastInfo(ResourceIds.DeviceModuleStrings.common_msg_save_cfg_success, 20000);
        } else {
            String errorString = ProviderFactory.getDMSSMainProvider().getErrorMessage(this, 60005, "");
            showToastInfo(errorString, Toast.LENGTH_SHORT);
        }
        hideProgressDialog();
        // Reset only after the dialog is hidden, which allows the next save.
        saving = false;
    }

    @Override
    public void OnQueryNewSystemInfoResult(int ret, int command, Object data) {

    }
}
