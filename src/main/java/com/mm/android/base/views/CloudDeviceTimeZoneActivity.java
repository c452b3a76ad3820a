/*
 * Shows a device's time-zone and summer-time settings, reading a DeviceEntity from "deviceEntity"
 * and a mode from "type". A TimeZonePresenter holds the logic. Clicks here either go to it or open
 * the two sub-screens, and their results come back through onActivityResult to the presenter,
 * which updates the texts through the SwitchContract methods. The summer-time and default switches
 * keep their on/off value in the views' selected flag. Back, from the title image or the key, goes
 * through the presenter's exit dialog, while close returns "back_device_list" with RESULT_OK.
 */
package com.mm.android.base.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.base.mvp.contract.SwitchContract;
import com.mm.android.base.mvp.pir.TimeZonePresenter;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

public class CloudDeviceTimeZoneActivity extends BaseActivity implements View.OnClickListener, SwitchContract {

	private TextView fromText;
	
	private TextView toText;
	
	private TextView utcText;
	
	private ImageView summerTimeSwitch;
	
	private View summerTimeSelect;
	
	private ImageView defaultSwitch;
	
	private DeviceEntity device;
	
	/**
	 * Passed to the presenter. With value 1, the default-setting row and its tag are hidden and
	 * the device's time zone loads at once; any other value keeps them.
	 */
	private int type;
	
	private TimeZonePresenter presenter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_add_time_zone);
		readArguments();
		initViews();		
	}
	
	private void readArguments() {
		// Tapping the time-zone row reads device.getAreaIndex, so that row depends on this extra.
		device = (DeviceEntity)getIntent().getSerializableExtra("deviceEntity");
		type = getIntent().getIntExtra("type", 0);
	}
	
	private void initViews() {
		
		TextView title = (TextView) findViewById(R.id.title_center);
		title.setText(com.mm.android.mobilecommon.R.string.cloud_add_devcie_config_title);

		ImageView back = (ImageView) findViewById(R.id.title_left_image);
		back.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_back_btn_s);
		
		View selectTimeZone = findViewById(R.id.add_device_time_zone);
		summerTimeSwitch = (ImageView)findViewById(R.id.add_device_summer_time_switch);
		summerTimeSelect = findViewById(R.id.add_device_summer_time_select);
		defaultSwitch = (ImageView)findViewById(R.id.add_device_def_switch);
		
		fromText = (TextView) findViewById(R.id.add_device_date_time_from);
		toText = (TextView) findViewById(R.id.add_device_date_time_to);
		utcText = (TextView) findViewById(R.id.add_device_timezone_utc);
		
		View preview = findViewById(R.id.add_device_tiem_zone_preview);
		
		//初始化presenter
		presenter = new TimeZonePresenter(this, this, device);
		presenter.setMode(type);
		
		back.setOnClickListener(this);
		selectTimeZone.setOnClickListener(this);
		summerTimeSwitch.setOnClickListener(this);
		summerTimeSelect.setOnClickListener(this);
		defaultSwitch.setOnClickListener(this);
		preview.setOnClickListener(this);
		
		if(type == 1) {
			findViewById(R.id.default_setting_layout).setVisibility(View.GONE);
			findViewById(R.id.default_setting_tag).setVisibility(View.GONE);
			// Runs after setMode, so the presenter already holds the mode it is given here.
			presenter.loadDeviceTimeZone(type);
		}

	}

	@Override
	public void onClick(View v) {
		switch((v.getId())) {
		case R.id.title_left_image:
			presenter.showExitDialog();
			break;
		case R.id.add_device_time_zone:
			// 选择时区
			openTimeZoneSelect(device.getAreaIndex());
			break;
		case R.id.add_device_summer_time_switch:
			//打开和关闭夏令时
			boolean isTrue = !v.isSelected();
			v.setSelected(isTrue);
			setSummerTimeVisibility(isTrue ? View.VISIBLE :View.GONE);
			break;
		case R.id.add_device_summer_time_select:
			//点击夏令时设置
			openSummerTime(presenter.getBeginTime(),presenter.getEndTime());
			break;
		case R.id.add_device_def_switch:
			// The flipped state is what isOptionChecked reports.
			v.setSelected(!v.isSelected());
			break;
		case R.id.add_device_tiem_zone_preview:
			//保存
			presenter.saveSettings();
			break;
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key shows the exit dialog and consumes the event.
		if (keyCode == event.KEYCODE_BACK) {
			presenter.showExitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from both sub-screens (request codes 158 and 160) are handled by the presenter,
		// not here.
		presenter.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void showBeginTime(String text) {
		fromText.setText(text);
	}

	@Override
	public void showEndTime(String text) {
		toText.setText(text);
	}

	@Override
	public void showTimeZone(String text) {
		utcText.setText(text);
	}

	@Override
	public void setSummerTimeVisibility(int visibility) {
		summerTimeSelect.setVisibility(visibility);
	}

	@Override
	public void setSummerTimeEnabled(boolean checked) {
		summerTimeSwitch.setSelected(checked);
	}

	@Override
	public boolean isSummerTimeEnabled() {
		return summerTimeSwitch.isSelected();
	}

	@Override
	public boolean isOptionChecked() {
		return defaultSwitch.isSelected();
	}

	@Override
	public void showMessage(String message, int type) {
		showToast(message, type);
	}

	@Override
	public void showLoading() {
		showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_wait, false);
	}

	@Override
	public void hideLoading() {
		hideProgressDialog();
	}

	//打开时区
	public void openTimeZoneSelect(int curIndex) {
		Intent intent = new Intent();
		intent.putExtra("AreaIndex", curIndex);
		intent.setClass(this, CloudDeviceSelectTimeZoneActivity.class);
		// Request code 158 marks the time-zone result, whose city comes back in the "city" extra.
		startActivityForResult(intent, 158);
	}
	
	public void openSummerTime(String fromTime, String toTime) {
		Intent intent = new Intent(this, CloudDeviceSumTimeActivity.class);
		intent.putExtra("from_time", fromTime);
		intent.putExtra("to_time", toTime);
		// Request code 160 marks the summer-time result with "beginSumTime" and "endSumTime". Both
		// strings sent must be shaped like "MM-dd HH:mm", because that screen parses them when it
		// starts.
		startActivityForResult(intent, 160);
	}

	@Override
	public void close() {
		Intent intent =new Intent();
		intent.putExtra("back_device_list", "true");
		setResult(RESULT_OK,intent);
		finish();
	}
	
}
