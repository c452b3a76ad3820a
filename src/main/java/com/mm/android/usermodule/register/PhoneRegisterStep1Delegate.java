/*
 * Configures the first verification page for registering with a phone number. It shows the country
 * tip and the agreement row, hides the change-method link, and binds digit-only filtering with an
 * 11-character cap to the username field. Each edit in either input and each agreement toggle
 * recomputes one gate. Submit is enabled only when the username has at least 11 characters, the
 * password has at least 8 and the agreement is checked.
 */
package com.mm.android.usermodule.register;

import android.text.Editable;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.widget.SimpleTextChangedListener;
import com.mm.android.usermodule.ModuleResources;

public class PhoneRegisterStep1Delegate extends VerificationStep1Delegate {
    private SimpleTextChangedListener textChangedListener = new SimpleTextChangedListener(){
        @Override
        public void afterTextChanged(Editable s) {
            // The phone filter caps input at 11 characters and the check needs at least 11, so the
            // number field must be exactly full; for example, 10 digits keeps submit disabled.
            setSubmitEnabled(isPhoneLengthValid() && isPasswordLengthValid() && isAgreementAccepted());
        }
    };

    @Override
    public UniAccountUniversalInfo.AccountType getAccountType() {
        return UniAccountUniversalInfo.AccountType.Phone;
    }

    @Override
    public UniAccountUniversalInfo.Usage getUsage() {
        return UniAccountUniversalInfo.Usage.Register;
    }

    @Override
    public void configure() {
        setTitle(ModuleResources.string.user_register_register_account);
        setCountryTipVisible(true);
        setChangeMethodVisible(false);
        setProtocolVisible(true);
        setUsernameHint(ModuleResources.string.user_register_or_forget_pwd_please_input_phone);
        setChangeMethodText(ModuleResources.string.user_forget_pwd_get_password_by_email);
        bindPhoneInput(this.textChangedListener);
        bindPasswordInput(this.textChangedListener);
        // Disabled until the first edit fires the listener, because binding does not evaluate
        // existing text.
        setSubmitEnabled(false);
    }

    @Override
    public void toggleProtocol() {
        // super flips the agreement tag before this line, so the gate uses the new state.
        super.toggleProtocol();
        setSubmitEnabled(isPhoneLengthValid() && isPasswordLengthValid() && isAgreementAccepted());
    }
}
