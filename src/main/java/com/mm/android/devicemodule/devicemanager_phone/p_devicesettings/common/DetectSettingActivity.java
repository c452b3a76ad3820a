/*
 * Edits a weekly schedule of seven days with six slots each. The schedule arrives as 42 strings in
 * the "time" extra and goes back in the same order as the result when the user saves. Only one day
 * is shown at a time: parseSchedule fills the schedule grid once, and showChannel copies one day
 * into the six switch icons and text views. The views then act as the editing copy until they are
 * written back on a day change or on save. The chosen day, the copy targets and single slot times
 * come back from child screens through onActivityResult, keyed by the three request codes, and
 * copy targets are applied only in saveSchedule.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.mobilecommon.base.BaseActivity;

import java.util.ArrayList;

/**
 * 移动侦测联动的布防时间设置界面.
 */
public class DetectSettingActivity extends BaseActivity {
	// 当前正在设置的通道号
	private int currentChannel;
	// 选择的将要被复制的时间通道号
	private ArrayList<Integer> selectedDays;
	// 通道对应的开关和布防时间段
	private TimeSlot[][] schedule = new TimeSlot[7][6];
	// 星期的简称
	private String[] weekNames;
	private View dateLayout;
	private TextView dateText;

	private View copyLayout;
	private TextView copyText;

	private View[] timeLayouts = new View[6];
	private TextView[] timeTexts = new TextView[6];
	private TextView[] timeLabels = new TextView[6];
	private ImageView[] timeChecks = new ImageView[6];
	/**
	 * The four id arrays are parallel: entry i of each names a view of slot i, and initViews binds
	 * them into the view arrays at the same index, so each must keep six entries in the same slot
	 * order.
	 */
	private static final int[] timeLayoutIds = { ResourceIds.Id.detect_time1_layout, ResourceIds.Id.detect_time2_layout, ResourceIds.Id.detect_time3_layout,
			ResourceIds.Id.detect_time4_layout, ResourceIds.Id.detect_time5_layout, ResourceIds.Id.detect_time6_layout };
	private static final int[] timeIds = { ResourceIds.Id.detect_time1, ResourceIds.Id.detect_time2, ResourceIds.Id.detect_time3, ResourceIds.Id.detect_time4,
			ResourceIds.Id.detect_time5, ResourceIds.Id.detect_time6 };
	private static final int[] timeTextIds = { ResourceIds.Id.detect_time1_text, ResourceIds.Id.detect_time2_text, ResourceIds.Id.detect_time3_text,
			ResourceIds.Id.detect_time4_text, ResourceIds.Id.detect_time5_text, ResourceIds.Id.detect_time6_text };
	private static final int[] timeCheckIds = { ResourceIds.Id.detect_time1_check, ResourceIds.Id.detect_time2_check, ResourceIds.Id.detect_time3_check,
			ResourceIds.Id.detect_time4_check, ResourceIds.Id.detect_time5_check, ResourceIds.Id.detect_time6_check };

	/**
	 * Request codes for the day picker, the copy-target chooser and the single-slot time editor;
	 * onActivityResult dispatches on them.
	 */
	private static final int REQUEST_SELECT_DATE = 100;
	private static final int REQUEST_COPY_DATE = 101;
	private static final int REQUEST_SET_TIME = 102;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initSdk();

		setContentView(ResourceIds.Layout.device_module_detect_setting);

		initViews();

