/*
 * Sets up the step 1 screen for resetting a password by email. It sets the title and hint, hides
 * the country tip and the protocol row, and shows the change-method link only when the app type is
 * not 1. One shared watcher on both inputs re-checks email validity and password length after
 * every edit. Submit starts disabled until an edit passes both checks.
 */
package com.mm.android.usermodule.register;

import android.text.Editable;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.widget.SimpleTextChangedListener;
import com.mm.android.usermodule.ModuleResources;

public class EmailResetPasswordPresenter extends VerificationStep1Delegate {
	
	/**
	 * Both fields share this watcher, so an edit to either one re-checks both conditions together.
	 */
	private SimpleTextChangedListener textWatcher = new SimpleTextChangedListener() {
		@Override
		public void afterTextChanged(Editable s) {
			setSubmitEnabled(isEmailValid() && isPasswordLengthValid());
		}
	};
	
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
		setCountryTipVisible(false);
		setChangeMethodVisible(!(ProviderFactory.getAppProvider().getAppType() == 1));
		setProtocolVisible(false);
		setUsernameHint(ModuleResources.string.user_register_or_forget_pwd_please_input_email);
		setChangeMethodText(ModuleResources.string.user_forget_pwd_get_password_by_phone);
		bindEmailInput(textWatcher);
		bindPasswordInput(textWatcher);
		setSubmitEnabled(false);
	}
	
}
