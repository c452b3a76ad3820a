/*
 * Changes a video-encryption password from the old and new values. The activity's extras arrive as
 * arguments, and the presenter reads the activity's intent. The confirm button is enabled only
 * while both fields hold at least 8 trimmed characters. Confirm, or the keyboard action on the
 * new-password field, runs checkPasswordRules on the new password and then
 * mPresenter.changePassword(old, new). showPasswordSaved returns RESULT_OK, posts the
 * password-modify event and finishes. showPasswordError either sends a logout broadcast for the
 * single-sign error text or toasts the message.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.videoencryption;

import android.app.Activity;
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

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ModifyPasswordContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DevicePasswordPresenter;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.SendBroadcastActionUtil;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.greenrobot.eventbus.EventBus;

public class EncryptionModifyPasswordFragment<T extends ModifyPasswordContract.ModifyPasswordPresenter> extends
    BaseMvpFragment<T>
    implements
    TextWatcher,
    View.OnClickListener,
    ModifyPasswordContract.ModifyPasswordView {

  private ClearPasswordEditText oldPasswordEdit;

  private ClearPasswordEditText newPasswordEdit;

  private TextView confirmButton;

  private String deviceId;
  private String accessToken;

  /**
   * 密码类型
   */
  private String passwordType;


  /**
   * Only the new-password field uses this listener, and it acts only while confirm is enabled, so
   * the keyboard path keeps the same length gate. It returns true once handled, even when the
   * rules fail and only a toast appears. It returns false when the input method is inactive.
   */
  private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

      if (confirmButton.isEnabled()) {
        if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE) {

          //隐藏软键盘
          InputMethodManager imm = (InputMethodManager) v.getContext()
              .getSystemService(Context.INPUT_METHOD_SERVICE);
          if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            //修改密码
            if (checkPasswordRules()) {
              mPresenter.changePassword(oldPasswordEdit.getText().toString().trim(),
                  newPasswordEdit.getText().toString().trim());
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

    //接受对应的参数
    Bundle bundle = getArguments();
    // These keys are read from the arguments EncryptionPasswordActivity copies from its intent
    // extras.
    deviceId = bundle.getString("device_id");
    accessToken = bundle.getString("COMMON_ACCESSTOKEN");
    passwordType = bundle.getString("password_type");

    return inflater.inflate(R.layout.device_module_encryptionmodify, container, false);
  }

  @Override
  protected void initView(View rootView) {
    //初始化titlebar
    ImageView leftImage = (ImageView) rootView.findViewById(R.id.title_left_image);
    leftImage.setBackgroundResource(R.drawable.title_btn_back);
    leftImage.setOnClickListener(this);

    TextView centerTitle = (TextView) rootView.findViewById(R.id.title_center);
    centerTitle.setText(R.string.user_account_safe_modify_password);

    confirmButton = (TextView) rootView.findViewById(R.id.title_right_text);
    // Confirm starts disabled because afterTextChanged only runs after an edit.
    updateConfirmState(false);
    confirmButton.setVisibility(View.VISIBLE);
    confirmButton.setOnClickListener(this);

    oldPasswordEdit = (ClearPasswordEditText) rootView.findViewById(R.id.input_psw_old_et);
    newPasswordEdit = (ClearPasswordEditText) rootView.findViewById(R.id.input_psw_new_et);

    oldPasswordEdit.addTextChangedListener(this);
    newPasswordEdit.addTextChangedListener(this);

    oldPasswordEdit.setNeedEye(true);
    newPasswordEdit.setNeedEye(true);
    oldPasswordEdit.setFilterTouchesWhenObscured(true);
    newPasswordEdit.setFilterTouchesWhenObscured(true);
    //显示复制按钮
    oldPasswordEdit.setCopyAble(true);
    newPasswordEdit.setCopyAble(true);
    oldPasswordEdit.requestFocus();
    // Both fields are capped at 32 characters by the LengthFilter and share the same
    // WordInputFilter class.
    oldPasswordEdit.setFilters(new InputFilter[]{
        new WordInputFilter(
            "[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"),
        new InputFilter.LengthFilter(32)
    });

    newPasswordEdit.setFilters(new InputFilter[]{
        new WordInputFilter(
            "[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"),
        new InputFilter.LengthFilter(32)
    });
    newPasswordEdit.setOnEditorActionListener(editorActionListener);

    TextView loginAccountTipText = (TextView) rootView.findViewById(R.id.input_psw_tip);

  }

  @Override
  protected void initPresenter() {
    // The presenter gets the activity's intent as soon as it is created, so initData has nothing
    // left to do.
    mPresenter = (T) new DevicePasswordPresenter(this);
    Intent intent = getActivity().getIntent();
    mPresenter.dispatchIntentData(intent);

  }

  @Override
  protected void initData() {

  }

  public void updateConfirmState(boolean enable) {
    confirmButton.setEnabled(enable);
    if (enable) {
      confirmButton.setAlpha(1.0f);
    } else {
      confirmButton.setAlpha(0.5f);
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.title_left_image) {
      // Back just closes the screen; the result and the event are left to showPasswordSaved.
      getActivity().finish();
    } else if (id == R.id.title_right_text) {
      //隐藏软键盘
      hideSoftKeyBoard();
      //修改密码
      if (checkPasswordRules()) {
        mPresenter.changePassword(oldPasswordEdit.getText().toString().trim(),
            newPasswordEdit.getText().toString().trim());
      }
    }
  }

  /**
   * 新密码不能全为同一类字符（数字、小写、大写、其他字符），且长度不少于8位
   */
  public boolean checkPasswordRules() {

    int totalNum = 0;
    int numberCount = 0;
    int lowCaseCharCount = 0;
    int upCaseCharCount = 0;
    int specialChCount = 0;
    // Only the new password is checked; the old one is sent trimmed but otherwise unvalidated.
    String password = newPasswordEdit.getText().toString().trim();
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
    // For example "Abc!2345" gives 8 - 4 - 2 - 1 = 1 special character.
    specialChCount = totalNum - numberCount - lowCaseCharCount - upCaseCharCount;

    // Forbidden characters are tested before length and classes, so "ab;cd" gets
    // device_password_rule rather than the length toast.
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

    // An empty string also fails here, since a total of 0 equals every count. "password" fails
    // because lowCaseCharCount equals totalNum.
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
    // Matches one range of CJK ideographs or several full-width punctuation code points, anywhere
    // in the string, and is compiled on each call.
    Pattern pattern = Pattern.compile("[\\u4e00-\\u9fa5\\u3002\\uff1b\\uff0c\\uff1a\\u201c\\u201d\\uff08\\uff09\\u3001\\uff1f\\u300a\\u300b]");
    Matcher matcher = pattern.matcher(str);
    return matcher.find();
  }

  @Override
  public void showPasswordSaved() {

    // The result is set before finish() so the caller receives RESULT_OK.
    getActivity().setResult(Activity.RESULT_OK);
    EventBus.getDefault()
        .post(new DMSSCommonEvent(DMSSCommonEvent.VIDEO_ENCRY_PASSWORD_MODIFY_ACTION));
    getActivity().finish();
  }

  @Override
  public void showPasswordError(String error) {
    if (error == null) {
      return;
    }

    // The error must equal the localized single-sign error text exactly. Only then is the 2027
    // logout broadcast sent; any other text is toasted as given.
    if (getResources().getString(R.string.mobile_common_bec_user_single_sign_error)
        .equals(error)) {
      SendBroadcastActionUtil.sendLoginOutAction(getContext(), 2027);
    } else {
      toast(error);
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  @Override
  public void afterTextChanged(Editable s) {

    // Both fields need at least 8 trimmed characters; an 8-character old password with a
    // 7-character new one keeps confirm disabled.
    boolean enable = isNewPasswordLengthValid() && isOldPasswordLengthValid();

    updateConfirmState(enable);

  }

  /**
   * 旧密码输入长度是否满足要求
   */
  private boolean isOldPasswordLengthValid() {
    if (oldPasswordEdit.getText().toString().trim().length() >= 8) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * 新密码输入长度是否满足要求
   */
  private boolean isNewPasswordLengthValid() {
    if (newPasswordEdit.getText().toString().trim().length() >= 8) {
      return true;
    } else {
      return false;
    }
  }

}
