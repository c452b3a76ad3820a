/*
 * Holds the page shared by every second verification step: a code-entry widget, a countdown field,
 * an error line and a submit button. onPageReady finds the views, wires the code widget so that
 * submit is enabled exactly while a complete code is entered, and shows the title's go-to-login
 * button. It then calls the subclass configure, which sets the title and starts the countdown.
 * resolveStepClass maps a combined flag value to the matching subclass, in the same way as the
 * first step.
 */
package com.mm.android.usermodule.register;

import android.os.Build;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.usermodule.ModuleResources;
import com.mm.android.usermodule.base.view.BaseView2;
import com.mm.android.usermodule.verification.VerificationUtil;
import com.mm.android.usermodule.widget.ValidEditTextView;
import com.mm.android.usermodule.widget.VerificationCodeInputView;

/**
 * Every method here uses view fields set in onPageReady, so subclasses call them from configure or
 * later.
 */
public abstract class VerificationStep2Delegate extends BaseView2{
    private TextView titleText;
    private TextView validCodeTip;
    private ValidEditTextView validCodeInput;
    private TextView submitButton;
    private TextView errorTip;
    /**
     * getCode reads this widget, while the countdown and addCodeWatcher use validCodeInput, which
     * is a separate view.
     */
    private VerificationCodeInputView codeInputView;


    @Override
    public int getLayoutId() {
        return ModuleResources.layout.dmss_user_module_user_verification_step_2_fragment;
    }

    @Override
    public void onPageReady() {
        super.onPageReady();

        this.titleText = (TextView) this.findViewById(ModuleResources.id.title_name);
        this.validCodeTip = (TextView) this.findViewById(ModuleResources.id.valide_code_tip);
        this.validCodeInput = (ValidEditTextView) this.findViewById(ModuleResources.id.et_valid_code);
        this.submitButton = (TextView) this.findViewById(ModuleResources.id.submit_button);
        this.errorTip = (TextView) this.findViewById(ModuleResources.id.error_tip);
        this.codeInputView = (VerificationCodeInputView) this.findViewById(ModuleResources.id.vciv_code_input);
        // The listener is the only thing here that changes submit state. A complete code enables
        // it and any later change disables it again.
        this.codeInputView.setOnInputListener(new VerificationCodeInputView.OnInputListener() {
            @Override
            public void onInputComplete(String code) {
                LogHelper.d("UserModule", "code = " + code, null);
                setSubmitEnabled(true);
            }

            @Override
            public void onInputChange() {
                LogHelper.d("UserModule", "code change...", null);
                setSubmitEnabled(false);
            }
        });
        ((TextView)findViewById(ModuleResources.id.title_direct_btn)).setText(ModuleResources.string.door_db_tip_go_login);
        findViewById(ModuleResources.id.title_direct_btn).setVisibility(View.VISIBLE);
        // Runs after the views and listener are in place, so a subclass's startCountdown finds
        // validCodeInput set.
        this.configure();

        String manufacturer = Build.MANUFACTURER;
        if (ProviderFactory.getDMSSLocalDataProvider().isPad()
                && ("huawei".equals(manufacturer) || "HUAWEI".equals(manufacturer))) {
            // ViewGroup.LayoutParams is enough here because only the height changes, so this works
            // with any parent layout of the title view.
            ViewGroup layoutTitle = (ViewGroup) findViewById(ModuleResources.id.title_login);
            ViewGroup.LayoutParams layoutParams = layoutTitle.getLayoutParams();
            layoutParams.height = UIUtils.dip2px(this.getActivity(), 100.0f);
            layoutTitle.setLayoutParams(layoutParams);
            RelativeLayout show_area =(RelativeLayout)findViewById(ModuleResources.id.show_area);
            RelativeLayout.LayoutParams paramsContent = (RelativeLayout.LayoutParams)show_area.getLayoutParams();
            paramsContent.topMargin = UIUtils.dip2px(this.getActivity(), 50.0f);
            show_area.setLayoutParams(paramsContent);
        }
    }

    /**
     * INVISIBLE, not GONE, keeps the error line's space, so showing and hiding it does not shift
     * the layout.
     */
    public void hideError(){
        this.errorTip.setVisibility(View.INVISIBLE);
    }

    /**
     * Visibility is set before the text; callers pass the final message string, not a resource id.
     */
    public void showError(String message){
        this.errorTip.setVisibility(View.VISIBLE);
        this.errorTip.setText(message);
    }

    /**
     * Delegates to ValidEditTextView, which owns the countdown state.
     */
    public void startCountdown(){
        this.validCodeInput.startCountdown();
    }

    public void setValidCodeClickListener(ValidEditTextView.ValidCodeListener listener){
        this.validCodeInput.setValidCodeOnclickListener(listener);
    }

    public String getCode(){
        return this.codeInputView.getCode();
    }

    /**
     * Alpha 1 when enabled and 0.5 when disabled, matching the first-step page's button.
     */
    public void setSubmitEnabled(boolean enabled){
        this.submitButton.setEnabled(enabled);
        if (enabled)
            this.submitButton.setAlpha(1f);
        else
            this.submitButton.setAlpha(0.5f);
    }

    public void setValidCodeTip(String message){
        this.validCodeTip.setText(message);
    }

    public void setTitle(int titleId){
        this.titleText.setText(titleId);
    }

    public void addCodeWatcher(TextWatcher textWatcher){
        this.validCodeInput.addTextWatcher(textWatcher);
    }


    public abstract UniAccountUniversalInfo.AccountType getAccountType();
    public abstract UniAccountUniversalInfo.Usage getUsage();
    public abstract void configure();

    /**
     * Splits the flags into account type and usage with VerificationUtil. For example, account
     * type 0 with usage 0 gives PhoneRegisterStep2Delegate.
     */
    public static Class<? extends VerificationStep2Delegate> resolveStepClass(int combineFlags){
        int accountType = VerificationUtil.getHighFlags(combineFlags);
        int usageAction = VerificationUtil.getLowBits(combineFlags);

        // Recognises account types 0 and 1073741824 with usages 0 and 1. Any other pair falls
        // through to the default.
        if (accountType == 0) {
            // Phone
            if (usageAction == 0) {
                // register
                return PhoneRegisterStep2Delegate.class;
            } else if (usageAction == 1) {
                // reset password
                return PhoneResetPasswordStep2Delegate.class;
            }
        } else if (accountType == 1073741824) {
            // Email
            if (usageAction == 0) {
                // register
                return EmailRegisterStep2Delegate.class;
            } else if (usageAction == 1) {
                // reset password
                return EmailResetPasswordStepPresenter.class;
            }
        }

        // Unmatched flags fall back to the phone registration page instead of null.
        return PhoneRegisterStep2Delegate.class;
    }
}
