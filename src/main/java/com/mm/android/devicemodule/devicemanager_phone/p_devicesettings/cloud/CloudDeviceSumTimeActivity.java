/*
 * Lets the user edit a summer-time range given as two month-day hour:minute values, each edited
 * with a date picker and a 24-hour time picker in its own collapsible section. The "from_time" and
 * "to_time" extras are parsed into month, day, hour and minute fields. Those fields seed the
 * pickers and one Date per end, and each picker listener updates its Date and writes it back to
 * the matching text view. The text views hold the chosen values, and getStartTime, getEndTime and
 * saveResult all read them. Saving first asks the presenter to check the change and, if allowed,
 * returns the range as "beginSumTime" and "endSumTime".
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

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

import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.summertime.SummerTimePresenter;
import com.mm.android.devicemodule.devicemanager_base.view.SummerTimeSource;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CloudDeviceSumTimeActivity extends BaseMvpActivity implements View.OnClickListener, SummerTimeSource {

	private String fromTime;
	private String toTime;
	
	private RelativeLayout fromLayout;
	private RelativeLayout toLayout;
	private TextView fromDateText;
	private TextView toDateText;
	
	/**
	 * True when the next tap on the from row will open its picker section, false while that
	 * section is open. toExpanded works the same way for the to row.
	 */
	private boolean fromExpanded = true;
	private boolean toExpanded = true;
	
	private LinearLayout fromDateTimeLayout;
	private LinearLayout toDateTimeLayout;
	
	private DatePicker fromDatePicker;
	private TimePicker fromTimePicker;
	private DatePicker toDatePicker;
	private TimePicker toTimePicker;
	
	private SummerTimePresenter presenter;
	
	/**
	 * Months are one-based as parsed from the extras. They are lowered by one wherever Date or
	 * DatePicker needs a zero-based month.
	 */
	private int fromMonth;
	private int toMonth;
	private int fromDay;
	private int toDay;
	private int fromHour;
	private int toHour;
	private int fromMinute;
	private int toMinute;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(ResourceIds.Layout.device_module_device_settings_summer_time);
        super.onCreate(savedInstanceState);
        // Must run before initViews, which puts the raw extras into the text views, and before
        // setupPickers, which needs the parsed fields. init24HourView needs the pickers that
        // initViews looks up.
        initIntentData();
        initViews();
        init24HourView();
        setupPickers();
	}
	
	private void initIntentData() {
		fromTime = getIntent().getStringExtra("from_time");
		toTime = getIntent().getStringExtra("to_time");
		parseTimes(fromTime, toTime);
		presenter = new SummerTimePresenter(this, this);
	}
	
	private void initViews() {
		fromDateText = (TextView)findViewById(ResourceIds.Id.summer_time_from_date);
		toDateText = (TextView)findViewById(ResourceIds.Id.summer_time_to_date);
		
		fromDateText.setText(fromTime);
		toDateText.setText(toTime);
		
		((TextView)findViewById(ResourceIds.Id.title_center)).setText(ResourceIds.DeviceModuleStrings.cloud_add_device_summer_time);
		ImageView backButton = (ImageView)findViewById(ResourceIds.Id.title_left_image);
		backButton.setBackgroundResource(ResourceIds.Drawable2.title_back_btn_s);
		backButton.setOnClickListener(this);
		
		ImageView saveButton = (ImageView)findViewById(ResourceIds.Id.title_right_image);
		saveButton.setBackgroundResource(ResourceIds.Drawable2.title_save_btn);
		saveButton.setVisibility(View.VISIBLE);
		saveButton.setOnClickListener(this);
		
		fromLayout = (RelativeLayout)findViewById(ResourceIds.Id.summer_time_from_layout);
		fromLayout.setOnClickListener(this);
		
		toLayout = (RelativeLayout)findViewById(ResourceIds.Id.summer_time_to_layout);
		toLayout.setOnClickListener(this);
		
		fromDateTimeLayout = (LinearLayout)findViewById(ResourceIds.Id.from_date_time_Layout);
		toDateTimeLayout = (LinearLayout)findViewById(ResourceIds.Id.to_date_time_Layout);
		
		fromDatePicker = (DatePicker)findViewById(ResourceIds.Id.from_date_picker);
		fromTimePicker = (TimePicker)findViewById(ResourceIds.Id.from_time_picker);
		
		toDatePicker = (DatePicker)findViewById(ResourceIds.Id.to_date_picker);
		toTimePicker = (TimePicker)findViewById(ResourceIds.Id.to_time_picker);
	}
	
	private void setupPickers() {
		// The year only fills the picker's required argument: its year field is hidden, and the
		// formatted text has no year.
		final int year = Calendar.getInstance().get(Calendar.YEAR);
		final Date fromDate = new Date();
		// The day is set to 1 before the month so a day missing from the new month cannot roll it
		// over. On the 31st, moving to April without this step would give May 1, because Date
		// normalizes out-of-range days.
		fromDate.setDate(1);
		fromDate.setMonth(fromMonth - 1);
		fromDate.setDate(fromDay);
		fromDate.setHours(fromHour);
		fromDate.setMinutes(fromMinute);
		final SimpleDateFormat fromFormat = new SimpleDateFormat("MM-dd HH:mm");
		String fromDateStr = fromFormat.format(fromDate);
		// Replaces the raw extra text set in initViews with the same value reformatted, so "3-5
		// 2:0" becomes "03-05 02:00".
		fromDateText.setText(fromDateStr);
		fromDatePicker.init(year, fromMonth - 1, fromDay, new DatePicker.OnDateChangedListener() {
			
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				fromDate.setDate(1);
				fromDate.setMonth(monthOfYear);
				fromDate.setDate(dayOfMonth);
				String stime = fromFormat.format(fromDate);
				fromDateText.setText(stime);
			}
		});
		
		fromTimePicker.setCurrentHour(fromHour);
		fromTimePicker.setCurrentMinute(fromMinute);
		fromTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				// Only hour and minute change on the shared Date, which keeps the date set by the
				// date listener, so the text shows both.
				fromDate.setHours(hourOfDay);
				fromDate.setMinutes(minute);
				String stime = fromFormat.format(fromDate);
				fromDateText.setText(stime);
			}
		});
		
		final Date toDate = new Date();
		toDate.setDate(1);
		toDate.setMonth(toMonth - 1);
		toDate.setDate(toDay);
		toDate.setHours(toHour);
		toDate.setMinutes(toMinute);
		final SimpleDateFormat toFormat = new SimpleDateFormat("MM-dd HH:mm");
		String toDateStr = toFormat.format(toDate);
		toDateText.setText(toDateStr);
		toDatePicker.init(year, toMonth - 1, toDay, new DatePicker.OnDateChangedListener() {
			
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				toDate.setDate(1);
				toDate.setMonth(monthOfYear);
				toDate.setDate(dayOfMonth);
				String stime = toFormat.format(toDate);
				toDateText.setText(stime);
			}
		});
		
		toTimePicker.setCurrentHour(toHour);
		toTimePicker.setCurrentMinute(toMinute);
		toTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				toDate.setHours(hourOfDay);
				toDate.setMinutes(minute);
				String stime = toFormat.format(toDate);
				toDateText.setText(stime);
			}
		});
	}
	
	private void init24HourView() {
		hideYearPicker(fromDatePicker);
		hideYearPicker(toDatePicker);
		fromTimePicker.setIs24HourView(true);
		toTimePicker.setIs24HourView(true);
	}
	
	private void parseTimes(String fromtime, String totime) {
		// Each value must be month-day, one space, then hour:minute. "10-27 03:00" gives month 10,
		// day 27, hour 3, minute 0. A null value, a missing part or a non-numeric part throws and
		// stops onCreate.
		String[] arr = fromtime.split(" ");
		String[] date = arr[0].split("-");
		String[] time = arr[1].split(":");
		
		fromMonth = Integer.parseInt(date[0]);
		fromDay = Integer.parseInt(date[1]);
		fromHour = Integer.parseInt(time[0]);
		fromMinute = Integer.parseInt(time[1]);
		
		arr = totime.split(" ");
		date = arr[0].split("-");
		time = arr[1].split(":");
		
		toMonth = Integer.parseInt(date[0]);
		toDay = Integer.parseInt(date[1]);
		toHour = Integer.parseInt(time[0]);
		toMinute = Integer.parseInt(time[1]);
	}
	
	// Hides the picker's year field so only month and day can be chosen
	private void hideYearPicker(DatePicker datePicker) {
		Field[]	fields = new Field[1];	
        Class<?> dpcl = datePicker.getClass();
        try {
        	if(Build.VERSION.SDK_INT >= 21) {
        		// On API 21 and later the year view is looked up by the platform's own "year" id.
        		// An identifier of 0 means no such id exists, and nothing is hidden.
        		int year = Resources.getSystem().getIdentifier("year", "id", "android");
        		if(year != 0) {
        			View yearView = datePicker.findViewById(year);
        			if(yearView != null) {
        				yearView.setVisibility(View.GONE);
        			}
        		}
        	} else {
	            if(Build.VERSION.SDK_INT >= 14){
	                // Before API 21 the year view is reached through the picker's private field,
	                // whose name differs below API 14.
	                fields[0] = dpcl.getDeclaredField("mYearSpinner");
	            } else {
	                fields[0] = dpcl.getDeclaredField("mYearPicker");
	            }
	            if(fields[0] == null) {
	            	return;
	            }
	            
	            fields[0].setAccessible(true);
	            for(Field field : fields)
	                ((View)field.get(datePicker)).setVisibility(View.GONE);
        	}
        } catch (IllegalAccessException e) {
			// A failed lookup only logs the stack trace. The year field then stays visible and
			// creation continues.
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceIds.Id.title_left_image) {
			goBack();
		} else if (id == ResourceIds.Id.title_right_image) {
			// The presenter decides whether the range may be saved. When it refuses, the screen
			// stays open with its current values.
			if (!presenter.checkDstChange()) {
				return;
			}
			
			saveResult();
		} else if (id == ResourceIds.Id.summer_time_from_layout) {
			// Position 0 is the from section and 1 the to section; any other value does nothing.
			toggleSection(this, 0);
		} else if (id == ResourceIds.Id.summer_time_to_layout) {
			toggleSection(this, 1);
		} 
	}

	public void toggleSection(Context context, int position) {
		switch (position) {
		case 0:
			// Opening one section hides the other and resets the other's flag so its next tap
			// opens it. With both flags true, tapping from shows its pickers, hides to, and leaves
			// fromExpanded false and toExpanded true. Tapping from again hides it and sets
			// fromExpanded back to true.
			if (fromExpanded) {
				fromDateTimeLayout.setVisibility(View.VISIBLE);
				toDateTimeLayout.setVisibility(View.GONE);
				fromExpanded = false;
				toExpanded = true;
			} else {
				fromDateTimeLayout.setVisibility(View.GONE);
				fromExpanded = true;
			}
			break;
		case 1:
			if (toExpanded) {
				fromDateTimeLayout.setVisibility(View.GONE);
				toDateTimeLayout.setVisibility(View.VISIBLE);
				toExpanded = false;
				fromExpanded = true;
			} else {
				toDateTimeLayout.setVisibility(View.GONE);
				toExpanded = true;
			}
			break;
		default:
			break;
		}
	}

	public void saveResult() {
		Intent intent = new Intent();
		// These are the texts last written by the picker listeners, in "MM-dd HH:mm" form.
		intent.putExtra("beginSumTime", fromDateText.getText().toString());
		intent.putExtra("endSumTime", toDateText.getText().toString());
		setResult(RESULT_OK, intent);
		finish();
	}

	public void goBack() {
			finish();
	}
	
	@Override
	protected void initData() {
		
	}

	@Override
	protected void initLayout() {
		
	}

	@Override
	protected void initPresenter() {
		
	}

	@Override
	protected void initView() {
		
	}

	@Override
	public String getStartTime() {
		// Reads the displayed text rather than the parsed fields, so it reflects any picker
		// changes made since the screen opened.
		return fromDateText.getText().toString();
	}

	@Override
	public String getEndTime() {
		return toDateText.getText().toString();
	}

	@Override
	public void showTip(String tip, int type) {
		// The tip text and type are passed straight to the base class toast.
		showToastInfo(tip, type);
	}

}
