/*
 * Sets up three NumberPickers from the layout: years 2000 to 2099, months 1 to 12, and days from 1
 * to the length of the chosen month. Start values come from the arguments, default to today, and
 * are clamped into those ranges. A change of year or month recomputes the day maximum, while the
 * day picker has no listener of its own. Cancel only dismisses; confirm reports the three values
 * first and then dismisses.
 */
package com.mm.android.mobilecommon.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;

import java.util.Calendar;

/**
 * Picks a date: year, month (1 to 12) and day. The arguments carry the start values
 * (begin_year, begin_month, begin_day); the day range follows the chosen month. Confirm hands
 * the values and this dialog to the listener.
 */
public class YearMonthDaySelectDialog extends BaseDialogFragment implements View.OnClickListener,
        NumberPicker.OnValueChangeListener {

    private static final int MIN_YEAR = 2000;
    private static final int MAX_YEAR = 2099;

    public interface PeriodSelectListener {
        void onPeriodConfirm(int year, int month, int day, BaseDialogFragment dialog);
    }

    private PeriodSelectListener mListener;
    private NumberPicker mYear;
    private NumberPicker mMonth;
    private NumberPicker mDay;

    public void setPeriodSelectListener(PeriodSelectListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mobile_common_year_month_day_select_dialog, container, false);
        Calendar today = Calendar.getInstance();
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        int year = args.getInt("begin_year", today.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, so 1 is added to match the 1 to 12 picker.
        int month = args.getInt("begin_month", today.get(Calendar.MONTH) + 1);
        int day = args.getInt("begin_day", today.get(Calendar.DAY_OF_MONTH));
        mYear = (NumberPicker) view.findViewById(R.id.select_year);
        mYear.setMinValue(MIN_YEAR);
        mYear.setMaxValue(MAX_YEAR);
        mYear.setValue(Math.max(MIN_YEAR, Math.min(MAX_YEAR, year)));
        mMonth = (NumberPicker) view.findViewById(R.id.select_month);
        mMonth.setMinValue(1);
        mMonth.setMaxValue(12);
        mMonth.setValue(Math.max(1, Math.min(12, month)));
        mDay = (NumberPicker) view.findViewById(R.id.select_day);
        mDay.setMinValue(1);
        // The day range is set only after year and month have their values, so the day is clamped
        // to the right month length. For example, a begin day of 31 in February 2023 becomes 28.
        updateDayRange();
        mDay.setValue(Math.max(1, Math.min(mDay.getMaxValue(), day)));
        mYear.setOnValueChangedListener(this);
        mMonth.setOnValueChangedListener(this);
        view.findViewById(R.id.select_cancel).setOnClickListener(this);
        view.findViewById(R.id.select_confirm).setOnClickListener(this);
        return view;
    }

    private void updateDayRange() {
        Calendar calendar = Calendar.getInstance();
        // Clearing first means only the year, the month and day 1 define the date, so the current
        // time and day cannot shift it.
        calendar.clear();
        calendar.set(mYear.getValue(), mMonth.getValue() - 1, 1);
        // For example, February 2024 gives 29. When the maximum shrinks below the shown day,
        // NumberPicker lowers the value to the new maximum.
        mDay.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Runs for both the year and the month picker, since a leap year changes February's length
        // too.
        updateDayRange();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.select_cancel) {
            dismiss();
        } else if (id == R.id.select_confirm) {
            // With no listener set, confirm just closes the dialog.
            if (mListener != null) {
                mListener.onPeriodConfirm(mYear.getValue(), mMonth.getValue(), mDay.getValue(), this);
            }
            dismiss();
        }
    }
}
