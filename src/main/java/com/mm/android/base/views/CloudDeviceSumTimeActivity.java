/*
 * Edits a summer-time range as two "MM-dd HH:mm" values. The "from_time" and "to_time" extras are
 * parsed into month, day, hour and minute fields. The year part of both date pickers is hidden,
 * and each picker and its summary text are seeded from those fields. Each summary text is
 * rewritten whenever its picker changes. Back, save and both rows send clicks to a
 * SummerTimeClickListener, which calls back into the SettingsContract methods here. onSave returns
 * the two texts as "beginSumTime" and "endSumTime".
 */
package com.mm.android.base.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mm.android.base.mvp.contract.SettingsContract;
import com.mm.android.base.mvp.pir.SummerTimeClickListener;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.base.BaseActivity;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 夏令时设置界面
 * 
 *
 */
public class CloudDeviceSumTimeActivity extends BaseActivity implements SettingsContract {

	private DatePicker fromDatePicker;
	private DatePicker toDatePicker;

	private TimePicker fromTimePicker;
	private TimePicker toTimePicker;

	private LinearLayout fromDateTimeLayout;
	private LinearLayout toDateTimeLayout;

	/**
	 * True means the next tap on that row opens its panel. Each flag flips on a toggle, and it is
	 * reset to true when the other panel opens.
	 */
	private boolean fromIsShown = true;
	private boolean toIsShown = true;

	private RelativeLayout fromLayout;
	private RelativeLayout toLayout;
	private TextView fromText;
	private TextView toText;

	/**
	 * The month is 1-based as read from the text. Subtracting 1 turns it into the 0-based month
	 * that Date and DatePicker use.
	 */
	private int fromMonth;
	private int fromDay;
	private int fromHour;
	private int fromMinute;
	private int toMonth;
	private int toDay;
	private int toHour;
	private int toMinute;

	private String fromTime;
	private String toTime;

