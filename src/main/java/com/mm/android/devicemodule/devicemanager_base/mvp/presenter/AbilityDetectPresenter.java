/*
 * Presenter that reads whether the view's channel or device reports a head or human detection
 * switch, and mirrors its on/off state into the view. load() first gets the channel and device
 * from the view and checks their static abilities. When one is present, it builds a single switch
 * key and asks the model for its status. The asynchronous reply is matched first against the
 * current channel number and then against the device-level map. Every matching key ends in one
 * setEnabled call on the view. The view's timeout value is the only state this presenter writes
 * back to the view before the request.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.os.Message;
import android.util.SparseArray;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DoorbellSettingContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.AbilityStatusModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceGroupModel;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AbilityDetectPresenter<T extends DoorbellSettingContract.View2, F extends DeviceGroupModel> extends
		BasePresenter<T> implements DoorbellSettingContract.Presenter {
	/**
	 * Replaced on every requestAbilityStatus call, so only the latest request's handler is kept
	 * here.
	 */
	LCBusinessHandler abilityHandler;
	/**
	 * Unchecked cast to F; the model is always an AbilityStatusModel, whatever F the caller names.
	 */
	private F model = (F) new AbilityStatusModel();
	private Context context;

	public AbilityDetectPresenter(T view, Context context) {
		super(view);
		this.context = context;
	}

	@Override
	public void load() {
		// Work is done only when the view reports timeout 1; any other value makes load() a no-op.
		if (mView.get().getTimeout() == 1) {
			List<String> abilities = new ArrayList();
			// The timeout is set to 0 when a detect ability exists and to 8 when none does, before
			// any request is sent.
			if (hasDetectAbility()) {
				mView.get().setTimeout(0);
				abilities.add(detectAbilityKey(mView.get().getChannel(),
						mView.get().getDevice()));
			} else {
				mView.get().setTimeout(8);
			}
			// The list holds at most one key, so a request is sent only on the branch that added
			// it.
			if (abilities.size() > 0) {
				requestAbilityStatus(abilities);
			}
		}
	}

	@Override
	public void save(boolean enable) {

	}

	/**
	 * A null channel means no ability; once the channel is non-null, channel and device abilities
	 * are both consulted and either one is enough.
	 */
	private boolean hasDetectAbility() {
		ChannelEntity channelEntity = mView.get().getChannel();
		if (channelEntity == null) {
			return false;
		}
		DeviceEntity deviceEntity = mView.get().getDevice();
		return channelEntity.hasAbility("HeaderDetect")
				|| channelEntity.hasAbility("HumanDetect")
				|| deviceEntity.hasAbility("HeaderDetect")
				|| deviceEntity.hasAbility("HumanDetect");
	}

	/**
	 * Human detection takes precedence: if channel or device has HumanDetect the humanDetect key
	 * is returned, otherwise headerDetect. For example, a channel with HeaderDetect on a device
	 * with HumanDetect yields humanDetect.
	 */
	private String detectAbilityKey(ChannelEntity channelEntity, DeviceEntity deviceEntity) {
		String detectModeKey = DeviceEntity.AbilitysSwitch.headerDetect.name();
		if ((channelEntity.hasAbility("HumanDetect"))
				|| (deviceEntity.hasAbility("HumanDetect"))) {
			detectModeKey = DeviceEntity.AbilitysSwitch.humanDetect.name();
		}
		return detectModeKey;
	}

	private void requestAbilityStatus(final List<String> abilityItems) {
		this.abilityHandler = new LCBusinessHandler(this.context) {
			@Override
			public void handleBusiness(Message msg) {
				// what == 1 is treated as success; any other code only shows the load-failure
				// toast.
				if (msg.what == 1) {
					AbilityStatusInfo info = (AbilityStatusInfo) msg.obj;
					if (info != null) {
						SparseArray<HashMap<String, String>> channelMap = info.getChannelArray();
						if ((channelMap != null) && (channelMap.size() > 0)) {
							int i = 0;
							// Channel entries are keyed by channel number; only the entry equal to
							// the view's current channel is applied, and the loop stops at the
							// first match.
							while (i < channelMap.size()) {
								if (channelMap.keyAt(i) == ((DoorbellSettingContract.View2) AbilityDetectPresenter.this.mView
										.get()).getChannel().getNum()) {
									HashMap<String, String> channelAbilitys = channelMap
											.valueAt(i);
									for (String key : channelAbilitys
											.keySet()) {
										AbilityDetectPresenter.this.applyAbility(key,
												"on"
														.equalsIgnoreCase(channelAbilitys
																.get(key)));
									}
									break;
								}
								i++;
							}
						}
						// Device-level values are applied after the channel ones, so when both
						// carry a detect key the device value is the one the view ends with.
						HashMap<String, String> deviceAbilitys = info.getDeviceMap();
						if ((deviceAbilitys != null) && (!deviceAbilitys.isEmpty())) {
							for (String key : deviceAbilitys.keySet()) {
								AbilityDetectPresenter.this.applyAbility(key,
										"on".equalsIgnoreCase(deviceAbilitys
												.get(key)));
							}
						}
					}
				} else {
					((DoorbellSettingContract.View2) AbilityDetectPresenter.this.mView.get())
							.showToastInfo(
									ResourceIds.DeviceModuleStrings.common_msg_get_cfg_failed, 0);
				}
			}
		};
		// The channel number is sent as a string along with the device serial; the reply arrives
		// on abilityHandler.
		this.model.batchUpdate(this.mView.get().getDevice().getSN(), String.valueOf(this.mView.get().getChannel().getNum()),
				abilityItems, this.abilityHandler);
	}

	/**
	 * Only the headerDetect and humanDetect keys touch the view; every other key is ignored. The
	 * flag is true only for a case-insensitive "on", so a missing or null value counts as off.
	 */
	private void applyAbility(String key, boolean enabled) {
		if (DeviceEntity.AbilitysSwitch.headerDetect.name().equals(key)
				|| DeviceEntity.AbilitysSwitch.humanDetect.name().equals(key)) {
			this.mView.get().setEnabled(enabled);
		}
	}
}
