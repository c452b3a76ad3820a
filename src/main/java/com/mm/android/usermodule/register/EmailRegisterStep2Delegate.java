/*
 * Second page of email registration: it reports the email account type and register usage, sets
 * the registration title, and starts the code countdown when the page is configured.
 */
package com.mm.android.usermodule.register;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.usermodule.ModuleResources;

public class EmailRegisterStep2Delegate extends VerificationStep2Delegate {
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
        // configure runs inside onPageReady, so the countdown begins as soon as the page opens.
        startCountdown();
    }
}
