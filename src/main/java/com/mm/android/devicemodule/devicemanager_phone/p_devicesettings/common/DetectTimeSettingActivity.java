/*
 * Lets the user pick a start and an end time of day with two 24-hour pickers. When the end is
 * later than the start, it publishes the range on the default EventBus as a ChannelDescriptor
 * tagged with the position the screen was opened for, then closes. The "time" and "Position"
 * values from the launching bundle preset the pickers and the position, and nothing is returned
 * through setResult.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;

import android.os.Bundle;
import android.widget.TimePicker;
import android.widget.Toast;

import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_phone.event.ChannelDescriptor;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

@Deprecated
public class DetectTimeSettingActivity extends BaseActivity {
	private CommonTitle titleBar;
	private TimePicker startPicker;
	private TimePicker endPicker;
	private int startHour;
	private int startMinute;
	private int endHour;
	private int endMinute;
	private int position;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.Layout.activity_detect_time_setting);
		// initPickers must run before loadArguments, since applyTimeRange writes into the pickers
		// it binds.
		initPickers();
		initAdditional();
		loadArguments();
	}

	private void loadArguments() {
		Bundle bundle = getBundle();
		// Without a non-empty "time" the pickers keep their own initial time; without "Position"
		// the position stays 0.
		if (bundle != null && bundle.containsKey("time")) {
			String time = bundle.getString("time");
			if (StringUtils.notNullNorEmpty(time)) {
				applyTimeRange(time);
			}
		}
		if (bundle != null && bundle.containsKey("Position")) {
			position = bundle.getInt("Position");
		}
	}

	private void applyTimeRange(String time) {
		// Expects "HH:mm - HH:mm" with spaces around the hyphen: "08:05 - 17:30" gives a start of
		// 8:05 and an end of 17:30. A seconds part is ignored, and a string without " - " throws.
		String[] split = time.split(" - ");
		String[] startTimes = split[0].split(":");
		String[] endTimes = split[1].split(":");
		startHour = Integer.valueOf(startTimes[0]);
		startMinute = Integer.valueOf(startTimes[1]);
		endHour = Integer.valueOf(endTimes[0]);
		endMinute = Integer.valueOf(endTimes[1]);
		startPicker.setCurrentHour(startHour);
		startPicker.setCurrentMinute(startMinute);
		endPicker.setCurrentHour(endHour);
		endPicker.setCurrentMinute(endMinute);
	}

	/**
	 * 初始化时间选择器.
	 */
	private void initPickers() {
		titleBar = (CommonTitle) findViewById(ResourceIds.Id.title);
		initTitleBar();
		startPicker = (TimePicker) findViewById(ResourceIds.Id.timePicker);
		startPicker.setIs24HourView(true);
		endPicker = (TimePicker) findViewById(ResourceIds.Id.timePicker2);
		endPicker.setIs24HourView(true);
	}

	private void initTitleBar() {
		titleBar.setTitleLeft(ResourceIds.Drawable2.mobile_common_title_back);
		titleBar.setTitleTextCenter(ResourceIds.DeviceModuleStrings.detect_time_title);
		titleBar.setTitleRight(ResourceIds.DeviceModuleStrings.common_save);
		titleBar.setTextColorRight(ResourceIds.Color2.mobile_common_title_right_btn_color_selector);
		titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
			@Override
			public void onCommonTitleClick(int resId) {
				// 0: 左侧返回按钮, 2: 右侧保存按钮
				if (resId == 0) {
					DetectTimeSettingActivity.this.finish();
				} else if (resId == 2) {
					saveTime();
				}
			}
		});
	}

	/**
	 * 时间选择器，保存.
	 * 
	 */
	private void saveTime() {
		// Clearing focus ends any typing in the picker fields, so the values read below match what
		// is shown.
		startPicker.clearFocus();
		endPicker.clearFocus();
		startPicker.invalidate();
		endPicker.invalidate();

		startHour = startPicker.getCurrentHour();
		startMinute = startPicker.getCurrentMinute();
		endHour = endPicker.getCurrentHour();
		endMinute = endPicker.getCurrentMinute();
		// Only hours and minutes are checked, so a range must end later on the same day. Both
		// 08:30 - 08:30 and 23:00 - 01:00 are rejected with a toast, and the screen stays open.
		if (!isValidRange()) {
			showToast(ResourceIds.DeviceModuleStrings.pb_time_restrict, Toast.LENGTH_SHORT);
			return;
		}
		String format = "%02d:%02d - %02d:%02d";
		// Locale.US keeps ASCII digits, and the output uses the same " - " form that
		// applyTimeRange parses, so 8, 5, 17, 30 gives "08:05 - 17:30".
		String time = String.format(Locale.US, format, startHour, startMinute, endHour, endMinute);
		EventBus.getDefault().post(new ChannelDescriptor(position, time));
		finish();
	}

	private boolean isValidRange() {
		int diffHour = endHour - startHour;
		int diffMinute = endMinute - startMinute;
		// The hour difference decides first, and minutes count only when the hours are equal: 9:50
		// to 10:10 gives diffHour 1 and passes even though diffMinute is -40.
		return (diffHour > 0) || (diffHour == 0 && diffMinute > 0);
	}

	private void initAdditional() {

	}

}
