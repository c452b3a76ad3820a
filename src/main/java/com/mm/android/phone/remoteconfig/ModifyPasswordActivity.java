/*
 * Lets the user change the password stored for one saved device. onCreate reads a device id from
 * the launching intent, loads the matching Device from DeviceManager, and wires up the two
 * password fields. The save button is enabled only while both fields hold text. On save, the new
 * password is checked locally first and then handed to the PasswordManager singleton. The outcome
 * comes back through onResult, which is registered in onResume and cleared in onDestroy. On
 * success the new password is written to the stored device, the device is logged out and the
 * screen closes.
 */
package com.mm.android.phone.remoteconfig;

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

import com.mm.android.base.util.ActivityStyler;
import com.mm.android.base.util.ErrorMessages;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.PasswordEditTextEasy4Ip;
import com.mm.android.mobilecommon.widget.PwdStrengthBar;
import com.mm.buss.cctv.password.PasswordManager;

public class ModifyPasswordActivity extends BaseActivity implements PasswordManager.PasswordListener {
    /**
     * Created while the activity is constructed, so it is tied to that thread's looper;
     * clearPasswordFields posts its field reset through it.
     */
    private Handler handler = new Handler();

    /**
     * Defaults to -1 when the intent carries no "deviceId" extra. It is kept so the device can be
     * reloaded after a successful change.
     */
    private int deviceId;
    /**
     * Can be null if no stored device matches; submitPasswordChange checks this before sending
     * anything.
     */
    private Device device;

    private PasswordEditTextEasy4Ip oldPasswordEdit;
    private PasswordEditTextEasy4Ip newPasswordEdit;
    private PwdStrengthBar strengthBar;

