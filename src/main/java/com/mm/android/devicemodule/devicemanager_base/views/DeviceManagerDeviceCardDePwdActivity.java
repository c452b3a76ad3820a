/*
 * Asks for the password of an encrypted device-card string received as the resultString extra.
 * Tapping the title's right text decodes that string with DeviceQrCodeHelper, then either shows a
 * wrong-password toast or finishes with result code 99. Tapping the left title image finishes
 * without setting a result.
 */
package com.mm.android.devicemodule.devicemanager_base.views;

import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.PasswordEditTextEasy4Ip;
import com.mm.buss.commonmodule.device.DeviceQrCodeHelper;

import java.util.Map;

public class DeviceManagerDeviceCardDePwdActivity extends BaseMvpActivity implements View.OnClickListener {

	private TextView titleRightText;
	private String resultString;
	private PasswordEditTextEasy4Ip passwordEditText;

	@Override
	protected void initLayout() {
		setContentView(ResourceIds.Layout.device_module_device_manager_devicecard_depwd);
	}

	@Override
	protected void initPresenter() {

	}

	@Override
	protected void initView() {

		findViewById(ResourceIds.Id.title_left_image).setOnClickListener(this);
		titleRightText = (TextView) findViewById(ResourceIds.Id.title_right_text);
		titleRightText.setOnClickListener(this);

		passwordEditText = (PasswordEditTextEasy4Ip)findViewById(ResourceIds.Id.password_new_text);
		// Input passes through WordInputFilter and is capped at 32 characters.
		passwordEditText.setFilters(new InputFilter[]{new WordInputFilter(" "), new InputFilter.LengthFilter(32)});
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		// Null if the starter omitted the extra; it is only used later, in verifyPassword.
		resultString = intent.getStringExtra("resultString");
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == ResourceIds.Id.title_left_image){
			finish();
		}else if(v.getId() == ResourceIds.Id.title_right_text){
			verifyPassword();
		}
	}

	protected void verifyPassword() {
		// Surrounding whitespace is trimmed before decoding, so " abc " is tried as "abc".
		String password = passwordEditText.getText().toString().trim();
		Map<?, ?> devices =  DeviceQrCodeHelper.getInstance().decodeDevicesChecked(resultString,password);
		// -66 marks a decoding failure caused by a wrong password
		if(devices.containsKey(-66)){
			showToastInfo(ResourceIds.DeviceModuleStrings.login_psw_error, Toast.LENGTH_SHORT);
		}else{
			//密码验证成功
			setResult(99);
			// Result code 99, set just above, tells the starting activity that the password
			// decoded the string.
			finish();
		}
	}
}
