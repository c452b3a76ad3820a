/*
 * Runs the second verification step, in which the user enters the received code and it is
 * submitted. initData reads the account info that step 1 passed in and shows where the code was
 * sent. Submit attaches the code and, depending on the delegate's usage, registers the account or
 * resets the password. Success hands the info back as the activity result and closes the activity.
 * Failures either show inline, offer an existing-account dialog, or appear as a toast, and the
 * code can be requested again with the same info.
 */
package com.mm.android.usermodule.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.widget.SimpleTextChangedListener;
import com.mm.android.usermodule.ModuleResources;
import com.mm.android.usermodule.base.presenter.FragmentPresenter;
import com.mm.android.usermodule.business.AuthErrorHandler;
import com.mm.android.usermodule.widget.ValidCodeDialog;
import com.mm.android.usermodule.widget.ValidEditTextView;

public class UserVerificationStep2Fragment extends FragmentPresenter<VerificationStep2Delegate> implements View.OnClickListener,
		ValidEditTextView.ValidCodeListener {
	/**
	 * Set in initData from step 1's arguments; submitValidCode and onGetValidCodeClick both use
	 * it.
	 */
	public UniAccountUniversalInfo accountInfo;
	public static Fragment newInstance() {
		return new UserVerificationStep2Fragment();
	}
	
	@Override
	protected Class<? extends VerificationStep2Delegate> getPresenterClass() {
		// The same type value as step 1 chooses the step 2 delegate, so both steps agree on
		// account type and usage.
		return VerificationStep2Delegate.resolveStepClass(getArguments().getInt("USER_VERIFICATION_TYPE", 0));
	}
	
	@Override
	protected void setupViews() {
		viewCache.setClickListeners(this, ModuleResources.id.submit_button, ModuleResources.id.title_back, ModuleResources.id.back_to_login, ModuleResources.id.title_direct_btn);
		viewCache.setValidCodeClickListener(this);
		// Submit is enabled only while the code field has at least one character that is not
		// whitespace.
		viewCache.addCodeWatcher(new SimpleTextChangedListener() {
			@Override
			public void afterTextChanged(Editable s) {
				viewCache.setSubmitEnabled(s.toString().trim().length() != 0);
			}
		});
	}
	
	@Override
	protected void initData() {
		accountInfo = (UniAccountUniversalInfo) getArguments().getSerializable("USER_VERIFICATION_PARAMETER");
		// Without account info the tip is left unset and nothing else is initialised.
		if (accountInfo == null) {
			return;
		}
		String tipString = accountInfo.getAccount();
		// Phone numbers and emails are masked through StringHelper before being put into their
		// resource strings; other account types show the raw account.
		if (accountInfo.getAccountType() == UniAccountUniversalInfo.AccountType.Phone) {
			tipString = getResources().getString(
					ModuleResources.string.user_verify_valid_code_valid_code_sent_to_phone_number,
					StringHelper.getSecretPhone(tipString));
		} else if (accountInfo.getAccountType() == UniAccountUniversalInfo.AccountType.Email) {
			tipString = String.format(
					getResources().getString(ModuleResources.string.user_verify_valid_code_valid_code_sent_to_email_address),
					StringHelper.getSecretEmail(accountInfo.getAccount()));
		}
		viewCache.setValidCodeTip(tipString);
		
	}
	
	@Override
	public void onClick(View view) {
		LogHelper.d("UserModule", "UserVerificationStep2Fragment.onClick, begin...", null);
		int id = view.getId();
		if (id == ModuleResources.id.submit_button) {
			LogHelper.d("UserModule", "UserVerificationStep2Fragment.onClick, click->submit_button", null);
			submitValidCode();
		} else if (id == ModuleResources.id.title_back) {
			LogHelper.d("UserModule", "UserVerificationStep2Fragment.onClick, click->title_back", null);
			goBack();
		} else if (id == ModuleResources.id.back_to_login) {
			LogHelper.d("UserModule", "UserVerificationStep2Fragment.onClick, click->back_to_login", null);
			closeActivity();
		} else if (id == ModuleResources.id.title_direct_btn) {
			LogHelper.d("UserModule", "UserVerificationStep2Fragment.onClick, click->title_direct_btn", null);
			closeActivity();
		}
	}
	
	private void closeActivity() {
		getActivity().finish();
	}
	
	/**
	 * Usages other than Register and ResetPassword do nothing after the code is stored.
	 */
	public void submitValidCode() {
		accountInfo.setValideCode(viewCache.getCode());
		LogHelper.d("UserModule", "UserVerificationStep2Fragment.processSubmit", null);
		if (viewCache.getUsage() == UniAccountUniversalInfo.Usage.Register) {
			registerAccount();
		} else if (viewCache.getUsage() == UniAccountUniversalInfo.Usage.ResetPassword) {
			resetPassword();
		}
	}
	
	private void registerAccount() {
		accountInfo.setValideCode(viewCache.getCode());
		
		showProgressDialog(ModuleResources.layout.common_progressdialog_layout);
		// The country from the arguments, "CN" by default from the country screen or the account
		// country from the activity, is sent with the registration.
		String countrys = getArguments().getString("USER_VERIFICATION_PARAMETER_COUNTRYS", "");
		ProviderFactory.getAccountProvider().register(accountInfo, countrys, new AuthErrorHandler() {
			
			@Override
			public void handleBusiness(Message msg) {
				
				if (!isAdded() || getActivity() == null) {
					return;
				}
				hideProgressDialog();
				
				// A what of 1 means success; anything else carries a BusinessException that
				// showError sorts.
				if (msg.what == 1) {
					toast(ModuleResources.string.user_register_register_success, 20000);
					//success
					finishWithResult();
				} else {
					BusinessException e = (BusinessException) msg.obj;
					showError(e);
				}
			}
		});
	}
	
	private void resetPassword() {
		accountInfo.setValideCode(viewCache.getCode());
		
		showProgressDialog(ModuleResources.layout.common_progressdialog_layout);
		ProviderFactory.getAccountProvider().resetPassword(accountInfo, new AuthErrorHandler() {
			
			@Override
			public void handleBusiness(Message msg) {
				
				if (!isAdded() || getActivity() == null) {
					return;
				}
				hideProgressDialog();
				
				if (msg.what == 1) {
					toast(ModuleResources.string.user_forget_pwd_forget_pwd_success, 20000);
					//success
					finishWithResult();
				} else {
					BusinessException e = (BusinessException) msg.obj;
					showError(e);
				}
			}
		});
	}

    /**
     * Returns the completed account info, including the code, as a RESULT_OK extra to whoever
     * started the activity for a result.
     */
    private void finishWithResult() {
	    viewCache.hideError();
	    Intent intent = new Intent();
	    Bundle bundle = new Bundle();
	    bundle.putSerializable("USER_VERIFICATION_PARAMETER", accountInfo);
	    intent.putExtras(bundle);
	    getActivity().setResult(Activity.RESULT_OK, intent);
	    getActivity().finish();
    }

	private void showError(BusinessException e) {
		// 验证码无效时在页面提示错误信息,其他以提示框的形式提示登录信息
		int errorCode = e.errorCode;
		// Codes 23020 to 23022 are shown inline on the page. Code 23002 always opens the
		// existing-account dialog, and 23003 opens it only for registration. Every other code
		// becomes a toast.
		if (errorCode == 23020 || errorCode == 23021 || errorCode == 23022) {
			viewCache.showError(UniBusinessErrorTip.getErrorTip(e, getActivity()));
		} else if (errorCode == 23002
				|| (errorCode == 23003 && viewCache.getUsage() == UniAccountUniversalInfo.Usage.Register)) {
			showExistingAccountDialog();
		} else {
			toast(UniBusinessErrorTip.getErrorTip(e, getActivity()), 0);
		}
	}

	private void showExistingAccountDialog() {
		// The dialog title names phone or email to match the account type, and confirming closes
		// the activity.
		int title = viewCache.getAccountType() == UniAccountUniversalInfo.AccountType.Phone ? ModuleResources.string
				.user_register_register_failed_for_exist_phone
				: ModuleResources.string.user_register_register_failed_for_exist_email;
		LCAlertDialog dialog = new LCAlertDialog.Builder(getActivity())
				.setTitle(title)
				.setCancelButton(ModuleResources.string.common_button_cancel, null)
				.setConfirmButton(ModuleResources.string.user_register_register_failed_and_login_now, new LCAlertDialog.OnClickListener() {
					@Override
					public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
						getActivity().finish();
					}
				})
				.create();
		dialog.show(getActivity().getSupportFragmentManager(), null);
	}
	
	private void goBack() {
		if (getFragmentManager().getBackStackEntryCount() > 1) {
			getFragmentManager().popBackStack();
		} else {
			getActivity().finish();
		}
	}
	
	@Override
	public void onGetValidCodeClick() {
		showProgressDialog(ModuleResources.layout.common_progressdialog_layout);
		ProviderFactory.getAccountProvider().getValidCode(accountInfo, new AuthErrorHandler() {
			
			@Override
			public void handleBusiness(Message msg) {
				
				if (!isAdded() || getActivity() == null) {
					return;
				}
				hideProgressDialog();
				
				if (msg.what == 1) {
					viewCache.startCountdown();
				} else {
					BusinessException e = (BusinessException) msg.obj;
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
}
