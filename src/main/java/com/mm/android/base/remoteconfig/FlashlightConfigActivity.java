/*
 * Lets the user edit one device's alarm light: whether it is on, which weekdays it is active and a
 * daily time window. onCreate reads a device id and a CFG_FLASH_LIGHT from the launching Intent,
 * builds the views and shows the values. Weekday and time edits come back from two child screens
 * through onActivityResult under request codes 100 and 101. Every edit writes straight into
 * flashLightInfo, which saveConfig sends through ConfigManager. This activity is ConfigManager's
 * callback from loadData until closeActivity, and OnSetNewDevConfigResult reports how the save
 * went.
 */
package com.mm.android.base.remoteconfig;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.NetSDK.CFG_FLASH_LIGHT;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.base.util.ActivityStyler;
import com.mm.android.base.util.ErrorMessages;
import com.mm.android.base.views.DateSettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.WeekdayChooseActivity;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.util.ArrayList;

public class FlashlightConfigActivity extends BaseActivity implements View.OnClickListener, ConfigManager.ConfigCallback 
{
	private ImageView enableButton;
	private RelativeLayout dateChooseLayout;
	private RelativeLayout timeChooseLayout;
	private TextView dateText;
	private TextView timeText;
	private String[] weekShort;
	
	private Device device;
	private CFG_FLASH_LIGHT flashLightInfo;
	/**
	 * True while a save is in flight, so repeated taps on save send only one request.
	 */
	private boolean saving = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		ActivityStyler.applyStyle(this);
		setContentView(R.layout.flashlight_config);
		// The order matters: showConfig needs the views from initViews and the weekShort labels
		// from loadData.
		loadData();
		initViews();
		showConfig();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 100 && resultCode == RESULT_OK && data != null)
		{
			// Day index 0 to 6 maps to stuTimeSection[day][0]. A listed day gets mask 1 and every
			// other day gets 0, so a returned list of [0, 2] gives the masks 1,0,1,0,0,0,0.
			ArrayList<Integer> useFulDays = data.getIntegerArrayListExtra("usefulDays");
			for(int i = 0; i != 7; ++i)
			{
				if(useFulDays.contains(i))
				{
					flashLightInfo.stuTimeSection[i][0].dwRecordMask = 1;
				}
				else
				{
					flashLightInfo.stuTimeSection[i][0].dwRecordMask = 0;
				}
			}
			dateText.setText(getWeekdaysText());
		}
		else if(requestCode == 101 && resultCode == RESULT_OK && data != null)
		{
			// time comes as "HH:mm:ss-HH:mm:ss" and is applied to every day
			String time = data.getStringExtra("time");
			timeText.setText(time);
			// For example, 08:00:00-18:30:00 gives begin hour, minute and second 8, 0, 0 and end
			// 18, 30, 0. The label shows the raw string before it is parsed.
			String timeSecArr[] = time.split("-");
			String beginTimeStr = timeSecArr[0];
			String endTimeStr = timeSecArr[1];
			String beginTimeFields[] = beginTimeStr.split(":");
			String endTimeFields[] = endTimeStr.split(":");
			CFG_TIME_SECTION time_Section[][] = flashLightInfo.stuTimeSection;
			for(int i = 0; i != 7; ++i)
			{
				time_Section[i][0].nBeginHour = Integer.valueOf(beginTimeFields[0]);
				time_Section[i][0].nBeginMin = Integer.valueOf(beginTimeFields[1]);
				time_Section[i][0].nBeginSec = Integer.valueOf(beginTimeFields[2]);
				time_Section[i][0].nEndHour = Integer.valueOf(endTimeFields[0]);
				time_Section[i][0].nEndMin = Integer.valueOf(endTimeFields[1]);
				time_Section[i][0].nEndSec = Integer.valueOf(endTimeFields[2]);
			}
		}
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// The back key goes through closeActivity, like the title back button, so the
		// ConfigManager callback is cleared in both cases.
		switch (keyCode) 
		{
		case KeyEvent.KEYCODE_BACK:
			closeActivity();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}	

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
	}
	
	private void loadData()
	{
		ConfigManager.instance().setCallback(this);
		int deviceId = getIntent().getIntExtra("deviceId", -1);
		device = DeviceManager.instance().getDeviceByID(deviceId);
		// This may be null; showConfig then leaves the date and time labels empty.
		flashLightInfo = (CFG_FLASH_LIGHT) getIntent().getSerializableExtra("flashLightInfo");
		weekShort = getResources().getStringArray(com.mm.android.mobilecommon.R.array.week_short);
	}
	
	private void initViews()
	{
		TextView title = (TextView) findViewById(R.id.title_center);
		title.setText(com.mm.android.mobilecommon.R.string.remote_type_alarm_light);
		ImageView dev_list_btn = (ImageView) findViewById(R.id.title_left_image);
		dev_list_btn.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
		dev_list_btn.setOnClickListener(this);
		ImageView save_btn = (ImageView) findViewById(R.id.title_right_image);
		save_btn.setVisibility(View.VISIBLE);
		save_btn.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_save_btn);
		save_btn.setOnClickListener(this);
		
		enableButton = (ImageView) findViewById(R.id.enable_btn);
		findViewById(R.id.enable_layout).setOnClickListener(this);
		dateChooseLayout = (RelativeLayout)findViewById(R.id.date_choose);
		dateText = (TextView)findViewById(R.id.date_text);
		dateChooseLayout.setOnClickListener(this);
		timeChooseLayout = (RelativeLayout)findViewById(R.id.time_choose);
		timeText = (TextView)findViewById(R.id.time_text);
		timeChooseLayout.setOnClickListener(this);
	}
	
	private void showConfig()
	{
		if(flashLightInfo == null)
		{
			return;
		}
		dateText.setText(getWeekdaysText());
		enableButton.setSelected(flashLightInfo.bEnable);
		// The time label reads only day 0's first section, because onActivityResult writes the
		// same window into every day.
		String timeSection = TimeUtils.TimeSetionToString(flashLightInfo.stuTimeSection[0][0]);
		timeText.setText(timeSection);
	}
	
	private void closeActivity() 
	{
		ConfigManager.instance().setCallback(null);
		finish();
		overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
	}
	
	/**
	 * Builds the list sent to WeekdayChooseActivity. A day index is included only when its first
	 * section's mask is exactly 1.
	 */
	private ArrayList<Integer> getUsefulDays(CFG_TIME_SECTION[][] time_Sections)
	{
		ArrayList<Integer> useFulDays = new ArrayList<Integer>();
		for(int i = 0; i != 7; ++i)
		{
			if(time_Sections[i][0].dwRecordMask == 1)
			{
				useFulDays.add(i);
			}
		}
		return useFulDays;
	}
	
	private String getWeekdaysText()
	{
		// For example, masks of 1 on days 1 and 3 give weekShort[1], then the comma string, then
		// weekShort[3]. With no chosen day the result is an empty string.
		StringBuffer text = new StringBuffer();
		if(flashLightInfo == null)
		{
			return text.toString();
		}
		for(int i = 0; i != 7; ++i)
		{
			if(flashLightInfo.stuTimeSection[i][0].dwRecordMask == 1)
			{
				// A comma goes before every chosen day except the first.
				if(text.length() > 0)
				{
					text.append(getString(com.mm.android.mobilecommon.R.string.common_title_comma));
				}
				text.append(weekShort[i]);
			}
		}
		return text.toString();
	}
	
	/**
	 * The button's selected state and bEnable flip together, so the view matches the data that
	 * save will send.
	 */
	private void toggleEnable()
	{
		if(enableButton.isSelected())
		{
			enableButton.setSelected(false);
			flashLightInfo.bEnable = false;
		}
		else
		{
			enableButton.setSelected(true);
			flashLightInfo.bEnable = true;
		}
	}
	
	private void chooseWeekdays()
	{
		Intent intent = new Intent();
		intent.putIntegerArrayListExtra("usefulDays", getUsefulDays(flashLightInfo.stuTimeSection));
		intent.putExtra("type", 2);
		intent.setClass(this, WeekdayChooseActivity.class);
		startActivityForResult(intent, 100);
		overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
	}
	
	private void chooseTime()
	{
		Intent intent = new Intent();
		// The current label goes out under the "time" extra, the same key that request 101 reads
		// back.
		intent.putExtra("time", timeText.getText().toString());
		intent.setClass(this, DateSettingActivity.class);
		startActivityForResult(intent, 101);
		overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
	}

	private void saveConfig()
	{
		if(saving)
		{
			return;
		}
		saving = true;
		showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_save_cfg, false);
		// Sends flashLightInfo with channel 0 and the config name FlashLight. The progress dialog
		// and the saving flag are cleared in OnSetNewDevConfigResult.
		ConfigManager.instance().setNewDevConfigAsync(device, 0, "FlashLight", flashLightInfo);
	}
	
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.title_left_image:
			closeActivity();
			break;
		case R.id.title_right_image:
			saveConfig();
			break;
		case R.id.enable_layout:
			toggleEnable();
			break;
		case R.id.date_choose:
			chooseWeekdays();
			break;
		case R.id.time_choose:
			chooseTime();
			break;
		default:
			break;
		}
	}

	@Override
	public void onGetNewDevConfigResult(int seq, int result, Object value) 
	{
		
	}

	@Override
	public void OnSetNewDevConfigResult(int result) 
	{
		// Result 0 means success; any other value shows the message for error code 20004. In both
		// cases the dialog closes and saving resets, so the user can save again.
		if(result == 0)
		{
			showToast(com.mm.android.mobilecommon.R.string.common_msg_save_cfg_success, 20000);
		}
		else
		{
			showToast(ErrorMessages.getErrorMessage(20004, this), 0);
		}
		hideProgressDialog();
		
		saving = false;
	}

	@Override
	public void OnQueryNewSystemInfoResult(int seq, int result, Object value) 
	{
		
	}

}
