/*
 * Builds one TextView per day of the current month, once, in the constructor, inside a horizontal
 * LinearLayout wrapped by this scroll view. Each day view carries its zero-based index as a tag,
 * which onClick reads back and passes on. The day count is fixed when the view is created.
 */
package com.mm.android.mobilecommon.widget.calendarlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;

import java.util.Calendar;

/**
 * Horizontal list of the days of the current month; a tap on a day reports the day's view and
 * its position (0 for the 1st) to the CalendarItemClick.
 */
public class CalendarList extends HorizontalScrollView implements View.OnClickListener {

    public interface CalendarItemClick {
        void onCalendarItemClick(View view, int position);
    }

    private final LinearLayout mContainer;
    private CalendarItemClick mItemClick;

    public CalendarList(Context context) {
        this(context, null);
    }

    public CalendarList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        // A HorizontalScrollView takes a single child, so the days go into this container instead.
        addView(mContainer);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        // Length of today's month, from 28 to 31 views.
        int count = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < count; i++) {
            TextView day = new TextView(context);
            day.setGravity(Gravity.CENTER);
            day.setPadding(padding, padding, padding, padding);
            day.setText(String.valueOf(i + 1));
            day.setTextColor(getResources().getColor(R.color.calendar_text_common_widget));
            // Stored as a boxed Integer; onClick casts it back, so the tag must stay an Integer.
            day.setTag(i);
            day.setOnClickListener(this);
            mContainer.addView(day);
        }
    }

    public void setCalendarItemClick(CalendarItemClick itemClick) {
        mItemClick = itemClick;
    }

    @Override
    public void onClick(View v) {
        if (mItemClick != null) {
            mItemClick.onCalendarItemClick(v, (Integer) v.getTag());
        }
    }
}
