/*
 * Lets the user edit a week of detection time slots: seven days with six slots each, and each slot
 * has an enabled flag and a time range text. It reads 42 strings from the launching intent's
 * "time" extra into timeSlots and shows one day at a time in six rows. Before it switches day or
 * saves, it writes the on-screen rows back into that day's slots. It starts picker activities with
 * request codes 100 (day), 101 (days to copy to) and 102 (one slot's time), and onActivityResult
 * applies their answers. Saving copies the shown day onto the chosen copy days and returns all 42
 * slots as "enabled range" strings under "time".
 */
package com.mm.android.phone.remoteconfig;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.base.util.ActivityStyler;
import com.mm.android.base.views.DateSettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.WeekdayChooseActivity;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.base.BaseActivity;

import java.util.ArrayList;

public class DetectSettingActivity extends BaseActivity {

	/**
	 * The four id arrays are parallel: index i names the layout, value, label and check views of
	 * slot row i, which initViews looks up.
	 */
	private static final int[] timeLayoutIds = { R.id.detect_time1_layout,
			R.id.detect_time2_layout, R.id.detect_time3_layout,
			R.id.detect_time4_layout, R.id.detect_time5_layout,
			R.id.detect_time6_layout };
	private static final int[] timeValueIds = { R.id.detect_time1, R.id.detect_time2,
			R.id.detect_time3, R.id.detect_time4, R.id.detect_time5,
			R.id.detect_time6 };
	private static final int[] timeLabelIds = { R.id.detect_time1_text,
			R.id.detect_time2_text, R.id.detect_time3_text,
			R.id.detect_time4_text, R.id.detect_time5_text,
			R.id.detect_time6_text };
	private static final int[] checkBoxIds = { R.id.detect_time1_check,
			R.id.detect_time2_check, R.id.detect_time3_check,
			R.id.detect_time4_check, R.id.detect_time5_check,
			R.id.detect_time6_check };

