/*
 * Edits the account nickname and returns the saved value to the caller. The launching intent must
 * carry a serializable UniUserInfo under "USER_INFO"; onCreate reads it before initViews pre-fills
 * the input box. Input filters restrict which characters can be typed and how long the name can
 * be. On Save, validateNickName rejects empty text and text that StringHelper.strDeviceNameFilter
 * would alter, then submitNickName sends the update through the account provider. On success the
 * new name is returned under "USER_MODULE_NICK_NAME" with RESULT_OK and the screen finishes; on
 * failure an error tip is shown and the screen stays open.
 */
package com.mm.android.usermodule.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.NameLengthFilter;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.SimpleTextChangedListener;
import com.mm.android.usermodule.ModuleResources;
import com.mm.android.usermodule.business.AuthErrorHandler;

public class AccountNickNameActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView saveText;
    private ClearPasswordEditText nickNameEdit;
    private UniUserInfo userInfo;
    /**
     * Written by validateNickName and read by submitNickName, so validation must run before each
     * submit.
     */
    private String nickName;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(ModuleResources.layout.user_module_account_modify_nickname);
        // The keyboard starts hidden, and the window resizes instead of being covered when the
        // keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Must run before initViews, which reads userInfo to fill the input box.
        loadUserInfo();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the progress dialog before teardown, in case an update request is still
        // pending.
        hideProgressDialog();
        super.onDestroy();
    }

    private void loadUserInfo() {
        Bundle bundle = getIntent().getExtras();
        // Precondition: the intent has extras holding a UniUserInfo under "USER_INFO".
        userInfo = (UniUserInfo)bundle.getSerializable("USER_INFO");
    }

    private void initViews(){

        initTitleBar();
        nickNameEdit = (ClearPasswordEditText)findViewById(ModuleResources.id.acc_modify_nickname_confirm);
        nickNameEdit.setFilters(new InputFilter[]{new WordInputFilter("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@]"), new NameLengthFilter(32)});
        nickNameEdit.addTextChangedListener(textWatcher);

        String deviceNameStr = userInfo.getNickName() == null ? null : userInfo.getNickName().toString();
        // With no current nickname, the box stays empty and cursor placement is skipped.
        if(deviceNameStr == null){
            return;
        }
        nickNameEdit.setText(deviceNameStr);
        if(userInfo.getNickName() != null){
            // Places the cursor after the pre-filled text so typing appends to it.
            nickNameEdit.setSelection(nickNameEdit.getText().toString().length());
        }
    }

    private void initTitleBar(){
        TextView textView = (TextView)findViewById(ModuleResources.id.title_center);
        textView.setText(ModuleResources.string.user_account_info_username);
        ImageView imageView = (ImageView)findViewById(ModuleResources.id.title_left_image);
        imageView.setOnClickListener(this);

        saveText = (TextView) findViewById(ModuleResources.id.title_right_text);
        saveText.setOnClickListener(this);


        // The right-hand title text is used as the Save button.
        saveText.setText(ModuleResources.string.common_save);
        saveText.setVisibility(View.VISIBLE);
    }
    private boolean validateNickName(){
        nickName = nickNameEdit.getText().toString();
        if (TextUtils.isEmpty(nickName)) {
            showToast(ModuleResources.string.dev_msg_username_null);
            return false;
        }

        String deviceNameStr = StringHelper.strDeviceNameFilter(nickName);
        // If the filter would change the text, e.g. by removing characters, the name is rejected
        // rather than silently saved in altered form.
        if (!nickName.equals(deviceNameStr)) {
            showToast(ModuleResources.string.user_account_info_update_failed);
            return false;
        }
        return true;
    }

    private void submitNickName(){
        showProgressDialog(ModuleResources.layout.common_progressdialog_layout);
        ProviderFactory.getAccountProvider().updateNickName(nickName, new AuthErrorHandler(){

            @Override
            public void handleBusiness(Message msg) {
                // The reply can arrive after the screen is destroyed. Returning early keeps the
                // handler from touching views or finishing twice.
                if (isActivityDestory()) {
                    return;
                }
                hideProgressDialog();
                // what == 1 means success, and obj is then the updated UniUserInfo. Otherwise obj
                // is cast to BusinessException for the error tip.
                if(msg.what == 1){
                    showToast(ModuleResources.string.user_account_info_update_success);
                    UniUserInfo resultUserInfo = (UniUserInfo)msg.obj;
                    Intent intent = new Intent();
                    intent.putExtra("USER_MODULE_NICK_NAME", resultUserInfo.getNickName());
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                }else {
                    BusinessException e = (BusinessException)msg.obj;
                    String errorStr = UniBusinessErrorTip.getErrorTip(e, AccountNickNameActivity.this);
                    showToast(errorStr);
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == ModuleResources.id.title_left_image){
            finish();
        }else if(id == ModuleResources.id.title_right_text){
            if(validateNickName()){
                submitNickName();
            }
        }
    }

    /**
     * Both callbacks are empty, so typing triggers no extra checks; validation happens only on
     * Save.
     */
    private SimpleTextChangedListener textWatcher = new SimpleTextChangedListener() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
