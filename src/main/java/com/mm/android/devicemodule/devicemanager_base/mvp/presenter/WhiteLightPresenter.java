/*
 * Presenter for a device's linked white-light setting, sending SaaS provider calls to the device's
 * getIp value. load reads the linkageWhiteLight ability status, setEnabled writes it as on or off,
 * and save reads the bright gear info into the brightness field, which getOption and setOption
 * also read and write. Each request runs on the shared RxThread as a BaseRxOnSubscribe whose
 * doTask posts a what 1 message to one of three DHBaseHandler fields, and those handlers update
 * the view. The device must be set by dispatchIntentData or dispatchBundleData before any request
 * is made.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DeviceSettingContract;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.GearInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WhiteLightPresenter<T extends DeviceSettingContract.View2> extends BasePresenter<T> implements DeviceSettingContract.Presenter {
    private Device device;
    private int brightness;
    /**
     * Field initializers run after super(t) returns, so these handlers receive whatever mView the
     * base constructor set.
     */
    private DHBaseHandler lightStatusHandler = new DHBaseHandler(mView) {
        @Override
        protected void handleBussiness(Message msg) {
            // A what 1 message carries a Boolean switch state; any other message calls
            // showLoading.
            if (msg.what == 1) {
                boolean enabled = (Boolean) msg.obj;
                mView.get().setSwitch(enabled);
            } else {
                mView.get().showLoading();
            }
        }
    };

    private DHBaseHandler setStatusHandler = new DHBaseHandler(mView) {
        @Override
        protected void handleBussiness(Message msg) {
            // Closes the dialog opened by setEnabled before branching, so it is hidden on every
            // message.
            mView.get().hideProgressDialog();
            if (msg.what == 1) {
                boolean state = (boolean) msg.obj;
                // A true result calls hideLoading, while a false result, like any message other
                // than what 1, calls showSuccess.
                if (state) {
                    mView.get().hideLoading();
                } else {
                    mView.get().showSuccess();
                }
            } else {
                mView.get().showSuccess();
            }
        }
    };

    private DHBaseHandler brightnessHandler = new DHBaseHandler(mView) {
        @Override
        protected void handleBussiness(Message msg) {
            if (msg.what == 1) {
                List<GearInfo> gearInfos = (List<GearInfo>) msg.obj;
                // Only the first gear's value is used. Example: a list whose first GearInfo has
                // value 70 sets brightness to 70, and an empty list calls showError.
                if (gearInfos.size() > 0) {
                    brightness = gearInfos.get(0).getValue();
                    mView.get().showTitle(brightness);
                } else {
                    mView.get().showError();
                }
            } else {
                mView.get().showError();
            }
        }
    };

    /**
     * A single RxThread instance starts all three requests.
     */
    private RxThread rxThread = new RxThread();

    public WhiteLightPresenter(T t) {
        super(t);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        if (intent != null) {
            this.device = (Device) intent.getSerializableExtra("device");
        }
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        if (bundle != null) {
            this.device = (Device) bundle.getSerializable("device");
        }
    }

    @Override
    public Device getDevice() {
        return device;
    }

    @Override
    public int getOption() {
        return brightness;
    }

    @Override
    public void setOption(int option) {
        // Only changes the local field and sends nothing to the device.
        this.brightness = option;
    }

    @Override
    public void load() {

        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(lightStatusHandler) {
            @Override
            public void doTask() throws BusinessException {
                List<String> list = new ArrayList<String>();
                list.add("linkageWhiteLight");
                // Asks for the single key linkageWhiteLight, with a 15000 timeout.
                AbilityStatusInfo info = ProviderFactory.getSaasProvider().getAbilityStatus(device.getIp(), list, null, 15000);
                Handler handler = getHander();
                if (handler != null) {
                    if (info != null && info.getDeviceMap() != null) {
                        // The comparison ignores case, so a value of ON gives true and a missing
                        // key gives false. When info or its map is null, no message is posted and
                        // the switch is left unchanged.
                        handler.obtainMessage(1, "on".equalsIgnoreCase(info.getDeviceMap().get("linkageWhiteLight"))).sendToTarget();
                    }
                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    @Override
    public void setEnabled(final boolean enabled) {

        mView.get().showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait, false);

        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(setStatusHandler) {
            @Override
            public void doTask() throws BusinessException {
                AbilityStatusInfo abilityStatusInfo = new AbilityStatusInfo();
                HashMap<String, String> map = new HashMap<String, String>();
                // The flag is written as the string on or off under the same key that load reads.
                map.put("linkageWhiteLight", enabled ? "on" : "off");
                abilityStatusInfo.setDeviceMap(map);
                // The second argument is an empty string, and the boolean result is posted as what
                // 1.
                boolean success = ProviderFactory.getSaasProvider().setAbilityStatus(device.getIp(), "", abilityStatusInfo, 15000);
                Handler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(1, success).sendToTarget();
                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    @Override
    public void save() {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(brightnessHandler) {
            @Override
            public void doTask() throws BusinessException {
                List<String> list = new ArrayList<String>();
                list.add("bright");
                // Asks for the bright gear with a 15000 timeout, and the returned list is posted
                // unchanged for brightnessHandler to read.
                List<GearInfo> data = ProviderFactory.getSaasProvider().getGearInfos(device.getIp(), list, 15000);
                Handler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(1, data).sendToTarget();
                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }
}
