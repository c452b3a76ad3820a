/*
 * Picker dialog that asks first for a date and then for a start and end time, and returns them in
 * the result Intent. The OK button drives two stages: the first stores the chosen date and swaps
 * the DatePicker for the time layout. The second reads both TimePickers, rejects an end that is
 * not after the start, and returns all seven values. With the "picture" extra set, two linked
 * listeners keep the end between zero and ten minutes after the start, and the OK handler caps the
 * returned range at ten minutes.
 */
package com.mm.android.phone.devicemanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.base.BaseActivity;

import java.io.UnsupportedEncodingException;

/**
 * 选择时间
 */
public class DateActivity extends BaseActivity {
    private DatePicker datePicker;

    private TimePicker startTimePicker;

    private TimePicker endTimePicker;

    private LinearLayout timeLayout;

    private int year;

    private int month;

    private int day;

    private int startHour;

    private int startMinute;

    private int endHour;

    private int endMinute;

    /**
     * Taken from the "picture" extra; true turns on the ten-minute limit.
     */
    private boolean limitDuration;

    private TimePicker.OnTimeChangedListener startTimeListener;

    private TimePicker.OnTimeChangedListener endTimeListener;

    /**
     * No-op listener swapped onto one picker while the other picker's listener changes it, so that
     * change does not trigger the reverse listener and bounce back.
     */
    private TimePicker.OnTimeChangedListener silentTimeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.date_widgets);
        limitDuration = getIntent().getBooleanExtra("picture", false);
        getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
                android.R.drawable.ic_dialog_info);
        datePicker = (DatePicker) findViewById(R.id.datePicker);
        timeLayout = (LinearLayout) findViewById(R.id.time_layout);
        startTimePicker = (TimePicker) findViewById(R.id.timePicker);
        startTimePicker.setIs24HourView(true);
        endTimePicker = (TimePicker) findViewById(R.id.timePicker2);
        endTimePicker.setIs24HourView(true);

        startTimePicker.setFocusable(true);
        startTimePicker.setFocusableInTouchMode(true);

        endTimePicker.setFocusable(true);
        endTimePicker.setFocusableInTouchMode(true);
        startTimeListener = new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hour, int minute) {
                // Works in minutes since midnight. Example: with end at 10:30, moving start to
                // 10:05 gives 25, so end becomes 10:15. Moving start to 10:40 gives -10, so end is
                // set equal to 10:40. A gap of 1 to 10 leaves the end alone.
                int endTime = endTimePicker.getCurrentHour() * 60
                        + endTimePicker.getCurrentMinute();
                int difMinute = endTime - (hour * 60 + minute);

                endTimePicker.setOnTimeChangedListener(silentTimeListener);
                if (difMinute > 10) {
                    difMinute = hour * 60 + minute + 10;
                    endTimePicker.setCurrentHour(difMinute / 60);
                    endTimePicker.setCurrentMinute(difMinute % 60);
                } else if (difMinute <= 0) {
                    endTimePicker.setCurrentHour(hour);
                    endTimePicker.setCurrentMinute(minute);
                }

                endTimePicker.setOnTimeChangedListener(endTimeListener);
            }
        };

        endTimeListener = new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hour, int minute) {
                // Mirror of startTimeListener. With start at 09:00, moving end to 09:30 gives 30,
                // so start becomes 09:20; moving end to 08:50 gives -10, so start becomes 08:50.
                int difMinute = hour * 60
                        + minute
                        - (startTimePicker.getCurrentHour() * 60 + startTimePicker
                                .getCurrentMinute());
                startTimePicker.setOnTimeChangedListener(silentTimeListener);
                if (difMinute > 10) {
                    difMinute = hour * 60 + minute - 10;
                    startTimePicker.setCurrentHour(difMinute / 60);
                    startTimePicker.setCurrentMinute(difMinute % 60);
                } else if (difMinute <= 0) {
                    startTimePicker.setCurrentHour(hour);
                    startTimePicker.setCurrentMinute(minute);
                }
                startTimePicker.setOnTimeChangedListener(startTimeListener);
            }
        };

        silentTimeListener = new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hour, int minute) {
            }
        };

        // Defaults: end hour is now and start hour is now minus one. At hour 0 the start stays at
        // hour 0 and, outside limited mode, the end moves to hour 1.
        try {
            Time timeNow = new Time();
            timeNow.setToNow();
            endTimePicker.setCurrentHour(timeNow.hour == 0 && !limitDuration ? 1 : timeNow.hour);
            startTimePicker.setCurrentHour(Math.max(timeNow.hour - 1, 0));
            if (limitDuration) {
                // In limited mode the start moves to ten minutes (600 seconds in milliseconds)
                // before now, overriding the hour set above; at 14:05, for example, the start
                // becomes 13:55.
                timeNow.set(timeNow.toMillis(true) - 600 * 1000);
                startTimePicker.setCurrentHour(timeNow.hour);
                startTimePicker.setCurrentMinute(timeNow.minute);
            }

            if (limitDuration) {
                // Attached only after the defaults are set, so the initial setCurrentHour calls do
                // not trigger clamping; outside limited mode the two pickers stay independent.
                startTimePicker.setOnTimeChangedListener(startTimeListener);
                endTimePicker.setOnTimeChangedListener(endTimeListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Button okButton = (Button) findViewById(R.id.date_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DatePicker visibility marks the stage: visible means the date is still being
                // chosen.
                if (datePicker.getVisibility() == View.VISIBLE) {
                    datePicker.setVisibility(View.GONE);
                    timeLayout.setVisibility(View.VISIBLE);
                    year = datePicker.getYear();
                    // DatePicker months are zero-based, so one is added and the result holds
                    // months 1 to 12.
                    month = datePicker.getMonth() + 1;
                    day = datePicker.getDayOfMonth();
                    setTitle(getPaddedString(com.mm.android.mobilecommon.R.string.pb_pick_time));
                } else {
                    // Clearing focus ends any edit in progress in the picker fields before their
                    // values are read.
                    startTimePicker.clearFocus();
                    endTimePicker.clearFocus();

                    startTimePicker.invalidate();
                    endTimePicker.invalidate();
                    startHour = startTimePicker.getCurrentHour();
                    startMinute = startTimePicker.getCurrentMinute();
                    endHour = endTimePicker.getCurrentHour();
                    endMinute = endTimePicker.getCurrentMinute();

                    // Equal times fail too. An invalid range returns early with the time layout
                    // still showing.
                    if (!isEndAfterStart()) {
                        showToast(com.mm.android.mobilecommon.R.string.pb_time_restrict, 0);
                        return;
                    }

                    if (limitDuration) {
                        int startTime = startHour * 60 + startMinute;
                        int endTime = endHour * 60 + endMinute;
                        // Example: 10:00 to 10:25 spans 25 minutes, so the end becomes 10:10.
                        if (endTime - startTime > 10) {
                            startTime = startTime + 10;
                            endHour = startTime / 60;
                            endMinute = startTime % 60;
                        }
                    }

                    Intent intent = new Intent();
                    intent.putExtra("year", year);
                    intent.putExtra("month", month);
                    intent.putExtra("day", day);
                    intent.putExtra("startHour", startHour);
                    intent.putExtra("startMinute", startMinute);
                    intent.putExtra("endHour", endHour);
                    intent.putExtra("endMinute", endMinute);

                    setResult(RESULT_OK, intent);
                    finish();
                }

                // Hides the keyboard after either stage, but not after the early return for an
                // invalid range.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(okButton.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        Button cancelButton = (Button) findViewById(R.id.date_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * Compares hours first, and minutes only when the hours match. 9:50 to 10:05 gives +1 hour, so
     * true; 10:20 to 10:20 gives 0 and 0, so false; 11:00 to 10:59 gives -1, so false.
     */
    private boolean isEndAfterStart() {
        int startToEndH = endHour - startHour;
        int startToEndM = endMinute - startMinute;
        if (startToEndH > 0 || (startToEndH == 0 && startToEndM > 0)) {
            return true;
        }
        return false;
    }

    /**
     * Appends backspace characters until the UTF-8 byte count reaches 15, so a 9-byte title gets
     * six. A title of 15 bytes or more is returned unchanged, as is one whose encoding fails and
     * leaves paddingNum at 0. Non-ASCII characters count as several bytes each.
     */
    private String getPaddedString(int strID) {
        String result = getString(strID);
        int bytesNum = 0;
        int paddingNum = 0;
        try {
            bytesNum = result.getBytes("UTF-8").length;
            paddingNum = 15 - bytesNum;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (paddingNum <= 0) {
            return result;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < paddingNum; i++) {
            sb.append("\b");
        }

        return result + sb;
    }
}
