/*
 * Configures the first verification page for registering with an email address. It hides the
 * country tip and the change-method link, shows the agreement row, and binds email-style filtering
 * to the username field. Every edit in either input, and every agreement toggle, recomputes one
 * gate. Submit is enabled only when the username passes the email check, the password has at least
 * 8 characters and the agreement is checked.
 */
package com.mm.android.usermodule.register;

import android.text.Editable;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.widget.SimpleTextChangedListener;
import com.mm.android.usermodule.ModuleResources;

public class EmailRegisterStep1Delegate extends VerificationStep1Delegate {
    /**
     * One listener instance serves both inputs, so an edit in either field re-checks all three
     * conditions, not only the field that changed.
     */
    private SimpleTextChangedListener textChangedListener = new SimpleTextChangedListener(){
        @Override
        public void afterTextChanged(Editable s) {
            setSubmitEnabled(isEmailValid() && isPasswordLengthValid() && isAgreementAccepted());
        }
    };

    @Override
    public UniAccountUniversalInfo.AccountType getAccountType() {
        return UniAccountUniversalInfo.AccountType.Email;
    }

    @Override
    public UniAccountUniversalInfo.Usage getUsage() {
        return UniAccountUniversalInfo.Usage.Register;
    }

    @Override
    public void configure() {
        setTitle(ModuleResources.string.user_register_register_account);
        setCountryTipVisible(false);
        setChangeMethodVisible(false);
        setProtocolVisible(true);
        setUsernameHint(ModuleResources.string.user_register_or_forget_pwd_please_input_email);
        setChangeMethodText(ModuleResources.string.user_forget_pwd_get_password_by_phone);
        bindEmailInput(this.textChangedListener);
        bindPasswordInput(this.textChangedListener);
        // Starts disabled because attaching a text listener does not fire it, so nothing has
        // evaluated the fields yet.
        setSubmitEnabled(false);
    }

    @Override
    public void toggleProtocol() {
        // The parent flips the checked tag first, so the gate below reads the new agreement state.
        super.toggleProtocol();
        setSubmitEnabled(isEmailValid() && isPasswordLengthValid() && isAgreementAccepted());
    }
}
