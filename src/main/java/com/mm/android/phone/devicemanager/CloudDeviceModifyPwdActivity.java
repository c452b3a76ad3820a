/*
 * Changes a cloud device's password from an old and a new one the user types in, then updates the
 * locally stored device to match. The device comes from the "device" Intent extra. The save button
 * stays disabled until both fields hold text other than spaces. A click first runs local checks on
 * the new password, then starts one of two background tasks chosen by the device's platform value.
 * The task reports back through one of the two result callbacks, which hide the progress dialog
 * and, on success, store the new password, restart the device's login and close the page.
 */
package com.mm.android.phone.devicemanager;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.buss.task.ModifyDevPwdTask;
import com.cloud.buss.task.ModifyPwdTask;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.PasswordEditTextEasy4Ip;
import com.mm.android.mobilecommon.widget.PwdStrengthBar;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;
import java.util.List;

/**
 *	Cloud设备修改密码页面（输入旧密码，修改密码）
 */
public class CloudDeviceModifyPwdActivity extends BaseActivity implements
        ModifyDevPwdTask.OnModifyPwdResultListener, ModifyPwdTask.ModifyPwdListener {

    /**
     * Read from the Intent in onCreate before the views are built; submitPassword and both result
     * callbacks read and update it.
     */
    private DeviceEntity device;

    private PasswordEditTextEasy4Ip oldPasswordText;

    private PasswordEditTextEasy4Ip newPasswordText;

    private PwdStrengthBar strengthBar;

    /**
     * Only updateSaveButton changes its enabled state after initViews sets it disabled.
     */
    private ImageView saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadDevice();
        setContentView(R.layout.cloud_device_modify_password);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Dismisses a progress dialog that may still be showing if the page closes while a task
        // runs, so it does not outlive the activity window.
        hideLoading();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through closePage, the same path as the title back button, so the
        // dialog is hidden before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void loadDevice() {
        device = (DeviceEntity) getIntent().getSerializableExtra("device");
    }

    private void hideLoading() {
        hideProgressDialog();
    }

    private void closePage() {
        hideLoading();
        finish();
    }

    private void initViews() {
        TextView titleStr = (TextView) findViewById(R.id.title_center);
        titleStr.setText(com.mm.android.mobilecommon.R.string.remote_type_account_pwd_modify);

        ImageView backButton = (ImageView) findViewById(R.id.title_left_image);
        backButton.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closePage();
            }
        });
        saveButton = (ImageView) findViewById(R.id.title_right_image);
        saveButton.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_save_btn);
        saveButton.setVisibility(View.VISIBLE);
        // Starts disabled and half transparent because both password fields are empty at first;
        // updateSaveButton switches between these same two states.
        saveButton.setEnabled(false);
        saveButton.setAlpha(0.5f);
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the keyboard before any toast or progress dialog from submitPassword
                // appears.
                hideSoftKeyBoard();
                submitPassword();
            }
        });

        oldPasswordText = (PasswordEditTextEasy4Ip) findViewById(R.id.password_old_text);
        // The old password field gets only the space-based WordInputFilter, while the new one also
        // gets a character-pattern filter and a 32-character length cap.
        oldPasswordText
                .setFilters(new InputFilter[] { new WordInputFilter(" ") });
        oldPasswordText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSaveButton();
            }
        });

        newPasswordText = (PasswordEditTextEasy4Ip) findViewById(R.id.password_new_text);
        // Each edit passes through the filters in order: the space filter, then the filter built
        // from a pattern of characters outside letters, digits and the listed ASCII symbols, then
        // LengthFilter, which truncates input past 32 characters.
        newPasswordText.setFilters(new InputFilter[] {
                new WordInputFilter(" "),
                new WordInputFilter(
                        "[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"),
                        new InputFilter.LengthFilter(32)
                });

        strengthBar = (PwdStrengthBar) findViewById(R.id.device_new_pwd_strength);
        newPasswordText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Strength is recomputed from the untrimmed text on every edit, and the save state
                // is refreshed because either field can change it.
                strengthBar.updateBar(StringUtility.getPwdStrength(s.toString()));
                updateSaveButton();
            }
        });
        // The strength bar shows only while the new password field has focus.
        newPasswordText.setOnFocusChangeEXListener( new PasswordEditTextEasy4Ip.OnFocusChangeEXListener() {
            
            @Override
            public void onFocusChangeEX(View v, boolean hasFocus) {
                if(hasFocus){
                    strengthBar.setVisibility(View.VISIBLE);
                }else{
                    strengthBar.setVisibility(View.GONE);
                }
            }
        });
        // Hidden until the new password field first gains focus.
        strengthBar.setVisibility(View.GONE);
    }

    /**
     * Spaces count as empty: a field holding only "  " trims to length 0, so the button stays
     * disabled at alpha 0.5.
     */
    protected void updateSaveButton() {
        if (oldPasswordText.getText().toString().trim().length() > 0
                && newPasswordText.getText().toString().trim().length() > 0) {
            saveButton.setEnabled(true);
            saveButton.setAlpha(1f);
        } else {
            saveButton.setEnabled(false);
            saveButton.setAlpha(0.5f);
        }
    }

    private void submitPassword() {
        // The check runs on the trimmed new password text. Codes 60001, 60002 and 60003 each show
        // their own message and stop before any task starts; any other code continues to
        // submission.
        int errorCode = StringUtility.checkDevPwd(
                newPasswordText.getText().toString().trim(), newPasswordText
                        .getText().toString().trim());
        if (errorCode == 60001) {
            showToast(
                    getResources().getString(
                            com.mm.android.mobilecommon.R.string.common_msg_pwd_modify_dif_pwd),
                    Toast.LENGTH_SHORT);
            return;
        } else if (errorCode == 60002) {
            showToast(getResources()
									.getString(com.mm.android.mobilecommon.R.string.device_password_rule),
							Toast.LENGTH_SHORT);
            return;
        } else if (errorCode == 60003) {
            showToast(getResources().getString(
                    com.mm.android.mobilecommon.R.string.device_password_rule_length), Toast.LENGTH_SHORT);
            return;
        }

        // The non-cancelable dialog stays up until a result callback or closePage hides it.
        showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_wait, false);
        // Platform value 2 uses ModifyPwdTask with the serial number, user name and both
        // passwords. Any other value uses ModifyDevPwdTask with the whole device and the account
        // token from the account provider.
        if(device.getDevPlatform() == 2){
            new ModifyPwdTask(device.getSN(), device.getUserName(), oldPasswordText.getEditableText().toString().trim(), newPasswordText.getEditableText().toString().trim(), this).execute("");
        } else {
            String serviceToken = ProviderFactory.getAccountProvider().getToken();
            new ModifyDevPwdTask(device, oldPasswordText.getEditableText().toString().trim(), newPasswordText.getEditableText().toString().trim(), serviceToken, this).execute("");
        }
    }

    @Override
    public void onModifyPwdResult(int errorCode,String newPwd) {
        hideProgressDialog();
        if (errorCode == 20000) {
            showToast(com.mm.android.mobilecommon.R.string.common_msg_pwd_modify_success,
                    20000);

            // The new password goes through Easy4IpComponentApi's AesEncrypt256 with the current
            // account token and the plain password. The result is saved on the device record
            // through the DeviceDao opened for the account's user name.
            DeviceDao daoInstance = DeviceDao.getInstance(this,ProviderFactory.getAccountCustomProvider().getUsername(3));
            String encryptStr = Easy4IpComponentApi.instance()
                    .AesEncrypt256(ProviderFactory.getAccountProvider().getToken(), newPwd);
            device.setPassWord(encryptStr);
            daoInstance.updateDevice(device);
            // Once the stored password changes, the device's existing login is logged out. The
            // device is then added back to LoginSAASModule's P2P devices, using login params built
            // from a one-element list and the account token.
            LoginModule.instance().logOut(device.toDevice().getId());
            List<DeviceEntity> currentList = new ArrayList<DeviceEntity>();
            currentList.add(device);
            LoginSAASModule.instance().addP2PDevices(
                    LoginSAASModule.instance().getDeviceLoginParams(
                            currentList,
                            ProviderFactory.getAccountProvider().getToken()));
            // Only the success path closes the page; on any error the user stays with both fields
            // still filled and can retry.
            closePage();
        } else if (errorCode == 40035) { // 旧密码错误
            showToast(com.mm.android.mobilecommon.R.string.common_msg_pwd_modify_pwd_error,
                    Toast.LENGTH_SHORT);
        } else {
            showToast(com.mm.android.mobilecommon.R.string.common_msg_pwd_modify_faild, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onModifyPwdResult2(int errorCode, String newPwd) {
        hideProgressDialog();
        if (errorCode == 0) {
            showToast(com.mm.android.mobilecommon.R.string.common_msg_pwd_modify_success,
                    20000);

            DeviceDao daoInstance = DeviceDao.getInstance(this,ProviderFactory.getAccountCustomProvider().getUsername(3));
            String encryptStr = Easy4IpComponentApi.instance()
                    .AesEncrypt256(ProviderFactory.getAccountProvider().getToken(), newPwd);
            device.setPassWord(encryptStr);
            daoInstance.updateDevice(device);
            LoginModule.instance().logOut(device.toDevice().getId());
            List<DeviceEntity> currentList = new ArrayList<DeviceEntity>();
            currentList.add(device);
            LoginSAASModule.instance().addP2PDevices(
                    LoginSAASModule.instance().getDeviceLoginParams(
                            currentList,
                            ProviderFactory.getAccountProvider().getToken()));
            closePage();
        } else if (errorCode == -2147483531 || errorCode == -2147483498 || errorCode == -2147483548) { // 旧密码错误
            showToast(com.mm.android.mobilecommon.R.string.common_msg_pwd_modify_pwd_error,
                    Toast.LENGTH_SHORT);
        } else {
            showToast(com.mm.android.mobilecommon.R.string.common_msg_pwd_modify_faild, Toast.LENGTH_SHORT);
        }
    }
}
