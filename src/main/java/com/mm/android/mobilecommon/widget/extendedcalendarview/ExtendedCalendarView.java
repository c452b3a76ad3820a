/*
 * Builds its whole UI in code: a header row, a weekday row and a seven-column GridView fed by the
 * inner adapter. mMonth stays on the first day of the shown month. refresh rebuilds the grid list
 * from it, with null placeholders before the 1st so each day lands under its weekday column. The
 * selected day is kept separate from the shown month, so it stays selected while paging and is
 * highlighted only when its month is on screen.
 */
package com.mm.android.mobilecommon.widget.extendedcalendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Month calendar: a header with previous/next month buttons and the month name, a row of
 * weekday names (Sunday first) and a grid of the month's days. A tap on a day selects it and
 * reports it to the OnDayClickListener.
 */
public class ExtendedCalendarView extends LinearLayout implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    public interface OnDayClickListener {
        void onDayClicked(AdapterView<?> adapterView, View view, int position, long id, Day day);
    }

    /**
     * Kept at day 1, so DAY_OF_WEEK gives the weekday of the 1st, and adding a month never runs
     * past the end of a short month.
     */
    private final Calendar mMonth = Calendar.getInstance();
    private final TextView mMonthText;
    private final TextView mPrevButton;
    private final TextView mNextButton;
    private final DayAdapter mAdapter = new DayAdapter();
    private OnDayClickListener mListener;
    /**
     * Null until a day is tapped or set from outside; while null, nothing is highlighted.
     */
    private Day mSelectedDay;

    public ExtendedCalendarView(Context context) {
        this(context, null);
    }

    public ExtendedCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        mPrevButton = headerButton(context, "<", padding);
        mNextButton = headerButton(context, ">", padding);
        mMonthText = new TextView(context);
        mMonthText.setGravity(Gravity.CENTER);
        mMonthText.setTextColor(getResources().getColor(R.color.calendar_text_common_widget));
        header.addView(mPrevButton);
        // Zero width with weight 1 lets the month text fill the space between the two buttons.
        header.addView(mMonthText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(mNextButton);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout weekRow = new LinearLayout(context);
        weekRow.setOrientation(HORIZONTAL);
        // The returned array is indexed by the Calendar weekday constants, so the loop reads it
        // from SUNDAY (1) to SATURDAY (7) directly.
        String[] names = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++) {
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            name.setText(names[i]);
            name.setTextColor(getResources().getColor(R.color.calendar_text_common_widget));
            weekRow.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(weekRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        GridView grid = new GridView(context);
        // Seven columns line up with the seven weekday names above.
        grid.setNumColumns(7);
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(this);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Set before the first refresh so the leading-blank count is taken from the 1st of today's
        // month.
        mMonth.set(Calendar.DAY_OF_MONTH, 1);
        refresh();
    }

    private TextView headerButton(Context context, String text, int padding) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setPadding(padding * 2, padding, padding * 2, padding);
        button.setTextColor(getResources().getColor(R.color.calendar_text_common_widget));
        button.setOnClickListener(this);
        return button;
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        mListener = listener;
    }

    /**
     * Shows the month of date with that day selected.
     */
    public void setSelectedDayByOut(Date date) {
        Calendar calendar = Calendar.getInstance();
        // A null date leaves the calendar at today.
        if (date != null) {
            calendar.setTime(date);
        }
        mSelectedDay = new Day(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // Moves the shown month to the selected date's month. Only the date fields change; the
        // time of day left in mMonth is never read.
        mMonth.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
        refresh();
    }

    private void refresh() {
        // For example, March 2024 shows as 2024-03.
        mMonthText.setText(new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(mMonth.getTime()));
        List<Day> days = new ArrayList<>();
        // If the 1st is a Wednesday, DAY_OF_WEEK is 4, so 4 - 1 = 3 empty cells come before it.
        int leading = mMonth.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        for (int i = 0; i < leading; i++) {
            days.add(null);
        }
        int year = mMonth.get(Calendar.YEAR);
        int month = mMonth.get(Calendar.MONTH);
        int count = mMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int d = 1; d <= count; d++) {
            days.add(new Day(year, month, d));
        }
        mAdapter.setDays(days);
    }

    @Override
    public void onClick(View v) {
        // Only the two header buttons use this listener, so any click that is not the previous
        // button moves forward.
        mMonth.add(Calendar.MONTH, v == mPrevButton ? -1 : 1);
        refresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Day day = mAdapter.getItem(position);
        // Placeholder cells are also disabled by the adapter; this check keeps a null day from
        // being selected or reported.
        if (day == null) {
            return;
        }
        mSelectedDay = day;
        // Redraws the cells so the highlight moves to the tapped day.
        mAdapter.notifyDataSetChanged();
        if (mListener != null) {
            mListener.onDayClicked(parent, view, position, id, day);
        }
    }

    /**
     * Day does not override equals, so dates are compared field by field; a new Day for the same
     * date still matches.
     */
    private boolean isSelected(Day day) {
        return day != null && mSelectedDay != null && day.getYear() == mSelectedDay.getYear()
                && day.getMonth() == mSelectedDay.getMonth() && day.getDay() == mSelectedDay.getDay();
    }

    private class DayAdapter extends BaseAdapter {
        private List<Day> days = new ArrayList<>();

        void setDays(List<Day> days) {
            // The list is kept by reference; refresh builds a fresh list on each call.
            this.days = days;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return days.size();
        }

        @Override
        public Day getItem(int position) {
            return days.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Null placeholders report as disabled, so the grid does not treat them as clickable.
            return days.get(position) != null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused, so every property below is set again on each call.
            TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            int padding = (int) (10 * getResources().getDisplayMetrics().density);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, padding, 0, padding);
            Day day = days.get(position);
            cell.setText(day == null ? "" : String.valueOf(day.getDay()));
            boolean selected = isSelected(day);
            cell.setTextColor(getResources().getColor(selected ? R.color.calendar_selected_text_common_widget
                    : R.color.calendar_text_common_widget));
            // A background of 0 is transparent, which clears a highlight left on a recycled cell.
            cell.setBackgroundColor(selected ? getResources().getColor(R.color.calendar_selected_bg_common_widget) : 0);
            return cell;
        }
    }
}
