/*
 * Resets a video-encryption password using an emailed verification code. The screen shows where
 * the code is sent and starts the code view's countdown once intent data is dispatched. Submit is
 * enabled only when the new password has at least 8 trimmed characters and a code is entered. On
 * submit, from the button or the keyboard action, checkPasswordRules screens the password locally
 * before the code and password go to mPresenter.renameDevice. The presenter answers through the
 * DeviceNameView callbacks, whose effects are listed at each callback below.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.videoencryption;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DeviceNameContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.AccountSecurityPresenter;
import com.mm.android.devicemodule.devicemanager_base.views.ImageValidCodeDialogUtils;
import com.mm.android.devicemodule.devicemanager_base.views.ValidEditTextView;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.SendBroadcastActionUtil;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.greenrobot.eventbus.EventBus;

public class EncryptionForgetPasswordFragment<T extends DeviceNameContract.DeviceNamePresenter> extends
    BaseMvpFragment<T> implements
    TextWatcher,
    View.OnClickListener,
    DeviceNameContract.DeviceNameView,
    ValidEditTextView.ValidCodeClickListener {

  private TextView submitButton;

  private ClearPasswordEditText passwordEdit;

  private ValidEditTextView validCodeView;

  private TextView sendTipText;

  /**
   * Mirrors the submit button for the keyboard's GO or DONE action, but only while submit is
   * enabled, so the keyboard honours the same length and code gate. It returns true once handled,
   * even when the rules fail and only a toast appears. It returns false when the input method is
   * inactive, letting default handling run.
   */
  private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

      if (submitButton.isEnabled()) {
        if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE) {

          //隐藏软键盘
          InputMethodManager imm = (InputMethodManager) v.getContext()
              .getSystemService(Context.INPUT_METHOD_SERVICE);
          if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            //修改密码
            if (checkPasswordRules()) {
              mPresenter
                  .renameDevice(validCodeView.getValidCode().toString().trim(),
                      passwordEdit.getText().toString().trim());
            }

            return true;
          }
        }
      }
      return false;
    }
  };

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.device_module_encryptionforget, container, false);
  }

  @Override
  protected void initPresenter() {
    mPresenter = (T) new AccountSecurityPresenter(this);
  }

  @Override
  protected void initView(View rootView) {
    //初始化titlebar
    ImageView leftImage = (ImageView) rootView.findViewById(R.id.title_left_image);
    leftImage.setBackgroundResource(R.drawable.title_btn_back);
    leftImage.setOnClickListener(this);

    TextView centerTitle = (TextView) rootView.findViewById(R.id.title_center);
    centerTitle.setText(R.string.user_forget_pwd_forget_pwd);

    passwordEdit = (ClearPasswordEditText) rootView.findViewById(R.id.input_psw_et);
    passwordEdit.setNeedEye(true);
    passwordEdit.setFilterTouchesWhenObscured(true);
    passwordEdit.setCopyAble(true);
    // The LengthFilter caps the field at 32 characters. WordInputFilter is given a negated
    // character class built from letters, digits and a fixed list of symbols.
    passwordEdit.setFilters(new InputFilter[]{
        new WordInputFilter(
            "[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"),
        new InputFilter.LengthFilter(32)
    });

    TextView loginAccountTipText = (TextView) rootView.findViewById(R.id.input_psw_tip);
    validCodeView = (ValidEditTextView) rootView.findViewById(R.id.et_valid_code);
    submitButton = (TextView) rootView.findViewById(R.id.submit_button);
    submitButton.setOnClickListener(this);

    // The fragment is the TextWatcher for both the password field and the code view, so a single
    // afterTextChanged recomputes the submit state when either changes.
    passwordEdit.addTextChangedListener(this);
    passwordEdit.setOnEditorActionListener(editorActionListener);

    validCodeView.addTextWatcher(this);
    validCodeView.setValidCodeOnclickListener(this);
    validCodeView.setHintTextSize(15);
    validCodeView.setTextPadding(0);

    sendTipText = (TextView) rootView.findViewById(R.id.video_encry_forget_send_to_mail_tip);
    UniUserInfo userInfo = ProviderFactory.getAccountProvider().getUserInfo();
    String emailTip;

    // Without account info, the tip comes from the same string resource with no email argument.
    if (null != userInfo) {
      emailTip = getString(R.string.custom_send_code_to_mail, userInfo.getEmail());
    } else {
      emailTip = getString(R.string.custom_send_code_to_mail);
    }
    sendTipText.setText(emailTip);
  }

  @Override
  protected void initData() {
    // Reads the hosting activity's intent rather than the fragment arguments. The countdown then
    // starts as soon as the data is dispatched.
    Intent intent = getActivity().getIntent();

    mPresenter.dispatchIntentData(intent);

    resetValidCode();
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.title_left_image) {
      getActivity().finish();
    } else if (id == R.id.submit_button) {
      // When checkPasswordRules fails, a toast is shown and nothing is sent to the presenter.
      hideSoftKeyBoard();
      //修改密码
      if (checkPasswordRules()) {
        mPresenter
            .renameDevice(validCodeView.getValidCode().toString().trim(),
                passwordEdit.getText().toString().trim());
      }
    }

  }

  @Override
  public void showNameLoading() {

    LogUtil.d("encryption", "EncryptionForgetPasswordFragment activityFinish");

    // When the presenter calls showNameLoading, the fragment posts this event before finishing. It
    // is the same event EncryptionModifyPasswordFragment posts after a successful change.
    EventBus.getDefault()
        .post(new DMSSCommonEvent(DMSSCommonEvent.VIDEO_ENCRY_PASSWORD_MODIFY_ACTION));

    getActivity().finish();
  }

  @Override
  public void hideNameLoading() {
    // Restarts the code view's countdown, the same call initData makes on entry.
    resetValidCode();
  }

  @Override
  public void showName(String name) {
    // The string from the presenter is passed unchanged to the image-code dialog.
    ImageValidCodeDialogUtils.showImageValidCodeDialog(getActivity(), name);
  }

  @Override
  public void showNameSaved() {
    // When the presenter calls showNameSaved, the fragment sends the same logout broadcast, with
    // 2027, that EncryptionModifyPasswordFragment sends for its single-sign error.
    SendBroadcastActionUtil.sendLoginOutAction(getContext(), 2027);
  }

  @Override
  public void showNameError(String errorMsg) {

  }

  /**
   * 重置验证码
   */
  public void resetValidCode() {
    validCodeView.startCountDown();
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  @Override
  public void afterTextChanged(Editable s) {

    // Both conditions use trimmed text. Eight characters plus a one-digit code enable submit,
    // while seven characters padded with spaces to nine do not.
    boolean enable = isPasswordLengthValid() && isValidCodeFilled();

    updateSubmitState(enable);

  }

  /**
   * 验证码是否填写
   */
  public boolean isValidCodeFilled() {
    if (validCodeView.getValidCode().toString().trim().length() > 0) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * 新密码输入长度是否满足要求
   */
  public boolean isPasswordLengthValid() {
    if (passwordEdit.getText().toString().trim().length() >= 8) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * The enabled flag and the opacity always change together here, with half opacity meaning
   * disabled.
   */
  public void updateSubmitState(boolean enable) {
    submitButton.setEnabled(enable);
    if (enable) {
      submitButton.setAlpha(1.0f);
    } else {
      submitButton.setAlpha(0.5f);
    }
  }

  @Override
  public void onValidCodeClick() {
    // A click on the code view's control is forwarded to mPresenter.saveName().
    mPresenter.saveName();
  }

  /**
   * Checks only the trimmed password field. It first rejects an inner space, a quote, a double
   * quote, a semicolon, a colon, an ampersand or any match of containsCjkPunctuation. It then
   * requires at least 8 characters that are not all from one class. For example "abcd1234" counts
   * 4 digits and 4 lowercase with special 0, so no count equals 8 and it passes. "12345678" has
   * numberCount 8, equal to totalNum, and fails with the second toast.
   */
  public boolean checkPasswordRules() {

    int totalNum = 0;
    int numberCount = 0;
    int lowCaseCharCount = 0;
    int upCaseCharCount = 0;
    int specialChCount = 0;
    String password = passwordEdit.getText().toString().trim();
    totalNum = password.length();

    for (int i = 0; i < totalNum; i++) {
      if (Character.isDigit(password.charAt(i))) {
        numberCount++;
      } else if (Character.isLowerCase(password.charAt(i))) {
        lowCaseCharCount++;
      } else if (Character.isUpperCase(password.charAt(i))) {
        upCaseCharCount++;
      }
    }
    // Anything that is not a digit, lowercase or uppercase letter counts as special, so "Abc!2345"
    // gives 8 - 4 - 2 - 1 = 1.
    specialChCount = totalNum - numberCount - lowCaseCharCount - upCaseCharCount;

    if (password.contains(" ")
        || password.contains("'")
        || password.contains("\"")
        || password.contains(";")
        || password.contains(":")
        || password.contains("&")
        || containsCjkPunctuation(password)) {
      toast(R.string.device_password_rule,0);
      return false;
    }

    // An empty string also fails here, since a total of 0 equals every count.
    if (password.length() < 8 || (totalNum == numberCount
        || totalNum == lowCaseCharCount
        || totalNum == upCaseCharCount
        || totalNum == specialChCount)) {
      toast(R.string.common_password_inconformity_rules,0);
      return false;
    }
    return true;
  }

  //密码道中文标点(检测)
  public boolean containsCjkPunctuation(String str) throws PatternSyntaxException {
    // The class holds one range of CJK ideographs plus several full-width punctuation code points.
    // find() is true on the first match anywhere in the string, and the pattern is compiled again
    // on each call.
    Pattern pattern = Pattern.compile("[\\u4e00-\\u9fa5\\u3002\\uff1b\\uff0c\\uff1a\\u201c\\u201d\\uff08\\uff09\\u3001\\uff1f\\u300a\\u300b]");
    Matcher matcher = pattern.matcher(str);
    return matcher.find();
  }
}
