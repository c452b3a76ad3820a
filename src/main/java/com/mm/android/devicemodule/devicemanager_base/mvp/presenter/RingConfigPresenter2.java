/*
 * Presenter that shows and edits the chimes linked to one doorbell device passed in as a
 * DeviceEntity. clearSelection() shows a wait dialog and asks the model for the device's state.
 * ringListHandler stores the returned list and passes it to the view. setSelected() sends a new
 * list, and reloadHandler, on success, calls clearSelection() so the view is refreshed from the
 * device. A save therefore takes two round trips.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DeviceSelectContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceStateModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DoorbellChimeModel;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class RingConfigPresenter2<T extends DeviceSelectContract.View2, F extends DeviceStateModel> extends
		BasePresenter<T> implements DeviceSelectContract.Presenter {
	private F model = (F) new DoorbellChimeModel();
	private DeviceEntity device;
	private ArrayList<String> ringList;
	/**
	 * On code 20000 the reply object is taken as the chime list and kept as ringList; any other
	 * code shows the load-failure toast.
	 */
	Handler ringListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			((DeviceSelectContract.View2) RingConfigPresenter2.this.mView.get()).hideProgressDialog();
			if (msg.what == 20000) {
				RingConfigPresenter2.this.ringList = ((ArrayList) msg.obj);
				((DeviceSelectContract.View2) RingConfigPresenter2.this.mView.get()).showSelected(RingConfigPresenter2.this.ringList);
			} else {
				((DeviceSelectContract.View2) RingConfigPresenter2.this.mView.get()).showToastInfo(ResourceIds.DeviceModuleStrings.common_msg_get_cfg_failed, 0);
			}
		}
	};
	Handler reloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			((DeviceSelectContract.View2) RingConfigPresenter2.this.mView.get()).hideProgressDialog();
			// After a successful save the list is fetched again instead of being updated locally.
			if (msg.what == 20000) {
				RingConfigPresenter2.this.clearSelection();
			} else {
				((DeviceSelectContract.View2) RingConfigPresenter2.this.mView.get()).showToastInfo(ResourceIds.DeviceModuleStrings.common_msg_get_cfg_failed, 0);
			}
		}
	};

	public RingConfigPresenter2(T view) {
		super(view);
	}

	@Override
	public void dispatchIntentData(Intent intent) {
		super.dispatchIntentData(intent);
		if (intent == null) {
			return;
		}
		this.device = ((DeviceEntity) intent.getSerializableExtra("deviceEntity"));
	}

	@Override
	public void dispatchBundleData(Bundle bundle) {
		super.dispatchBundleData(bundle);
		if (bundle == null) {
			return;
		}
		// The device must be supplied by one of the dispatch methods before clearSelection or
		// setSelected, which both read its serial.
		this.device = ((DeviceEntity) bundle.getSerializable("deviceEntity"));
	}

	@Override
	public DeviceEntity getDevice() {
		return this.device;
	}

	@Override
	public ArrayList<String> getSelected() {
		// Null until the first successful load, and replaced by each later one.
		return this.ringList;
	}

	@Override
	public void clearSelection() {
		this.mView.get().showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait, false);
		this.model.requestDeviceState(this.device.getDeviceType(), this.device.getSN(), this.ringListHandler);
	}

	@Override
	public void setSelected(List<String> list) {
		this.mView.get().showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait, false);
		this.model.requestDeviceStates(this.device.getSN(), list, this.reloadHandler);
	}
}
