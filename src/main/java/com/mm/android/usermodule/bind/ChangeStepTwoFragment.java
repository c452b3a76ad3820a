/*
 * Second step of a change flow: a view that finds its widgets when the page is ready and exposes
 * setters, so code outside this class can drive the title, tips, error line, submit button and a
 * code field. The segmented code input reports through a listener: a complete code enables submit,
 * and any later edit disables it again. Every setter uses a field assigned in onPageReady, so
 * calls must come after that method has run.
 */
package com.mm.android.usermodule.bind;

import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.usermodule.ModuleResources;
import com.mm.android.usermodule.base.view.BaseView2;
import com.mm.android.usermodule.widget.ValidEditTextView;
import com.mm.android.usermodule.widget.VerificationCodeInputView;

public class ChangeStepTwoFragment extends BaseView2 {

    private CommonTitle titleBar;
    private VerificationCodeInputView codeInput;
    private TextView submitButton;
    private TextView errorTip;
    private ValidEditTextView validCodeEdit;
    private TextView validCodeTip;
    private TextView tipText;

    @Override
    public int getLayoutId() {
        return ModuleResources.layout.user_module_user_change_step_2_fragment;
    }

    /**
     * Widgets are looked up only after the base page is ready, which is why the fields stay null
     * until this runs.
     */
    @Override
    public void onPageReady() {
        super.onPageReady();
        titleBar = (CommonTitle) findViewById(ModuleResources.id.common_title);
        validCodeTip = (TextView) findViewById(ModuleResources.id.valide_code_tip);
        validCodeEdit = (ValidEditTextView) findViewById(ModuleResources.id.et_valid_code);
        submitButton = (TextView) findViewById(ModuleResources.id.submit_button);
        tipText = (TextView) findViewById(ModuleResources.id.tip);
        errorTip = (TextView) findViewById(ModuleResources.id.error_tip);
        codeInput = (VerificationCodeInputView) findViewById(ModuleResources.id.vciv_code_input);
        // Ties the button to the code input. Completion enables submit, and each change disables
        // it until the code is complete again.
        codeInput.setOnInputListener(new VerificationCodeInputView.OnInputListener() {
            @Override
            public void onInputComplete(String code) {
                LogHelper.d("UserModule", "code input complete", null);
                setSubmitEnabled(true);
            }

            @Override
            public void onInputChange() {
                LogHelper.d("UserModule", "code change...", null);
                setSubmitEnabled(false);
            }
        });
        // Sets the back icon on the left and passes 0 for the other two resources.
        titleBar.initView(ModuleResources.drawable.user_module_title_back, 0, 0);
    }

    /**
     * The error line is made visible before its text is set. Nothing in this class hides it again.
     */
    public void showError(String errorMsg) {
        errorTip.setVisibility(View.VISIBLE);
        errorTip.setText(errorMsg);
    }

    public void setSubmitText(int resId) {
        submitButton.setText(resId);
    }

    /**
     * The state is shown as well as enforced: opacity is 1 when enabled and 0.5 when disabled.
     */
    public void setSubmitEnabled(boolean enabled) {
        submitButton.setEnabled(enabled);
        if (enabled) {
            submitButton.setAlpha(1f);
        } else {
            submitButton.setAlpha(0.5f);
        }
    }

    public void setOnTitleClickListener(CommonTitle.OnTitleClickListener listener) {
        titleBar.setOnTitleClickListener(listener);
    }

    /**
     * GONE also removes the tip from layout, so views below it move up.
     */
    public void setTipVisible(boolean visible) {
        tipText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCenterTitle(int resId) {
        titleBar.setTitleCenter(resId);
    }

    /**
     * Acts on validCodeEdit, a different widget from codeInput, which getVerificationCode reads.
     */
    public void clearValidCode() {
        validCodeEdit.clear();
    }

    /**
     * Returns whatever codeInput holds, whether or not onInputComplete has fired yet.
     */
    public String getVerificationCode() {
        return codeInput.getCode();
    }

    public void setValidCodeTip(String text) {
        validCodeTip.setText(text);
    }

    public void addCodeTextWatcher(TextWatcher watcher) {
        validCodeEdit.addTextWatcher(watcher);
    }

    public void setValidCodeClickListener(ValidEditTextView.ValidCodeListener listener) {
        validCodeEdit.setValidCodeOnclickListener(listener);
    }

}
