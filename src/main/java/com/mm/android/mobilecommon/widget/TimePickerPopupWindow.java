/*
 * The pickers are read only when confirm is tapped, so the reported time is whatever they show
 * then; setSelectedDate presets them. Confirm leaves the popup open, and cancel is the only button
 * that dismisses it.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import com.mm.android.mobilecommon.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Popup with a date and a time picker and confirm/cancel buttons; confirm reports the chosen
 * date and time (to the minute) to the listener without dismissing, as CalendarPopupWindow does.
 */
public class TimePickerPopupWindow extends PopupWindow implements View.OnClickListener {

    public interface onTimeChanedListener {
        void onTimePickerConform(Date time);
    }

    private DatePicker mDatePicker;
    private TimePicker mTimePicker;
    private onTimeChanedListener mListener;

    public TimePickerPopupWindow(Context context, int width, int height) {
        super();
        View pop = LayoutInflater.from(context).inflate(R.layout.mobile_common_time_picker_pop_layout, null);
        setWidth(width);
        setHeight(height);
        setOutsideTouchable(false);
        mDatePicker = (DatePicker) pop.findViewById(R.id.time_picker_date);
        mTimePicker = (TimePicker) pop.findViewById(R.id.time_picker_time);
        // 24-hour mode, so the hour picker works in the same 0..23 range as Calendar.HOUR_OF_DAY,
        // used both to preset and to read it.
        mTimePicker.setIs24HourView(true);
        pop.findViewById(R.id.conform).setOnClickListener(this);
        pop.findViewById(R.id.cancel).setOnClickListener(this);
        setContentView(pop);
    }

    public void setSelectedDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        // A null date keeps the Calendar at the current moment, so the pickers show now.
        if (date != null) {
            calendar.setTime(date);
        }
        // Calendar months count from 0, as DatePicker's do, so the value passes through unchanged.
        mDatePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        mTimePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        mTimePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
    }

    public void setOnStatueChangeListener(onTimeChanedListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.conform) {
            Calendar calendar = Calendar.getInstance();
            // Builds a fresh Calendar from the picker fields, with seconds set to 0 here and
            // milliseconds on the next line, so picking 14:05 reports exactly 14:05:00.000 of that
            // day.
            calendar.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(),
                    mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute(), 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // Confirm does not dismiss; the listener or caller closes the popup when done.
            if (mListener != null) {
                mListener.onTimePickerConform(calendar.getTime());
            }
        } else if (id == R.id.cancel) {
            dismiss();
        }
    }
}
