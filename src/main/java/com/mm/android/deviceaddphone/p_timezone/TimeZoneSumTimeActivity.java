/*
 * Lets the user pick a start and an end date-time for summer time and returns both as formatted
 * text. The DateTimePickerPresenter reads the launching intent and seeds each picker pair through
 * showFormattedStart and showFormattedEnd, passing a format, a Date and field values. Each pair
 * writes into its own Date and reformats it into its label after every change. Save passes both
 * labels to setDateRange, and showDatePicker returns them under beginSumTime and endSumTime.
 */
package com.mm.android.deviceaddphone.p_timezone;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mm.android.deviceaddbase.contract.DatePickerContract;
import com.mm.android.deviceaddbase.presenter.DateTimePickerPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.resources.AppResourceIds;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeZoneSumTimeActivity<T extends DatePickerContract.Presenter> extends
        BaseMvpActivity<T> implements View.OnClickListener,
        DatePickerContract.View2 {
    /**
     * Labels that hold the formatted start and end text; their contents are what gets saved and
     * returned.
     */
    private TextView fromDateText;
    private TextView toDateText;
    private RelativeLayout fromLayout;
    private RelativeLayout toLayout;
    /**
     * Containers for each picker pair; the presenter sets their visibility through showYear and
     * showMonth.
     */
    private LinearLayout fromDateTimeLayout;
    private LinearLayout toDateTimeLayout;
    private DatePicker fromDatePicker;
    private TimePicker fromTimePicker;
    private DatePicker toDatePicker;
    private TimePicker toTimePicker;

    @Override
    protected void initLayout() {
        setContentView(AppResourceIds.LayoutRes.device_settings_summer_time_phone);
    }

    @Override
    protected void initView() {
        fromDateText = (TextView) findViewById(AppResourceIds.ViewIdRes.summer_time_from_date);
        toDateText = (TextView) findViewById(AppResourceIds.ViewIdRes.summer_time_to_date);
        TextView titleCenter = (TextView) findViewById(AppResourceIds.ViewIdRes.title_center);
        titleCenter.setText(AppResourceIds.StringRes2.cloud_add_device_summer_time);
        ImageView titleLeft = (ImageView) findViewById(AppResourceIds.ViewIdRes.title_left_image);
        titleLeft.setBackgroundResource(AppResourceIds.DrawableRes.title_btn_back);
        titleLeft.setOnClickListener(this);
        ImageView titleRight = (ImageView) findViewById(AppResourceIds.ViewIdRes.title_right_image);
        titleRight.setBackgroundResource(AppResourceIds.DrawableRes.title_save_btn);
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setOnClickListener(this);
        fromLayout = (RelativeLayout) findViewById(AppResourceIds.ViewIdRes.summer_time_from_layout);
        fromLayout.setOnClickListener(this);
        toLayout = (RelativeLayout) findViewById(AppResourceIds.ViewIdRes.summer_time_to_layout);
        toLayout.setOnClickListener(this);
        fromDateTimeLayout = (LinearLayout) findViewById(AppResourceIds.ViewIdRes.from_date_time_Layout);
        toDateTimeLayout = (LinearLayout) findViewById(AppResourceIds.ViewIdRes.to_date_time_Layout);
        fromDatePicker = (DatePicker) findViewById(AppResourceIds.ViewIdRes.from_date_picker);
        fromTimePicker = (TimePicker) findViewById(AppResourceIds.ViewIdRes.from_time_picker);
        toDatePicker = (DatePicker) findViewById(AppResourceIds.ViewIdRes.to_date_picker);
        toTimePicker = (TimePicker) findViewById(AppResourceIds.ViewIdRes.to_time_picker);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new DateTimePickerPresenter(this);
    }

    @Override
    protected void initData() {
        // The intent is handled first, then the pickers are set up, then confirmDate runs, so both
        // date pickers are bound and both time pickers are in 24-hour mode before confirmDate.
        mPresenter.dispatchIntentData(getIntent());
        initPickers();
        mPresenter.confirmDate();
    }

    @Override
    public void showDate(String dateStr) {
        fromDateText.setText(dateStr);
    }

    @Override
    public void showTime(String date) {
        toDateText.setText(date);
    }

    /**
     * Applies a visibility value from the presenter, such as View.VISIBLE or View.GONE, to the
     * start picker container.
     */
    @Override
    public void showYear(int visibility) {
        fromDateTimeLayout.setVisibility(visibility);
    }

    @Override
    public void showMonth(int visibility) {
        toDateTimeLayout.setVisibility(visibility);
    }

    /**
     * monthOfYear arrives 1-based but DatePicker expects 0-based, so March (3) is passed as 2. The
     * listeners capture format and date, so each change edits that one Date in place and
     * re-renders the start label. Date and time changes therefore add up: picking day 15 and then
     * 02:30 shows both.
     */
    @Override
    public void showFormattedStart(final SimpleDateFormat format, final Date date, int year, int monthOfYear, int dayOfMonth, int hour, int minute) {
        fromDatePicker.init(year, monthOfYear - 1, dayOfMonth, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                // The listener's month is already 0-based, which matches Date.setMonth. The day
                // is set to 1 first, so the month cannot roll over.
                date.setDate(1);
                // Date counts years from 1900, so a picker year Y is stored as Y - 1900; for
                // example, 2000 becomes 100.
                date.setYear(year - 1900);
                date.setMonth(monthOfYear);
                date.setDate(dayOfMonth);
                showDate(format.format(date));
            }
        });
        // Hour and minute are set before the listener is attached, so this seeding does not
        // rewrite the label.
        fromTimePicker.setCurrentHour(hour);
        fromTimePicker.setCurrentMinute(minute);
        fromTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                date.setHours(hourOfDay);
                date.setMinutes(minute);
                showDate(format.format(date));
            }
        });
    }


    /**
     * Follows the same scheme as the start pair but writes into the end Date and the end label;
     * monthOfYear is again converted from 1-based.
     */
    @Override
    public void showFormattedEnd(final SimpleDateFormat format, final Date date, int year, int monthOfYear, int dayOfMonth, int hour, int minute) {
        toDatePicker.init(year, monthOfYear - 1, dayOfMonth, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                // Resets to day 1 before changing year and month, for the same reason given in the
                // start listener.
                date.setDate(1);
                date.setYear(year - 1900);
                date.setMonth(monthOfYear);
                date.setDate(dayOfMonth);
                showTime(format.format(date));
            }
        });
        toTimePicker.setCurrentHour(hour);
        toTimePicker.setCurrentMinute(minute);
        toTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                date.setHours(hourOfDay);
                date.setMinutes(minute);
                showTime(format.format(date));
            }
        });
    }


    /**
     * Returns the two label texts exactly as shown, without parsing them again, and closes. This
     * is the only place here that sets RESULT_OK.
     */
    @Override
    public void showDatePicker() {
        Intent intent = new Intent();
        intent.putExtra("beginSumTime", fromDateText.getText().toString());
        intent.putExtra("endSumTime", toDateText.getText().toString());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == AppResourceIds.ViewIdRes.title_left_image) {
            finish();

        } else if (i == AppResourceIds.ViewIdRes.title_right_image) {
            // Save does not close the screen directly; the range goes to the presenter through
            // setDateRange.
            mPresenter.setDateRange(fromDateText.getText().toString(), toDateText.getText().toString());

        } else if (i == AppResourceIds.ViewIdRes.summer_time_from_layout) {
            // Field 0 selects the start side and field 1 the end side.
            mPresenter.setDateField(0);

        } else if (i == AppResourceIds.ViewIdRes.summer_time_to_layout) {
            mPresenter.setDateField(1);

        }
    }

    private void initPickers() {
        // Both date pickers are handed to the presenter. The time pickers are set to 24-hour
        // display, which matches the hourOfDay values written into the Date.
        mPresenter.bindDatePicker(fromDatePicker);
        mPresenter.bindDatePicker(toDatePicker);
        fromTimePicker.setIs24HourView(true);
        toTimePicker.setIs24HourView(true);
    }
}
