/*
 * Lists the cities from CityHelper through a TimeZoneAdapter, then highlights and scrolls to the
 * index passed as "AreaIndex". A tap returns the tapped city in the "city" extra with RESULT_OK
 * and closes the screen. The back image closes the screen without setting a result.
 */
package com.mm.android.base.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.base.adapter.TimeZoneAdapter;
import com.mm.android.devicemodule.devicemanager_base.helper.CityHelper;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.base.BaseActivity;

/**
 * 选择时区界面
 * 
 */
public class CloudDeviceSelectTimeZoneActivity extends BaseActivity implements
		View.OnClickListener, ListView.OnItemClickListener {

	private TimeZoneAdapter adapter;
	private int selectedIndex;
	private ListView timeZoneList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it already exists when BaseActivity's
		// onCreate runs.
		setContentView(R.layout.device_settings_choose_timezone);

		super.onCreate(savedInstanceState);

		initData();
		// initData must come first, because initViews attaches the adapter and selectCurrent uses
		// both the adapter and the list.
		initViews();
		selectCurrent();
	}
	
	private void initData() {
		adapter = new TimeZoneAdapter(this, CityHelper.getHelper().getCityList(this));
		// Defaults to 0, the first city, when the caller passes no index.
		selectedIndex = getIntent().getIntExtra("AreaIndex", 0);
	}
	
	private void initViews() {
		TextView title = (TextView)findViewById(R.id.title_center);
		title.setText(com.mm.android.mobilecommon.R.string.cloud_add_device_time_zone);

		ImageView back = (ImageView)findViewById(R.id.title_left_image);
		back.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_back_btn_s);
		back.setOnClickListener(this);
		timeZoneList = (ListView)findViewById(R.id.time_zone_list);
		timeZoneList.setAdapter(adapter);
		timeZoneList.setOnItemClickListener(this);
	}
	
	private void selectCurrent() {
		adapter.setSelectedIndex(selectedIndex);
		timeZoneList.setSelection(selectedIndex);
	}
	

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_left_image) {
			finish();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The selection must be set before getSelectedCity reads it. The refresh redraws the
		// highlight even though the screen finishes right after.
		adapter.setSelectedIndex(position);
		adapter.notifyDataSetChanged();
		Intent intent = new Intent();
		intent.putExtra("city", adapter.getSelectedCity());
		setResult(RESULT_OK, intent);
		finish();
	}

}
