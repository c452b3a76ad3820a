/*
 * Lets the user change a device's password from two password fields. The device is looked up by
 * the "deviceId" intent extra when the activity starts. Save is enabled only while both fields
 * hold non-blank text, and the new password is checked locally before
 * PasswordManager.changePassword is called. The activity registers as the PasswordManager listener
 * in onResume and clears it in onDestroy, so the outcome arrives through onResult. On success the
 * new password is stored on the device record, the device is logged out, a DEVICE_PWD_MODIFY event
 * is broadcast and the screen closes; any other result shows a toast.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.account;

import com.mm.android.mobilecommon.utils.StringUtility;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.PasswordEditTextEasy4Ip;
import com.mm.android.mobilecommon.widget.PwdStrengthBar;
import com.mm.buss.cctv.password.PasswordManager;

public class ModifyPasswordActivity extends BaseMvpActivity implements PasswordManager.PasswordListener {
    private PasswordEditTextEasy4Ip oldPasswordText;
    private PasswordEditTextEasy4Ip newPasswordText;
    /**
     * Set in loadDevice; submitPasswordChange treats null as unreachable and shows a timeout
     * dialog instead of calling PasswordManager.
     */
    private Device device;
    private PwdStrengthBar pwdStrengthBar;
    /**
     * Holds -1 when the launching intent has no "deviceId" extra.
     */
    private int deviceId;
    private TextView saveText;
    /**
     * Bound to the thread that builds the activity, its main looper; clearPasswordFields posts
     * through it so the fields are edited on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Base MVP hooks stay empty; all setup runs in onCreate through parseIntent and initViews.
     */
    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs no views, so it can run before the layout is set; the device is already loaded
        // when the user can press Save.
        parseIntent();

        setContentView(R.layout.device_module_modify_password);
        initViews();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("disconnect");

    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        // Detaches from the PasswordManager singleton so a late result is not delivered to a
        // destroyed activity.
        PasswordManager.getInstance().setListener(null);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Re-registered on each resume, replacing whatever listener the singleton held before.
        PasswordManager.getInstance().setListener(this);
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through closeActivity so any progress dialog is dismissed first; returning
        // true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void parseIntent() {
        ProviderFactory.getDMSSMainProvider().refresh();
        Intent intent = this.getIntent();
        deviceId = intent.getIntExtra("deviceId", -1);
        loadDevice(deviceId);
    }

    private void dismissProgress() {
        hideProgressDialog();
    }

    private void closeActivity() {
        dismissProgress();
        finish();
    }

    private void initViews() {

        TextView titleCenterText = findViewById(R.id.title_center);
        titleCenterText.setText(R.string.device_force_change_pwd_title);

        ImageView titleLeftImageBtn = findViewById(R.id.title_left_image);
        titleLeftImageBtn.setBackgroundResource(R.drawable.title_btn_back);
        titleLeftImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });

        // Starts disabled at half opacity; updateSaveButton switches both together from then on.
        saveText = findViewById(R.id.title_right_text);
        saveText.setText(getResources().getString(R.string.common_save));
        saveText.setVisibility(View.VISIBLE);
        saveText.setEnabled(false);
        saveText.setAlpha(0.5f);
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyBoard();
                submitPasswordChange();
            }
        });


        oldPasswordText = findViewById(R.id.password_old_text);
        // The keyboard opens on the old password field first.
        showSoftInputFromWindow(oldPasswordText);
        oldPasswordText.setFilters(new InputFilter[]{new WordInputFilter(" ")});
        oldPasswordText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            public void afterTextChanged(Editable editable) {
                updateSaveButton();
            }
        });

        newPasswordText = findViewById(R.id.password_new_text);
        // No spaces, only letters, digits and the listed symbols, at most 32 characters
        newPasswordText.setFilters(new InputFilter[]{new WordInputFilter(" "), new WordInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"), new InputFilter.LengthFilter(32)});
        this.pwdStrengthBar = findViewById(R.id.device_new_pwd_strength);
        newPasswordText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Strength is recomputed on every edit of the new password, alongside the Save
                // state.
                pwdStrengthBar.updateBar(StringUtility.getPwdStrength(editable.toString()));
                updateSaveButton();
            }
        });
        pwdStrengthBar.setVisibility(View.GONE);
    }

    /**
     * Because both values are trimmed, a field holding only whitespace counts as empty, e.g. "  "
     * has trimmed length 0 and Save stays disabled.
     */
    protected void updateSaveButton() {
        if (oldPasswordText.getText().toString().trim().length() > 0
                && newPasswordText.getText().toString().trim().length() > 0) {
            saveText.setEnabled(true);
            saveText.setAlpha(1.0f);
        } else {
            saveText.setEnabled(false);
            saveText.setAlpha(0.5f);
        }
    }

    private void loadDevice(int deviceId) {
        DeviceManager deviceManager = DeviceManager.instance();
        device = deviceManager.getDeviceByID(deviceId);
    }

    private void submitPasswordChange() {
        String newPassword = newPasswordText.getText().toString().trim();
        // The code picks the message: 60001, 60002 and 60003 each map to a string resource shown
        // as a toast, and any other value lets the change proceed.
        int errorCode = StringUtility.checkDevPwd(newPassword, newPasswordText.getText().toString().trim());
        if (errorCode == 60001) {
            this.showToastInfo(getResources().getString(R.string.common_msg_pwd_modify_dif_pwd), Toast.LENGTH_SHORT);
        } else if (errorCode == 60002) {
            this.showToastInfo(getResources().getString(R.string.device_password_rule), Toast.LENGTH_SHORT);

        } else if (errorCode == 60003) {
            this.showToastInfo(getResources().getString(R.string.common_password_inconformity_rules), Toast.LENGTH_SHORT);
        } else {
            // Clears any leftover progress dialog before a new one is shown or the error dialog
            // appears.
            hideProgressDialog();
            if (device == null) {
                showErrorDialog(R.string.common_msg_connect_timeout, true);
            } else {
                // The dialog stays up until onResult hides it.
                showProgressDialog(R.string.common_msg_wait, false);
                PasswordManager.getInstance().changePassword(device, oldPasswordText.getText().toString().trim(), newPassword);
            }
        }

    }

    /**
     * Posted with runOnUiThread so it can be called from any thread; it does nothing once the
     * activity is finishing, and exceptions from building or showing the dialog are printed rather
     * than thrown. When isFinish is true, confirming closes the activity.
     */
    private void showErrorDialog(final int message, final boolean isFinish) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ModifyPasswordActivity.this.isFinishing()){
                    return;
                }
                try {
                    new CommonAlertDialog.Builder(ModifyPasswordActivity.this)
                            .setMessage(message)
                            .setCancelable(false)
                            .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    if (isFinish)
                                        closeActivity();
                                }
                            }).show();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Runs through the handler, so both fields are emptied after the current callback returns.
     */
    private void clearPasswordFields() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                oldPasswordText.setText("");
                newPasswordText.setText("");
            }
        });
    }

    @Override
    public void onResult(int error) {
        hideProgressDialog();
        if (error == 0) {
            // The field is read here, before the posted clear runs, so newPwd is the password just
            // submitted.
            String newPwd = newPasswordText.getText().toString().trim();
            device.setPassWord(newPwd);
            // The password is set on the in-memory device before the record is written back, so
            // the stored device carries the new password.
            DeviceManager.instance().updateDevice(device);
            // Reloads the device from DeviceManager so the id used below comes from the stored
            // record.
            loadDevice(deviceId);
            clearPasswordFields();

            // Ends the login held for this device id.
            LoginModule.instance().logOut(device.getId());
            showToastInfo(R.string.common_msg_pwd_modify_success, 20000);
            Bundle bundle = new Bundle();
            // Listeners of the event read the keys "deviceId" and "devPassword".
            bundle.putInt("deviceId", device.getId());
            bundle.putString("devPassword", newPwd);
            CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_PWD_MODIFY, bundle);
            finish();
        } else if (error == -2147483623) {
            // Permission denied by the device
            String errorCode = ProviderFactory.getDMSSMainProvider().getErrorMessage(this, error, "");
            this.showToastInfo(getString(R.string.common_msg_no_permission) + "," + errorCode, Toast.LENGTH_SHORT);
        } else {
            // The provider turns the code into a user-facing message, passed an empty string as
            // its third argument.
            String errorCode = ProviderFactory.getDMSSMainProvider().getErrorMessage(this, error, "");
            this.showToastInfo(errorCode, Toast.LENGTH_SHORT);
        }
    }
}
