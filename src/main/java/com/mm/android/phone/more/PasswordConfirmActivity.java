/*
 * Second step of password protection setup: the user types a new password twice and submits from
 * the title bar confirm text or a hidden button. submitPassword requires both fields to be
 * non-empty after trimming and exactly equal, then passes the text through the presenter's
 * formatText, setText and setEnabled(true) and finishes with RESULT_OK. Back, from the title image
 * or the key, finishes with RESULT_CANCELED. The views are wired in initData, and the presenter is
 * created in initPresenter.
 */
package com.mm.android.phone.more;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.base.mvp.contract.ValueSettingContract;
import com.mm.android.base.mvp.presenter.PasswordSettingPresenter;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.PasswordEditTextEasy4Ip;

public class PasswordConfirmActivity <T extends  ValueSettingContract.ValueSettingPresenter> extends BaseMvpActivity<T> implements View.OnClickListener, ValueSettingContract.ValueSettingView {
    private PasswordEditTextEasy4Ip newPasswordEdit;
    private PasswordEditTextEasy4Ip confirmPasswordEdit;
    private Button confirmButton;
    private TextView rightTitleText;
    /**
     * Set by initPresenter and used by submitPassword, so it must exist before any submit.
     */
    protected ValueSettingContract.ValueSettingPresenter presenter;

    @Override
    protected void initLayout() {
        this.setContentView(R.layout.pwd_setting_step2);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initPresenter(){
        presenter = new PasswordSettingPresenter(this);
    }

    @Override
    protected void initData() {
        ImageView leftButton = (ImageView)this.findViewById(R.id.title_left_image);
        leftButton.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_back_btn_s);
        leftButton.setOnClickListener(this);
        TextView title = (TextView)this.findViewById(R.id.title_center);
        title.setText(com.mm.android.mobilecommon.R.string.local_cfg_pwd_protect);
        this.rightTitleText = (TextView)this.findViewById(R.id.title_right_text);
        this.rightTitleText.setText(com.mm.android.mobilecommon.R.string.common_confirm);
        this.rightTitleText.setVisibility(View.VISIBLE);
        this.rightTitleText.setOnClickListener(this);
        this.confirmButton = (Button)this.findViewById(R.id.password_confirm);
        this.newPasswordEdit = (PasswordEditTextEasy4Ip)this.findViewById(R.id.new_password_edit);
        this.confirmPasswordEdit = (PasswordEditTextEasy4Ip)this.findViewById(R.id.password_confirm_edit);
        // Both fields get the same WordInputFilter built with a single space.
        this.newPasswordEdit.setFilters(new InputFilter[]{new WordInputFilter(" ")});
        this.confirmPasswordEdit.setFilters(new InputFilter[]{new WordInputFilter(" ")});
        // Each edit in either field re-runs updateConfirmButton, so the title confirm text tracks
        // both fields.
        this.newPasswordEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                PasswordConfirmActivity.this.updateConfirmButton();
            }
        });
        this.confirmPasswordEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                PasswordConfirmActivity.this.updateConfirmButton();
            }
        });
        this.confirmButton.setOnClickListener(this);
        // The button stays hidden, leaving the title text as the visible submit control;
        // updateConfirmButton is not called here, so that text starts enabled until the first
        // edit.
        this.confirmButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.title_left_image:
                this.cancel();
                break;
            case R.id.password_confirm:
            // Both ids fall through into the same submit.
            case R.id.title_right_text:
                this.submitPassword();
        }

    }

    private void submitPassword() {
        // Emptiness is tested on trimmed text but equality on the raw text, so "abc " and "abc"
        // count as different.
        if(this.newPasswordEdit.getText().toString().trim().length() <= 0) {
            this.showToastInfo(com.mm.android.mobilecommon.R.string.RC_account_enter_password, 0);
            this.newPasswordEdit.requestFocus();
        } else if(this.confirmPasswordEdit.getText().toString().trim().length() <= 0) {
            this.showToastInfo(com.mm.android.mobilecommon.R.string.RC_account_enter_password, 0);
            this.confirmPasswordEdit.requestFocus();
        } else if(!this.newPasswordEdit.getText().toString().equals(this.confirmPasswordEdit.getText().toString())) {
            this.confirmPasswordEdit.requestFocus();
            this.showToastInfo(com.mm.android.mobilecommon.R.string.common_msg_pwd_modify_dif_pwd, 0);
        } else {
            // A null from formatText skips setText and setEnabled, but the screen still finishes
            // with RESULT_OK.
            String pwd = presenter.formatText(this.confirmPasswordEdit.getText().toString());
            if (pwd != null) {
                presenter.setText(pwd);
                presenter.setEnabled(true);
            }
            this.setResult(RESULT_OK);
            this.finish();
            this.overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
        }
    }

    protected void updateConfirmButton() {
        // Enabled only while both fields hold a non-blank value; alpha 0.5 dims the text while
        // disabled.
        if(this.newPasswordEdit.getText().toString().trim().length() > 0 && this.confirmPasswordEdit.getText().toString().trim().length() > 0) {
            this.rightTitleText.setEnabled(true);
            this.rightTitleText.setAlpha(1.0F);
        } else {
            this.rightTitleText.setEnabled(false);
            this.rightTitleText.setAlpha(0.5F);
        }
    }

    private void cancel() {
        // The result is set before finish so the caller receives RESULT_CANCELED.
        this.setResult(RESULT_CANCELED);
        this.finish();
        this.overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // It cancels with RESULT_CANCELED and plays the back animation.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            this.cancel();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
