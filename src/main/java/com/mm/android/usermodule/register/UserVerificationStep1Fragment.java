/*
 * Runs the first verification step, in which the account and password are entered and a
 * verification code is requested. The screen's delegate class comes from the
 * USER_VERIFICATION_TYPE argument. Submit checks the password locally, builds an account info, and
 * asks the account provider for a code. On success it adds step 2, carrying the type, the info and
 * the country. The change-method link swaps in a new step 1 with a different type, and the back
 * and login buttons leave the flow.
 */
package com.mm.android.usermodule.register;

import android.os.Bundle;
import android.os.Message;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.usermodule.ModuleResources;
import com.mm.android.usermodule.base.presenter.FragmentPresenter;
import com.mm.android.usermodule.business.AuthErrorHandler;
import com.mm.android.usermodule.verification.VerificationUtil;
import com.mm.android.usermodule.widget.ValidCodeDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class UserVerificationStep1Fragment extends FragmentPresenter<VerificationStep1Delegate> implements View.OnClickListener {
	
	public static Fragment newInstance() {
		return new UserVerificationStep1Fragment();
	}
	
	@Override
	public Class<? extends VerificationStep1Delegate> getPresenterClass() {
		// A type of 0 is used when the argument is missing; the delegate decides which inputs and
		// texts the screen shows.
		return VerificationStep1Delegate.resolveStep1Class(getArguments().getInt("USER_VERIFICATION_TYPE", 0));
	}
	
	@Override
	protected void setupViews() {
		super.setupViews();
		viewCache.setClickListeners(this, ModuleResources.id.submit_button, ModuleResources.id.protocol_iv, ModuleResources.id.change_method, ModuleResources.id.title_back, ModuleResources.id.back_to_login);
	}
	
	@Override
	protected void initData() {
		super.initData();
		String country = ProviderFactory.getLogicAccountCustomProvider().getCountry(getActivity());
		String service = "  " + getResources().getString(ModuleResources.string.user_register_service_policy);
		// Accounts whose country is CA or US get the terms-and-conditions label instead of the
		// service-policy label. The other label text and both click targets stay the same.
		if (country.equals("CA") || country.equals("US")) {
			service = "  " + getResources().getString(ModuleResources.string.terms_Conditions);
		}
		String privacy = "  " + getResources().getString(ModuleResources.string.user_register_privacy_policy);
		// Both spans drop the underline and use the body text colour, so the links look like plain
		// text but still open the policy pages.
		viewCache.setProtocolSpans(
				service,
				privacy,
				new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						ProviderFactory.getLogicAccountCustomProvider().goUserPolicy(getActivity());
					}
					
					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setUnderlineText(false);
						ds.setColor(getResources().getColor(ModuleResources.color.color_common_body_main_text));
					}
				},
				new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						ProviderFactory.getLogicAccountCustomProvider().goPrivacyPolicy(getActivity());
					}
					
					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setUnderlineText(false);
						ds.setColor(getResources().getColor(ModuleResources.color.color_common_body_main_text));
					}
				});
	}

	/**
	 * Counts digits, lowercase and uppercase letters, and works out every other character as the
	 * remainder. It rejects banned characters first and then the length and mix rules, showing a
	 * different toast for each case. Example: "abc12345" has 8 characters with 3 lowercase and 5
	 * digits, so it passes; "abcdefgh" is all lowercase and fails.
	 */
	public boolean validatePassword() {
		String password1 = viewCache.getPassword();
		String password2 = viewCache.getPassword();
		int charNumber = password1.length();
		int numberNumber = 0, charUpNumber = 0, charLowNumber = 0, otherNumber = 0;
		for (int index = 0; index < charNumber; index++) {
			char c = password1.charAt(index);
			if (Character.isDigit(c)) {
				numberNumber++;
			} else if (Character.isLowerCase(c)) {
				charLowNumber++;
			} else if (Character.isUpperCase(c)) {
				charUpNumber++;
			}
		}
		// Example: "Ab1!" gives 4 − 1 − 1 − 1 = 1 other character.
		otherNumber = charNumber - numberNumber - charLowNumber - charUpNumber;
		if (!password1.equals(password2))
			return false;
		// Space, quotes, semicolon, colon, ampersand, or any character matched by
		// containsChineseOrPunctuation gets the device_password_rule toast.
		if(password1.contains(" ")||password1.contains("\'")||password1.contains("\"")
				||password1.contains(";")||password1.contains(":")||password1.contains("&")
				|| containsChineseOrPunctuation(password1)){
			toast(ModuleResources.string.device_password_rule, 0);
			return false;
		}
		// Fails if there are fewer than 8 characters or if every character falls into one class,
		// for example all digits, or all symbols such as "!@#$%^*(".
		if(password1.length()<8||charNumber == numberNumber||charNumber == charLowNumber||charNumber == charUpNumber||charNumber == otherNumber){
			toast(ModuleResources.string.common_password_inconformity_rules, 0);
			return false;
		}
		return true;
	}

	/**
	 * The pattern is a single character class, so find() returns true as soon as one character of
	 * the string belongs to it.
	 */
	public boolean containsChineseOrPunctuation(String str) throws PatternSyntaxException {
		String regEx = "[\u4e00-\u9fa5" +
				"\u3002\uff1b\uff0c\uff1a\u201c\u201d\uff08\uff09\u3001\uff1f\u300a\u300b]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.find();
	}

	@Override
	public void onClick(View view) {
		LogHelper.d("UserModule", "UserVerificationStep1Fragment.onClick, begin...", null);
		int id = view.getId();
		if (id == ModuleResources.id.submit_button) {
			LogHelper.d("UserModule", "UserVerificationStep1Fragment.onClick, click->submit_button", null);
			if (validatePassword()) {
				submit();
			}
		} else if (id == ModuleResources.id.protocol_iv) {
			LogHelper.d("UserModule", "UserVerificationStep1Fragment.onClick, click->protocol_iv", null);
			viewCache.toggleProtocol();
		} else if (id == ModuleResources.id.change_method) {
			LogHelper.d("UserModule", "UserVerificationStep1Fragment.onClick, click->change_method", null);
			changeMethod();
		} else if (id == ModuleResources.id.title_back) {
			LogHelper.d("UserModule", "UserVerificationStep1Fragment.onClick, click->title_back", null);
			goBack();
		} else if (id == ModuleResources.id.back_to_login) {
			LogHelper.d("UserModule", "UserVerificationStep1Fragment.onClick, click->back_to_login", null);
			goToLogin();
		}
	}
	
	private void goToLogin() {
		// ARouter's greenChannel skips route interceptors. The activity finishes after navigating
		// so the flow does not stay under the login screen.
		com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/UserModule/activity/UserLoginActivity").greenChannel().navigation(getActivity().getApplicationContext());
		getActivity().finish();
	}
	
	private void goBack() {
		// Same rule as UserVerificationActivity.onBackPressed: pop while more than one entry
		// remains, otherwise close the activity.
		if (getFragmentManager().getBackStackEntryCount() > 1) {
			getFragmentManager().popBackStack();
		} else {
			getActivity().finish();
		}
	}
	
	private void submit() {
		
		// 关闭键盘
		DisplayUtil.closeInputMethod(getActivity());
		
		// A second password check through StringHelper, run after validatePassword has already
		// passed.
		if (!StringHelper.checkPassword(viewCache.getPassword())) {
			toast(ModuleResources.string.common_password_inconformity_rules, 0);
			return;
		}
		
		final UniAccountUniversalInfo info = new UniAccountUniversalInfo();
		info.setAccountType(viewCache.getAccountType());
		info.setUsage(viewCache.getUsage());
		info.setAccount(viewCache.getUsername());
		// The raw password goes to originalPassword, and the value from getAccountPasswd goes to
		// password.
		info.setOriginalPassword(viewCache.getPassword());
		info.setPassword(StringUtils.getAccountPasswd(viewCache.getPassword()));
		
		showProgressDialog(ModuleResources.layout.common_progressdialog_layout);
		ProviderFactory.getAccountProvider().getValidCode(info, new AuthErrorHandler() {
			
			@Override
			public void handleBusiness(Message msg) {
				
				// The reply can arrive after the fragment has been detached, so it returns before
				// touching views or the activity.
				if (!isAdded() || getActivity() == null) {
					return;
				}
				hideProgressDialog();
				
				// A what of 1 means success; any other value has a BusinessException in obj.
				if (msg.what == 1) {
					//success
					goToStep2(info);
				} else {
					BusinessException e = (BusinessException)msg.obj;
					// Error code 2026 opens ValidCodeDialog with a phone or email tag chosen from
					// the account type; all other errors are shown as a toast.
					if(e.errorCode == 2026) {
						ValidCodeDialog.show(getActivity(),
								viewCache.getAccountType() == UniAccountUniversalInfo.AccountType.Phone ?
										"GetValidCodeToPhone" : "GetValidCodeToEmail");
					} else {
						toast(UniBusinessErrorTip.getErrorTip(e, getActivity()), 0);
					}
				}
			}
		});
	}

	public void goToStep2(UniAccountUniversalInfo info) {
		Fragment fragment = UserVerificationStep2Fragment.newInstance();
		int verifyType = getArguments().getInt("USER_VERIFICATION_TYPE", 0);
		String countrys = getArguments().getString("USER_VERIFICATION_PARAMETER_COUNTRYS", "");
		Bundle bundle = new Bundle();
		bundle.putInt("USER_VERIFICATION_TYPE", verifyType);
		// Step 2 reads this info back as its accountInfo and later submits it with the code.
		bundle.putSerializable("USER_VERIFICATION_PARAMETER", info);
		bundle.putString("USER_VERIFICATION_PARAMETER_COUNTRYS", countrys);
		fragment.setArguments(bundle);
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(ModuleResources.anim.user_module_slide_in_right, ModuleResources.anim.user_module_slide_out_left,
				ModuleResources.anim.user_module_slide_left_back_in, ModuleResources.anim.user_module_slide_right_back_out);
		// Hiding keeps this step and its entered values alive under step 2, so Back returns to
		// them.
		fragmentTransaction.hide(this);
		fragmentTransaction.add(ModuleResources.id.comment, fragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	/**
	 * Swaps in a new step 1 with the flag toggled by VerificationUtil.toggleFlagBit. It uses
	 * replace and no back stack, so Back does not return to the old method; the country
	 * argument is carried over.
	 */
	public void changeMethod() {
		Fragment fragment = newInstance();
		int oldType = getArguments().getInt("USER_VERIFICATION_TYPE", 0);
		int newType = VerificationUtil.toggleFlagBit(oldType);
		Bundle bundle = new Bundle();
		bundle.putInt("USER_VERIFICATION_TYPE", newType);
		bundle.putString("USER_VERIFICATION_PARAMETER_COUNTRYS", getArguments().getString("USER_VERIFICATION_PARAMETER_COUNTRYS", ""));
		fragment.setArguments(bundle);
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.replace(ModuleResources.id.comment, fragment);
		fragmentTransaction.commitAllowingStateLoss();
	}
}
