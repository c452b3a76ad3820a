/*
 * Second page of phone registration: it reports the phone account type and register usage, sets
 * the registration title, and starts the code countdown as soon as the page is configured.
 */
package com.mm.android.usermodule.register;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.usermodule.ModuleResources;

public class PhoneRegisterStep2Delegate extends VerificationStep2Delegate {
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
        startCountdown();
    }
}
