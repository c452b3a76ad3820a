/*
 * Runs a three-step account flow for one device. The flow takes a device id and a
 * UniAccountUniversalInfo from bundle or intent extras, then saveName submits the account through
 * addAccount. Next, renameDevice puts the entered code on that same account object and submits it
 * through deleteAccount. On success, the access token from that reply is passed to
 * handleModifyPassword, which turns the password into an auth password and calls verifyAccount.
 * Each step builds a new VideoEncryHandler that shows a wait dialog on start and turns the reply
 * Message (what 1 for success, otherwise a BusinessException in obj) into view calls.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.DeviceModuleRes.DeviceModuleStrings;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DeviceNameContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.AccountModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.CloudAccountModel;
import com.mm.android.mobilecommon.base.handler.VideoEncryHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringUtils;

public class AccountSecurityPresenter<T extends DeviceNameContract.DeviceNameView,F extends AccountModel> extends
		BasePresenter<T> implements
		DeviceNameContract.DeviceNamePresenter {
	/**
	 * Filled only by the dispatch methods; while it is null, saveName and renameDevice create
	 * their handler but send no request.
	 */
	protected UniAccountUniversalInfo accountInfo;

	private VideoEncryHandler<T> sendValidCodeHandler;
	private VideoEncryHandler<T> checkValidCodeHandler;
	private String deviceId;
	protected F accountModel;
	private VideoEncryHandler modifyPasswordHandler;
	public AccountSecurityPresenter(T baseView) {
		super(baseView);
		initModel();
	}

	private void initModel() {
		// The cast is unchecked and F is erased, so this field holds a CloudAccountModel whatever
		// F a subclass declares.
		accountModel = (F) new CloudAccountModel();
	}

	@Override
	public void dispatchBundleData(Bundle data) {
		super.dispatchBundleData(data);
		if (data != null) {
			// A null bundle leaves earlier values in place; a bundle without these keys sets both
			// fields to null.
			deviceId = data.getString("device_id");
			accountInfo = (UniAccountUniversalInfo) data
					.getSerializable("ACCOUNT_INFO");
		}
	}

	@Override
	public void dispatchIntentData(Intent intent) {
		super.dispatchIntentData(intent);
		if (intent != null) {
			// Sets the same fields as dispatchBundleData, so whichever of the two runs last
			// decides the values used.
			deviceId = intent.getStringExtra("device_id");
			accountInfo = (UniAccountUniversalInfo) intent
					.getSerializableExtra("ACCOUNT_INFO");
		}
	}

	@Override
	public void saveName() {
		sendValidCodeHandler = new VideoEncryHandler<T>(mView) {
			@Override
			public void onStart() {
				mView.get().showProgressDialog(DeviceModuleStrings.common_msg_wait, false);
			}

			@Override
			protected void onCompleted() {
				mView.get().hideProgressDialog();
			}

			@Override
			protected void handleBusinessFinally(Message msg) {
				// Replies that arrive after the view is gone are dropped, so no dialog or toast is
				// shown on a dead screen.
				if (!mView.get().isViewActive()) {
					return;
				}

				// Only BusinessException failures reach the view; a failure reply carrying
				// anything else is ignored.
				if (msg.what == 1) {
					mView.get().hideNameLoading();
				} else if (msg.obj instanceof BusinessException) {
					BusinessException exception = (BusinessException) msg.obj;
					if (exception.errorCode == 2026) {
						// accountInfo is non-null here, because this handler is only sent to the
						// model when it was set; Phone accounts get the phone key and every other
						// type gets the email key.
						mView.get().showName(accountInfo.getAccountType() == UniAccountUniversalInfo.AccountType.Phone ?
								"GetValidCodeToPhone" : "GetValidCodeToEmail");
					} else if(exception.errorCode == 2027){
						mView.get().showNameSaved();
					} else {
						mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip(exception, mView.get().getContextInfo()));
					}
				}
			}
		};

		if (accountInfo != null){
			accountModel.addAccount(accountInfo, sendValidCodeHandler);
		}
	}

	@Override
	public void renameDevice(String validCode, final String password) {
		// onCompleted is left empty, so on success the wait dialog stays up while
		// handleModifyPassword starts the next request; the failure branch hides it itself.
		checkValidCodeHandler = new VideoEncryHandler<T>(mView) {
			@Override
			public void onStart() {
				mView.get().showProgressDialog(DeviceModuleStrings.common_msg_wait, false);
			}

			@Override
			protected void handleBusinessFinally(Message msg) {
				if (!mView.get().isViewActive()){
					return;
				}
				LogUtil.d("lyw", "checkValidCodeAndCommitPasssWord handleBusinessFinally msg:" + msg.what);
				if(msg.what == 1){
					// On success obj holds the access token. It is passed to the view, and it is
					// also passed with deviceId and the password captured from this call into the
					// next step.
					String accessToken = (String) msg.obj;
					mView.get().showNameError(accessToken);
					handleModifyPassword(deviceId, password, accessToken);
				} else {
					mView.get().hideProgressDialog();
					if (msg.obj instanceof BusinessException) {
						BusinessException exception = (BusinessException) msg.obj;
						int errorCode = exception.errorCode;
						if (errorCode == 23020 ||
								errorCode == 23021 ||
								errorCode == 23022 ||
								errorCode == 2025 ||
								errorCode == 2026 ||
								errorCode == 2027) {
							// Error 2026 shows the error and asks the view to request a new code.
							// Codes outside the list show nothing.
							if(exception.errorCode == 2026){
                                mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip(exception, mView.get().getContextInfo()));
                                mView.get().showName(accountInfo.getAccountType() == UniAccountUniversalInfo.AccountType.Phone ?
                                        "GetValidCodeToPhone" : "GetValidCodeToEmail");
							} else if(exception.errorCode == 2027){
								mView.get().showNameSaved();
							} else {
                                mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip(exception, mView.get().getContextInfo()));
                            }
						}
					}
				}
			}

			@Override
			protected void onCompleted() {

			}
		};

		if (accountInfo != null){
			// The code is written into the shared accountInfo object, so it stays set for any
			// later request that uses this object.
			accountInfo.setValideCode(validCode);
			accountModel.deleteAccount(accountInfo, checkValidCodeHandler);
		}
	}

	private void handleModifyPassword(String deviceId,String password,String access_token){
		// Only this value, derived from the password and deviceId, is passed to verifyAccount; the
		// plain password is not.
		String auth_password = StringUtils.getRTSPAuthPassword(password, deviceId);
		LogUtil.d("lyw","handleModifyPassword sn:"+deviceId);
		modifyPasswordHandler = new VideoEncryHandler(mView) {
			@Override
			public void onStart() {
				mView.get().showProgressDialog(DeviceModuleStrings.common_msg_wait, false);
			}
			@Override
			protected void onCompleted() {
				mView.get().cancelProgressDialog();
			}

			@Override
			public void handleBusinessFinally(Message msg) {
				if (!mView.get().isViewActive()) {
					return;
				}
				// A null message, a what other than 1 or 2, or a what of 2 with any other arg1 all
				// fall through to the generic save-failed toast.
				if (msg != null && msg.what == 1) {
					mView.get().showNameLoading();
				} else if (msg != null && msg.what == 2 && msg.arg1 == 2027) {
					mView.get().showNameSaved();
				} else {
					mView.get().showToastInfo(DeviceModuleStrings.emap_save_failed);
				}
			}
		};
		accountModel.verifyAccount(deviceId, auth_password, access_token, modifyPasswordHandler);
	}
}
