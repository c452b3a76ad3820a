/*
 * Asks for one password, encodes the device list from the "allDevice" extra with it through
 * DeviceQrCodeHelper, and opens QRCodeActivity to show the encoded result. Only the first password
 * field is used; the second is hidden on start. The save button is enabled once the trimmed entry
 * is non-empty, checkPassword validates the entry on save, and the QR screen's result then closes
 * this screen, passing RESULT_OK back to the caller.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import com.mm.android.mobilecommon.utils.StringUtility;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.PasswordEditTextEasy4Ip;
import com.mm.buss.commonmodule.device.DeviceQrCodeHelper;

import java.util.ArrayList;

public class DeviceManagerDeviceCardPwdActivity extends BaseMvpActivity implements View.OnClickListener {

	private PasswordEditTextEasy4Ip oldPwdEdit, newPwdEdit;
	private TextView saveButton;
	private ArrayList<Device> allDevices;

	@Override
	protected void initLayout() {
		setContentView(ResourceIds.Layout.device_module_device_manager_devicecard_pwd);
	}

	@Override
	protected void initView() {
		findViewById(ResourceIds.Id.title_left_image).setOnClickListener(this);
		saveButton = findViewById(ResourceIds.Id.title_right_text);
		saveButton.setEnabled(false);
		saveButton.setAlpha(0.5f);
		saveButton.setOnClickListener(this);
		oldPwdEdit = findViewById(ResourceIds.Id.password_old_text);
		newPwdEdit = findViewById(ResourceIds.Id.password_new_text);

		// Applies WordInputFilter(" ") and caps the entry at 32 characters.
		oldPwdEdit.setFilters(new InputFilter[]{new WordInputFilter(" "), new InputFilter.LengthFilter(32)});

		// The second field stays hidden; its watcher is still attached, but updateSaveButton reads
		// only the first field.
		newPwdEdit.setVisibility(View.GONE);
		oldPwdEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				updateSaveButton();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		showSoftInputFromWindow(oldPwdEdit);
		newPwdEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable editable) {
				updateSaveButton();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
	}

	@Override
	protected void initData() {
		// The list comes from the "allDevice" extra and is null if the caller sent none.
		allDevices = (ArrayList<Device>) getIntent().getSerializableExtra("allDevice");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or OK from the QR screen closes this screen too; only OK is passed back, and
		// any other result code leaves it open.
		if (resultCode == RESULT_CANCELED) {
			this.finish();
		} else if (resultCode == RESULT_OK) {
			this.setResult(RESULT_OK);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceIds.Id.title_left_image) {
			this.finish();
		} else if (id == ResourceIds.Id.title_right_text) {
			if (checkPassword()) {
				// The trimmed password is the key for encoding every device in the list.
				String encodeRet = DeviceQrCodeHelper.getInstance().encodeDevices(allDevices, oldPwdEdit.getText().toString().trim());
				Intent intent = new Intent(DeviceManagerDeviceCardPwdActivity.this, QRCodeActivity.class);
				intent.putExtra("encodeResult", encodeRet);
				// Request code 0X58 is not checked in onActivityResult; any result is handled the
				// same way.
				startActivityForResult(intent, 0X58);
			}
		}
	}

	protected void updateSaveButton() {
		// An entry of only whitespace trims to length 0 and keeps the button disabled at half
		// opacity.
		if (oldPwdEdit.getText().toString().trim().length() > 0) {
			saveButton.setEnabled(true);
			saveButton.setAlpha(1.0f);
		} else {
			saveButton.setEnabled(false);
			saveButton.setAlpha(0.5f);
		}
	}

	protected boolean checkPassword() {
		String oldPass = oldPwdEdit.getText().toString();
		// The same text is passed as both arguments, so checkDevPwd validates the single entry;
		// codes 60001, 60002 and 60003 each show their own toast and block the save, and any other
		// code lets it proceed.
		String newPass = oldPass;
		int check = StringUtility.checkDevPwd(oldPass, newPass);
		if (check == 60001) {
			showToastInfo(ResourceIds.DeviceModuleStrings.common_msg_pwd_modify_dif_pwd, 0);
			return false;
		}else if(check == 60002){
			showToastInfo(ResourceIds.DeviceModuleStrings.device_password_rule, 0);
			return false;
		}else if(check == 60003){
			showToastInfo(ResourceIds.DeviceModuleStrings.device_password_rule_length, 0);
			return false;
		}
		return true;
	}

	@Override
	protected void initPresenter() {

	}
}