	/**
	 * Short day names from the week_short array; index d matches timeSlots[d] and the day numbers
	 * the pickers exchange.
	 */
	private String[] weekNames;
	private View dateLayout;
	private TextView dateText;
	private View copyLayout;
	private TextView copyText;
	private View[] timeLayouts = new View[6];
	private TextView[] timeValues = new TextView[6];
	private TextView[] timeLabels = new TextView[6];
	private ImageView[] checkBoxes = new ImageView[6];
	/**
	 * Days chosen in the copy picker. It is null until a choice is made and is reset to null on a
	 * day switch, and saveAndFinish copies only when it is non-null.
	 */
	private ArrayList<Integer> selectedDays;
	/**
	 * Day now shown, used as an index into both timeSlots and weekNames.
	 */
	private int selectedIndex;
	/**
	 * Indexed as timeSlots[day][slot] and filled by parseTimes before anything reads it.
	 */
	private TimeSlot[][] timeSlots = new TimeSlot[7][6];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applyTheme();
		setContentView(R.layout.detect_setting);
		initViews();
		// Runs after initViews because showDay writes into the row views that initViews finds.
		loadData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK && null != data) {
			switch (requestCode) {
			case 100:
				// The edits of the day shown are kept before another day is shown.
				TimeSlot[] shown = timeSlots[selectedIndex];
				for (int j = 0; j < 6; j++) {
					// A check tag of "on" is stored as "1", and anything else as "0".
					shown[j].enabled = checkBoxes[j].getTag().equals("on") ? "1" : "0";
					shown[j].timeRange = timeValues[j].getText().toString();
				}
				// With no "channelNum" extra, day 0 is shown.
				selectedIndex = data.getIntExtra("channelNum", 0);
				dateText.setText(weekNames[selectedIndex]);
				// Switching day clears the copy text and the days it named.
				copyText.setText("");
				selectedDays = null;
				showDay(selectedIndex);
				break;
			case 101:
				// Each returned day indexes weekNames, so it must be 0-6; for days 1 and 3 the
				// text becomes weekNames[1] + " " + weekNames[3] + " ".
				selectedDays = data.getIntegerArrayListExtra("usefulDays");
				StringBuffer sb = new StringBuffer();

				for (Integer day : selectedDays) {
					sb.append(weekNames[day] + " ");
				}

				copyText.setText(sb.toString());
				break;
			case 102:
				int index = data.getIntExtra("index", 0);
				String value = data.getStringExtra("time");
				// The returned index picks the row, and choosing a time also turns that slot on.
				timeValues[index].setText(value);
				setCheckState(checkBoxes[index], "1");
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Leaves without setResult, so edits are dropped and the caller gets the default cancelled
		// result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
		}

		return super.onKeyDown(keyCode, event);
	}

	private void close() {
		finish();
	}



	/**
	 * 设置主题色彩
	 */
	private void applyTheme(){
		ActivityStyler.applyStyle(this);
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		ArrayList<String> timeGroup = getIntent()
				.getStringArrayListExtra("time");
		parseTimes(timeGroup);
		// Loaded before showDay, which reads it for the date text.
		weekNames = getResources().getStringArray(com.mm.android.mobilecommon.R.array.week_short);
		selectedIndex = 0;
		showDay(selectedIndex);
	}

	private void initViews() {
		((TextView) findViewById(R.id.title_center))
				.setText(com.mm.android.mobilecommon.R.string.remote_detect_time);

		ImageView iv = (ImageView) findViewById(R.id.title_left_image);
		iv.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				close();
			}
		});

		iv = (ImageView) findViewById(R.id.title_right_image);
		iv.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_save_btn);
		iv.setVisibility(View.VISIBLE);
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveAndFinish();
			}
		});

		dateText = (TextView) findViewById(R.id.detect_date);
		dateLayout = findViewById(R.id.detect_date_layout);
		dateLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openDayPicker(selectedIndex);
			}
		});

		copyText = (TextView) findViewById(R.id.detect_copy);
		copyLayout = findViewById(R.id.detect_copy_layout);
		copyLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openCopyPicker(selectedIndex);
			}
		});

		for (int i = 0; i < 6; i++) {
			timeLayouts[i] = findViewById(timeLayoutIds[i]);
			timeValues[i] = (TextView) findViewById(timeValueIds[i]);
			timeLabels[i] = (TextView) findViewById(timeLabelIds[i]);
			checkBoxes[i] = (ImageView) findViewById(checkBoxIds[i]);
			checkBoxes[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					toggleCheck((ImageView) v);
				}
			});
			// Appends the 1-based slot number, so the row at index 2 shows its label text plus "
			// 3".
			timeLabels[i].setText(timeLabels[i].getText() + " " + (i + 1));
			final int index = i;
			timeLayouts[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Sends the range as it stands on screen, which may be an edit not yet written
					// to timeSlots.
					String time = timeValues[index].getText().toString();
					openTimePicker(index, time);
				}
			});
		}
	}

	/**
	 * Only loads a day into the rows; callers must first save the rows of the day shown, or those
	 * edits are lost.
	 */
	private void showDay(int day) {
		dateText.setText(weekNames[day]);
		TimeSlot[] slots = timeSlots[day];

		for (int i = 0; i < 6; i++) {
			// A slot still at TimeSlot's defaults shows unchecked with no range text.
			setCheckState(checkBoxes[i], slots[i].enabled);
			timeValues[i].setText(slots[i].timeRange);
		}
	}

	/**
	 * The tag "on"/"off" mirrors the selected state and is what toggling and saving read. Only "1"
	 * turns the box on; any other state turns it off.
	 */
	private void setCheckState(ImageView imageView, String state) {
		if (state.equals("1")) {
			imageView.setTag("on");
			imageView.setSelected(true);
		} else {
			imageView.setTag("off");
			imageView.setSelected(false);
		}
	}

	/**
	 * A tag of "off" turns the box on, and any other tag turns it off. The tag has already been
	 * set by showDay through setCheckState.
	 */
	private void toggleCheck(ImageView imageView) {
		if (imageView.getTag().equals("off")) {
			imageView.setTag("on");
			imageView.setSelected(true);
		} else {
			imageView.setTag("off");
			imageView.setSelected(false);
		}
	}

	/**
	 * Expects at least 42 entries, day-major: entry i*6+j is day i, slot j. With a null list every
	 * slot gets TimeSlot's defaults.
	 */
	private void parseTimes(ArrayList<String> items) {
		if (null == items) {
			for (TimeSlot[] daySlots : timeSlots)
				for (int j = 0; j < 6; j++)
					daySlots[j] = new TimeSlot();
			return;
		}

		for (int i = 0; i < 7; i++) {
			for (int j = 0; j < 6; j++) {
				// Each item is "flag range". For "1 08:00:00-24:00:00", pairs is ["1",
				// "08:00:00-24:00:00"] and tp is ["08:00:00", "24:00:00"], so the stored range
				// becomes "08:00:00-23:59:59". Any other end time keeps the range text unchanged.
				String item = items.get(i * 6 + j);
				TimeSlot slot = new TimeSlot();
				String[] pairs = item.split(" ");
				slot.enabled = pairs[0];

				String[] tp = pairs[1].split("-");

				if (tp[1] != null && "24:00:00".equals(tp[1])) {
					slot.timeRange = tp[0] + "-" + "23:59:59";
				} else {
					slot.timeRange = pairs[1];
				}

				timeSlots[i][j] = slot;
			}
		}
	}

	/**
	 * Sends the shown day as a one-element "usefulDays" list with type 1; the chosen day comes
	 * back as "channelNum" under request 100.
	 */
	private void openDayPicker(int day) {
		Intent i = new Intent();
		i.setClass(this, WeekdayChooseActivity.class);

		ArrayList<Integer> days = new ArrayList<Integer>();
		days.add(day);

		i.putIntegerArrayListExtra("usefulDays", days);
		i.putExtra("type", 1);

		goToActivityForResult(i, 100);
	}

	/**
	 * Type 3 with the shown day as "index"; the chosen days come back as "usefulDays" under
	 * request 101.
	 */
	private void openCopyPicker(int day) {
		Intent i = new Intent();
		i.setClass(this, WeekdayChooseActivity.class);

		i.putExtra("index", day);
		i.putExtra("type", 3);

		goToActivityForResult(i, 101);
	}

	/**
	 * The row index travels with the request and returns as "index", so the result for request 102
	 * updates the right row.
	 */
	private void openTimePicker(int index, String timeRange) {
		Intent i = new Intent();
		i.setClass(this, DateSettingActivity.class);
		i.putExtra("index", index);
		i.putExtra("time", timeRange);

		goToActivityForResult(i, 102);
	}

	private void saveAndFinish() {
		// Writes back the rows of the shown day first, as a day switch does, so its latest edits
		// are both saved and copied.
		TimeSlot[] slots = timeSlots[this.selectedIndex];

		for (int j = 0; j < 6; j++) {
			if (checkBoxes[j].getTag().equals("on")) {
				slots[j].enabled = "1";
			} else {
				slots[j].enabled = "0";
			}

			slots[j].timeRange = this.timeValues[j].getText().toString();
		}

		if (null != this.selectedDays) {
			for (Integer day : selectedDays) {
				// Each chosen day other than the shown one gets the shown day's six slots field by
				// field, so each day keeps its own TimeSlot objects.
				if (day != this.selectedIndex) {
					TimeSlot[] dst = timeSlots[day];

					for (int i = 0; i < 6; i++) {
						dst[i].enabled = slots[i].enabled;
						dst[i].timeRange = slots[i].timeRange;
					}
				}
			}
		}

		// Output is day-major, entry i*6+j for day i and slot j, matching the order parseTimes
		// reads.
		ArrayList<String> items = new ArrayList<String>();

		for (int i = 0; i < 7; i++) {
			for (int j = 0; j < 6; j++) {
				TimeSlot slot = this.timeSlots[i][j];

				items.add(slot.enabled + " " + slot.timeRange);
			}
		}

		Intent intent = new Intent();
		intent.putStringArrayListExtra("time", items);
		setResult(RESULT_OK, intent);
		close();
	}

	/**
	 * One slot. enabled is "1" or "0" when set here, and parsed text is kept as given. timeRange
	 * is "start-end" text. The initializer gives every new slot "0" and a null range.
	 */
	private static class TimeSlot {
		public String enabled;
		public String timeRange;

		{
			this.enabled = "0";
			this.timeRange = null;
		}
	}
}
