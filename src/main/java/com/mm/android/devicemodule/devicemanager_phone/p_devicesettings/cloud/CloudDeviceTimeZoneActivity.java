/*
 * Edits a device's time zone and summer-time settings, handing the logic to SummerTimePresenter2
 * and acting as its view. A click opens a picker screen for a result, toggles a switch, or calls
 * the presenter. Results with request code 158 carry a chosen city and 160 a summer-time range,
 * and each updates both the labels and the presenter. Editing actions call setNeedConfirm(true) on
 * the presenter. The title back button and the hardware back key both go through
 * presenter.handleBack.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.helper.CityHelper;
import com.mm.android.devicemodule.devicemanager_base.summertime.SummerTimePresenter2;
import com.mm.android.devicemodule.devicemanager_base.view.SummerTimeView;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.StringUtility;

public class CloudDeviceTimeZoneActivity extends BaseMvpActivity implements View.OnClickListener, SummerTimeView {
	
	private TextView fromText;
	private TextView toText;
	private TextView utcText;
	private ImageView summerTimeSwitch;
	private View summerTimeSelect;
	private ImageView defaultSwitch;
	
	private DeviceEntity device;
	
	/**
	 * Mode taken from the "type" extra, 0 when absent. It is passed to the presenter as the time
	 * offset. A value of 1 also hides the default-setting row and loads the device's current time
	 * zone at once.
	 */
	private int type;
	private SummerTimePresenter2 presenter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.device_module_device_add_time_zone);
        initIntentData();
        initViews();
	}
	
	private void initIntentData() {
		// Must be non-null: its area index opens the city picker, and its serial number is used
		// when type is 1.
		device = (DeviceEntity) getIntent().getSerializableExtra("deviceEntity");
		type = getIntent().getIntExtra("type", 0);
	}
	
	private void initViews() {
		((TextView)findViewById(ResourceIds.Id.title_center)).setText(ResourceIds.DeviceModuleStrings.cloud_add_devcie_config_title);
		ImageView backButton = (ImageView)findViewById(ResourceIds.Id.title_left_image);
		backButton.setBackgroundResource(ResourceIds.Drawable2.title_back_btn_s);
		TextView saveButton = (TextView)findViewById(ResourceIds.Id.title_right_text);
		saveButton.setText(ResourceIds.DeviceModuleStrings.common_save);
		saveButton.setVisibility(View.VISIBLE);
		saveButton.setOnClickListener(this);
		
		View timeZone = findViewById(ResourceIds.Id.add_device_time_zone);
		summerTimeSwitch = (ImageView) findViewById(ResourceIds.Id.add_device_summer_time_switch);
		summerTimeSelect = findViewById(ResourceIds.Id.add_device_summer_time_select);
		defaultSwitch = (ImageView) findViewById(ResourceIds.Id.add_device_def_switch);
		fromText = (TextView) findViewById(ResourceIds.Id.add_device_date_time_from);
		toText = (TextView) findViewById(ResourceIds.Id.add_device_date_time_to);
		utcText = (TextView) findViewById(ResourceIds.Id.add_device_timezone_utc);
		View timeZonePreView = findViewById(ResourceIds.Id.add_device_tiem_zone_preview);
		
		// Built only after every view field is assigned, so the view methods it may call, such as
		// setStartTime or isDstEnabled, find their fields set.
		presenter = new SummerTimePresenter2(this, this, device);
		presenter.setTimeOffset(type);
		
		backButton.setOnClickListener(this);
		timeZone.setOnClickListener(this);
		summerTimeSwitch.setOnClickListener(this);
		summerTimeSelect.setOnClickListener(this);
		defaultSwitch.setOnClickListener(this);
		timeZonePreView.setOnClickListener(this);
		
		if (type == 1) {
			findViewById(ResourceIds.Id.default_setting_layout).setVisibility(View.GONE);
			findViewById(ResourceIds.Id.default_setting_tag).setVisibility(View.GONE);
			presenter.loadTimeZoneInfo(device.getSN());
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The presenter handles the back key, the same as the title back button.
			presenter.handleBack();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are applied; a cancelled picker leaves the device, the presenter
		// and the labels unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 158:
				CityHelper.City city = (CityHelper.City)data.getSerializableExtra("city");
				// The city id serves as the area index in both the presenter and the device, so
				// the next city picker opens on this city. The label reads "(", the time zone,
				// ")", then the name.
				presenter.setAreaIndex(city.getId());
				device.setAreaIndex(city.getId());
				setCityName(StringUtility.appendStr("(", city.getTimeZone(), ")", city.getName()));
				break;
				
			case 160:
				String fromTime = data.getStringExtra("from_time");
				String toTime = data.getStringExtra("to_time");
				setStartTime(fromTime);
				setEndTime(toTime);
				presenter.setTimeRange(fromTime, toTime);
				// A result without a type extra passes -1.
				presenter.setSummerTimeType(data.getIntExtra("summer_time_type", -1));
				break;

			default:
				break;
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void setStartTime(String start) {
		fromText.setText(start);
	}

	@Override
	public void setEndTime(String end) {
		toText.setText(end);
	}

	@Override
	public void setCityName(String name) {
		utcText.setText(name);
	}

	@Override
	public void showErrorRes(int summerTimeSelectVisibility) {
		// Sets the visibility of the summer-time range row; the switch handler passes VISIBLE when
		// summer time turns on and GONE when it turns off.
		this.summerTimeSelect.setVisibility(summerTimeSelectVisibility);
	}

	@Override
	public void setConfirmEnabled(boolean enabled) {
		// The switch's selected state is the summer-time on/off value that isDstEnabled reports
		// back.
		summerTimeSwitch.setSelected(enabled);
	}

	@Override
	public boolean isDstEnabled() {
		return summerTimeSwitch.isSelected();
	}

	@Override
	public void showMessage(String resId, int toastLength) {
		showToastInfo(resId, toastLength);
	}

	@Override
	public void clearInput() {
		// Shows the wait progress dialog; showLoading below hides it.
		showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait, false);
	}

	@Override
	public void showLoading() {
		hideProgressDialog();
	}
	
	public void goToSelectTimeZone(int areaIndex) {
		Intent intent = new Intent();
		intent.putExtra("AreaIndex", areaIndex);
		intent.setClass(CloudDeviceTimeZoneActivity.this, CloudDeviceSelectTimeZoneActivity.class);
		goToActivityForResult(intent, 158);
	}
	
	public void goToSummerTime(String from,String to){
		Intent intent = new Intent(CloudDeviceTimeZoneActivity.this, SummerTimeActivity.class);
		intent.putExtra("from_time", from);
		intent.putExtra("to_time", to);
		intent.putExtra("deviceEntity", device);
		goToActivityForResult(intent, 160);
	}

	@Override
	public void hideTip() {
		// Returns "back_device_list" as the string "true", not a boolean.
		Intent intent = new Intent();
		intent.putExtra("back_device_list", "true");
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceIds.Id.title_left_image) {
			presenter.handleBack();
		} else if (id == ResourceIds.Id.add_device_time_zone) {
			// setNeedConfirm is called as the picker opens, before any result arrives, so it is
			// set even if the pick is then cancelled.
			goToSelectTimeZone(device.getAreaIndex());
			presenter.setNeedConfirm(true);
		} else if (id == ResourceIds.Id.add_device_summer_time_switch) {
			// Flips the switch, then shows the range row only when summer time is now on.
			boolean summerTimeOn = !v.isSelected();
			v.setSelected(summerTimeOn);
			showErrorRes(summerTimeOn ? View.VISIBLE : View.GONE);
			presenter.setNeedConfirm(true);
		} else if (id == ResourceIds.Id.add_device_summer_time_select) {
			goToSummerTime(presenter.getBeginTime(),presenter.getEndTime());
			presenter.setNeedConfirm(true);
		} else if (id == ResourceIds.Id.add_device_def_switch) {
			// The default switch only changes its own selected state here; no presenter call
			// follows.
			v.setSelected(!v.isSelected());
		} else if (id == ResourceIds.Id.add_device_tiem_zone_preview
				|| id == ResourceIds.Id.title_right_image
				|| id == ResourceIds.Id.title_right_text) {
			// Three ids share this save path: the preview view, the title's right image and the
			// title's right text.
			presenter.saveSummerTime();
			presenter.setNeedConfirm(true);
		} 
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

}
