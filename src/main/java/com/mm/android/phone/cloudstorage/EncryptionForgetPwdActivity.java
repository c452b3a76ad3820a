/*
 * Verifies the signed-in user's email with a code before opening the screen that sets a new cloud
 * encryption password for the device given in "devSN". Tapping the countdown text calls the
 * presenter's checkUniAccount to send a code; on success it shows a tip and starts a 60-second
 * countdown. Typing a code enables the next button, which calls fetchUniAccountInfo with that code
 * and, on success, opens EncryptionConfirmPwdActivity via goConfirmPassword. When that screen
 * returns 163 with "success", this one passes the same result back and finishes, so both close
 * together. The presenter reports through AuthErrorHandler callbacks and IndexContract methods
 * implemented here.
 */
package com.mm.android.phone.cloudstorage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.base.mvp.contract.IndexContract;
import com.mm.android.base.mvp.pir.VerifyCodePresenter;
import com.mm.android.base.views.ClearEditText;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.TextViewCountDownHelper;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.usermodule.business.AuthErrorHandler;

public class EncryptionForgetPwdActivity extends BaseActivity implements View.OnClickListener, IndexContract {
    /**
     * Current email from the account provider, read only when an intent exists; it is shown masked
     * and sent in both presenter requests.
     */
    private String account;
    private String deviceSN;
    private TextView accountNameView;
    private Button nextButton;

    private ClearEditText codeEdit;
    private TextView countDownView;
    /**
     * Set only once a countdown starts, and replaced on each new countdown; onDestroy cancels it.
     */
    private TextViewCountDownHelper countDownHelper;
    private VerifyCodePresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.encryption_step_code);
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        // Still null if no code was ever requested.
        if(countDownHelper != null){
            countDownHelper.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On result 163 with the "success" extra, the same intent is re-sent as this screen's
        // result; any other result leaves this screen open for another try.
        if (resultCode == 163 && data != null){
            if("success".equals(data.getStringExtra("success"))){
                setResult(163, data);
                this.finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initData() {
        // The activity is passed both as the context and as the IndexContract view the presenter
        // reports to.
        presenter = new VerifyCodePresenter(this, this);
        Intent intent = this.getIntent();
        if (intent != null) {
            deviceSN = intent.getStringExtra("devSN");
            account = ProviderFactory.getAccountProvider().getCurrentEmail();
        }
    }

    private void initView() {
        ((ImageView) this.findViewById(R.id.title_back)).setOnClickListener(this);
        accountNameView = (TextView) findViewById(R.id.account_username);
        accountNameView.setText(StringHelper.getSecretEmail(account));
        nextButton = (Button) findViewById(R.id.register_code_next);
        nextButton.setOnClickListener(this);
        countDownView = (TextView) this.findViewById(R.id.register_code_count_down);
        countDownView.setText(com.mm.android.mobilecommon.R.string.cloud_valid_code_send);
        countDownView.setOnClickListener(this);
        codeEdit = (ClearEditText) findViewById(R.id.register_code);
        // The pattern matches any character outside 0-9, A-Z and a-z; together with the
        // 12-character cap it restricts the code field.
        InputFilter wordFilter = new WordInputFilter("[^0-9A-Za-z]");
        codeEdit.setFilters(new InputFilter[]{wordFilter, new InputFilter.LengthFilter(12)});
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button follows the raw text length; trimming happens only when the code is
                // sent.
                if (s.toString().length() > 0) {
                    nextButton.setAlpha(1.0f);
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setAlpha(0.5f);
                    nextButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void startCountDown(int seconds) {
        // Seconds become milliseconds with one-second ticks; startCountDown(60) gives 60000 ms.
        countDownHelper = new TextViewCountDownHelper(EncryptionForgetPwdActivity.this, countDownView, seconds* 1000, 1000L);
        countDownHelper.setTextStyle(getResources().getColor(R.color.color_common_main_text), 14.0f);
        countDownHelper.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                this.finish();
                break;
            case R.id.register_code_next:
                // The code is sent along with the email account, marked with the CloudStorage
                // usage.
                showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_wait, false);
                UniAccountUniversalInfo emailAccountInfo = new UniAccountUniversalInfo();
                emailAccountInfo.setAccountType(UniAccountUniversalInfo.AccountType.Email);
                emailAccountInfo.setUsage(UniAccountUniversalInfo.Usage.CloudStorage);
                emailAccountInfo.setAccount(account);
                emailAccountInfo.setValideCode(codeEdit.getText().toString().trim());
                // msg.what 1 means success; otherwise msg.obj holds a BusinessException turned
                // into a toast. A finishing activity returns early, so no dialog change or
                // navigation happens on a closing screen.
                presenter.fetchUniAccountInfo(emailAccountInfo, new AuthErrorHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        if (isFinishing()) {
                            return ;
                        }
                        hideProgressDialog();
                        if (msg.what == 1) {
                            goConfirmPassword();
                        } else {
                            BusinessException be = (BusinessException)msg.obj;
                            showToast(UniBusinessErrorTip.getErrorTip(be, EncryptionForgetPwdActivity.this), 0);
                        }
                    }
                });
                break;
            case R.id.register_code_count_down:
                // Only the email account is sent here, with no code, to request a new one.
                showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_wait, false);
                UniAccountUniversalInfo accountUniversalInfo = new UniAccountUniversalInfo();
                accountUniversalInfo.setAccountType(UniAccountUniversalInfo.AccountType.Email);
                accountUniversalInfo.setUsage(UniAccountUniversalInfo.Usage.CloudStorage);
                accountUniversalInfo.setAccount(account);
                presenter.checkUniAccount(accountUniversalInfo, new AuthErrorHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        if (isFinishing()) return ;
                        hideProgressDialog();
                        if (msg.what == 1) {
                            showTip(com.mm.android.mobilecommon.R.string.user_verify_valid_code_valid_code_sent, 20000);
                            // Matches the 60-second countdown started after a code is sent.
                            startCountDown(60);
                        } else {
                            BusinessException be = (BusinessException) msg.obj;
                            // Error code 2026 gets its own limit message; every other error goes
                            // through UniBusinessErrorTip.
                            if(be.errorCode == 2026){
                                showToast(R.string.mobile_common_bec_user_valid_is_limit,0);
                            }else {
                                showToast(UniBusinessErrorTip.getErrorTip(be, EncryptionForgetPwdActivity.this), 0);
                            }
                        }
                    }
                });
                break;
            default:
                break;

        }
    }

    /**
     * IndexContract callback that routes to BaseActivity's toast.
     */
    @Override
    public void showTip(int msgId, int type) {
        showToast(msgId,type);
    }

    /**
     * IndexContract callback for the presenter to close the wait dialog.
     */
    @Override
    public void dismissProgress() {
        hideProgressDialog();
    }

    @Override
    public void goConfirmPassword() {
        Intent intent = new Intent();
        intent.putExtra("devSN", deviceSN);
        intent.setClass(EncryptionForgetPwdActivity.this, EncryptionConfirmPwdActivity.class);
        // Request code 99 is passed, but onActivityResult checks only the result code 163.
        startActivityForResult(intent, 99);
    }
}
