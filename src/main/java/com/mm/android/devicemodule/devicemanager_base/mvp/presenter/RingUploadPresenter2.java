/*
 * Presenter that uploads a ringtone under a user-chosen name to a device channel and checks that
 * the name is unused. The serial, channel number and current ringtone config come from a Bundle or
 * an Intent. check() builds an AAC upload request with the stored URL and relate type, and sends
 * it through the model. Its handler turns the reply into an error display or a toast. isValid()
 * compares the name with those already in the config.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ValidateContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.RingUploadModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.RingtonePlayerModel;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.businesstip.BusinessErrorTip;
import com.mm.android.mobilecommon.entity.UploadRingRequest;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class RingUploadPresenter2<T extends ValidateContract.View2, F extends RingUploadModel> extends
		BasePresenter<T> implements ValidateContract.Presenter {
	private RingUploadModel model = new RingtonePlayerModel();
	protected Device.RelateType relateType;
	protected RingstoneConfig ringConfig;
	protected String deviceSn;
	protected int channelNum;
	private String ringUrl;

	public RingUploadPresenter2(T view) {
		super(view);
	}

	@Override
	public void dispatchBundleData(Bundle bundle) {
		super.dispatchBundleData(bundle);
		// A missing channel number becomes -1, and the relate type is always set to device.
		if (bundle == null)
			return;
		this.deviceSn = bundle.getString("deviceSN");
		this.channelNum = bundle.getInt("channelNum", -1);
		this.relateType = Device.RelateType.device;
		this.ringUrl = bundle.getString("url");
		this.ringConfig = (RingstoneConfig) bundle.getSerializable("config");
	}

	@Override
	public void dispatchIntentData(Intent intent) {
		// This path fills the same fields as the Bundle path except the URL, so ringUrl keeps
		// whatever the Bundle path set, or null.
		if (intent.getExtras() != null) {
			Bundle bundle = intent.getExtras();
			this.deviceSn = intent.getStringExtra("deviceSN");
			this.channelNum = intent.getIntExtra("channelNum", -1);
			this.relateType = Device.RelateType.device;
			this.ringConfig = ((RingstoneConfig) intent.getSerializableExtra("config"));
		}
	}

	@Override
	public void check(String name) {
		// The request always uses AAC and the URL and relate type stored by the dispatch methods.
		UploadRingRequest uploadRingRequest = new UploadRingRequest();
		uploadRingRequest.setName(name);
		uploadRingRequest.setType(UploadRingRequest.RingType.aac);
		uploadRingRequest.setUrl(this.ringUrl);
		uploadRingRequest.setRelateType(this.relateType);
		this.mView.get()
				.showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait, false);
		DHBaseHandler handler = new DHBaseHandler(this.mView) {
			@Override
			protected void handleBussiness(Message msg) {
				((ValidateContract.View2) RingUploadPresenter2.this.mView.get())
						.hideProgressDialog();
				// what == 1 calls showError; otherwise code 3061 in arg1 gets its own error tip
				// and every other code gets one fixed failure string.
				if (msg.what == 1) {
					((ValidateContract.View2) RingUploadPresenter2.this.mView.get()).showError();
				} else if (msg.arg1 == 3061) {
					((ValidateContract.View2) RingUploadPresenter2.this.mView.get())
							.showToastInfo(BusinessErrorTip.getErrorTipInt(msg.arg1));
				} else {
					((ValidateContract.View2) RingUploadPresenter2.this.mView.get())
							.showToastInfo(
									ResourceIds.DeviceModuleStrings.mobile_common_bec_account_save_icon_fail);
				}
			}
		};
		this.model.uploadRing(this.deviceSn, this.channelNum, uploadRingRequest, handler);
	}

	/**
	 * Returns true when the name is already taken, showing the duplicate toast, and false when it
	 * is free or no config was supplied. For example, existing names ["a","b"] with "b" give true.
	 */
	@Override
	public boolean isValid(String name) {
		if (this.ringConfig != null) {
			for (RingstoneConfig.RingBean ring : this.ringConfig.getList()) {
				// Null entries in the list are skipped; the match is exact and case-sensitive.
				if ((ring != null) && (ring.getName().equals(name))) {
					this.mView.get().showToastInfo(
							ResourceIds.DeviceModuleStrings.mobile_common_bec_device_ring_repeat);
					return true;
				}
			}
		}
		return false;
	}
}
