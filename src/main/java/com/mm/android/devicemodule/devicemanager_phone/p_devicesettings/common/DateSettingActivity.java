/*
 * Lets the user pick a start and an end time of day on two 24-hour pickers and returns them in
 * "time" as "HH:mm:00-HH:mm:59", with the "index" it was given. onCreate refreshes the provider
 * before the base onCreate, then builds the views, then loads the starting times from the intent,
 * so the pickers exist before loadTimeFromIntent sets them. The OK button reads both pickers and
 * shows a toast if the end is not later than the start. Otherwise it sets RESULT_OK and finishes.
 * The title back button finishes with no result set.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.ResourceIds.DeviceModuleStrings;
import com.mm.android.devicemodule.ResourceIds.Drawable2;
import com.mm.android.devicemodule.ResourceIds.Id;
import com.mm.android.devicemodule.ResourceIds.Layout;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.Locale;

public class DateSettingActivity extends BaseMvpActivity{
    private TimePicker startPicker;
    private TimePicker endPicker;

    private int startHour, startMinute;
    private int endHour, endMinute;
    private int index;

    /**
     * The base-class hooks are left empty; all setup is done in onCreate.
     */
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
    protected void initPresenter() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initSdk();
        super.onCreate(savedInstanceState);
        setContentView(Layout.device_module_date_setting);
        initViews();
        loadTimeFromIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void goBack() {
        finish();
    }

    private void initSdk() {
        ProviderFactory.getDMSSMainProvider().refresh();
    }

    private void initViews() {
        TextView contentView = (TextView) findViewById(Id.title_center);
        contentView.setText(DeviceModuleStrings.remote_detect_time);
        ImageView backButton = (ImageView) findViewById(Id.title_left_image);
        backButton.setBackgroundResource(Drawable2.title_btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        startPicker = (TimePicker) findViewById(Id.timePicker);
        startPicker.setIs24HourView(true);

        endPicker = (TimePicker) findViewById(Id.timePicker2);
        endPicker.setIs24HourView(true);

        Button okButton = (Button) findViewById(Id.date_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing focus commits a value still being typed into a picker field, so
                // getCurrentHour and getCurrentMinute see it.
                startPicker.clearFocus();
                endPicker.clearFocus();

                startPicker.invalidate();
                endPicker.invalidate();

                startHour = startPicker.getCurrentHour();
                startMinute = startPicker.getCurrentMinute();

                endHour = endPicker.getCurrentHour();
                endMinute = endPicker.getCurrentMinute();

                if (!isEndAfterStart()) {
                    showToastInfo(DeviceModuleStrings.pb_time_restrict, Toast.LENGTH_SHORT);
                    return;
                }

                Intent retIntent = new Intent();
                // For example, 08:30 to 17:05 gives "08:30:00-17:05:59"; Locale.US keeps the
                // digits ASCII.
                String timezone = String.format(Locale.US, "%02d:%02d:00-%02d:%02d:59", startHour, startMinute, endHour, endMinute);
                retIntent.putExtra("index", index);
                retIntent.putExtra("time", timezone);
                setResult(RESULT_OK, retIntent);
                goBack();
            }
        });
    }

    /**
     * Expects "HH:mm:ss-HH:mm:ss", splits on "-" then ":", and ignores the seconds. A missing or
     * malformed "time" throws and is caught, leaving the pickers at their defaults. Index is read
     * first, so it is kept either way.
     */
    private void loadTimeFromIntent() {
        try {
            index = getIntent().getIntExtra("index", 0);
            String timezone = getIntent().getStringExtra("time");
            String[] times = timezone.split("-");
            String startTime = times[0];
            String endTime = times[1];
            String[] startTimes = startTime.split(":");
            String[] endTimes = endTime.split(":");

            startHour = Integer.valueOf(startTimes[0]);
            startMinute = Integer.valueOf(startTimes[1]);
            endHour = Integer.valueOf(endTimes[0]);
            endMinute = Integer.valueOf(endTimes[1]);

            startPicker.setCurrentHour(startHour);
            startPicker.setCurrentMinute(startMinute);
            endPicker.setCurrentHour(endHour);
            endPicker.setCurrentMinute(endMinute);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Compares hours first and minutes only on equal hours. For example, 10:50 to 11:10 passes and
     * 10:30 to 10:30 fails, while 22:00 to 02:00 gives an hour difference of -20 and fails.
     */
    private boolean isEndAfterStart() {
        int hourInterval = endHour - startHour;
        int minuteInterval = endMinute - startMinute;
        // 结束时间必须大于开始时间
        if (hourInterval > 0 || (hourInterval == 0 && minuteInterval > 0)) {
            return true;
        } else {
            return false;
        }
    }
}
