/*
 * Presenter that loads the names of chimes related to a doorbell serial and hands them to the
 * view. The serial comes from an Intent or a Bundle under the key "devSN". confirm() shows a wait
 * dialog and asks the model for device info of type 6, the same type RingBindPresenter treats as
 * chimes. listHandler always hides the dialog, then either stores and shows the names or shows a
 * load-failure toast.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.SelectionContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceInfoModel2;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DoorbellRelateModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;

public class RingListPresenter<T extends SelectionContract.View2, F extends DeviceInfoModel2> extends
		BasePresenter<T> implements SelectionContract.Presenter {
	private F model = (F) new DoorbellRelateModel();

	private String devSn;
	private ArrayList<String> ringNames;
	Handler listHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			((SelectionContract.View2) RingListPresenter.this.mView.get()).hideProgressDialog();
			if (msg.what == 20000) {
				// The reply object is kept in ringNames and also passed straight to the view.
				RingListPresenter.this.ringNames = ((ArrayList) msg.obj);
				((SelectionContract.View2) RingListPresenter.this.mView.get()).showSelected(RingListPresenter.this.ringNames);
			} else {
				((SelectionContract.View2) RingListPresenter.this.mView.get()).showToastInfo(ResourceIds.DeviceModuleStrings.common_msg_get_cfg_failed, 0);
			}
		}
	};

	public RingListPresenter(T view) {
		super(view);
	}

	@Override
	public void dispatchIntentData(Intent intent) {
		super.dispatchIntentData(intent);
		if (intent == null) {
			return;
		}
		this.devSn = intent.getStringExtra("devSN");
	}

	@Override
	public void dispatchBundleData(Bundle bundle) {
		super.dispatchBundleData(bundle);
		if (bundle == null) {
			return;
		}
		this.devSn = bundle.getString("devSN");
	}

	@Override
	public void confirm() {
		this.mView.get().showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait, false);
		// The type is fixed at 6, and the reply goes to listHandler.
		this.model.requestDeviceInfo(6, this.devSn, this.listHandler);
	}
}
