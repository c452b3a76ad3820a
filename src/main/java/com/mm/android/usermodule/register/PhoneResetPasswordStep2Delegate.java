/*
 * Second page of the phone password reset: it reports the phone account type and reset-password
 * usage, sets the forgot-password title, and starts the countdown during page setup.
 */
package com.mm.android.usermodule.register;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.usermodule.ModuleResources;

public class PhoneResetPasswordStep2Delegate extends VerificationStep2Delegate {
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
        startCountdown();
    }
}
