/*
 * Sets up the step 2 code-entry screen for an email password reset by setting its title and
 * starting the countdown as soon as it is configured.
 */
package com.mm.android.usermodule.register;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.usermodule.ModuleResources;

public class EmailResetPasswordStepPresenter extends VerificationStep2Delegate {
	
	@Override
	public UniAccountUniversalInfo.AccountType getAccountType() {
		return UniAccountUniversalInfo.AccountType.Email;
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
