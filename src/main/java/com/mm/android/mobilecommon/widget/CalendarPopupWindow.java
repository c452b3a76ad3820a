/*
 * Pops up a calendar with confirm and cancel buttons. setSelectedDate stores the starting date and
 * shows it in the calendar, each tap on a day rewrites that stored Date in place, confirm hands it
 * to the listener, and cancel dismisses the window. setSelectedDate must be called before any day
 * is tapped, because the tap handler changes the stored Date rather than creating a new one.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.widget.extendedcalendarview.Day;
import com.mm.android.mobilecommon.widget.extendedcalendarview.ExtendedCalendarView;

import java.util.Date;

public class CalendarPopupWindow extends PopupWindow implements
		View.OnClickListener, ExtendedCalendarView.OnDayClickListener {
	private View mConformBtn;
	private View mCancelBtn;
	private ExtendedCalendarView mCalendarView;
	private onStatueChanedListener mListener;
	private Date mSelectedDate;

	public CalendarPopupWindow(Context context, int width, int height) {

		super();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View pop = inflater.inflate(R.layout.calendar_pop_layout, null);

		setWidth(width);
		setHeight(height);
		setOutsideTouchable(false);

		initViewElement(pop);

		setContentView(pop);
	}

	private void initViewElement(View parent) {
		mCalendarView = (ExtendedCalendarView) parent
				.findViewById(R.id.calendar);
		mCalendarView.setOnDayClickListener(this);
		mConformBtn = parent.findViewById(R.id.conform);
		mConformBtn.setOnClickListener(this);
		mCancelBtn = parent.findViewById(R.id.cancel);
		mCancelBtn.setOnClickListener(this);
	}

	public void setSelectedDate(Date date) {
		mSelectedDate = TimeUtils.clonDate(date);
		mCalendarView.setSelectedDayByOut(mSelectedDate);
	}

	public interface onStatueChanedListener {
		void onCalendarConform(Date date);
	}

	@Override
    public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.conform) {
			if (null != mListener) {
				// Confirm passes the stored Date object itself and leaves the window open, so
				// dismissing it is up to the listener.
				mListener.onCalendarConform(mSelectedDate);
			}
		} else if (id == R.id.cancel) {
			dismiss();
		}
    }

	@Override
	public void onDayClicked(AdapterView<?> adapterView, View v, int position,
			long id, Day day) {
		// The day is set to 1 before the year and month change so the old day cannot overflow the
		// new month; Jan 31 moved to February would otherwise roll into March. Date years count
		// from 1900.
		mSelectedDate.setDate(1);
		mSelectedDate.setYear(day.getYear() - 1900);
		mSelectedDate.setMonth(day.getMonth());
		mSelectedDate.setDate(day.getDay());
	}

	public void setOnStatueChangeListener(onStatueChanedListener listener) {
		mListener = listener;
	}
}
