/*
 * Builds the cells in the constructor and again on every selectLastPosition call, counting back
 * from local midnight of today. mDateList, mCells and the children of mDayContainer are filled in
 * one loop and share indexes, and each cell's tag holds its index for onClick to pass to select.
 * select is the only place a selection is set: it recolours all cells, updates the month line and
 * calls the listener.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Strip of the last DAY_COUNT days, oldest first and today last, each cell showing the weekday
 * and the day of month. A tap selects a day and reports its position and date to the
 * OnDayChangeListener. With setNeedMouthView(true) a line above the strip shows the month of the
 * selected day.
 */
public class MessageDateView extends LinearLayout implements View.OnClickListener {

    /**
     * Length of the strip; buildDates starts DAY_COUNT - 1 days back so that the last cell is
     * today.
     */
    private static final int DAY_COUNT = 30;

    public interface OnDayChangeListener {
        void onDayChangeClick(int selectedPosition, Date date);
    }

    private final List<Date> mDateList = new ArrayList<>();
    private final List<TextView> mCells = new ArrayList<>();
    private final TextView mMonthView;
    private final HorizontalScrollView mScrollView;
    private final LinearLayout mDayContainer;
    private OnDayChangeListener mListener;
    /**
     * -1 means no day is selected, as after the constructor and after every rebuild until select
     * runs.
     */
    private int mSelectedPosition = -1;

    public MessageDateView(Context context) {
        this(context, null);
    }

    public MessageDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mMonthView = new TextView(context);
        mMonthView.setGravity(Gravity.CENTER);
        mMonthView.setTextColor(getResources().getColor(R.color.message_date_text_common_widget));
        mMonthView.setVisibility(GONE);
        addView(mMonthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mScrollView = new HorizontalScrollView(context);
        mScrollView.setHorizontalScrollBarEnabled(false);
        mDayContainer = new LinearLayout(context);
        mDayContainer.setOrientation(HORIZONTAL);
        mScrollView.addView(mDayContainer);
        addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        buildDates();
    }

    public void setDayChangeListener(OnDayChangeListener listener) {
        mListener = listener;
    }

    public void setNeedMouthView(boolean need) {
        mMonthView.setVisibility(need ? VISIBLE : GONE);
    }

    /**
     * Returns the live list, which buildDates clears and refills in place, so a kept reference
     * sees the new dates after selectLastPosition.
     */
    public List<Date> getDateList() {
        return mDateList;
    }

    /**
     * Rebuilds the days up to today, selects today (the last position), tells the listener and
     * returns that position.
     */
    public int selectLastPosition() {
        buildDates();
        int last = mDateList.size() - 1;
        select(last);
        // Deferred with post because the rebuilt cells were just added and are not laid out yet;
        // scrolling to the right end brings today into view.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.fullScroll(FOCUS_RIGHT);
            }
        });
        return last;
    }

    private void buildDates() {
        mDateList.clear();
        mCells.clear();
        mDayContainer.removeAllViews();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // With the time fields zeroed above, the first cell is midnight 29 days ago: with today
        // the 30th of a month, index 0 is the 1st of that month and index 29 is today.
        // Calendar.add carries across month and year ends.
        calendar.add(Calendar.DAY_OF_MONTH, -(DAY_COUNT - 1));
        SimpleDateFormat weekFormat = new SimpleDateFormat("EEE", Locale.getDefault());
        // 8 dp in pixels, 16 px at density 2.0; cells get that on the sides and half of it above
        // and below.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < DAY_COUNT; i++) {
            Date date = calendar.getTime();
            mDateList.add(date);
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(padding, padding / 2, padding, padding / 2);
            // Two lines: the short weekday name in the default locale, then the day of month, for
            // example "Mon" over "7".
            cell.setText(weekFormat.format(date) + "\n" + calendar.get(Calendar.DAY_OF_MONTH));
            cell.setTag(i);
            cell.setOnClickListener(this);
            mDayContainer.addView(cell);
            mCells.add(cell);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        mSelectedPosition = -1;
        updateCells();
    }

    private void select(int position) {
        mSelectedPosition = position;
        updateCells();
        Date date = mDateList.get(position);
        // The month text is set even while the line is hidden, so a later setNeedMouthView(true)
        // shows the month of the current selection.
        mMonthView.setText(new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(date));
        // Fires on every tap, including a tap on the day already selected.
        if (mListener != null) {
            mListener.onDayChangeClick(position, date);
        }
    }

    private void updateCells() {
        for (int i = 0; i < mCells.size(); i++) {
            TextView cell = mCells.get(i);
            boolean selected = i == mSelectedPosition;
            cell.setTextColor(getResources().getColor(selected ? R.color.message_date_selected_text_common_widget
                    : R.color.message_date_text_common_widget));
            // 0 is a fully transparent colour, which clears the highlight of a cell that lost the
            // selection.
            cell.setBackgroundColor(selected ? getResources().getColor(R.color.message_date_selected_bg_common_widget) : 0);
        }
    }

    @Override
    public void onClick(View v) {
        select((Integer) v.getTag());
    }
}
