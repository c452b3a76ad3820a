/*
 * Shows a read-only weekly view of the 42 schedule strings from the "time" extra. The same list
 * goes back as the result when the user leaves by the back key or the title button. loadTimes
 * parses the list into per-day lists of enabled ranges for DetectView. The edit button opens
 * DetectSettingActivity with the current list, and any list it returns replaces timeStrings and is
 * drawn again through loadTimes.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.entity.TimeRange;
import com.mm.android.devicemodule.devicemanager_base.entity.TimePoint;
import com.mm.android.devicemodule.devicemanager_base.views.DetectView;
import com.mm.android.mobilecommon.base.BaseActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 移动侦测联动设置.
 */
@Deprecated
public class DetectShowActivity extends BaseActivity {
	private TextView tipText;
	private DetectView detectView;

	private ArrayList<String> timeStrings;
	private LinkedHashMap<String,List<TimeRange>> timesByDay;
	private boolean fromRemoteControl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProviderFactory.getDMSSMainProvider().refresh();
		setContentView(ResourceIds.Layout.device_module_detect_show);
		initViews();
		// This flag must be read before loadTimes, which uses it to decide whether the tip is
		// shown.
		fromRemoteControl = getIntent().getBooleanExtra("fromRemoteControl", false);
		loadTimes(getIntent());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		// The request code is not checked: any successful result that carries data is parsed as a
		// new "time" list, which also becomes the list returned on exit.
		loadTimes(data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveAndExit();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void saveAndExit() {
		Intent intent = new Intent();
		// Returns whichever list is current, including one replaced by the settings screen.
		intent.putStringArrayListExtra("time", timeStrings);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void initViews() {
		TextView textView = (TextView) findViewById(ResourceIds.Id.title_center);
		textView.setText(ResourceIds.DeviceModuleStrings.remote_detect_time);
		ImageView imageView = (ImageView) findViewById(ResourceIds.Id.title_left_image);
		imageView.setBackgroundResource(ResourceIds.Drawable2.title_btn_back);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAndExit();
			}
		});
		ImageView rightImage = (ImageView) findViewById(ResourceIds.Id.title_right_image);
		rightImage.setBackgroundResource(ResourceIds.Drawable2.title_btn_modify);
		rightImage.setVisibility(View.VISIBLE);
		rightImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openSettings();
			}
		});

		tipText = (TextView) findViewById(ResourceIds.Id.tv_remote_control_time_section_tip);
		detectView = (DetectView) findViewById(ResourceIds.Id.detect_view);
	}

	/**
	 * 设置移动侦测，外联时间段
	 * @param data Intent
	 */
	private void loadTimes(final Intent data) {
		timeStrings = data.getStringArrayListExtra("time");
		if (fromRemoteControl) {
			String colorString = "<font color=\"#FF5C47\">%s</font>";
			// The format string is the red font wrapper followed by the tip text, and its only
			// placeholder is filled with "*", so the tip appears after a red asterisk rendered by
			// Html.fromHtml.
			String content = String.format(colorString + getString(ResourceIds.DeviceModuleStrings.remote_control_time_section_tip), "*");
			tipText.setText(Html.fromHtml(content));
			tipText.setVisibility(View.VISIBLE);
		} else {
			tipText.setVisibility(View.GONE);
		}
		// Without a list the tip is still updated, but DetectView keeps the times it had before.
		if (timeStrings != null) {
			String[] weeks = getResources().getStringArray(ResourceIds.StringResources.week_short);
			// LinkedHashMap keeps insertion order, so DetectView gets the days in the order of the
			// short week name resource, with day i built from entries i*6 to i*6+5.
			timesByDay = new LinkedHashMap<String,List<TimeRange>>();
			for (int i = 0; i < 7; ++i) {
				List<TimeRange> list = new ArrayList<TimeRange>();
				for (int j = 0; j < 6; ++j) {
					String time = timeStrings.get(i * 6 + j);
					TimeRange timeRange = parseTimeSlot(time);
					// Switched-off slots give null and are left out, so a day can have anywhere
					// from zero to six ranges.
					if (timeRange != null) {
						list.add(timeRange);
					}
				}
				timesByDay.put(weeks[i], list);
			}
			detectView.setTimes(timesByDay);
		}
	}

	/**
	 * 1 00:00:00-23:59:59
	 */
	private TimeRange parseTimeSlot(String str) {
		String[] timeSegment = str.split(" ");
		String enabled = timeSegment[0];
		// Any flag other than "0" counts as enabled, so "1 08:30:00-17:00:00" gives TimePoint(8,
		// 30, 0) to TimePoint(17, 0, 0). Both ends need hours, minutes and seconds, or parsing
		// throws.
		if (!enabled.equals("0")) {
			String[] tmps = timeSegment[1].split("-");
			String startTimes[] = tmps[0].split(":");
			String endTimes[] = tmps[1].split(":");
			TimePoint startTime = new TimePoint(Integer.parseInt(startTimes[0]), Integer.parseInt(startTimes[1]), Integer.parseInt(startTimes[2]));
			TimePoint endTime = new TimePoint(Integer.parseInt(endTimes[0]), Integer.parseInt(endTimes[1]), Integer.parseInt(endTimes[2]));
			return new TimeRange(startTime, endTime);
		}
		return null;
	}

	private void openSettings() {
		Intent intent = new Intent();
		intent.setClass(DetectShowActivity.this, DetectSettingActivity.class);
		intent.putStringArrayListExtra("time", timeStrings);
		// The request code 0 is not used for dispatch, because onActivityResult treats every
		// successful result the same way.
		goToActivityForResult(intent, 0);
	}
}
