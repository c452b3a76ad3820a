/*
 * A screen where a time window is chosen on two 24-hour TimePickers, start and end. The launching
 * intent's "index" and "time" extras preset the pickers. On OK the picker values are read back and
 * checked that the end is after the start; a valid window is returned under RESULT_OK with the
 * same index and a "time" string, while an invalid one only shows a toast. The back button
 * finishes without setting a result.
 */
package com.mm.android.base.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.mm.android.base.util.ActivityStyler;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.base.BaseActivity;

import java.util.Locale;

public class DateSettingActivity extends BaseActivity {
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;
    private TimePicker startTimePicker;
    private TimePicker endTimePicker;

    private int selectedIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setupStatusBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.date_setting);
        // initViews must run first, because loadTimeFromIntent writes into the pickers that it
        // looks up.
        initViews();
        loadTimeFromIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void finishActivity() {
        finish();
    }


    private void setupStatusBar() {
        ActivityStyler.applyStyle(this);
    }

    private void initViews() {
        ((TextView) this.findViewById(R.id.title_center)).setText(com.mm.android.mobilecommon.R.string
                .remote_detect_time);

        ImageView backButton = (ImageView) findViewById(R.id.title_left_image);
        backButton.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });
        startTimePicker = ((TimePicker) findViewById(R.id.timePicker));
        startTimePicker.setIs24HourView(true);

        endTimePicker = ((TimePicker) findViewById(R.id.timePicker2));
        endTimePicker.setIs24HourView(true);

        Button okButton = (Button) findViewById(R.id.date_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus is cleared before reading, so a value still being edited in a picker's
                // text field is taken in rather than its old value.
                startTimePicker.clearFocus();
                endTimePicker.clearFocus();
                startTimePicker.invalidate();
                endTimePicker.invalidate();
                startHour = startTimePicker.getCurrentHour();
                startMinute = startTimePicker.getCurrentMinute();
                endHour = endTimePicker.getCurrentHour();
                endMinute = endTimePicker.getCurrentMinute();

                if (!isValidTimeRange()) {
                    showToast(com.mm.android.mobilecommon.R.string.pb_time_restrict, Toast.LENGTH_SHORT);
                } else {
                    Intent result = new Intent();
                    // Seconds are fixed, :00 at the start and :59 at the end, so the whole end
                    // minute is included; 8:05 to 17:30 gives "08:05:00-17:30:59". Locale.US keeps
                    // the digits ASCII.
                    String selectedTimeString = String.format(Locale.US, "%02d:%02d:00-%02d:%02d:59",
                            startHour, startMinute, endHour, endMinute);
                    // The index read from the intent is sent back unchanged.
                    result.putExtra("index", selectedIndex);
                    result.putExtra("time", selectedTimeString);
                    setResult(RESULT_OK, result);
                    finishActivity();
                }
            }
        });
    }

    private void loadTimeFromIntent() {
        try {
            // Any failure below, such as a missing "time" extra, no "-" or a non-numeric part, is
            // caught and printed. The pickers not yet set keep their defaults, and OK later reads
            // whatever they show.
            selectedIndex = getIntent().getIntExtra("index", 0);
            String wholeSelectedTimeString = getIntent().getStringExtra("time");
            // Only hour and minute are parsed and any seconds part is ignored, so
            // "08:05:00-17:30:59" sets 8:05 and 17:30.
            String[] startAndEndTimeStrings = wholeSelectedTimeString.split("-");
            String[] startTimeStrings = startAndEndTimeStrings[0].split(":");
            String[] endTimeStrings = startAndEndTimeStrings[1].split(":");
            startHour = Integer.valueOf(startTimeStrings[0]);
            startMinute = Integer.valueOf(startTimeStrings[1]);
            endHour = Integer.valueOf(endTimeStrings[0]);
            endMinute = Integer.valueOf(endTimeStrings[1]);
            startTimePicker.setCurrentHour(startHour);
            startTimePicker.setCurrentMinute(startMinute);
            endTimePicker.setCurrentHour(endHour);
            endTimePicker.setCurrentMinute(endMinute);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The end must be strictly later on the same day: 9:00-9:00 and 22:00-01:00 are rejected,
     * while 9:00-9:01 passes.
     */
    private boolean isValidTimeRange() {
        int diffHour = endHour - startHour;
        int diffMinute = endMinute - startMinute;
        if (diffHour > 0 || (diffHour == 0 && diffMinute > 0)) {
            return true;
        }
        return false;
    }
}
