/*
 * Collects a new cloud-recording encryption password twice for the device whose serial arrives in
 * the "devSN" extra, checks it, and sends it to the device through Easy4IpComponentApi off the
 * main thread. A shared text listener enables the confirm button only when both fields hold text.
 * A confirm click runs checkInput, shows a wait dialog and hands setCryptKeyTask and resultAction
 * to RxThread. The task sends the key and, on result 20000, saves the password into the local
 * device record. resultAction hides the dialog and, on 20000, returns result code 163 with a
 * "success" extra and finishes.
 */
package com.mm.android.phone.cloudstorage;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.EncryptionPasswordFilter;
import com.mm.android.mobilecommon.utils.JsonUtil;
import com.mm.android.mobilecommon.utils.PasswordCheckRules;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class EncryptionConfirmPwdActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Serial from the "devSN" extra; it stays empty if there is no intent, and checkInput rejects
     * a password equal to it.
     */
    private String deviceSN = "";
    private Button confirmButton;
    private ClearPasswordEditText passwordEdit;
    private ClearPasswordEditText confirmPasswordEdit;
    /**
     * Created in initData, before initView attaches the click listener that uses it.
     */
    private RxThread rxThread;

    /**
     * One instance is attached to both password fields, so an edit in either one recomputes the
     * button state.
     */
    private ClearPasswordEditText.ITextChangeListener textChangeListener = new ClearPasswordEditText.ITextChangeListener() {

        @Override
        public void onTextChanged(EditText view, CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeChanged(EditText view, CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterChanged(EditText view, Editable s) {
            // Below full opacity and disabled until both fields hold text, so checkInput never
            // runs with an empty field.
            if (isBothPasswordsFilled()) {
                confirmButton.setAlpha(1.0f);
                confirmButton.setEnabled(true);
            } else {
                confirmButton.setAlpha(0.5f);
                confirmButton.setEnabled(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids come from the app's R class, while strings use the imported
        // mobilecommon R.
        setContentView(com.mm.android.direct.toughdogphone.R.layout.encryption_step_password);
        initData();
        initView();
    }

    private void initData() {
        rxThread = new RxThread();
        Intent intent = getIntent();
        if (intent != null) {
            deviceSN = intent.getStringExtra("devSN");
        }
    }

    private void initView() {
        ((ImageView) this.findViewById(com.mm.android.direct.toughdogphone.R.id.title_back)).setOnClickListener(this);
        passwordEdit = (ClearPasswordEditText) this.findViewById(com.mm.android.direct.toughdogphone.R.id.et_input_psw);
        passwordEdit.setNeedEye(true);
        passwordEdit.setCopyAble(true);
        // Characters pass EncryptionPasswordFilter and then a 32-character cap; the confirm field
        // below gets the same pair.
        passwordEdit.setFilters(new InputFilter[]{new EncryptionPasswordFilter(), new InputFilter.LengthFilter(32)});
        passwordEdit.setTextChangeListener(textChangeListener);
        passwordEdit.requestFocus();
        confirmPasswordEdit = (ClearPasswordEditText) this.findViewById(com.mm.android.direct.toughdogphone.R.id.et_input_psw_again);
        confirmPasswordEdit.setNeedEye(true);
        confirmPasswordEdit.setCopyAble(true);
        confirmPasswordEdit.setFilters(new InputFilter[]{new EncryptionPasswordFilter(), new InputFilter.LengthFilter(32)});
        confirmPasswordEdit.setTextChangeListener(textChangeListener);
        confirmButton = (Button)findViewById(com.mm.android.direct.toughdogphone.R.id.encryption_confirm);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case com.mm.android.direct.toughdogphone.R.id.title_back:
                this.finish();
                break;
            case com.mm.android.direct.toughdogphone.R.id.encryption_confirm:
                // checkInput shows its own toast on failure, so a rejected input just leaves the
                // screen as it is.
                if (checkInput()) {
                    hideSoftKeyBoard();
                    showProgressDialog(R.string.common_msg_wait, false);
                    // setCryptKeyTask runs on a pool thread and its single emitted code reaches
                    // resultAction.
                    rxThread.createThreadWithThreadPool(resultAction, setCryptKeyTask);
                }
                break;
            default:
                break;
        }
    }



    // 验证两个数据是否都填充了
    private boolean isBothPasswordsFilled() {
        // Checks the untrimmed text, whereas getPassword and getConfirmPassword trim before
        // validation.
        return !TextUtils.isEmpty(passwordEdit.getText().toString()) &&
                !TextUtils.isEmpty(confirmPasswordEdit.getText().toString());
    }


    public String getPassword() {
        // Trimmed value; setCryptKeyTask also reads it from the worker thread.
        return passwordEdit.getText().toString().trim();
    }

    public String getConfirmPassword() {
        return confirmPasswordEdit.getText().toString().trim();
    }

    private boolean checkInput() {
        boolean isBh;
        String newPwd = getPassword();
        String confirmPwd = getConfirmPassword();
        // Codes 59999, 60002 and 60003 show the length-rule toast, 60001 shows the mismatch toast,
        // and any other code passes; for example a return of 60001 sets isBh to false.
        int req = PasswordCheckRules.checkPasswordValidation(newPwd, confirmPwd);
        switch (req) {
            case 59999:
            case 60002:
            case 60003:
                showToast(R.string.device_password_rule_length, 0);
                isBh = false;
                break;
            case 60001:
                showToast(R.string.common_msg_pwd_modify_dif_pwd, 0);
                isBh = false;
                break;
            default:
                isBh = true;
                break;
        }
        // 新密码不能等于SN码
        if(newPwd.equals(deviceSN)) {
            showToast(R.string.device_modify_password_rule_no_sn, 0);
            return false;
        }
        return isBh;
    }

    Action1<Integer> resultAction = new Action1<Integer>(){

        @Override
        public void call(Integer result) {
            hideProgressDialog();
            // The Integer is unboxed for comparison, and only 20000 counts as success.
            if (result == 20000) {
                showToast(R.string.common_msg_pwd_modify_success, 20000);
                Intent intent = new Intent();
                intent.putExtra("success", "success");
                // EncryptionForgetPwdActivity looks for result code 163 together with this
                // "success" extra before it forwards the result and closes itself.
                setResult(163, intent);
                EncryptionConfirmPwdActivity.this.finish();
            } else {
                showToast(R.string.common_msg_pwd_modify_faild, 0);
            }
        }
    };

    // 设置云加密的加密密钥
    Observable.OnSubscribe<Integer> setCryptKeyTask = new Observable.OnSubscribe<Integer>() {
        @Override
        public void call(Subscriber<? super Integer> subscriber) {
            // The reply of SetRecordCryptKey is parsed into an int code, which is emitted whatever
            // its value.
            int result = JsonUtil.parseJSONToResult(
                    Easy4IpComponentApi.instance().SetRecordCryptKey(deviceSN, getPassword()));
            if (result == 20000) {
                String userName = ProviderFactory.getAccountProvider().getAccountName();
                // The local record is updated only when an account name exists and the password is
                // non-empty.
                if (userName != null && userName.length() != 0
                        && getPassword() != null && getPassword().length() != 0) {
                    // The DAO is opened for the username returned by getUsername(3), and the
                    // device row is looked up by serial.
                    DeviceDao deviceDao = DeviceDao.getInstance(EncryptionConfirmPwdActivity.this,
                            ProviderFactory.getAccountCustomProvider().getUsername(3));
                    DeviceEntity deviceEntity = deviceDao.getDeviceBySN(deviceSN);
                    deviceEntity.setCloudFreePwd(getPassword());
                    deviceDao.updateDevice(deviceEntity);
                }
            }
            // Emits exactly one value and does not call onCompleted.
            subscriber.onNext(result);
        }
    };





}
