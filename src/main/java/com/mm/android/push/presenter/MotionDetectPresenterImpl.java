/*
 * Shows and toggles a camera's motion detection and smart (human and vehicle) detection switches.
 * dispatchIntentData loads the device and channel from the local databases. checkAbilities then
 * decides which sections the view shows and asks the cloud provider for their current state
 * through queryAbilities. Queries and saves both run a blocking provider call on an RxThread and
 * hand the result to an LCBusinessHandler as message what 1; the handler passes each returned
 * switch name through notifySwitchChanged to the matching view update. Every later call uses the
 * device, channel and channelNum fields set here, so dispatchIntentData must run first.
 */
package com.mm.android.push.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.messagemodule.MessageModuleResources;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.ui.contract.MotionDetectContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MotionDetectPresenterImpl<T extends MotionDetectContract.MotionDetectView> extends BasePresenter<T> implements MotionDetectContract.MotionDetectPresenter {

    private Context context;
    private DeviceEntity device;
    private ChannelEntity channel;
    private int channelNum;

    public MotionDetectPresenterImpl(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void dispatchIntentData(Intent data) {
        super.dispatchIntentData(data);
        if (data != null) {
            int deviceId = data.getIntExtra("deviceId", -1);
            channelNum = data.getIntExtra("channelNum", -1);
            // The device row is looked up with the intent's deviceId minus 1000000; with the -1
            // default that key is -1000001.
            device = DeviceDao.getInstance(context, ProviderFactory.getAccountCustomProvider().getUsername(3)).getDeviceById(deviceId - 1000000);
            //单通道设备固定使用通道0
            if (device.getChannelCount() > 1) {

            } else {
                channelNum = 0;
            }
            // The channel is looked up by serial number and the channel number as adjusted above,
            // so this must come after the single-channel reset.
            channel = ChannelDao.getInstance(context, ProviderFactory.getAccountCustomProvider().getUsername(3)).getChannelBySNAndNum(device.getSN(), channelNum);
            checkAbilities();
        }
    }

    /**
     * Each section is checked on its own, so a device may show both sections, one or neither, and
     * each section shown starts its own asynchronous status query.
     */
    private void checkAbilities() {
        if (isAbilitySupported("AlarmMD") || isAbilitySupported("MobileDetect")) {
            mView.get().showMotionDetect();
            List<String> abilities = new ArrayList<>();
            abilities.add(getDetectAbilityName());
            queryAbilities(abilities);
        }
        if (isAbilitySupported("VideoMotionSMD")) {
            mView.get().showSmartDetect();
            List<String> abilities = new ArrayList<>();
            abilities.add(DeviceEntity.AbilitysSwitch.smdHuman.name());
            abilities.add(DeviceEntity.AbilitysSwitch.smdVehicle.name());
            queryAbilities(abilities);
        }
    }

    /**
     * Returns the mobileDetect switch name when the MobileDetect ability is present, otherwise
     * motionDetect, so reads and writes both target the switch the device supports.
     */
    private String getDetectAbilityName() {
        String deteactAbility = DeviceEntity.AbilitysSwitch.motionDetect.name();
        if (isAbilitySupported("MobileDetect")) {
            deteactAbility = DeviceEntity.AbilitysSwitch.mobileDetect.name();
        }
        return deteactAbility;
    }

    /**
     * On multi-channel devices only the channel's abilities count; on single-channel devices it is
     * enough for either the device or the channel to list the ability. For example, a one-channel
     * device that lists AlarmMD only at device level still returns true.
     */
    private boolean isAbilitySupported(String ability) {
        LogHelper.d("blue", "device ability = "+device.getAbility(), null);
        LogHelper.d("blue", "channel ability = "+channel.getAbility(), null);
        boolean deviceSupport = device.hasAbility(ability);
        boolean channelSupport = channel.hasAbility(ability);
        if (device.getChannelCount() > 1) {
            return channelSupport;
        } else {
            return deviceSupport || channelSupport;
        }
    }

    /**
     * Queries the on/off state of the given switches for channelNum and pushes each result to the
     * view; the handler runs after the background task posts its message.
     */
    private void queryAbilities(final List<String> abilities) {
        LCBusinessHandler lcBusinessHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                LogHelper.d("blue", "type = "+abilities.get(0), null);
                // Message what 1 carries the AbilityStatusInfo from doTask. Any other message is a
                // failure, reported to the view as off and failed for the first requested switch
                // only, which is enough because both smart switches update the same section.
                if (msg.what == 1) {
                    AbilityStatusInfo abilityStatusInfo = (AbilityStatusInfo) msg.obj;
                    if (abilityStatusInfo != null) {
                        SparseArray<HashMap<String, String>> array = abilityStatusInfo.getChannelArray();
                        if (array != null && array.size() > 0 ) {
                            for (int i=0; i<array.size(); i++) {
                                // Only the entry keyed by the current channel is applied; other
                                // channels in the reply are ignored.
                                if (array.keyAt(i) == channelNum) {
                                    HashMap<String, String> map = array.valueAt(i);
                                    for (String key : map.keySet()) {
                                        // A value counts as on only when it equals "on" ignoring
                                        // case; anything else, including null, is treated as off.
                                        notifySwitchChanged(key, "on".equalsIgnoreCase(map.get(key)), false);
                                    }

                                    break;
                                }
                            }
                        }

                        // Device-level values are applied after the channel values, so when both
                        // carry the same switch name the device value is the one the view keeps.
                        HashMap<String, String> map = abilityStatusInfo.getDeviceMap();
                        if (map != null && !map.isEmpty()) {
                            for (String key : map.keySet()) {
                                notifySwitchChanged(key, "on".equalsIgnoreCase(map.get(key)), false);
                            }
                        }
                    }
                } else {
                    //失败直接返回
                    notifySwitchChanged(abilities.get(0), false, true);
                }
            }
        };
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(lcBusinessHandler) {
            @Override
            public void doTask() throws BusinessException {
                Map<String, List<String>> qAbilities = new HashMap<>();
                // The request maps the channel number, as text, to the switch names, with a
                // timeout argument of 15 * 1000 = 15000.
                qAbilities.put(String.valueOf(channelNum), abilities);
                AbilityStatusInfo info = ProviderFactory.getSaasProvider().getAbilityStatus(device.getSN(), null, qAbilities, 15 * 1000);
                // When getHander returns null the result is dropped and the view gets no update.
                Handler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(1, info).sendToTarget();
                }
            }
        };
        RxThread thread = new RxThread();
        thread.createThread(rxOnSubscribe);
    }

    /**
     * Maps a switch name, ignoring case, to the view section it belongs to, and ignores names
     * other than the four known switches. Both smart switches drive the same smart-detect control,
     * so the last one reported sets its state.
     */
    private void notifySwitchChanged(String ability, boolean enable, boolean isFailed) {
        if (DeviceEntity.AbilitysSwitch.motionDetect.name().equalsIgnoreCase(ability)
                || DeviceEntity.AbilitysSwitch.mobileDetect.name().equalsIgnoreCase(ability)) {
            mView.get().updateMotionDetect(enable, isFailed);
        } else if (DeviceEntity.AbilitysSwitch.smdHuman.name().equalsIgnoreCase(ability)
                || DeviceEntity.AbilitysSwitch.smdVehicle.name().equalsIgnoreCase(ability)) {
            mView.get().updateSmartDetect(enable, isFailed);
        }
    }

    @Override
    public void setMotionDetect(boolean enabled) {
        List<String> abilities = new ArrayList<>();
        abilities.add(getDetectAbilityName());
        saveAbilities(abilities, enabled);
    }

    @Override
    public void setSmartDetect(boolean enabled) {
        List<String> abilities = new ArrayList<>();
        abilities.add(DeviceEntity.AbilitysSwitch.smdHuman.name());
        abilities.add(DeviceEntity.AbilitysSwitch.smdVehicle.name());
        // Human and vehicle detection are always written together with the same value.
        saveAbilities(abilities, enabled);
    }


    /**
     * Writes each given switch as "on" or "off" for channelNum and shows a wait dialog until the
     * reply arrives.
     */
    private void saveAbilities(final List<String> abilities, final boolean enabled) {
        mView.get().showProgressDialog(MessageModuleResources.Strings.common_msg_wait, false);
        LCBusinessHandler lcBusinessHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                // The dialog is hidden first so that it closes on success and on failure alike.
                mView.get().hideProgressDialog();
                LogHelper.d("blue", "set type = "+abilities.get(0), null);
                if (msg.what == 1) {
                    boolean success = (boolean) msg.obj;
                    if (success) {
                        // Only the first switch is reported on success, which is enough because
                        // both smart switches map to the same view control.
                        notifySwitchChanged(abilities.get(0), enabled, false);
                        mView.get().showToastInfo(MessageModuleResources.Strings.common_msg_save_cfg_success);
                    } else {
                        mView.get().showToastInfo(MessageModuleResources.Strings.common_msg_save_cfg_failed);
                    }
                } else {
                    mView.get().showToastInfo(MessageModuleResources.Strings.common_msg_save_cfg_failed);
                }
            }
        };
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(lcBusinessHandler) {
            @Override
            public void doTask() throws BusinessException {
                AbilityStatusInfo info = new AbilityStatusInfo();
                SparseArray<HashMap<String, String>> map = new SparseArray<>();
                HashMap<String, String> mapAbility = new HashMap<>();
                for (String ability : abilities) {
                    mapAbility.put(ability, enabled ? "on" :"off");
                }
                map.put(channelNum, mapAbility);
                info.setChannelArray(map);
                // The timeout argument here is 30 * 1000 = 30000, twice the one used by the query.
                boolean success = ProviderFactory.getSaasProvider().setAbilityStatus(device.getSN(), String.valueOf(channelNum), info, 30 * 1000);
                Handler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(1, success).sendToTarget();
                }
            }
        };
        RxThread thread = new RxThread();
        thread.createThread(rxOnSubscribe);
    }
}