    private ImageView saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the style applied in initData is in place before the
        // layout is inflated.
        initData();
        setContentView(R.layout.modify_password);
        initViews();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("disconnect");
    }

    @Override
    protected void onDestroy() {
        hideProgress();
        // Detaches from the singleton so no later result is delivered to this destroyed activity.
        PasswordManager.getInstance().setListener(null);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Registered again on every resume and cleared only in onDestroy, so results still arrive
        // while the screen is paused.
        PasswordManager.getInstance().setListener(this);
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through closeActivity so any progress dialog is dismissed before finishing;
        // returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initData() {
        ActivityStyler.applyStyle(this);
        deviceId = this.getIntent().getIntExtra("deviceId", -1);
        loadDevice(deviceId);
    }

    private void hideProgress() {
        hideProgressDialog();
    }

    private void closeActivity() {
        hideProgress();
        finish();
    }

    private void initViews() {
        TextView titleCenter = (TextView) this.findViewById(R.id.title_center);
        titleCenter.setText(com.mm.android.mobilecommon.R.string.remote_type_account_pwd_modify);

        ImageView titleLeft = (ImageView) this.findViewById(R.id.title_left_image);
        titleLeft.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
        titleLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        saveButton = (ImageView) this.findViewById(R.id.title_right_image);
        saveButton.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_save_btn);
        saveButton.setVisibility(View.VISIBLE);

        // 第一次进入页面保存按钮不可用
        saveButton.setEnabled(false);
        // Both fields start empty, so the half-transparent disabled look matches the else branch
        // of updateSaveButtonState.
        saveButton.setAlpha(0.5f);

        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitPasswordChange();
            }
        });

        oldPasswordEdit = (PasswordEditTextEasy4Ip) this.findViewById(R.id.password_old_text);
        oldPasswordEdit.setFilters(new InputFilter[]{new WordInputFilter(" ")});
        oldPasswordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit re-checks whether saving is allowed.
                updateSaveButtonState();
            }
        });

        newPasswordEdit = (PasswordEditTextEasy4Ip) this.findViewById(R.id.password_new_text);
        newPasswordEdit.setFilters(new InputFilter[]{new WordInputFilter(" ")});
        strengthBar = (PwdStrengthBar) findViewById(R.id.device_new_pwd_strength);
        newPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Strength is computed from the untrimmed text on every change.
                strengthBar.updateBar(StringUtility.getPwdStrength(s.toString()));
                updateSaveButtonState();
            }
        });
        newPasswordEdit.setOnFocusChangeEXListener(new PasswordEditTextEasy4Ip.OnFocusChangeEXListener() {

            @Override
            public void onFocusChangeEX(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The strength bar is visible only while the new-password field has focus.
                    strengthBar.setVisibility(View.VISIBLE);
                } else {
                    strengthBar.setVisibility(View.GONE);
                }
            }
        });
        // Starts hidden until the new-password field gains focus.
        strengthBar.setVisibility(View.GONE);
    }

    /**
     * Both trimmed values must be non-empty. For example, old "abc" with new "   " trims to length
     * 0, which leaves save disabled.
     */
    protected void updateSaveButtonState() {
        if ((oldPasswordEdit.getText().toString().trim().length() > 0)
                && (newPasswordEdit.getText().toString().trim().length() > 0)) {
            // 可点击
            saveButton.setEnabled(true);
            saveButton.setAlpha(1f);
        } else {
            // 不可点击
            saveButton.setEnabled(false);
            saveButton.setAlpha(0.5f);
        }

    }

    private void loadDevice(int id) {
        // Called once at start-up and again after a successful change, so the field always holds
        // the latest stored row.
        device = DeviceManager.instance().getDeviceByID(id);
    }


    private void submitPasswordChange() {
        // The trimmed value is both checked and sent, so leading and trailing spaces never reach
        // the device.
        String newPwd = newPasswordEdit.getText().toString().trim();
        int checkResult = StringUtility.checkDevPwd(newPwd,
                newPasswordEdit.getText().toString().trim());
        // Codes 60001, 60002 and 60003 each show their own message and stop the save; any other
        // result goes on to the device check.
        if (checkResult == 60001) {
            showToast(getResources().getString(com.mm.android.mobilecommon.R.string.common_msg_pwd_modify_dif_pwd), Toast.LENGTH_SHORT);
            return;
        } else if (checkResult == 60002) {
            showToast(getResources().getString(com.mm.android.mobilecommon.R.string.device_password_rule),
                    Toast.LENGTH_SHORT);
            return;
        } else if (checkResult == 60003) {
            showToast(getResources().getString(com.mm.android.mobilecommon.R.string.device_password_rule_length),
                    Toast.LENGTH_SHORT);
            return;
        }
        // Clears any dialog left from an earlier attempt before the null check or a new progress
        // dialog.
        hideProgressDialog();
        if (device == null) {
            // Passing true means confirming this notice closes the screen.
            showNoticeDialog(com.mm.android.mobilecommon.R.string.common_msg_connect_timeout, true);
            return;
        }
        showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_wait, false);
        // The progress dialog stays up until onResult hides it.
        PasswordManager.getInstance().changePassword(device, oldPasswordEdit.getText().toString().trim(),
                newPwd);

    }

    private void showNoticeDialog(final int msgid, final boolean finishActivity) {
        // Wrapped in runOnUiThread so callers on any thread can use it. The dialog is skipped once
        // the activity is finishing.
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (ModifyPasswordActivity.this.isFinishing()) {
                    return;
                }
                CommonAlertDialog.Builder builder;
                try {
                    builder = new CommonAlertDialog.Builder(ModifyPasswordActivity.this);
                    // Not cancelable, so the user has to press confirm, and that click is where
                    // finishActivity decides whether to close.
                    builder.setMessage(msgid).setCancelable(false)
                            .setPositiveButton(com.mm.android.mobilecommon.R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog,
                                        int id) {
                                    if (finishActivity) {
                                        closeActivity();
                                    }
                                }
                            }).show();
                } catch (Exception e) {
                    // A failure while building or showing the dialog is only printed, and the
                    // activity stays open.
                    e.printStackTrace();
                }
            }
        });
    }

    private void clearPasswordFields() {
        // Clearing the text fires both watchers, which disable save again.
        handler.post(new Runnable() {

            @Override
            public void run() {
                oldPasswordEdit.setText("");
                newPasswordEdit.setText("");
            }
        });
    }

    @Override
    public void onResult(int result) {
        hideProgressDialog();
        // Zero is the only result treated as success.
        if (result == 0) {
            // The new password is read here, before clearPasswordFields posts the reset.
            device.setPassWord(newPasswordEdit.getText().toString().trim());
            DeviceManager.instance().updateDevice(device);
            // Reloads the row just written so device matches what DeviceManager stored.
            loadDevice(deviceId);
            clearPasswordFields();
            // Logs out the session for this device only after the new password has been saved.
            LoginModule.instance().logOut(device.getId());
            showToast(com.mm.android.mobilecommon.R.string.common_msg_pwd_modify_success, 20000);
            ModifyPasswordActivity.this.finish();
        } else if (result == 0x80000019) {
            String tip = getString(com.mm.android.mobilecommon.R.string.common_msg_no_permission);
            showToast(tip + "," + ErrorMessages.getErrorMessage(result, this), Toast.LENGTH_SHORT);
        } else {
            // Any other nonzero code shows only the ErrorMessages text, and the screen stays open
            // for another try.
            showToast(ErrorMessages.getErrorMessage(result, this), Toast.LENGTH_SHORT);
        }
    }

}