		// loadSchedule must come after initViews because showChannel writes into the bound view
		// arrays, which would still hold null otherwise.
		loadSchedule();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled child screen, or one that returned no data, leaves both the schedule and the
		// views untouched.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
		case REQUEST_SELECT_DATE:
			// Switching days keeps the edits of the day shown and drops the pending copy label
			// together with its target days.
			TimeSlot[] shownDay = schedule[currentChannel];
			for (int i = 0; i < 6; ++i) {
				// The switch value is read back from its tag: "on" maps to "1", anything else to
				// "0".
				shownDay[i].enabled = timeChecks[i].getTag().equals("on") ? "1" : "0";
				shownDay[i].timeRange = timeTexts[i].getText().toString();
			}
			// Falls back to day 0 when the picker returned no "channelNum" extra.
			currentChannel = data.getIntExtra("channelNum", 0);
			dateText.setText(weekNames[currentChannel]);
			copyText.setText("");
			selectedDays = null;
			showChannel(currentChannel);
			break;
		case REQUEST_COPY_DATE:
			// The days are only stored here; saveSchedule later copies the edited day into each of
			// them. The label joins their short names, each followed by a space, so days 1 and 3
			// show the names at indices 1 and 3.
			selectedDays = data.getIntegerArrayListExtra("usefulDays");
			StringBuffer buffer = new StringBuffer();
			for (Integer date : selectedDays) {
				buffer.append(weekNames[date] + " ");
			}
			copyText.setText(buffer.toString());
			break;
		case REQUEST_SET_TIME:
			// The returned range is shown at once and its slot is switched on, but it reaches
			// schedule only when the day is written back on a day change or on save. Slot 0 is
			// used when the editor returned no index.
			int timeIndex = data.getIntExtra("index", 0);
			String selectedTime = data.getStringExtra("time");
			timeTexts[timeIndex].setText(selectedTime);
			setSwitchState(timeChecks[timeIndex], "1");
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes without calling setResult, so the caller receives no schedule unless
		// saveSchedule ran first.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void finishActivity() {
		finish();
	}

	private void initSdk() {
		ProviderFactory.getDMSSMainProvider().refresh();
	}

	private void loadSchedule() {
		// A null list, meaning no "time" extra, gives every slot the default of switched off with
		// no range.
		parseSchedule(getIntent().getStringArrayListExtra("time"));
		// showChannel indexes these names by day, so the resource array needs at least seven
		// entries.
		weekNames = getResources().getStringArray(ResourceIds.StringResources.week_short);
		currentChannel = 0;
		showChannel(currentChannel);
	}

	private void initViews() {
		TextView textView = (TextView) findViewById(ResourceIds.Id.title_center);
		textView.setText(ResourceIds.DeviceModuleStrings.remote_detect_time);
		ImageView imageView = (ImageView) findViewById(ResourceIds.Id.title_left_image);
		imageView.setBackgroundResource(ResourceIds.Drawable2.title_btn_back);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		findViewById(ResourceIds.Id.title_right_image).setVisibility(View.GONE);
		textView = (TextView) findViewById(ResourceIds.Id.title_right_text);
		textView.setVisibility(View.VISIBLE);
		textView.setText(ResourceIds.DeviceModuleStrings.common_save);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveSchedule();
			}
		});

		dateText = (TextView) findViewById(ResourceIds.Id.detect_date);
		dateLayout = findViewById(ResourceIds.Id.detect_date_layout);
		dateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDatePicker(currentChannel);
			}
		});

		copyText = (TextView) findViewById(ResourceIds.Id.detect_copy);
		copyLayout = findViewById(ResourceIds.Id.detect_copy_layout);
		copyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDayChooser(currentChannel);
			}
		});

		for (int i = 0; i < timeLayouts.length; ++i) {
			timeLayouts[i] = findViewById(timeLayoutIds[i]);
			timeTexts[i] = (TextView) findViewById(timeIds[i]);
			timeLabels[i] = (TextView) findViewById(timeTextIds[i]);
			timeChecks[i] = (ImageView) findViewById(timeCheckIds[i]);
			timeChecks[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					toggleSwitch((ImageView) view);
				}
			});
			// Appends the one-based slot number to the label text from the layout, so slot index 2
			// gets " 3" added.
			timeLabels[i].setText(timeLabels[i].getText() + " " + (i + 1));

			// The final copy of the loop index lets each listener open the editor for its own
			// slot, passing the range that slot currently shows.
			final int timeIndex = i;
			timeLayouts[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String time = timeTexts[timeIndex].getText().toString();
					openTimeSetting(timeIndex, time);
				}
			});
		}
	}

	/**
	 * Shows the stored slots of a day; the caller writes back the edits of the day shown before.
	 */
	private void showChannel(int channel) {
		dateText.setText(weekNames[channel]);
		TimeSlot[] times = schedule[channel];
		for (int i = 0; i < times.length; ++i) {
			TimeSlot s = times[i];
			// Only a flag of "1" turns the switch on; "0" or any other value shows it off.
			setSwitchState(timeChecks[i], s.enabled);
			timeTexts[i].setText(s.timeRange);
		}
	}

	// 设置开关的图标
	private void setSwitchState(ImageView image, String state) {
		// The tag mirrors the selected state so that saveSchedule and the day switch can read the
		// value back as "on" or "off".
		if (state.equals("1")) {
			image.setTag("on");
			image.setSelected(true);
		} else {
			image.setTag("off");
			image.setSelected(false);
		}
	}

	// 开关的图标切换
	private void toggleSwitch(ImageView image) {
		// Any tag other than "off" counts as on, so each tap flips between the two states.
		if (image.getTag().equals("off")) {
			image.setTag("on");
			image.setSelected(true);
		} else {
			image.setTag("off");
			image.setSelected(false);
		}
	}

	/**
	 * Splits each entry of the form flag, space, start-end into a TimeSlot. Entry i*6+j belongs to
	 * day i, slot j, so day 2 slot 3 is read from index 15 and the list needs at least 42 entries.
	 * An end of 24:00:00 is stored as 23:59:59, so "1 08:00:00-24:00:00" becomes flag "1" and
	 * range "08:00:00-23:59:59". An entry without a space or a hyphen throws.
	 */
	private void parseSchedule(ArrayList<String> schedule) {
		if (schedule == null) {
			// The parameter shadows the field, so this.schedule is the 7 by 6 grid being filled.
			for (TimeSlot[] daySlots : this.schedule)
				for (int j = 0; j < 6; ++j)
					daySlots[j] = new TimeSlot();
			return;
		}
		for (int i = 0; i < 7; ++i) {
			for (int j = 0; j < 6; ++j) {
				String time = schedule.get(i * 6 + j);
				TimeSlot timeSlot = new TimeSlot();
				String[] timeSegment = time.split(" ");
				timeSlot.enabled = timeSegment[0];
				String[] tmps = timeSegment[1].split("-");
				if (tmps[1] != null && "24:00:00".equals(tmps[1])) {
					timeSlot.timeRange = tmps[0] + "-23:59:59";
				} else {
					timeSlot.timeRange = timeSegment[1];
				}
				this.schedule[i][j] = timeSlot;
			}
		}
	}

	private void openDatePicker(int channel) {
		Intent intent = new Intent();
		intent.setClass(this, WeekdayChooseActivity.class);
		// The picker receives the current day as a one-element list together with type 1, and the
		// chosen day returns as the "channelNum" extra.
		ArrayList<Integer> xx = new ArrayList<Integer>();
		xx.add(channel);
		intent.putIntegerArrayListExtra("usefulDays", xx);
		intent.putExtra("type", 1);
		goToActivityForResult(intent, REQUEST_SELECT_DATE);
	}

	/**
	 * 选择哪天的时间复制到其他天数
	 *
	 * @param channel
	 */
	private void openDayChooser(int channel) {
		Intent intent = new Intent();
		intent.setClass(this, WeekdayChooseActivity.class);
		// Type 3 with the current day as "index"; the chosen days come back as the "usefulDays"
		// list.
		intent.putExtra("index", channel);
		intent.putExtra("type", 3);
		goToActivityForResult(intent, REQUEST_COPY_DATE);
	}

	private void openTimeSetting(int index, String timeRange) {
		Intent intent = new Intent();
		intent.setClass(DetectSettingActivity.this, DateSettingActivity.class);
		intent.putExtra("index", index);
		intent.putExtra("time", timeRange);
		goToActivityForResult(intent, REQUEST_SET_TIME);
	}

	/**
	 * 保存设置，写入schedule，然后复制schedule的内容到复制指定的天数，然后返回schedule.
	 */
	private void saveSchedule() {
		// The edits in the views are written into the shown day first, so that both the copy below
		// and the output list include them.
		TimeSlot[] times = schedule[currentChannel];
		for (int i = 0; i < 6; ++i) {
			TimeSlot s = times[i];
			if (timeChecks[i].getTag().equals("on")) {
				s.enabled = "1";
			} else {
				s.enabled = "0";
			}
			s.timeRange = timeTexts[i].getText().toString();
		}
		if (selectedDays != null) {
			for (Integer channel : selectedDays) {
				// The edited day is skipped when it is among the targets. Every other target gets
				// its flag and range slot by slot, replacing its own values.
				if (channel != currentChannel) {
					TimeSlot[] newItems = schedule[channel];
					for (int i = 0; i < 6; ++i) {
						newItems[i].enabled = times[i].enabled;
						newItems[i].timeRange = times[i].timeRange;
					}
				}
			}
		}
		// Rebuilds the 42 strings in the day-major order that parseSchedule reads, as flag, space,
		// range, for example "1 08:00:00-23:59:59". An end read in as 24:00:00 goes back as
		// 23:59:59.
		ArrayList<String> schedule = new ArrayList<String>();
		for (int i = 0; i < 7; ++i) {
			for (int j = 0; j < 6; ++j) {
				TimeSlot timeSlot = this.schedule[i][j];
				String s = timeSlot.enabled + " " + timeSlot.timeRange;
				schedule.add(s);
			}
		}
		Intent intent = new Intent();
		intent.putStringArrayListExtra("time", schedule);
		setResult(RESULT_OK, intent);
		finishActivity();
	}

	/**
	 * Mutable holder for one slot. The copy loop assigns fields instead of sharing instances, so
	 * two days never point at the same slot object.
	 */
	private static class TimeSlot {
		/**
		 * 当前时间段的开关,1为打开，0为关闭.
		 */
		public String enabled = "0";
		/**
		 * 当前时间段的布防时间段.
		 */
		public String timeRange = null;

		public TimeSlot() {
		}
	}
}