	private SummerTimeClickListener presenter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.device_settings_summer_time);
		super.onCreate(savedInstanceState);
		// The order matters: readIntent parses the times and creates the presenter used by
		// initViews, setupPickers needs the found views, and initPickers needs both the views and
		// the parsed fields.
		readIntent();
		initViews();
		setupPickers();
		initPickers();
	}
	
	private void readIntent() {
		fromTime = getIntent().getStringExtra("from_time");
		toTime = getIntent().getStringExtra("to_time");
		parseTimes(fromTime, toTime);
		
		// Created before initViews hands it to the click listeners; creating it later would
		// register null listeners.
		presenter = new SummerTimeClickListener(this, this);
	}
	
	private void initViews() {
		// 日期和时间显示
		fromText = (TextView) findViewById(R.id.summer_time_from_date);
		toText = (TextView) findViewById(R.id.summer_time_to_date);
		
		// These raw texts are replaced by the formatted ones in initPickers.
		fromText.setText(fromTime);
		toText.setText(toTime);

		TextView title = (TextView)findViewById(R.id.title_center);
		title.setText(com.mm.android.mobilecommon.R.string.cloud_add_device_summer_time);


		ImageView back = (ImageView)findViewById(R.id.title_left_image);
		back.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_back_btn_s);
		back.setOnClickListener(presenter);
		
		ImageView save = (ImageView)findViewById(R.id.title_right_image);
		save.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_save_btn);
		save.setVisibility(View.VISIBLE);
		save.setOnClickListener(presenter);

		fromLayout = (RelativeLayout) findViewById(R.id.summer_time_from_layout);
		fromLayout.setOnClickListener(presenter);
		toLayout = (RelativeLayout) findViewById(R.id.summer_time_to_layout);
		toLayout.setOnClickListener(presenter);

		fromDateTimeLayout = (LinearLayout) findViewById(R.id.from_date_time_Layout);
		toDateTimeLayout = (LinearLayout) findViewById(R.id.to_date_time_Layout);

		fromDatePicker = (DatePicker) findViewById(R.id.from_date_picker);
		fromTimePicker = (TimePicker) findViewById(R.id.from_time_picker);

		toDatePicker = (DatePicker) findViewById(R.id.to_date_picker);
		toTimePicker = (TimePicker) findViewById(R.id.to_time_picker);
	}

	private void initPickers() {
		// The range carries no year, so the pickers use the current year with the year part
		// hidden.
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);

		final Date fromDateData = new Date();
		// 先设为1号，避免设置月份时因当前日期超出该月天数而进位
		fromDateData.setDate(1);
		// For "02-15" on the 31st of a month, resetting to day 1 first makes setMonth(1) land on 1
		// February before day 15 is set, instead of rolling 31 February into March.
		fromDateData.setMonth(fromMonth - 1);
		fromDateData.setDate(fromDay);
		fromDateData.setHours(fromHour);
		fromDateData.setMinutes(fromMinute);

		// Formats in the same shape that parseTimes reads, zero-padding values so that month 2,
		// day 5, 3:04 becomes "02-05 03:04".
		final SimpleDateFormat fromFormat = new SimpleDateFormat("MM-dd HH:mm");
		String fromTextStr = fromFormat.format(fromDateData);

		fromText.setText(fromTextStr);

		fromDatePicker.init(currentYear, fromMonth - 1, fromDay,
				new DatePicker.OnDateChangedListener() {

					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// This repeats the day-1 reset. Going from 31 January to 28 February gives
						// 1 Jan, then 1 Feb, then 28 Feb, rather than landing in March.
						fromDateData.setDate(1);
						fromDateData.setMonth(monthOfYear);
						fromDateData.setDate(dayOfMonth);
						fromText.setText(fromFormat.format(fromDateData));
					}
				});

		// The listener is attached after these setters, so seeding the time does not rewrite the
		// text.
		fromTimePicker.setCurrentHour(fromHour);
		fromTimePicker.setCurrentMinute(fromMinute);
		fromTimePicker
				.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

					@Override
					public void onTimeChanged(TimePicker view, int hourOfDay,
							int minute) {
						// Only hour and minute change here, and the date already in fromDateData
						// is kept.
						fromDateData.setHours(hourOfDay);
						fromDateData.setMinutes(minute);
						fromText.setText(fromFormat.format(fromDateData));
					}
				});

		// The to side repeats the from logic with its own Date and formatter, so the two texts
		// update independently.
		final Date toDateData = new Date();
		toDateData.setDate(1);
		toDateData.setMonth(toMonth - 1);
		toDateData.setDate(toDay);
		toDateData.setHours(toHour);
		toDateData.setMinutes(toMinute);
		final SimpleDateFormat toFormat = new SimpleDateFormat("MM-dd HH:mm");
		toText.setText(toFormat.format(toDateData));

		toDatePicker.init(currentYear, toMonth - 1, toDay,
				new DatePicker.OnDateChangedListener() {

					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						toDateData.setDate(1);
						toDateData.setMonth(monthOfYear);
						toDateData.setDate(dayOfMonth);
						toText.setText(toFormat.format(toDateData));
					}
				});

		toTimePicker.setCurrentHour(toHour);
		toTimePicker.setCurrentMinute(toMinute);
		toTimePicker
				.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

					@Override
					public void onTimeChanged(TimePicker view, int hourOfDay,
							int minute) {
						toDateData.setHours(hourOfDay);
						toDateData.setMinutes(minute);
						toText.setText(toFormat.format(toDateData));
					}
				});
	}

	private void setupPickers() {
		hideYearPicker(fromDatePicker);
		hideYearPicker(toDatePicker);
		fromTimePicker.setIs24HourView(true);
		toTimePicker.setIs24HourView(true);
	}

	private void parseTimes(String fromTime, String toTime) {
		// Splits on one space, then on "-" and ":". For "03-26 02:00" the result is month 3, day
		// 26, hour 2, minute 0. A null string, a missing part or non-digits throws, and nothing
		// here catches it.
		String[] fromDateTimeArray = fromTime.split(" ");
		String[] fromDateArray = fromDateTimeArray[0].split("-");
		String[] fromTimeArray = fromDateTimeArray[1].split(":");

		fromMonth = Integer.parseInt(fromDateArray[0]);
		fromDay = Integer.parseInt(fromDateArray[1]);
		fromHour = Integer.parseInt(fromTimeArray[0]);
		fromMinute = Integer.parseInt(fromTimeArray[1]);

		String[] toDateTimeArray = toTime.split(" ");
		String[] toDateArray = toDateTimeArray[0].split("-");
		String[] toTimeArray = toDateTimeArray[1].split(":");

		toMonth = Integer.parseInt(toDateArray[0]);
		toDay = Integer.parseInt(toDateArray[1]);
		toHour = Integer.parseInt(toTimeArray[0]);
		toMinute = Integer.parseInt(toTimeArray[1]);
	}

	private void hideYearPicker(DatePicker datePicker){
        // There are three API paths. From Lollipop, the framework id "year" is looked up inside
        // the picker and that view is hidden. From Ice Cream Sandwich up to Lollipop, the private
        // field mYearSpinner is read by reflection. Below that, the field mYearPicker is read.
        Class<? extends DatePicker> clazz = datePicker.getClass();
        Field yearField = null;
        try {
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        		int yearId = Resources.getSystem().getIdentifier("year", "id", "android");
        		// getIdentifier returns 0 for an unknown id. In that case, or when no view is
        		// found, yearField stays null and the method returns with the year still visible.
        		if (yearId != 0) {
        			View yearView = datePicker.findViewById(yearId);
        			if (yearView != null) {
        				yearView.setVisibility(View.GONE);
        				return;
        			}
        		}
        	} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        		yearField = clazz.getDeclaredField("mYearSpinner");
        	} else {
        		yearField = clazz.getDeclaredField("mYearPicker");
        	}
        	if (yearField == null) {
        		return;
        	}
        	yearField.setAccessible(true);
            View yearView = (View) yearField.get(datePicker);
            yearView.setVisibility(View.GONE);
        } catch (IllegalAccessException e) {
            // Reflection failures are only logged, and the year stays shown.
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

	@Override
	public void openTimePicker(Context context, int type) {
		// Type 0 toggles the from panel and type 1 the to panel; any other value does nothing.
		switch (type) {
		case 0:
			// Both flags start true. Tapping from opens its panel and sets fromIsShown to false.
			// Tapping to then hides from, opens to, and sets fromIsShown back to true and
			// toIsShown to false. Tapping to again hides it and sets toIsShown to true.
			if (fromIsShown) {
				fromDateTimeLayout.setVisibility(View.VISIBLE);
				toDateTimeLayout.setVisibility(View.GONE);
				fromIsShown = false;
				toIsShown = true;
			} else {
				fromDateTimeLayout.setVisibility(View.GONE);
				fromIsShown = true;
			}

			break;

		case 1:
			if (toIsShown) {
				fromDateTimeLayout.setVisibility(View.GONE);
				toDateTimeLayout.setVisibility(View.VISIBLE);
				toIsShown = false;
				fromIsShown = true;
			} else {
				toDateTimeLayout.setVisibility(View.GONE);
				toIsShown = true;
			}
			break;
		}
	}

	@Override
	public void onSave() {
		Intent intent=new Intent();
		//从view中获得时间日期
		intent.putExtra("beginSumTime", fromText.getText().toString());
		intent.putExtra("endSumTime", toText.getText().toString());
		this.setResult(RESULT_OK, intent);
		this.finish();
	}

	@Override
	public void onCancel() {
		this.finish();
	}
	
	@Override
	public String getStartTime() {
		return fromText.getText().toString();
	}
	
	@Override
	public String getEndTime() {
		return toText.getText().toString();
	}

	@Override
	public void showMessage(String message, int type) {
		showToast(message, type);
	}
	
}
