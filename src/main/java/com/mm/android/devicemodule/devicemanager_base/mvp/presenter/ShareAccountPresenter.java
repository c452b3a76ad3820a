/*
 * Presenter that shares a device, known by serial number, with another account. submit() first
 * checks the account against the signed-in user, the existing share list and a limit of six
 * shares, then asks for confirmation. On confirmation it shows a wait dialog and runs a
 * ShareConfigTask on a new cached thread pool, with this presenter as the task's result listener.
 * The two callbacks hide the dialog and map the same result codes to the same messages. They
 * differ only in what a success does.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cloud.buss.task.ShareConfigTask;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ModifyContract;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.cloud.SharedAccountEntity;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.SendBroadcastActionUtil;

import java.util.List;
import java.util.concurrent.Executors;

public class ShareAccountPresenter<T extends ModifyContract.View2> extends BasePresenter<T> implements
		ShareConfigTask.OnShareConfigResultListener, ModifyContract.Presenter {
	private String deviceSn;
	/**
	 * Existing shares, read from the same key in both dispatch paths; null turns off the limit and
	 * duplicate checks.
	 */
	private List<SharedAccountEntity> shareUsers;

	public ShareAccountPresenter(T view) {
		super(view);
	}

	@Override
	public void dispatchIntentData(Intent intent) {
		super.dispatchIntentData(intent);
		if (intent != null) {
			this.deviceSn = intent.getStringExtra("deviceSN");
			this.shareUsers = ((List) intent.getSerializableExtra("shareUsers"));
		}
	}

	@Override
	public void dispatchBundleData(Bundle bundle) {
		super.dispatchBundleData(bundle);
		if (bundle != null) {
			this.deviceSn = bundle.getString("deviceSN");
			this.shareUsers = ((List) bundle.getSerializable("shareUsers"));
		}
	}

	@Override
	public void submit(final String account, final Context context) {
		// Nothing happens when the check fails, since checkShareAllowed has already shown any
		// toast.
		if (checkShareAllowed(account, context)) {
			CommonAlertDialog.Builder alert = new CommonAlertDialog.Builder(context);
			alert.setMessage(ResourceIds.DeviceModuleStrings.device_function_add_share_tips).setCancelable(false)
					.setPositiveButton(ResourceIds.DeviceModuleStrings.common_confirm, new CommonAlertDialog.OnClickListener() {
						@Override
						public void onClick(CommonAlertDialog dialog, int which) {
							((ModifyContract.View2) ShareAccountPresenter.this.mView.get())
									.showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait, false);
							LogHelper.d("blue", "start share", null);
							// The task gets the current share list and this presenter, which
							// receives the result through onShareConfigResult or onAddShareResult.
							new ShareConfigTask(true, ShareAccountPresenter.this.deviceSn, account, ShareAccountPresenter.this, ShareAccountPresenter.this.shareUsers)
									.executeOnExecutor(Executors.newCachedThreadPool(), new Integer[0]);
						}
					})
					.setNegativeButton(ResourceIds.DeviceModuleStrings.common_cancel, new CommonAlertDialog.OnClickListener() {
						@Override
						public void onClick(CommonAlertDialog dialog, int which) {
						}
					});
			alert.show();
		}
	}

	/**
	 * Checks run in order and stop at the first failure: an empty account fails with no message;
	 * the signed-in account fails (case-insensitive); a null share list passes; six or more shares
	 * fail; an existing account fails (case-insensitive). For example, with six shares a duplicate
	 * gets the limit message, not the duplicate one.
	 */
	private boolean checkShareAllowed(String account, Context context) {
		if (account.length() == 0) {
			return false;
		}

		if (account.toLowerCase().equals(ProviderFactory.getAccountProvider().getAccountName().toLowerCase())) {
			this.mView.get().showToastInfo(
					context.getString(ResourceIds.DeviceModuleStrings.device_function_add_share_not_to_self), 0);
			return false;
		}

		if (this.shareUsers == null) {
			return true;
		}

		if (this.shareUsers.size() >= 6) {
			this.mView.get().showToastInfo(context.getString(ResourceIds.DeviceModuleStrings.device_function_add_share_max), 0);
			return false;
		}
		for (SharedAccountEntity shareAccount : this.shareUsers) {
			// Both sides are lower-cased, so "User@x" matches "user@x".
			if (!(shareAccount.getToAccount().toLowerCase().equals(account.toLowerCase()))) {
				continue;
			}
			this.mView.get().showToastInfo(context.getString(ResourceIds.DeviceModuleStrings.device_function_add_shared_account), 0);
			return false;
		}
		return true;
	}

	@Override
	public void onShareConfigResult(int result) {
		LogHelper.d("blue", "over share", null);
		this.mView.get().hideProgressDialog();
		// 20000 is success, 40207 gives the user-not-found message, 40206 the share-limit message,
		// 2027 sends a log-out broadcast with no toast, and any other code gets a generic error
		// and is logged.
		if (result == 20000) {
			this.mView.get().showToastInfo(ResourceIds.DeviceModuleStrings.device_function_share_success, 20000);
			this.mView.get().showLoading();
		} else if (result == 40207) {
			this.mView.get().showToastInfo(ResourceIds.DeviceModuleStrings.device_function_share_user_not_exist, 0);
		} else if (result == 40206) {
			this.mView.get().showToastInfo(ResourceIds.DeviceModuleStrings.device_function_share_max, 0);
		} else if (result == 2027) {
			SendBroadcastActionUtil.sendLoginOutAction(this.mView.get().getContextInfo(), result);
		} else {
			this.mView.get().showToastInfo(ResourceIds.DeviceModuleStrings.device_function_share_error, 0);
			LogHelper.d("blue", "share error reuslt " + result, null);
		}
	}

	@Override
	public void onAddShareResult(int result, String shareAccountId, String shareId) {
		LogHelper.d("blue", "over share", null);
		this.mView.get().hideProgressDialog();
		if (result == 20000) {
			this.mView.get().showToastInfo(ResourceIds.DeviceModuleStrings.device_function_share_success, 20000);
			// Unlike onShareConfigResult, success passes the result code and the two returned ids
			// to the view instead of reloading.
			this.mView.get().showResult(result, shareAccountId, shareId);
		} else if (result == 40207) {
			this.mView.get().showToastInfo(ResourceIds.DeviceModuleStrings.device_function_share_user_not_exist, 0);
		} else if (result == 40206) {
			this.mView.get().showToastInfo(ResourceIds.DeviceModuleStrings.device_function_share_max, 0);
		} else if (result == 2027) {
			SendBroadcastActionUtil.sendLoginOutAction(this.mView.get().getContextInfo(), result);
		} else {
			this.mView.get().showToastInfo(ResourceIds.DeviceModuleStrings.device_function_share_error, 0);
			LogHelper.d("blue", "share error reuslt " + result, null);
		}
	}
}
