/*
 * Configures the first verification page for resetting a password by phone. It shows the country
 * tip and the change-method link, hides the agreement row, and binds phone and password filtering.
 * Its submit gate checks only the phone length (at least 11 characters) and the password length
 * (at least 8), leaving the agreement out.
 */
package com.mm.android.usermodule.register;

import android.text.Editable;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.widget.SimpleTextChangedListener;
import com.mm.android.usermodule.ModuleResources;

public class PhoneResetPasswordStep1Delegate extends VerificationStep1Delegate {
    private SimpleTextChangedListener textChangedListener = new SimpleTextChangedListener(){
        @Override
        public void afterTextChanged(Editable s) {
            // The agreement is left out because its row is hidden here, and toggleProtocol is not
            // overridden, so the protocol state never touches this gate.
            setSubmitEnabled(isPhoneLengthValid() && isPasswordLengthValid());
        }
    };

    @Override
    public UniAccountUniversalInfo.AccountType getAccountType() {
        return UniAccountUniversalInfo.AccountType.Phone;
    }

    @Override
    public UniAccountUniversalInfo.Usage getUsage() {
        return UniAccountUniversalInfo.Usage.ResetPassword;
    }

    @Override
    public void configure() {
        setTitle(ModuleResources.string.user_forget_pwd_forget_pwd);
        setCountryTipVisible(true);
        setChangeMethodVisible(true);
        setProtocolVisible(false);
        setUsernameHint(ModuleResources.string.user_register_or_forget_pwd_please_input_phone);
        setChangeMethodText(ModuleResources.string.user_forget_pwd_get_password_by_email);
        bindPhoneInput(this.textChangedListener);
        bindPasswordInput(this.textChangedListener);
        // Disabled until an edit fires the listener above.
        setSubmitEnabled(false);
    }
}
