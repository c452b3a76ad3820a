/*
 * Shows a week of detection time slots read-only and hands editing over to DetectSettingActivity.
 * The 42 "enabled range" strings under "time", taken from the launching intent or from an editor
 * result, are kept in times. They are turned into per-day lists of enabled ranges, keyed by short
 * day name, for DetectView. Leaving with the back key or the title back button returns the current
 * list as "time" with RESULT_OK.
 */
package com.mm.android.phone.remoteconfig;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.base.util.ActivityStyler;
import com.mm.android.devicemodule.devicemanager_base.views.DetectView;
import com.mm.android.devicemodule.devicemanager_base.entity.TimePoint;
import com.mm.android.devicemodule.devicemanager_base.entity.TimeRange;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.base.BaseActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class DetectShowActivity extends BaseActivity
{

	private DetectView detectView;

	private ArrayList<String> times;

	/**
	 * Insertion-ordered, so DetectView gets the days in week order 0-6.
	 */
	private LinkedHashMap<String, List<TimeRange>> timesByDay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStyler.applyStyle(this);
		setContentView(R.layout.detect_show);
		initViews();
		loadTimes(getIntent());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode != RESULT_OK || null == data) {
			return;
		}
		// openSettings is the only request started here, so the request code is not checked, and
		// any OK result with data replaces the list.
		loadTimes(data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Unlike the editor, back here always returns the list with RESULT_OK.
			returnResult();
		}

		return super.onKeyDown(keyCode, event);
	}

	private void returnResult() {
		Intent intent = new Intent();
		intent.putStringArrayListExtra("time", times);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void initViews() {
		((TextView) findViewById(R.id.title_center))
				.setText(com.mm.android.mobilecommon.R.string.remote_detect_time);

		ImageView iv = (ImageView) findViewById(R.id.title_left_image);
		iv.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				returnResult();
			}
		});

		iv = (ImageView) findViewById(R.id.title_right_image);
		iv.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_modify);
		iv.setVisibility(View.VISIBLE);
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openSettings();
			}
		});

		detectView = (DetectView) findViewById(R.id.detect_view);
	}

	private void loadTimes(Intent intent) {
		times = intent.getStringArrayListExtra("time");
		// With no "time" extra, times becomes null and the view keeps what it showed before.
		if(null==times)return;
		String[] weekNames = getResources().getStringArray(com.mm.android.mobilecommon.R.array.week_short);
		TimeRange range;
		timesByDay=new LinkedHashMap<>();
		for (int i = 0; i < 7; i++) {
			List<TimeRange> list = new ArrayList<>();
			for (int j = 0; j < 6; j++) {
				// Disabled slots come back null and are skipped, so a day's list holds between 0
				// and 6 ranges.
				range = parseSlot(times.get(i * 6 + j));
				if (null != range) {
					list.add(range);
				}
			}
			timesByDay.put(weekNames[i], list);
		}

		detectView.setTimes(timesByDay);
	}

	/**
	 * Expects "flag HH:MM:SS-HH:MM:SS". "1 08:30:00-17:00:00" gives TimePoint(8,30,0) to
	 * TimePoint(17,0,0), and a flag of "0" gives null. Any flag other than "0" counts as enabled.
	 */
	private TimeRange parseSlot(String val) {
		String[] pairs = val.split(" ");

		if (pairs[0].equals("0")) {
			return null;
		}

		String[] times = pairs[1].split("-");
		String[] strpt = times[0].split(":");
		String[] endpt = times[1].split(":");
		TimePoint sp = new TimePoint(Integer.parseInt(strpt[0]),
				Integer.parseInt(strpt[1]), Integer.parseInt(strpt[2]));
		TimePoint ep = new TimePoint(Integer.parseInt(endpt[0]),
				Integer.parseInt(endpt[1]), Integer.parseInt(endpt[2]));
		return new TimeRange(sp, ep);
	}

	private void openSettings() {
		Intent i = new Intent();
		i.setClass(this, DetectSettingActivity.class);
		// The editor gets the current list, and its saved result comes back through
		// onActivityResult.
		i.putStringArrayListExtra("time", times);
		goToActivityForResult(i, 0);
	}
}
