/*
 * Drives the time-zone and summer-time step of adding a device. It shows the chosen zone and
 * daylight-saving range, launches a picker for each, and returns the device entity to its caller.
 * Taps and picker results go to a SummerTimePresenter, which holds the device entity and pushes
 * text back through the show* callbacks. Zone selection replies under request code 158 and
 * summer-time selection under 160, and onActivityResult stores each reply on the presenter and
 * refreshes the labels. Leaving by back or the title button goes through a confirm dialog whose
 * confirm choice hands the entity back with RESULT_OK.
 */
package com.mm.android.deviceaddphone.p_timezone;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.contract.DeviceAddContract;
import com.mm.android.deviceaddbase.event.DeviceAddEvent;
import com.mm.android.deviceaddbase.helper.CityHelper;
import com.mm.android.deviceaddbase.presenter.SummerTimePresenter;
import com.mm.android.deviceaddphone.p_aboutDS.AddAboutBellActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.resources.AppResourceIds;

public class TimeZoneConfigActivity<T extends DeviceAddContract.Presenter> extends
        BaseMvpActivity<T> implements View.OnClickListener, DeviceAddContract.View2 {

    /**
     * Its selected state is the summer-time on/off flag; isInputValid reports it and setAddEnabled
     * reads it.
     */
    private ImageView summerTimeSwitch;
    /**
     * Row that opens the summer-time range picker; it is visible only while summerTimeSwitch is
     * selected.
     */
    private View summerTimeSelect;
    /**
     * A tap only flips its own selected state; no code here reads that state.
     */
    private ImageView defSwitch;
    private TextView fromDateTime;
    private TextView toDateTime;
    private TextView timeZoneUtc;
    private TextView saveText;

    /**
     * The base class handles every event first. Only DeviceAddEvent codes are acted on here, and
     * the about-DS back action closes this screen as well.
     */
    @Override
    public void onMessageEvent(BaseEvent playbackOptionEvent) {
        super.onMessageEvent(playbackOptionEvent);
        if (!(playbackOptionEvent instanceof DeviceAddEvent)) {
            return;
        }

        if (DeviceAddEvent.aboutDsBackAction.equals(playbackOptionEvent.getCode())) {
            LogHelper.d("blue", "ABOUT_DS_BACK TimeZoneConfigActivity", null);
            finish();
        }
    }

    @Override
    protected void initLayout() {
        setContentView(AppResourceIds.LayoutRes.device_add_time_zone_phone);
    }

    @Override
    protected void initView() {
        TextView titleCenter = (TextView) findViewById(AppResourceIds.ViewIdRes.title_center);
        titleCenter.setText(AppResourceIds.StringRes2.cloud_add_device_time_zone);
        ImageView backBtn = (ImageView) findViewById(AppResourceIds.ViewIdRes.title_left_image);
        backBtn.setBackgroundResource(AppResourceIds.DrawableRes.title_btn_back);
        View timeZoneLayout = findViewById(AppResourceIds.ViewIdRes.add_device_time_zone);
        summerTimeSwitch = (ImageView) findViewById(AppResourceIds.ViewIdRes.add_device_summer_time_switch);
        summerTimeSelect = findViewById(AppResourceIds.ViewIdRes.add_device_summer_time_select);
        defSwitch = (ImageView) findViewById(AppResourceIds.ViewIdRes.add_device_def_switch);
        fromDateTime = (TextView) findViewById(AppResourceIds.ViewIdRes.add_device_date_time_from);
        toDateTime = (TextView) findViewById(AppResourceIds.ViewIdRes.add_device_date_time_to);
        timeZoneUtc = (TextView) findViewById(AppResourceIds.ViewIdRes.add_device_timezone_utc);
        View timeZonePreView = findViewById(AppResourceIds.ViewIdRes.add_device_tiem_zone_preview);

        backBtn.setOnClickListener(this);
        timeZoneLayout.setOnClickListener(this);
        summerTimeSwitch.setOnClickListener(this);
        summerTimeSelect.setOnClickListener(this);
        defSwitch.setOnClickListener(this);
        timeZonePreView.setOnClickListener(this);

        saveText = (TextView) findViewById(AppResourceIds.ViewIdRes.add_device_time_zone_save_text);

    }

    @Override
    protected void initPresenter() {
        // The cast is unchecked, so the T this activity is used with must be a type
        // SummerTimePresenter satisfies.
        mPresenter = (T) new SummerTimePresenter(this, this);
    }

    @Override
    protected void initData() {
        // The launching intent goes to the presenter as-is; this screen reads no extras of its
        // own.
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == AppResourceIds.ViewIdRes.title_left_image) {
            showExitDialog();

        } else if (i == AppResourceIds.ViewIdRes.add_device_time_zone) {
            openTimeZoneSelect();

        } else if (i == AppResourceIds.ViewIdRes.add_device_summer_time_switch) {
            // Toggles the switch and shows the range row only while it is on. For example, a tap
            // on an unselected switch selects it and makes summerTimeSelect VISIBLE, and a second
            // tap hides the row with GONE, so it takes no space.
            boolean val = !v.isSelected();
            v.setSelected(val);
            summerTimeSelect.setVisibility(val ? View.VISIBLE : View.GONE);

        } else if (i == AppResourceIds.ViewIdRes.add_device_summer_time_select) {
            openSumTime();

        } else if (i == AppResourceIds.ViewIdRes.add_device_def_switch) {
            v.setSelected(!v.isSelected());

        } else if (i == AppResourceIds.ViewIdRes.add_device_tiem_zone_preview) {
            // The preview row asks the presenter to go on; anything that follows comes back
            // through the view callbacks below.
            mPresenter.addDevice();

        }
    }

    /**
     * Back does not finish directly; it goes through the same confirm dialog as the title button.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, which leaves the labels and presenter state unchanged.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 158:
                    // Request 158 comes from openTimeZoneSelect. The city id is passed to
                    // setDeviceType and is also stored as the entity's area index, so the next
                    // openTimeZoneSelect sends it back as AreaIndex. The label joins zone and
                    // name, for example "(GMT+08:00)" followed by the city name.
                    CityHelper.City city = (CityHelper.City) data.getSerializableExtra("city");
                    mPresenter.setDeviceType(city.getId());
                    mPresenter.getDeviceEntity().setAreaIndex(city.getId());
                    String timeZone = StringUtility.appendStr("(", city.getTimeZone(), ")", city.getName());
                    showSerial(timeZone);
                    break;
                case 160:
                    // Request 160 comes from openSumTime. The from_time text fills the start label
                    // and to_time fills the end label, and both go to setCredentials in that
                    // order. summer_time_type falls back to -1 when the extra is absent.
                    String endTime = data.getStringExtra("from_time");
                    String startTime = data.getStringExtra("to_time");
                    showUsername(endTime);
                    showPassword(startTime);
                    mPresenter.setCredentials(endTime, startTime);
                    mPresenter.setChannel(data.getIntExtra("summer_time_type", -1));
                    break;
            }
        }

        // Base handling runs for every result, including results not matched above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The dialog is not cancelable, so it can only be closed by a button: confirm finishes through
     * showAddDevice, and cancel only dismisses the dialog.
     */
    public void showExitDialog() {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(AppResourceIds.StringRes2.add_device_time_zone_exit);
        builder.setPositiveButton(AppResourceIds.StringRes2.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                showAddDevice();
            }
        }).setNegativeButton(AppResourceIds.StringRes2.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public boolean isInputValid() {
        return summerTimeSwitch.isSelected();
    }

    @Override
    public void showSerial(String timeZone) {
        timeZoneUtc.setText(timeZone);
    }

    @Override
    public void showUsername(String fromDateTime) {
        this.fromDateTime.setText(fromDateTime);
    }

    @Override
    public void showPassword(String toDateTime) {
        this.toDateTime.setText(toDateTime);
    }

    /**
     * Returns the device entity with timeZonePreview set to true, then closes. This is the only
     * place in this screen that sets RESULT_OK.
     */
    @Override
    public void showAddDevice() {
        Intent intent = new Intent();
        intent.putExtra("timeZonePreview", true);
        intent.putExtra("deviceEntity", mPresenter.getDeviceEntity());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public void openTimeZoneSelect() {
        Intent intent = new Intent();
        // The current area index travels to the list screen, and the reply arrives in
        // onActivityResult under 158.
        intent.putExtra("AreaIndex", mPresenter.getDeviceEntity().getAreaIndex());
        intent.setClass(this, TimeZoneSelectActivity.class);
        startActivityForResult(intent, 158);
    }

    public void openSumTime() {
        // The summer-time screen class comes from the provider. It receives the current range from
        // getSerial and getDeviceName plus the entity, and it replies under 160.
        Intent intent = new Intent(this, ProviderFactory.getDMSSDeviceFunProvider().getSummerTimeActivityClass());
        intent.putExtra("from_time", mPresenter.getSerial());
        intent.putExtra("to_time", mPresenter.getDeviceName());
        intent.putExtra("deviceEntity", mPresenter.getDeviceEntity());
        startActivityForResult(intent, 160);
    }

    @Override
    public void setAddEnabled(boolean enable) {
        // Acts only when summer time is off and enable is true. Going through onClick makes the
        // range row appear just as a user tap would. Calling with false, or when the switch is
        // already on, does nothing.
        if (!summerTimeSwitch.isSelected() && enable) {
            // Switch summer time on after a short delay
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    onClick(summerTimeSwitch);
                }
            }, 100);

        }
    }

    /**
     * Opens the about-bell screen with the entity without finishing. This screen stays open until
     * something else closes it, for example the about-DS back event in onMessageEvent.
     */
    @Override
    public void hideKeyboard() {
        Intent intent = new Intent();
        intent.putExtra("deviceEntity", mPresenter.getDeviceEntity());
        intent.setClass(this, AddAboutBellActivity.class);
        startActivity(intent);
    }

    /**
     * Text supplied by the presenter for the save label.
     */
    @Override
    public void showDeviceName(String content) {
        saveText.setText(content);
    }
}
