/*
 * Lets a signed-in user change the account password from two password fields. The done button is
 * enabled only while the old field has non-blank text and the new field has at least eight
 * characters after trimming, and this is rechecked after every edit. Pressing it checks the new
 * password against the shared rule, shows a progress dialog, converts both inputs with
 * StringUtils.getAccountPasswd and sends them to the account provider. The reply handler hides the
 * dialog and, on success, shows a toast and posts a re-login event. The title bar's right button
 * runs the same request through submit and submitPassword, which send the field text unconverted.
 */
package com.mm.android.usermodule.account;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.eventbus.event.account.ReLoginEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.business.AuthErrorHandler;

public class UpdatePasswordActivity extends BaseFragmentActivity
        implements ClearPasswordEditText.ITextChangeListener, CommonTitle.OnTitleClickListener {

    private ClearPasswordEditText oldPassword;
    private ClearPasswordEditText newPassword;

    private Button doneButton;

    private CommonTitle titleBar;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_module_activity_setting_update_password);

        initViews();

    }
    
    private void initViews() {
        oldPassword = findViewById(R.id.user_module_modify_passwd_old_et);
        oldPassword.setCopyAble(true);
        oldPassword.setNeedEye(true);

        newPassword = findViewById(R.id.user_module_modify_passwd_new_et);
        newPassword.setCopyAble(true);
        newPassword.setNeedEye(true);

        doneButton = findViewById(R.id.user_module_modify_passwd_done_btn);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isPasswordValid shows its own toast when it fails, so returning here needs no
                // further message.
                if (!isPasswordValid()) {
                    return;
                }

                showProgressDialog(R.layout.user_module_progress_dialog);
                String oldPwd = StringUtils.getAccountPasswd(oldPassword.getText().toString());
                String newPwd = StringUtils.getAccountPasswd(newPassword.getText().toString());
                ProviderFactory.getAccountProvider().modifyPassword(oldPwd, newPwd, new AuthErrorHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        // The reply can arrive after the activity is gone, so nothing is touched
                        // in that case.
                        if (isActivityDestory()) {
                            return;
                        }

                        hideProgressDialog();
                        // Success needs both what == 1 and arg1 == 0; obj then carries a Boolean
                        // saying whether the server actually changed the password.
                        if (msg.what == 1 && msg.arg1 == 0) {
                            Boolean modified = (Boolean) msg.obj;
                            if (modified) {
                                showToast(R.string.user_account_safe_modify_password_success);
                                notifyReLogin();
                            } else {
                                showToast(R.string.user_account_safe_modify_password_faild);
                            }
                        } else if (msg.obj instanceof BusinessException) {
                            BusinessException e = (BusinessException) msg.obj;
                            showToast(UniBusinessErrorTip.getErrorTip(e, UpdatePasswordActivity.this));
                        }
                    }
                });
            }
        });

        setupFilters();
        setupTitle();
        // Sets the starting button state, because the change callbacks only fire once the user
        // edits a field.
        doneButton.setEnabled(isFormFilled());
    }

    private void setupFilters() {
        newPassword.setTextChangeListener(this);
        oldPassword.setTextChangeListener(this);
        // The pattern matches runs of characters outside letters, digits and the listed symbols;
        // each field gets it through WordInputFilter plus a 32-character length cap.
        String filter = "[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*";
        newPassword.setFilters(new InputFilter[] {new WordInputFilter(filter),
                new InputFilter.LengthFilter(32)});
        oldPassword.setFilters(new InputFilter[] {new WordInputFilter(filter),
                new InputFilter.LengthFilter(32)});
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        newPassword.setTextChangeListener(null);
    }

    private void setupTitle() {
        titleBar = findViewById(R.id.title);
        titleBar.initView(R.drawable.user_module_title_back, 0,
                R.string.user_account_safe_modify_password);
        titleBar.setOnTitleClickListener(this);
    }

    /**
     * Reached from the title bar's right button; unlike the done button, it passes the field text
     * as typed.
     */
    private void submit() {
        String newPsw = newPassword.getText()
                .toString();
        String oldPsw = oldPassword.getText()
                .toString();
        if (isPasswordValid()) {
            submitPassword(oldPsw, newPsw);
        }
    }

    /**
     * Only the new password is checked by StringHelper.checkPassword; the old one only has to be
     * non-blank for the button to be enabled.
     */
    private boolean isPasswordValid() {
        if (!StringHelper.checkPassword(newPassword.getText().toString())) {
            showToast(R.string.common_password_inconformity_rules);
            return false;
        }

        return true;
    }

    private void submitPassword(String oldPsw, String newPsw) {
        showProgressDialog(R.layout.user_module_progress_dialog);
        ProviderFactory.getAccountProvider().modifyPassword(oldPsw,
                newPsw, new AuthErrorHandler() {

                    @Override
                    public void handleBusiness(Message msg) {

                        if (isActivityDestory()) {
                            return;
                        }

                        hideProgressDialog();
                        if (msg.what == 1 && msg.arg1 == 0) {
                            Boolean modified = (Boolean) msg.obj;
                            if (modified) {
                                showToast(R.string.user_account_safe_modify_password_success);
                                notifyReLogin();
                            } else {
                                showToast(R.string.user_account_safe_modify_password_faild);
                            }
                        } else {
                            showToast(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, UpdatePasswordActivity.this));
                        }
                    }
                });
    }

    private void notifyReLogin() {
        // The event carries "0" and a bundle with NoInvalidToast set to true; its receivers decide
        // what these mean.
        Bundle bundle = new Bundle();
        bundle.putBoolean("NoInvalidToast", true);
        ReLoginEvent event = new ReLoginEvent("0", bundle);
        event.notifyEvent();
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            // left (back) button
            case 0:
                finish();
                break;
            // right button
            case 2:
                submit();
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeChanged(EditText editText, CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(EditText editText, CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterChanged(EditText editText, Editable editable) {
        // Both fields register this activity as their listener, so an edit in either one
        // reevaluates the button.
        doneButton.setEnabled(isFormFilled());
    }

    private boolean isFormFilled() {
        // Example: old "  ab " trims to "ab" (length 2, passes) and new "abcdefg" has length 7, so
        // the button is off; one more character in the new field turns it on.
        return oldPassword.getText().toString().trim().length() > 0 && newPassword.getText().toString().trim().length() >= 8;
    }
}
