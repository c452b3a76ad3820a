/*
 * Lets the user enter a new password, checks it, and submits it through a password presenter. The
 * device id, access token and password type are read from the fragment arguments in onCreateView,
 * and initView sets up the title bar and the input field's filters and listeners. Each text change
 * checks only the minimum length, and the result turns the save button on or off. The save button
 * or the keyboard's go/done action runs the fuller isPasswordValid check, which shows a toast on
 * failure; submitPassword then transforms the text with the device id and calls the presenter. The
 * presenter reports back through showSuccess, which sets RESULT_OK, posts an event and finishes
 * the activity, or through showError, which sends a broadcast.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.videoencryption;

import android.app.Activity;
import android.content.Context;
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
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.PasswordContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.PasswordPresenter;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.SendBroadcastActionUtil;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.greenrobot.eventbus.EventBus;

public class EncryptionSettingPwdFragment<T extends PasswordContract.Presenter> extends BaseMvpFragment<T>
        implements TextWatcher, View.OnClickListener, PasswordContract.View2 {

    /**
     * Argument key for the password type; the device id and token keys are written inline in
     * onCreateView.
     */
    private static final String PASSWORD_TYPE = "password_type";
    private TextView saveButton;
    private ClearPasswordEditText passwordEditText;
    private String deviceId;
    private String accessToken;
    private String passwordType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // These fields are set only here and are read later by submitPassword, so the fragment
        // must be created with an arguments bundle that holds all three keys.
        Bundle arguments = getArguments();
        deviceId = arguments.getString("device_id");
        accessToken = arguments.getString("COMMON_ACCESSTOKEN");
        passwordType = arguments.getString(PASSWORD_TYPE);
        return inflater.inflate(ResourceIds.Layout.device_module_encryptionsetting, container, false);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View rootView) {
        ImageView left = (ImageView) rootView.findViewById(ResourceIds.Id.title_left_image);
        left.setBackgroundResource(ResourceIds.Drawable2.title_btn_back);
        left.setOnClickListener(this);
        TextView textViewCenter = (TextView) rootView.findViewById(ResourceIds.Id.title_center);
        textViewCenter.setText(ResourceIds.DeviceModuleStrings.device_manager_export_device_pwd_set);
        saveButton = (TextView) rootView.findViewById(ResourceIds.Id.title_right_text);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText(ResourceIds.DeviceModuleStrings.device_force_change_pwd_save);
        // The button starts disabled because the field starts empty; afterTextChanged turns it on
        // once the minimum length is reached.
        setSaveButtonEnabled(false);
        saveButton.setOnClickListener(this);
        passwordEditText = (ClearPasswordEditText) rootView.findViewById(ResourceIds.Id.input_psw_et);
        passwordEditText.addTextChangedListener(this);
        passwordEditText.setNeedEye(true);
        passwordEditText.requestFocus();
        passwordEditText.setFilterTouchesWhenObscured(true);
        passwordEditText.setCopyAble(true);
        // The filters run in order: the WordInputFilter with its character-class pattern, then a
        // 32-character cap. The cap is always above the 6 or 8 minimum checked later.
        passwordEditText.setFilters(new InputFilter[]{
                new WordInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"),
                new InputFilter.LengthFilter(32)
        });
        passwordEditText.setOnEditorActionListener(editorActionListener);
        TextView inputPswTip = (TextView) rootView.findViewById(ResourceIds.Id.input_psw_tip);
    }

    /**
     * Acts only when the save button is enabled, which means the length rule is met. It then hides
     * the keyboard, saves, and returns true to consume the action. If the input method manager is
     * not active, it returns false and nothing is saved.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (saveButton.isEnabled() && (actionId == EditorInfo.IME_ACTION_GO
                    || actionId == EditorInfo.IME_ACTION_DONE)) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    savePassword();
                    return true;
                }
            }
            return false;
        }
    };

    @Override
    public void initPresenter() {
        mPresenter = (T) new PasswordPresenter<>(this);
    }

    public void setSaveButtonEnabled(boolean enabled) {
        this.saveButton.setEnabled(enabled);
        if (enabled) {
            this.saveButton.setAlpha(1.0f);
        } else {
            // Half alpha is the only visual cue for the disabled state.
            this.saveButton.setAlpha(0.5f);
        }
    }

    @Override
    public void showSuccess() {
        // The result is set before finish so that the launching activity receives RESULT_OK.
        getActivity().setResult(Activity.RESULT_OK);
        EventBus.getDefault().post(new DMSSCommonEvent(DMSSCommonEvent.VIDEO_ENCRY_PASSWORD_OPEN_ACTION));
        getActivity().finish();
    }

    @Override
    public void showError() {
        // The code 2027 is passed as-is with the login-out broadcast.
        SendBroadcastActionUtil.sendLoginOutAction(getContext(), 2027);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == ResourceIds.Id.title_left_image) {
            getActivity().finish();
        } else if (vId == ResourceIds.Id.title_right_text) {
            // The keyboard is hidden before saving, so any toast from the validation is not
            // covered by it.
            hideSoftKeyBoard();
            savePassword();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Only length is checked on each change, so save can be enabled for a password that
        // isPasswordValid later rejects. For example, "abcdefgh" enables the button but fails the
        // class rule.
        setSaveButtonEnabled(isPasswordLengthValid());
    }

    private boolean isPasswordLengthValid() {
        return isLengthValid(this.passwordEditText);
    }

    private boolean isLengthValid(ClearPasswordEditText editText) {
        // Minimum length depends on the app type
        int minLength = ProviderFactory.getAppProvider().getAppType() == 1 ?
               8 : 6;
        // This counts the untrimmed text, while isPasswordValid trims first. With a minimum of 6,
        // "  abcd  " (8 chars) enables the button, but after trimming it has only 4 chars and is
        // rejected.
        return editText.getText().toString().length() >= minLength;
    }

    private void savePassword() {
        // Both the click and the editor action reach submitPassword only through this check.
        if (isPasswordValid()) {
            submitPassword();
        }
    }

    private void submitPassword() {
        // The typed text is passed through getRTSPAuthPassword with the device id, and the
        // presenter receives that result instead of the raw text.
        String passWord = StringUtils.getRTSPAuthPassword(getPasswordText(), deviceId);
        mPresenter.submit(deviceId, passWord, passwordType, accessToken);
    }

    public String getPasswordText() {
        return passwordEditText.getText().toString().trim();
    }

    /**
     * Needs at least 8 chars (6 unless app type is 1) after trimming, excluding space, quotes, semicolon, colon, ampersand
     * and listed CJK chars, and at least two character classes. Example: "abcdefgh" fails (all
     * lowercase), "abcdefg1" passes.
     */
    public boolean isPasswordValid() {
        int upperCaseCount = 0;
        int lowerCaseCount = 0;
        int decimalNumberCount = 0;
        int otherCharacterCount;
        String password = getPasswordText();
        int passwordLen = password.length();
        // The checks run in order (digit, then lowercase, then uppercase), so each char is counted
        // at most once.
        for (int i = 0; i < passwordLen; i++) {
            if (Character.isDigit(password.charAt(i))) {
                decimalNumberCount++;
            } else if (Character.isLowerCase(password.charAt(i))) {
                lowerCaseCount++;
            } else if (Character.isUpperCase(password.charAt(i))) {
                upperCaseCount++;
            }
        }
        // The remainder counts chars in none of the three classes, such as symbols. For "ab#1":
        // length 4, lower 2, digit 1, so other is 1.
        otherCharacterCount = passwordLen - upperCaseCount - lowerCaseCount - decimalNumberCount;
        // The forbidden-character check runs before the length/class rule, so its more specific
        // toast takes precedence.
        if (password.contains(" ") || password.contains("'") || password.contains("\"") || password.contains(";")
                || password.contains(":") || password.contains("&")
                || containsChineseOrFullWidthPunctuation(password)) {
            toast(ResourceIds.DeviceModuleStrings.device_password_rule, Toast.LENGTH_SHORT);
            return false;
        }
        // The four inequalities reject any password made entirely of one class. With a minimum of
        // 8, "ABCDEFG!" passes (upper 7, other 1), but "12345678" fails because the digit count
        // equals the length.
        if (password.length() >= (ProviderFactory.getAppProvider().getAppType() == 1 ? 8 : 6)
                && passwordLen != lowerCaseCount
                && passwordLen != upperCaseCount
                && passwordLen != decimalNumberCount
                && passwordLen != otherCharacterCount) {
            return true;
        } else {
            toast(ResourceIds.DeviceModuleStrings.common_password_inconformity_rules, Toast.LENGTH_SHORT);
        }
        return false;
    }

    /**
     * The pattern is compiled on every call, and find returns true if even one char anywhere in
     * the string matches.
     */
    public boolean containsChineseOrFullWidthPunctuation(String str) throws PatternSyntaxException {
        String regex = "[\u4e00-\u9fa5\u3002\uff1b\uff0c\uff1a\u201c\u201d\uff08\uff09\u3001\uff1f\u300a\u300b]";
        Pattern p = Pattern.compile(regex);
        return p.matcher(str).find();
    }
}
