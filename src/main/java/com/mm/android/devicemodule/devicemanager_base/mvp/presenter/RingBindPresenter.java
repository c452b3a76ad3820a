/*
 * Presenter for picking chime devices to bind to a doorbell identified by serial number. The
 * serial and the list of already-bound serials arrive through an Intent or a Bundle, using the
 * same keys in both. getDevices() reads every device stored for the current account and keeps
 * type-6 devices not already bound. setSelected() sends the chosen serials to the model, and
 * saveHandler reports the result. selectPage() asks the model to switch to a page index and
 * records it in currentMode only on a confirmed success.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ChannelPageContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceNameModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DoorbellSettingModel;
import com.mm.android.mobilecommon.businesstip.BusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class RingBindPresenter<T extends ChannelPageContract.View2, F extends DeviceNameModel> extends
		BasePresenter<T> implements ChannelPageContract.Presenter {
	/**
	 * Last page index the device confirmed; it starts at 0 and is returned by getCount().
	 */
	protected int currentMode;
	private F model = (F) new DoorbellSettingModel();
	private String devSn;
	private List<String> aboutedRingList;
	/**
	 * Result handler for setSelected: it always hides the progress dialog, then 20000 shows the
	 * save-success toast and reloads, while any other code shows the save-failed toast.
	 */
	Handler saveHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			((ChannelPageContract.View2) RingBindPresenter.this.mView.get()).hideProgressDialog();
			if (msg.what == 20000) {
				((ChannelPageContract.View2) RingBindPresenter.this.mView.get()).showToastInfo(ResourceIds.DeviceModuleStrings.common_msg_save_cfg_success, 20000);
				((ChannelPageContract.View2) RingBindPresenter.this.mView.get()).showLoading();
			} else {
				((ChannelPageContract.View2) RingBindPresenter.this.mView.get()).showToastInfo(ResourceIds.DeviceModuleStrings.common_msg_save_cfg_failed, 0);
			}
		}
	};

	public RingBindPresenter(T view) {
		super(view);
	}

	@Override
	public void dispatchIntentData(Intent intent) {
		super.dispatchIntentData(intent);
		if (intent == null) {
			return;
		}
		// Both dispatch paths overwrite devSn and aboutedRingList, so whichever runs last wins.
		this.devSn = intent.getStringExtra("devSN");
		this.aboutedRingList = ((List) intent.getSerializableExtra("aboutedRingList"));
	}

	@Override
	public void dispatchBundleData(Bundle bundle) {
		super.dispatchBundleData(bundle);
		if (bundle == null) {
			return;
		}
		this.devSn = bundle.getString("devSN");
		this.aboutedRingList = ((List) bundle.getSerializable("aboutedRingList"));
	}

	@Override
	public List<DeviceEntity> getDevices() {
		// Reads every device stored for the current account from the local database, not from the
		// cloud.
		List<DeviceEntity> list = DeviceDao.getInstance(ProviderFactory.getAppProvider().getContext(), ProviderFactory.getAccountCustomProvider().getUsername(3))
				.getALLDeviceList();
		List<DeviceEntity> ringList = new ArrayList();
		for (DeviceEntity deviceEntity : list) {
			if (deviceEntity.getDeviceType() == 6) {
				// aboutedRingList must already be set by a dispatch method. An empty list keeps
				// every type-6 device.
				if (this.aboutedRingList.size() == 0) {
					ringList.add(deviceEntity);
				} else {
					boolean addFlag = false;
					// A device is left out if its serial equals any bound serial. For example,
					// bound ["A"] and type-6 devices A and B give [B].
					for (String ringBoundSn : this.aboutedRingList) {
						if (ringBoundSn.equals(deviceEntity.getSN())) {
							addFlag = true;
						}
					}
					if (!addFlag) {
						ringList.add(deviceEntity);
					}
				}
			}
		}
		return ringList;
	}

	@Override
	public void setSelected(List<String> list) {
		// No progress dialog is shown here, although saveHandler hides one when the reply arrives.
		this.model.queryDevicesByList(this.devSn, list, this.saveHandler);
	}

	@Override
	public void selectPage(final int page) {
		// Selecting the page already confirmed does nothing, so no request is sent.
		if (this.currentMode == page) {
			return;
		}
		this.mView.get().showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait, false);
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				((ChannelPageContract.View2) RingBindPresenter.this.mView.get()).hideProgressDialog();
				// Results that arrive after the view is inactive are dropped once the dialog is
				// hidden.
				if (!((ChannelPageContract.View2) RingBindPresenter.this.mView.get()).isViewActive()) {
					return;
				}
				if (msg.what == 1) {
					Boolean rlt = (Boolean) msg.obj;
					// A false result only hides the dialog; currentMode keeps its old value, so
					// the same page can be retried.
					if (rlt.booleanValue()) {
						RingBindPresenter.this.currentMode = page;
						((ChannelPageContract.View2) RingBindPresenter.this.mView.get()).showToastInfo(ResourceIds.DeviceModuleStrings.emap_save_success);
					}
				} else {
					((ChannelPageContract.View2) RingBindPresenter.this.mView.get()).showToastInfo(
							BusinessErrorTip.getErrorTipInt(msg.arg1));
				}
			}
		};
		this.model.queryDeviceByIndex(this.devSn, page, handler);
	}

	@Override
	public int getCount() {
		return this.currentMode;
	}
}
