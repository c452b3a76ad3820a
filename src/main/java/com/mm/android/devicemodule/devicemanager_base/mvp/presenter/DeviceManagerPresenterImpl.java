/*
 * Presents the settings screen for one device: it takes the device from the launching intent,
 * decides which setting items the view shows, and runs the actions those items trigger. Devices
 * with ids at or above 1000000 are resolved through DeviceDao and ChannelDao under the account
 * username, and the rest through DeviceManager and ChannelManager; most methods branch on that
 * split and on the device's type. Many actions are forwarded to two helper presenters created in
 * dispatchIntentData, so that method must run before them. Logins, reboots and deletions run on
 * background threads and report back through the view, toasts and dialogs, while loadPusherCaps
 * fills shared capability fields that openAlarmConfig then sends on. Removal flows clear the
 * stores and push data, then broadcast DEVICE_DELETED and device-manager events.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.cloud.buss.task.UnBindDeviceTask;
import com.cloud.buss.task.UnShareConfigTask;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_OUT_FIND_GROUP_INFO;
import com.company.NetSDK.NET_OUT_GET_MOBILE_PUSHER_CAPS;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.ResourceIds.DeviceModuleStrings;
import com.mm.android.devicemodule.devicemanager_base.settings.CloudUpgradePresenter;
import com.mm.android.devicemodule.devicemanager_base.upgrade.DeviceSettingPresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DeviceSettingContract2;
import com.mm.android.devicemodule.devicebase.helper.AlarmBoxHelper;
import com.mm.android.mobilecommon.channelname.ChannelNameModule;
import com.mm.android.mobilecommon.cloud.commonmodule.DeviceLoginParams;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.eventbus.event.AlarmboxEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.mobilecommon.mm.params.IN_PushAlarm;
import com.mm.android.mobilecommon.mm.params.IN_PushAlarmStop;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.SynchronizeLocalDeviceHelper;
import com.mm.buss.commonmodule.push.MobilePushManager;
import com.mm.db.AlarmPartDao;
import com.mm.db.MessageDb;
import com.mm.db.PushMessageDao;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class DeviceManagerPresenterImpl<T extends DeviceSettingContract2.DeviceSettingView> extends BasePresenter<T> implements
        UnShareConfigTask.OnShareConfigResultListener, DeviceSettingContract2.DeviceSettingPresenter {

    /**
     * The device being configured. dispatchIntentData sets it from the intent and may swap in a
     * copy built from DeviceDao, and saveSettings replaces it with a fresh copy from its store.
     * Ids at or above 1000000 select the DeviceDao/ChannelDao branch throughout this class, where
     * the DAO id is the device id minus 1000000; lower ids use DeviceManager and ChannelManager.
     */
    private Device device;
    /**
     * Both controllers are created only in dispatchIntentData. Every delegating method below
     * dereferences one of them, so none of those methods may run before an intent has been
     * dispatched.
     */
    private DeviceSettingPresenter localControl;
    private CloudUpgradePresenter cloudControl;
    /**
     * True when the intent carried no channelNum extra or carried -1. It is read only through
     * isAllChannels.
     */
    private boolean allChannels;

    private final int startWhat = 600;
    private final int stopWhat = 601;

    /**
     * The selected channel, or -1 for none. It is set from the intent only when the device is type
     * 0 with more than one channel, so for any other device it stays -1 even if the intent names a
     * channel. refreshData, isChannelOnline, hasAbility2 and openAlarmConfig all read it.
     */
    private int channelNum = -1;
    /**
     * These three flags start false and faceDBInfo starts null. Only loadPusherCaps changes them,
     * on a worker thread, and only the local branch of openAlarmConfig copies them into its
     * intent.
     */
    private boolean supportPushEventSchedule = false;
    private boolean supportRPCPush = false;
    private boolean supportFaceDB = false;
    private NET_OUT_FIND_GROUP_INFO faceDBInfo = null;

    public DeviceManagerPresenterImpl(T view) {
        super(view);
    }

    /**
     * Reads the device, resolves its stored form and creates both controllers. When data is null
     * nothing is set, so any later call that uses device or a controller would fail. Example: an
     * intent device with id 1000005 is looked up as DeviceDao id 5. If no entity exists, the
     * device from the intent is kept with its password as sent.
     */
    @Override
    public void dispatchIntentData(Intent data) {
        super.dispatchIntentData(data);
        if (data != null) {
            device = (Device) data.getSerializableExtra("device");
            if (device.getId() >= 1000000) {
                DeviceEntity deviceEntity = DeviceDao
                        .getInstance(ProviderFactory.getAppProvider().getContext(), ProviderFactory.getAccountCustomProvider().getUsername(3))
                        .getDeviceById(device.getId() - 1000000);
                if (deviceEntity != null) {
                    // The stored password is decrypted with the account key into the Device, which
                    // gives later logins the plain value; the entity keeps the stored form that the
                    // screens it is handed to decrypt themselves.
                    device = deviceEntity.toDevice();
                    device.setPassWord(Easy4IpComponentApi.instance().AesDecrypt256(ProviderFactory.getAccountProvider().getToken(), deviceEntity
                            .getPassWord()));
                }
            }
            // Example: a type 0 device with 4 channels and channelNum 2 gets channelNum 2 and
            // allChannels false. A single-channel device with channelNum 2 keeps channelNum -1 but
            // still gets allChannels false, because allChannels reads the extra directly.
            if (device.getType() == 0 && device.getChannelCount() > 1) {
                channelNum = data.getIntExtra("channelNum", -1);
            }
            allChannels = data.getIntExtra("channelNum", -1) == -1 ? true
                    : false;
            // Both controllers receive the same view and this presenter, and each gets its own
            // handler. The handlers already exist here because field initializers run before the
            // constructor body, and so before any method call.
            cloudControl = new CloudUpgradePresenter<T>(mView.get(), this, cloudHandler);
            localControl = new DeviceSettingPresenter<T>(mView.get(), this, localHandler);
        }
    }

    @Override
    public void checkStorage() {
        localControl.goRemoteConfig(device);
    }

    /**
     * This handler and cloudHandler use the no-argument Handler constructor, which binds each one
     * to the Looper of the thread that constructs the presenter. dispatchIntentData hands them to
     * the local and cloud controllers.
     */
    Handler localHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    Handler cloudHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Recomputes the visibility of each settings item from the device's id branch, type, platform,
     * abilities and channelNum, and passes each decision to the view through showChannelStatus,
     * keyed by a number. A later call for the same key overrides an earlier one. Several keys are
     * only ever set VISIBLE, or only GONE, here, so in the other cases they keep whatever state
     * the view already had. The method ends with showSuccess and, for the DeviceDao branch, the
     * button enablement.
     */
    @Override
    public void refreshData() {
        if (device.getId() >= 1000000)
            mView.get().showDeviceName(device.getCloudDevice().getDeviceName());
        else
            mView.get().showDeviceName(device.getDeviceName());
        // With a channel selected, key 100 is hidden, key 101 is shown and the channel's stored
        // name becomes the description. The DeviceDao branch looks the channel up by the SN held
        // in getIp, and the local branch by device id and channel number. A missing channel leaves
        // the description untouched.
        if (getChannelIndex() != -1) {
            mView.get().showChannelStatus(100, View.GONE);
            mView.get().showChannelStatus(101, View.VISIBLE);
            if (device.getId() >= 1000000) {
                ChannelEntity channelEntity = ChannelDao
                        .getInstance(ProviderFactory.getAppProvider().getContext(), ProviderFactory.getAccountCustomProvider().getUsername(3))
                        .getChannelBySNAndNum(device.getIp(), getChannelIndex());
                if (channelEntity != null)
                    mView.get().showDescription(channelEntity.getName());
            } else {
                Channel channel = ChannelManager.instance().getChannelByDIDAndNum(device.getId(), getChannelIndex());
                if (channel != null) {
                    mView.get().showDescription(channel.getName());
                }
            }
        }

        // Key 102 applies to DeviceDao devices whose device type is not 6 and that either have at
        // most one channel or have a channel chosen. Example: type 1 with 4 channels and
        // channelNum -1 gives GONE, while the same device with channelNum 2 gives VISIBLE. Local
        // devices never touch this key.
        if (device.getId() >= 1000000) {
            if (device.getCloudDevice().getDeviceType() != 6
                    && (device.getCloudDevice().getChannelCount() <= 1 || getChannelIndex() != -1)) {
                mView.get().showChannelStatus(102, View.VISIBLE);
            } else {
                mView.get().showChannelStatus(102, View.GONE);
            }
        }

        if (device.getId() >= 1000000) {
            mView.get().showStatusText(
                    mView.get().getContextInfo().getString(DeviceModuleStrings.fix_device_function_motion_setting));
            // Key 103 is hidden for device types 5, 6, 8 and 9, for platform 0, and for a
            // multi-channel device with no chosen channel. In every other case it is shown.
            if (device.getCloudDevice().getDeviceType() == 5
                    || device.getCloudDevice().getDeviceType() == 9
                    || device.getCloudDevice().getDeviceType() == 8
                    || device.getCloudDevice().getDeviceType() == 6
                    || device.getCloudDevice().getDevPlatform() == 0
                    || (device.getCloudDevice().getChannelCount() > 1 && getChannelIndex() == -1)) {
                mView.get().showChannelStatus(103, View.GONE);
            } else {
                mView.get().showChannelStatus(103, View.VISIBLE);
            }

            // Device type 5 shows position in place of storage size, and its refresh control
            // follows isAlarm.
            if (device.getCloudDevice().getDeviceType() == 5) {
                mView.get().showStorageSize(View.GONE);
                mView.get().showPosition(View.VISIBLE);
                mView.get().setRefreshEnabled(device.isAlarm());
            }
        } else if (device.getType() == 3 || device.getType() == 2
                || device.getType() == 4) {
            // Local types 2, 3 and 4 show position in place of storage size. Their refresh control
            // is enabled when isAlarm is true and disabled otherwise.
            mView.get().showStorageSize(View.GONE);
            mView.get().showPosition(View.VISIBLE);
            if ((device.getType() == 3 || device.getType() == 2 || device.getType() == 4)
                    && device.isAlarm()) {
                mView.get().setRefreshEnabled(true);
            } else if (device.getType() == 1 && ((DoorDevice) device).getSubscribe() == 1) {
                mView.get().setRefreshEnabled(true);
            } else {
                mView.get().setRefreshEnabled(false);
            }
        }

        // Key 104 becomes visible when the device has the CustomRing ability, or when any stored
        // channel of a multi-channel device has CCR. Nothing here hides it, so one matching
        // channel is enough and it stays visible.
        if (device.getId() >= 1000000) {
            if (device.getCloudDevice().hasAbility("CustomRing")) {
                mView.get().showChannelStatus(104, View.VISIBLE);
            }
            if (device.getCloudDevice().getChannelCount() > 1) {
                List<ChannelEntity> channels = ChannelDao.getInstance(ProviderFactory.getAppProvider().getContext(), ProviderFactory.getAccountCustomProvider().getUsername(3))
                        .getChannelListBySN(device.getCloudDevice().getSN());
                for (ChannelEntity channelEntity : channels) {
                    LogHelper.d("blue", "channel ability = " + channelEntity.getAbility(), null);
                    if (channelEntity.hasAbility("CCR"))
                        mView.get().showChannelStatus(104, View.VISIBLE);
                }
            }
        }
        // Keys 201 and 302 share one condition, platform 2 with device type 5. Keys 202 and 306
        // share another, platform 2 with device type 6. Each of these keys is set GONE in every
        // other case, including every local device.
        if (device.getId() >= 1000000
                && device.getCloudDevice().getDevPlatform() == 2
                && device.getCloudDevice().getDeviceType() == 5) {
            mView.get().showChannelStatus(201, View.VISIBLE);
        } else {
            mView.get().showChannelStatus(201, View.GONE);
        }
        if (device.getId() >= 1000000
                && device.getCloudDevice().getDevPlatform() == 2
                && device.getCloudDevice().getDeviceType() == 6) {
            mView.get().showChannelStatus(202, View.VISIBLE);
        } else {
            mView.get().showChannelStatus(202, View.GONE);
        }
        // Keys 301 and 311 both depend on a local type 3 device. Key 311 is only ever made visible
        // here.
        if (device.getId() < 1000000 && device.getType() == 3) {
            mView.get().showChannelStatus(301, View.VISIBLE);
        } else {
            mView.get().showChannelStatus(301, View.GONE);
        }
        if (device.getId() < 1000000 && device.getType() == 3) {
            mView.get().showChannelStatus(311, View.VISIBLE);
        }

        if (device.getId() >= 1000000
                && device.getCloudDevice().getDevPlatform() == 2
                && device.getCloudDevice().getDeviceType() == 5) {
            mView.get().showChannelStatus(302, View.VISIBLE);
        } else {
            mView.get().showChannelStatus(302, View.GONE);
        }

        // Keys 303, 304, 312 and 305 are only turned on here: for device types 8 and 9, and for
        // the SearchLight, Reboot and WhiteLight abilities. They are not reset when their
        // condition fails.
        if (device.getId() >= 1000000
                && (device.getCloudDevice().getDeviceType() == 9 || device.getCloudDevice().getDeviceType() == 8)) {
            mView.get().showChannelStatus(303, View.VISIBLE);
        }

        if (device.getId() >= 1000000 && device.getCloudDevice().hasAbility("SearchLight")) {
            mView.get().showChannelStatus(304, View.VISIBLE);
        }
        if (device.getId() >= 1000000 && device.getCloudDevice().hasAbility("Reboot")) {
            mView.get().showChannelStatus(312, View.VISIBLE);
        }
        if (device.getId() >= 1000000 && device.getCloudDevice().hasAbility("WhiteLight")) {
            mView.get().showChannelStatus(305, View.VISIBLE);
        }
        if (device.getId() >= 1000000
                && device.getCloudDevice().getDevPlatform() == 2
                && device.getCloudDevice().getDeviceType() == 6) {
            mView.get().showChannelStatus(306, View.VISIBLE);
        } else {
            mView.get().showChannelStatus(306, View.GONE);
        }
        // Keys 307 and 309 move together for local type 2. Key 310 is only turned on, and only for
        // local type 4.
        if (device.getId() < 1000000 && device.getType() == 2) {
            mView.get().showChannelStatus(307, View.VISIBLE);
            mView.get().showChannelStatus(309, View.VISIBLE);
        } else {
            mView.get().showChannelStatus(307, View.GONE);
            mView.get().showChannelStatus(309, View.GONE);
        }
        if (device.getId() < 1000000 && device.getType() == 4) {
            mView.get().showChannelStatus(310, View.VISIBLE);
        }
        // Key 401 is only ever hidden here, for DeviceDao device type 6 and for local types 2, 3
        // and 4.
        if (device.getId() >= 1000000 && device.getCloudDevice().getDeviceType() == 6) {
            mView.get().showChannelStatus(401, View.GONE);
        }
        if (device.getId() < 1000000
                && (device.getType() == 3 || device.getType() == 2 || device.getType() == 4)) {
            mView.get().showChannelStatus(401, View.GONE);
        }
        // Key 402 is shown only for DeviceDao devices whose platform is not 0 and whose device
        // type is not 6. Key 403 is hidden when the WLAN ability is missing or the device is
        // local, and is never made visible here.
        if (device.getId() >= 1000000) {
            if (device.getCloudDevice().getDevPlatform() == 0 || device.getCloudDevice().getDeviceType() == 6) {
                mView.get().showChannelStatus(402, View.GONE);
            } else {
                mView.get().showChannelStatus(402, View.VISIBLE);
            }
        } else {
            mView.get().showChannelStatus(402, View.GONE);
        }
        if (device.getId() >= 1000000) {
            if (!device.getCloudDevice().hasAbility("WLAN")) {
                mView.get().showChannelStatus(403, View.GONE);
            }
        } else {
            mView.get().showChannelStatus(403, View.GONE);
        }

        // For platform 2 devices other than type 6, key 404 is shown. The serial-number text is
        // the localized open label when encrypt mode is 1, and empty otherwise.
        if (device.getId() >= 1000000 && device.getCloudDevice().getDevPlatform() == 2
                && device.getCloudDevice().getDeviceType() != 6) {
            mView.get().showChannelStatus(404, View.VISIBLE);
            mView.get().showSerialNumber(
                    device.getCloudDevice().getEncryptMode() == 1 ? mView.get().getContextInfo().getString(DeviceModuleStrings.common_button_open)
                            : "");
        } else {
            mView.get().showChannelStatus(404, View.GONE);
        }
        // Key 405 is visible for every DeviceDao device except platform 2 with type 6, and hidden
        // for local devices.
        if (device.getId() >= 1000000) {
            if (device.getCloudDevice().getDevPlatform() == 2 && device.getCloudDevice().getDeviceType() == 6) {
                mView.get().showChannelStatus(405, View.GONE);
            } else {
                mView.get().showChannelStatus(405, View.VISIBLE);
            }
        } else {
            mView.get().showChannelStatus(405, View.GONE);
        }
        // Key 406: DeviceDao devices show it unless their platform is 0, and local devices show it
        // only for type 1.
        if (device.getId() >= 1000000) {
            if (device.getCloudDevice().getDevPlatform() == 0)

            {
                mView.get().showChannelStatus(406, View.GONE);
            } else {
                mView.get().showChannelStatus(406, View.VISIBLE);
            }
        } else {
            if (device.getType() == 1)
                mView.get().showChannelStatus(406, View.VISIBLE);
            else
                mView.get().showChannelStatus(406, View.GONE);
        }

        // Keys 501 and 502 follow the same rule: DeviceDao device types other than 5, 6, 8 and 9,
        // or local types other than 1 to 4. Example: a local type 0 device shows both keys.
        if (device.getId() >= 1000000) {
            if (device.getCloudDevice().getDeviceType() != 6 && device.getCloudDevice().getDeviceType() != 5
                    && device.getCloudDevice().getDeviceType() != 8 && device.getCloudDevice().getDeviceType() != 9) {
                mView.get().showChannelStatus(501, View.VISIBLE);
            } else {
                mView.get().showChannelStatus(501, View.GONE);
            }
        } else {
            if (device.getType() != 1 && device.getType() != 2 && device.getType() != 3
                    && device.getType() != 4) {
                mView.get().showChannelStatus(501, View.VISIBLE);
            } else {
                mView.get().showChannelStatus(501, View.GONE);
            }
        }

        // This check must stay after the 501 decision above, because it overrides that decision
        // whenever the provider reports reboot as hidden. Key 502 is unaffected.
        if (ProviderFactory.getDMSSLocalDataProvider().isRebootHidden())
        {
            mView.get().showChannelStatus(501, View.GONE);
        }

        if (device.getId() >= 1000000) {
            if (device.getCloudDevice().getDeviceType() != 6 && device.getCloudDevice().getDeviceType() != 5
                    && device.getCloudDevice().getDeviceType() != 8 && device.getCloudDevice().getDeviceType() != 9) {
                mView.get().showChannelStatus(502, View.VISIBLE);
            } else {
                mView.get().showChannelStatus(502, View.GONE);
            }
        } else {
            if (device.getType() != 1 && device.getType() != 2 && device.getType() != 3
                    && device.getType() != 4) {
                mView.get().showChannelStatus(502, View.VISIBLE);
            } else {
                mView.get().showChannelStatus(502, View.GONE);
            }
        }

        // Key 503 is shown only for a local type 0 device.
        if (device.getId() < 1000000 && device.getType() == 0) {
            mView.get().showChannelStatus(503, View.VISIBLE);
        } else {
            mView.get().showChannelStatus(503, View.GONE);
        }

        // The switch is checked only when the chosen channel, or the single-channel device, is
        // online and has any of the three motion abilities (see isChannelOnline and
        // hasMotionAbility).
        if (device.getId() >= 1000000) {
            mView.get().setSwitchChecked(isChannelOnline() && hasMotionAbility());
        }
        mView.get().showSuccess();

        // The first argument is true when the device's online string equals "false", ignoring
        // case. The second is true when isShared is 1. Local devices skip this call.
        if (device.getId() >= 1000000)
            mView.get()
                    .setButtonsEnabled("false".equalsIgnoreCase(device.getCloudDevice().getIsOnline()),
                            device.getCloudDevice().getIsShared() == 1);
    }

    public boolean isAllChannels() {
        return allChannels;
    }

    @Override
    public Device getDevice() {
        return device;
    }

    @Override
    public int getChannelIndex() {
        return channelNum;
    }

    /**
     * Reloads the device from its store so that later calls see saved changes. The DeviceDao
     * branch looks it up by the SN in getIp rather than by id, and again decrypts the password
     * with the account token; if no entity is found, the old copy is kept. The local branch
     * replaces the device with whatever DeviceManager returns for the id.
     */
    @Override
    public void saveSettings() {
        if (device.getId() >= 1000000) {
            DeviceEntity deviceEntity = DeviceDao.getInstance(ProviderFactory.getAppProvider().getContext(), ProviderFactory.getAccountCustomProvider().getUsername(3))
                    .getDeviceBySN(device.getIp());
            if (deviceEntity != null) {
                device = deviceEntity.toDevice();
                device.setPassWord(Easy4IpComponentApi.instance().AesDecrypt256(ProviderFactory.getAccountProvider().getToken(), deviceEntity
                        .getPassWord()));
            }
        } else {
            device = DeviceManager.instance().getDeviceByID(device.getId());
        }
    }

    @Override
    public void startUpgrade() {
        cloudControl.requestUpgradeInfo(device);
    }

    /**
     * Only local type 1 devices go to the local controller. Every other device, including a
     * DeviceDao type 1 device, goes to the cloud controller. loadAlarmOut routes in the same way.
     */
    @Override
    public void checkUpgrade() {
        if (device.getType() == 1 && device.getId() < 1000000) {
            localControl.queryLocalUpgrade(device, false);
        } else {
            cloudControl.queryUpgradeState(device);
        }
    }

    @Override
    public void loadAlarmOut() {
        if (device.getType() == 1 && device.getId() < 1000000) {
            localControl.checkUpgradeState(device);
        } else {
            cloudControl.startUpgrade(device);
        }
    }

    /**
     * This method and the loaders that follow forward straight to the local controller with the
     * current device, whatever its id branch. Each one needs dispatchIntentData to have run first.
     */
    @Override
    public void loadSound() {
        localControl.startAlarmBoxSetup(device);
    }

    @Override
    public void loadRights() {
        localControl.loadAlarmOutConfig(device);
    }

    @Override
    public void loadDeviceInfo() {
        localControl.queryArmDisArmCap(device);
    }

    @Override
    public void loadChannel() {
        localControl.queryDisableLinkage(device);
    }

    @Override
    public CurWifiInfo getWifiInfo() {
        return cloudControl.getWifiInfo();
    }

    /**
     * Opens the alarm or push configuration screen for the device, logging in first where
     * capability data is needed. DeviceDao devices on platform 2 skip the login and open with an
     * alarm input count of 0. Other type 0 devices log in on a worker thread, query the alarm
     * input state with a 5000 ms timeout, load pusher capabilities, and then open the screen.
     * Local type 1 devices log in and start the push configuration service with the pusher
     * capabilities. Other types do nothing.
     */
    @Override
    public void checkWifi() {
        final int deviceId = device.getId();
        if (deviceId >= 1000000) {

            // The DeviceDao entry for id minus 1000000 must exist, because getDevPlatform is
            // called on the result directly.
            DeviceEntity deviceEntity = DeviceDao.getInstance(ProviderFactory.getAppProvider().getContext(), ProviderFactory.getAccountCustomProvider().getUsername(3))
                    .getDeviceById(deviceId - 1000000);

            if (deviceEntity.getDevPlatform() == 2) {
                if (device.getType() == 0) {
                    openAlarmConfig(0, deviceId);
                }
            } else {
                if (device.getType() == 0) {
                    mView.get().showProgressDialog(DeviceModuleStrings.common_msg_wait, false);
                    new Thread() {
                        @Override
                        public void run() {
                            long loginHandle = loginDevice(deviceId);
                            // A zero handle means loginDevice failed and has already shown its
                            // error toast. The screen is then not opened, but the progress dialog
                            // is still hidden.
                            if (loginHandle != 0L) {
                                Integer alarmInCount = new Integer(0);
                                // If the query fails, the count is reset to 0 before being passed
                                // on.
                                if (!INetSDK.QueryIOControlState(loginHandle, 1, null, alarmInCount,
                                        5000)) {
                                    alarmInCount = 0;
                                }

                                // loadPusherCaps must run before openAlarmConfig, because it fills
                                // the flags and faceDBInfo that the local branch of
                                // openAlarmConfig puts into the intent.
                                loadPusherCaps(loginHandle);
                                openAlarmConfig(alarmInCount, deviceId);
                            }
                            mView.get().hideProgressDialog();
                        }
                    }.start();
                }
            }
        } else {
            if (device.getType() == 0) {
                mView.get().showProgressDialog(DeviceModuleStrings.common_msg_wait, false);
                new Thread() {
                    @Override
                    public void run() {
                        long loginHandle = loginDevice(deviceId);
                        if (loginHandle != 0L) {
                            Integer alarmInCount = new Integer(0);
                            if (!INetSDK.QueryIOControlState(loginHandle, 1, null, alarmInCount,
                                    5000)) {
                                alarmInCount = 0;
                            }

                            loadPusherCaps(loginHandle);
                            openAlarmConfig(alarmInCount, deviceId);
                        }
                        mView.get().hideProgressDialog();
                    }
                }.start();
            } else if (device.getType() == 1) {
                mView.get().showProgressDialog(DeviceModuleStrings.common_msg_wait, false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        long loginHandle = loginDevice(deviceId);
                        if (loginHandle != 0L) {
                            // Here the capability object itself goes into the RPCCaps extra
                            // instead of being split into flags. The progress dialog is hidden
                            // before the activity starts.
                            NET_OUT_GET_MOBILE_PUSHER_CAPS outGetMobilePusherCaps = MobilePushManager.getInstance().queryPusherCaps(loginHandle);
                            mView.get().hideProgressDialog();

                            Intent intent = new Intent();
                            intent.putExtra("deviceId", deviceId);
                            intent.putExtra("RPCCaps", outGetMobilePusherCaps);
                            mView.get().startActivityForResult2(intent, 0, ProviderFactory.getPushConfigProvider().getServiceClass());
                        } else {
                            mView.get().hideProgressDialog();
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Queries pusher capabilities on an already open login handle and stores them in the shared
     * fields. supportFaceDB is set to true only when notifications can be added and the device
     * reports the FaceComparision alarm ability across its channel count. The group-info lookup
     * result is only logged. faceDBInfo is replaced on every call, whether or not the face lookup
     * runs.
     */
    public void loadPusherCaps(long loginHandle) {
        NET_OUT_GET_MOBILE_PUSHER_CAPS outGetMobilePusherCaps = MobilePushManager.getInstance().queryPusherCaps(loginHandle);
        supportPushEventSchedule = outGetMobilePusherCaps.bPushEventSchedule;
        LogHelper.d("blue", "mSupportPushEventSchedule = " + supportPushEventSchedule, null);
        supportRPCPush = outGetMobilePusherCaps.bAddNotification;
        LogHelper.d("blue", "mSupportRPCPush = " + supportRPCPush, null);

        faceDBInfo = new NET_OUT_FIND_GROUP_INFO(20);
        if (outGetMobilePusherCaps.bAddNotification
                && MobilePushManager.getInstance().hasAlarmAbility(loginHandle, device.getChannelCount(), "FaceComparision")) {
            supportFaceDB = true;
            if (MobilePushManager.getInstance().findGroupInfo(loginHandle, faceDBInfo))
                LogHelper.d("blue", "face db get success", null);
            else
                LogHelper.d("blue", "face db get failed", null);
            LogHelper.d("blue", "mSupportFaceDB = " + supportFaceDB, null);
        }
    }

    /**
     * Applies the on/off choice through the push config provider, with a call chosen by device
     * type and id branch. Type 1 uses setAlarmState for DeviceDao ids, and setAlarm or updateAlarm
     * with a new IN_PushAlarm for local ids. Types 2 and 3 use setAlarmEnabled or cancelAlarm.
     * Type 4 uses removeAlarm when checked and stopAlarm when not. Any other type shows the
     * progress dialog without making a call. onNavigate is where the dialog is hidden for this
     * device's results.
     */
    @Override
    public void setWifiEnabled(boolean checked) {
        mView.get().showProgressDialog(DeviceModuleStrings.common_msg_wait, false);
        if (device.getType() == 1) {
            if (checked) {
                if (device.getId() >= 1000000) {
                    ProviderFactory.getPushConfigProvider().setAlarmState(device.getId(), checked);
                } else {
                    ProviderFactory.getPushConfigProvider().setAlarm(device.getId(), new IN_PushAlarm());
                }
            } else {
                if (device.getId() >= 1000000) {
                    ProviderFactory.getPushConfigProvider().setAlarmState(device.getId(), checked);
                } else {
                    ProviderFactory.getPushConfigProvider().updateAlarm(device.getId(), new IN_PushAlarm());
                }
            }
        } else if (device.getType() == 3 || device.getType() == 2) {
            if (checked) {
                ProviderFactory.getPushConfigProvider().setAlarmEnabled(device.getId());
            } else {
                ProviderFactory.getPushConfigProvider().cancelAlarm(device.getId());
            }
        } else if (device.getType() == 4) {
            if (checked) {
                ProviderFactory.getPushConfigProvider().removeAlarm(device.getId());
            } else {
                ProviderFactory.getPushConfigProvider().stopAlarm(device.getId());
            }
        }
    }

    /**
     * Handles subscribe results for this device only. A bundle without deviceId yields -1 and is
     * ignored unless the device's id is also -1. A successful subscribe shows the loading
     * indicator and a successful cancel hides it, while failures only toast. Any other action for
     * this device still hides the progress dialog.
     */
    @Override
    public void onNavigate(String action, Bundle bundle) {
        final int deviceId = bundle.getInt("deviceId", -1);
        if (deviceId == device.getId()) {
            mView.get().hideProgressDialog();
            if ("message_subscribe_success".equals(action)) {
                mView.get().showToastInfo(DeviceModuleStrings.push_push_success);
                mView.get().setLoadingVisible(true);
            } else if ("message_subscribe_failed".equals(action)) {
                mView.get().showToastInfo(DeviceModuleStrings.push_push_failed);
            } else if ("message_cancel_subscribe_success".equals(action)) {
                mView.get().showToastInfo(DeviceModuleStrings.push_cancel_push);
                mView.get().setLoadingVisible(false);
            } else if ("message_cancel_subscribe_failed".equals(action)) {
                mView.get().showToastInfo(DeviceModuleStrings.push_cancel_push_failed);
            }
        }
    }

    /**
     * For a multi-channel device, the online state comes from the chosen channel's stored entity,
     * where status 0 counts as online; no chosen channel or no stored entity gives false. A
     * single-channel device compares its online string with "true", ignoring case. The method
     * reads getCloudDevice, and refreshData calls it only for DeviceDao devices.
     */
    public boolean isChannelOnline() {
        boolean ret = true;
        if (device.getCloudDevice().getChannelCount() > 1) {
            if (channelNum == -1) {
                return false;
            }
            ChannelEntity channelEntity = ChannelDao.getInstance(ProviderFactory.getAppProvider().getContext(), ProviderFactory.getAccountCustomProvider().getUsername(3)).getChannelBySNAndNum(
                    device.getCloudDevice().getSN(), channelNum);
            if (channelEntity != null) {
                LogHelper.d("blue", "channelEntity onlinestatus = " + channelEntity.getOnlineStatus(), null);
                ret = (channelEntity.getOnlineStatus() == 0);
            } else
                return false;
        } else {
            ret = "true".equalsIgnoreCase(device.getCloudDevice().getIsOnline());
        }

        return ret;
    }

    /**
     * True if any of the three abilities passes hasAbility2. Evaluation stops at the first match,
     * and each check does its own channel lookup.
     */
    public boolean hasMotionAbility() {
        return hasAbility2("AlarmMD") || hasAbility2("MobileDetect") || hasAbility2("VideoMotionSMD");
    }

    /**
     * A multi-channel device is judged only by the chosen channel's abilities; with no channel
     * chosen, a newly built ChannelEntity is asked instead. A single-channel device passes if
     * either the device or the channel entity has the ability. Example: a one-channel device with
     * AlarmMD at device level passes even when channelNum is -1, because the device check comes
     * first.
     */
    private boolean hasAbility2(String ability) {
        boolean hasAbility = true;
        ChannelDao channelDao = ChannelDao.getInstance(ProviderFactory.getAppProvider().getContext(), ProviderFactory.getAccountCustomProvider().getUsername(3));
        if (device.getCloudDevice().getChannelCount() > 1) {
            ChannelEntity channelEntity = channelNum != -1 ? channelDao.getChannelBySNAndNum(device.getCloudDevice().getSN(), channelNum)
                    : new ChannelEntity();
            hasAbility = channelEntity.hasAbility(ability);
        } else {
            ChannelEntity channelEntity = channelNum != -1 ? channelDao.getChannelBySNAndNum(device.getCloudDevice().getSN(), channelNum)
                    : new ChannelEntity();
            hasAbility = device.getCloudDevice().hasAbility(ability) || channelEntity.hasAbility(ability);
        }

        return hasAbility;
    }

    @Override
    public void setSelectedIndex(int index) {
        localControl.openWiredCommon(index, device);
    }

    /**
     * Starts live view, choosing by type first. Any type 3 device plays its wired-alarm cameras,
     * other DeviceDao devices use the cloud player, and the remaining local devices log in through
     * startPreview.
     */
    @Override
    public void checkCloud() {
        if (getDevice().getType() == 3) {
            playWiredAlarm(getDevice());
        } else if (getDevice().getId() >= 1000000) {
            playCloudDevice(getDevice());
        } else {
            startPreview(getDevice());
        }
    }

    /**
     * Chooses the removal flow. Shared DeviceDao devices are unshared, unshared ones are unbound,
     * and local devices are deleted; each flow asks for confirmation first.
     */
    @Override
    public void checkAlarm() {
        if (device.getId() >= 1000000) {
            if (device.getCloudDevice().getIsShared() == 1) {
                confirmDeleteCloud(device);
            } else {
                confirmUnbindCloud(device);
            }
        } else {
            confirmDeleteLocal(device);
        }
    }

    /**
     * A blocking login, called from worker threads. It returns the SDK handle, or 0 on failure
     * after showing the mapped error toast. DeviceDao ids are resolved to their entity (id minus
     * 1000000) and logged in with the account token. Local ids use the DeviceManager record, not
     * the presenter's own device field.
     */
    private long loginDevice(int deviceId) {
        if (deviceId >= 1000000) {
            String username = ProviderFactory.getAccountCustomProvider().getUsername(3);
            DeviceEntity deviceEntity = DeviceDao.getInstance(ProviderFactory.getAppProvider().getContext(), username).getDeviceById(deviceId - 1000000);
            LoginHandle handle = LoginModule.instance().getLoginCloudHandle(deviceEntity, ProviderFactory.getAccountProvider().getToken());
            long loginHandle = handle.handle;
            if (loginHandle == 0L) {
                LogHelper.d("blue", "INetSDK.GetLastError = " + (INetSDK.GetLastError()), null);
                LogHelper.i("blue", "login devcie failed:" + deviceId, null);
                mView.get().showToastInfo(ProviderFactory.getAppProvider().getErrorMessage(handle.errorCode, ProviderFactory.getAppProvider().getContext()));
            }
            return loginHandle;
        } else {
            Device device = DeviceManager.instance().getDeviceByID(deviceId);
            LoginHandle handle = LoginModule.instance().getLoginHandle(device);
            long loginHandle = handle.handle;
            if (loginHandle == 0L) {
                LogHelper.i("blue", "login devcie failed:" + deviceId, null);
                mView.get().showToastInfo(ProviderFactory.getAppProvider().getErrorMessage(handle.errorCode, ProviderFactory.getAppProvider().getContext()));
            }
            return loginHandle;
        }
    }

    /**
     * Builds the intent for the alarm configuration activity. The DeviceDao branch adds 1000000
     * back to the entity id, so entity id 5 is sent as 1000005, the same id the presenter started
     * with; it sends no capability flags. The local branch marks the device as a direct VTO when
     * it has a VTO and exactly one channel, and includes the flags from loadPusherCaps. In both
     * branches the uid comes from the presenter's own device field, and channelNum is forwarded
     * unchanged.
     */
    private void openAlarmConfig(int alarmInCount, int deviceId) {
        if (deviceId >= 1000000) {
            DeviceEntity deviceEntity = DeviceDao.getInstance(ProviderFactory.getAppProvider().getContext(), ProviderFactory.getAccountCustomProvider().getUsername(3))
                    .getDeviceById(deviceId - 1000000);
            Intent intent = new Intent();
            intent.putExtra("isDirectVTO", false);
            intent.putExtra("name", deviceEntity.getDeviceName());
            intent.putExtra("deviceId", deviceEntity.getId() + 1000000);
            intent.putExtra("uid", device.getUid());
            intent.putExtra("alarmInCount", alarmInCount);
            intent.putExtra("channelNum", channelNum);
            mView.get().startActivityForResult2(intent, 0, ProviderFactory.getPushConfigProvider().getAlarmClass());
        } else {
            Device device = DeviceManager.instance().getDeviceByID(deviceId);
            Intent intent = new Intent();
            intent.putExtra("isDirectVTO", device.isHasVTO() && device.getChannelCount() == 1);
            intent.putExtra("name", device.getDeviceName());
            intent.putExtra("deviceId", device.getId());
            intent.putExtra("uid", this.device.getUid());
            intent.putExtra("alarmInCount", alarmInCount);
            intent.putExtra("supportPushEventSchedule", supportPushEventSchedule);
            intent.putExtra("supportRPCPush", supportRPCPush);
            intent.putExtra("supportFaceDB", supportFaceDB);
            intent.putExtra("faceDBInfo", faceDBInfo);
            intent.putExtra("channelNum", channelNum);
            mView.get().startActivityForResult2(intent, 0, ProviderFactory.getPushConfigProvider().getReceiverClass());
        }
    }

    @Override
    public void setAutoUpgrade(boolean isChecked) {
        localControl.setDisableLinkage(isChecked, device);
    }

    @Override
    public void loadStorage() {
        localControl.loadAlarmBoxConfig(device);

    }

    @Override
    public void restartDevice() {
        cloudControl.queryWifiInfo(device);

    }

    @Override
    public void setChannel(int position) {
        localControl.loadAlarmLightConfig(position, device);
    }

    /**
     * Releases the cloud controller. The null check covers calls made before dispatchIntentData
     * has created it.
     */
    @Override
    public void loadCloud() {
        if (cloudControl != null) {
            cloudControl.release();
        }
    }

    /**
     * Adds the two flags to whatever bundle the caller built, then starts the player with style
     * given as an AppDefine.PlayType ordinal.
     */
    private void openPlayer(Bundle dataBundle, int style) {
        dataBundle.putBoolean("play_show_settings", false);
        dataBundle.putBoolean("play_show_none", true);
        ProviderFactory.getDMSSPlayCompatibleProvider().startPlay(dataBundle, style);
    }

    /**
     * Collects up to four distinct camera channel ids from the stored wired zones, in key order,
     * and plays them in preview. Example: zones _1→7, _2→7 and _3→9 give [7, 9], and the loop
     * stops as soon as four ids are held. No stored zones gives an empty list.
     */
    private void playWiredAlarm(Device dev) {
        ArrayList<Integer> gIds = new ArrayList<Integer>();
        Map<String, Integer> map = getWiredZoneMap(dev);
        if (map != null && map.entrySet().size() != 0) {
            Set<Entry<String, Integer>> entrys = map.entrySet();
            for (Entry<String, Integer> entry : entrys) {
                if (!gIds.contains(entry.getValue())) {
                    gIds.add(entry.getValue());
                }
                if (gIds.size() >= 4) {
                    break;
                }
            }
        }
        Bundle dataBundle = new Bundle();
        dataBundle.putIntegerArrayList("gIds", gIds);
        dataBundle.putSerializable("alarm_device", dev);
        dataBundle.putBoolean("isPushWireAlarm", true);
        openPlayer(dataBundle, AppDefine.PlayType.preview.ordinal());
    }

    /**
     * Reads the device's zone preference file, named by the prefix plus the SN in getIp. It keeps
     * entries whose key contains the channel-id prefix and whose value is not -1, so zones reset
     * by clearWiredZones drop out. Values under those keys must be Integers, or the cast throws.
     * The result is a TreeMap, so entries come back in string order of their keys, for example _1
     * before _2.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Integer> getWiredZoneMap(Device device) {
        Map<String, Integer> map = new TreeMap<String, Integer>();
        Context context = mView.get().getActivity();
        SharedPreferences sp = context.getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + device.getIp(), Activity.MODE_PRIVATE);

        if (sp == null) {
            return null;
        } else {
            Map<String, ?> tmpAll = sp.getAll();
            if (tmpAll != null && tmpAll.size() != 0) {
                for (Entry<String, ?> entry : tmpAll.entrySet()) {
                    if (entry.getKey().contains("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_")) {
                        int gId = (Integer) entry.getValue();
                        if (gId != -1) {
                            map.put(entry.getKey(), gId);
                        }
                    }
                }
            }
        }

        List<Entry<String, Integer>> entrys = new ArrayList<Entry<String, Integer>>(map.entrySet());
        Collections.sort(entrys, new Comparator<Entry<String, Integer>>() {

            @Override
            public int compare(Entry<String, Integer> lhs, Entry<String, Integer> rhs) {
                return lhs.getKey().compareTo(rhs.getKey());
            }
        });
        map.clear();
        for (Entry<String, Integer> entry : entrys) {
            map.put(entry.getKey(), entry.getValue());
        }

        return map;
    }

    /**
     * Passes the SN held in getIp for a cloud preview. Device type 5 opens the door player and
     * every other type opens the preview player, using a single window when the device has at most
     * one channel.
     */
    private void playCloudDevice(Device dev) {
        Bundle dataBundle = new Bundle();
        dataBundle.putString("previewType", "cloud");
        dataBundle.putString("deviceSN", dev.getIp());
        if (dev.getCloudDevice().getDeviceType() == 5) {
            openPlayer(dataBundle, AppDefine.PlayType.door.ordinal());
        } else {
            if (dev.getChannelCount() <= 1) {
                dataBundle.putBoolean("play_with_single_window", true);
            }
            openPlayer(dataBundle, AppDefine.PlayType.preview.ordinal());
        }
    }

    /**
     * 单点预览登录设备
     *
     * @param device
     */
    protected void startPreview(final Device device) {
        // The login blocks, so it runs on a new thread. On failure, the dialogs are posted back to
        // the UI thread.
        mView.get().showProgressDialog(DeviceModuleStrings.common_msg_wait, false);
        new Thread(new Runnable() {

            @Override
            public void run() {
                LogHelper.d("blue", "startPreviewByLocal", null);
                final LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                LogHelper.d("blue", "get handle over", null);
                // On failure, the device is wrapped in a list so that, for error 199 only,
                // addLoginDevices can pass it to LoginSAASModule. The dialog chosen afterwards
                // depends only on the error code.
                if (loginHandle.handle == 0L) {
                    final LinkedList<Device> devList = new LinkedList<Device>();
                    devList.add(device);
                    if (loginHandle.errorCode == 199) {
                        addLoginDevices(loginHandle, devList);
                    }
                    mView.get().getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mView.get().hideProgressDialog();
                            switch (loginHandle.errorCode) {
                                case -2147483548:
                                case -2147483547:
                                case -2147483531:
                                case 201:
                                case 202:
                                case 217:
                                    // When the handle reports between 1 and 5 remaining attempts,
                                    // the count message is formatted with that number in both
                                    // placeholders; for example, 3 left fills both with 3.
                                    // Otherwise the provider's message for the code is shown.
                                    if (loginHandle.leftLogTimes > 0 && loginHandle.leftLogTimes <= 5) {
                                        String text = String.format(mView.get().getActivity().getResources()
                                                .getString(DeviceModuleStrings.device_add_login_error_count), loginHandle.leftLogTimes,
                                                loginHandle.leftLogTimes);
                                        new CommonAlertDialog.Builder(mView.get().getActivity()).setMessage(text)
                                                .setNegativeButton(DeviceModuleStrings.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {

                                                    @Override
                                                    public void onClick(CommonAlertDialog dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .setCancelable(false).show();
                                    } else {
                                        String text = ProviderFactory.getDMSSMainProvider().getErrorMessage(
                                                mView.get().getActivity(), loginHandle.errorCode, "");
                                        new CommonAlertDialog.Builder(mView.get().getActivity()).setMessage(text)
                                                .setNegativeButton(DeviceModuleStrings.device_add_kown_tag,
                                                        new CommonAlertDialog.OnClickListener() {

                                                            @Override
                                                            public void onClick(CommonAlertDialog dialog, int which) {
                                                                dialog.dismiss();
                                                            }
                                                        })
                                                .setCancelable(false).show();
                                    }
                                    break;
                                case -2147483544:
                                case 205:
                                    new CommonAlertDialog.Builder(mView.get().getActivity())
                                            .setMessage(DeviceModuleStrings.device_add_lock_tag)
                                            .setNegativeButton(DeviceModuleStrings.common_cancel, new CommonAlertDialog.OnClickListener() {

                                                @Override
                                                public void onClick(CommonAlertDialog dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .setCancelable(false).show();
                                    break;
                                // Code 199 shows nothing here; its only handling is the
                                // addLoginDevices call above.
                                case 199:
                                    break;
                                case 220:
                                    new CommonAlertDialog.Builder(mView.get().getActivity())
                                            .setMessage(DeviceModuleStrings.gx_login_with_compatible_mode_fail)
                                            .setNegativeButton(DeviceModuleStrings.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {

                                                @Override
                                                public void onClick(CommonAlertDialog dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .show(true);
                                    break;
                                // Any code not listed above falls back to a short toast of the
                                // provider's message.
                                default:
                                    String text = ProviderFactory.getDMSSMainProvider().getErrorMessage(
                                            mView.get().getActivity(), loginHandle.errorCode, "");
                                    mView.get().showToastInfo(text, Toast.LENGTH_SHORT);
                                    break;
                            }
                        }
                    });
                    return;
                } else {
                    // Success path, chosen by type. For a type 2 alarm box, its parts are queried
                    // and saved if any come back, an AlarmboxEvent is posted, and the alarm box
                    // page opens directly instead of through openPlayer.
                    if (device.getType() == 2 && device instanceof AlarmBoxDevice) {
                        List<AlarmPart> alarmParts = AlarmBoxHelper.queryAlarmParts(mView.get().getActivity(),
                                loginHandle, (AlarmBoxDevice) device);
                        if (alarmParts != null && alarmParts.size() > 0) {
                            AlarmPartDao.getInstance().saveAlarmParts(alarmParts);
                        }

                        EventBus.getDefault().post(new AlarmboxEvent(""));
                        Bundle dataBundle = new Bundle();
                        dataBundle.putSerializable("alarmBoxInfo", device);
                        dataBundle.putBoolean("play_show_settings", false);
                        dataBundle.putBoolean("play_show_none", true);
                        ProviderFactory.getDMSSMainProvider().startPage(mView.get().getActivity(), dataBundle, 4);
                    } else if (device.getType() == 1) {
                        Bundle dataBundle = new Bundle();
                        dataBundle.putInt("gIds", device.getId());
                        openPlayer(dataBundle, AppDefine.PlayType.door.ordinal());
                    } else if (device.getType() == 4) {
                        Bundle dataBundle = new Bundle();
                        dataBundle.putInt("gIds", device.getId());
                        openPlayer(dataBundle, AppDefine.PlayType.access.ordinal());
                    } else if (device.getType() == 0) {
                        LogHelper.d("blue", "update channel name start", null);
                        List<String> channelNames = new ArrayList<String>();
                        if (ChannelNameModule.instance().getChannelNames(loginHandle, -1, channelNames) == 0) {

                            ChannelManager.instance().updateChannelNames(device.getId(), channelNames.toArray(new String[channelNames.size()]));
                        }

                        LogHelper.d("blue", "update channel name over", null);

                        ArrayList<Integer> gIds = new ArrayList<Integer>();
                        for (Channel ch : ChannelManager.instance().getNormalChannelsByDid(device.getId())) {
                            gIds.add(ch.getId());
                        }
                        Bundle dataBundle = new Bundle();
                        if (gIds.size() <= 1) {
                            dataBundle.putBoolean("play_with_single_window", true);
                        }
                        dataBundle.putIntegerArrayList("gIds", gIds);
                        openPlayer(dataBundle, AppDefine.PlayType.preview.ordinal());
                    } else if (device.getType() == 3) {
                        ArrayList<Integer> gIds = new ArrayList<Integer>();
                        Map<String, Integer> map = getWiredZoneMap(device);
                        if (map != null && map.entrySet().size() != 0) {
                            Set<Entry<String, Integer>> entrys = map.entrySet();
                            for (Entry<String, Integer> entry : entrys) {
                                if (!gIds.contains(entry.getValue())) {
                                    gIds.add(entry.getValue());
                                }
                                if (gIds.size() >= 4) {
                                    break;
                                }
                            }
                        }
                        Bundle dataBundle = new Bundle();
                        dataBundle.putIntegerArrayList("gIds", gIds);
                        dataBundle.putSerializable("alarm_device", device);
                        dataBundle.putBoolean("isPushWireAlarm", true);
                        openPlayer(dataBundle, AppDefine.PlayType.preview.ordinal());
                    }
                    // Reached only on success. Failures return earlier and hide the dialog in
                    // their UI runnable.
                    mView.get().hideProgressDialog();
                }

            }
        }).start();

    }

    /**
     * Does nothing unless the error code is 199. In that case it converts the device list into
     * local login parameters and adds them with LOGIN_COMMON_TYPE.
     */
    private void addLoginDevices(LoginHandle loginHandle, LinkedList<Device> devices) {
        if (loginHandle.errorCode == 199) {
            List<DeviceLoginParams> devLoginListForLocal = LoginSAASModule.instance().getDeviceLoginParamsForLocal(devices);
            LoginSAASModule.instance().addDeviceWithNewMode(devLoginListForLocal, LoginModule.LOGIN_COMMON_TYPE);
        }
    }

    /**
     * Each successful removal path in this class ends by calling this.
     */
    private void notifyDeviceDeleted() {
        CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_DELETED);
    }

    /**
     * On confirm, runs UnShareConfigTask for the account's user id and this one device entity on a
     * new cached thread pool. The result arrives in onShareConfigResult, which hides the progress
     * dialog. Cancel has no listener and just closes the dialog.
     */
    protected void confirmDeleteCloud(final Device device) {
        new CommonAlertDialog.Builder(mView.get().getActivity()).setMessage(DeviceModuleStrings.dev_msg_delete).setCancelable(false)
                .setNegativeButton(DeviceModuleStrings.common_cancel, null)
                .setPositiveButton(DeviceModuleStrings.common_title_del, new CommonAlertDialog.OnClickListener() {

                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        mView.get().showProgressDialog(DeviceModuleStrings.common_msg_wait, false);

                        List<DeviceEntity> devices = new ArrayList<DeviceEntity>();
                        devices.add(device.getCloudDevice());
                        UnShareConfigTask mUnShareConfigTask = new UnShareConfigTask(String.valueOf(ProviderFactory.getAccountProvider().getUserId()), devices, DeviceManagerPresenterImpl.this);
                        mUnShareConfigTask.executeOnExecutor(Executors.newCachedThreadPool());

                    }
                }).show();
    }

    /**
     * Asks for confirmation, then reboots the device through the SaaS provider by the SN in getIp,
     * with a 15000 ms timeout, on a worker thread. Both the boolean result and a BusinessException
     * are reported on the UI thread, and the progress dialog is hidden in either case.
     */
    @Override
    public void loadWifi() {
        new CommonAlertDialog.Builder(mView.get().getActivity())
                .setMessage(DeviceModuleStrings.device_function_reboot_tag)
                .setCancelable(false)
                .setPositiveButton(DeviceModuleStrings.common_button_confirm, new CommonAlertDialog.OnClickListener() {

                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        mView.get().showProgressDialog(DeviceModuleStrings.common_msg_wait, false);
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    final boolean result = ProviderFactory.getSaasProvider().rebootDevice(device.getIp(), 15000);
                                    LogHelper.d("blue", " delete result = " + result, null);
                                    mView.get().getActivity().runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            if (result) {
                                                mView.get().showToastInfo(DeviceModuleStrings.device_function_reboot_success, Toast.LENGTH_SHORT);
                                            } else {
                                                mView.get().showToastInfo(DeviceModuleStrings.device_function_reboot_fail, Toast.LENGTH_SHORT);
                                            }
                                            mView.get().hideProgressDialog();
                                        }
                                    });

                                } catch (BusinessException e) {
                                    e.printStackTrace();
                                    mView.get().getActivity().runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            mView.get().showToastInfo(DeviceModuleStrings.device_function_reboot_fail, Toast.LENGTH_SHORT);
                                            mView.get().hideProgressDialog();
                                        }
                                    });
                                }
                            }
                        }).start();
                    }
                }).setNegativeButton(DeviceModuleStrings.common_cancel, new CommonAlertDialog.OnClickListener() {

            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
            }
        }).show();
    }

    /**
     * Status 20000 counts as success. The DeviceDao row for the device entity's id is deleted, the
     * deletion is broadcast, a device_delete_cloud_action event carries the SN, and the view is
     * dismissed. Any other status only shows a toast. The progress dialog is hidden first in both
     * cases.
     */
    @Override
    public void onShareConfigResult(int statue) {
        mView.get().hideProgressDialog();
        if (statue == 20000) {
            // This delete looks up DeviceDao under the username from
            // getLogicAccountCustomProvider, while the other DAO calls in this class use
            // getAccountCustomProvider.
            DeviceDao.getInstance(ProviderFactory.getAppProvider().getContext(), ProviderFactory.getLogicAccountCustomProvider().getUsername(3)).deleteById(
                    getDevice().getCloudDevice().getId());
            notifyDeviceDeleted();
            Bundle bundle = new Bundle();
            bundle.putString("sn", getDevice().getCloudDevice().getSN());
            new DeviceManagerCommonEvent("device_delete_cloud_action", bundle).notifyEvent();

            mView.get().dismissProgress();
        } else {
            mView.get().showToastInfo(DeviceModuleStrings.play_module_delete_failed, Toast.LENGTH_SHORT);
        }
    }

    /**
     * On confirm, runs UnBindDeviceTask for the device's SN. Any status other than 20000 hides the
     * dialog and shows an error toast, and the device stays.
     */
    protected void confirmUnbindCloud(final Device device) {
        new CommonAlertDialog.Builder(mView.get().getActivity()).setMessage(DeviceModuleStrings.device_delete_push_cancel).setCancelable(false)
                .setNegativeButton(DeviceModuleStrings.common_cancel, null)
                .setPositiveButton(DeviceModuleStrings.common_title_del, new CommonAlertDialog.OnClickListener() {

                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        mView.get().showProgressDialog(DeviceModuleStrings.common_msg_wait, false);
                        UnBindDeviceTask mUnBindDeviceTask = new UnBindDeviceTask(device.getCloudDevice().getSN(), new UnBindDeviceTask.OnUnBindDeviceResultListener() {

                            @Override
                            public void onUnBindDeviceResult(int statue) {
                                if (statue != 20000) {
                                    mView.get().hideProgressDialog();
                                    mView.get().showToastInfo(DeviceModuleStrings.cloud_delete_device_error, Toast.LENGTH_SHORT);
                                } else {
                                    // Local records, channels, device data and the delete event
                                    // are handled only when an account is present. The view is
                                    // told of the deletion and dismissed either way.
                                    if (!TextUtils.isEmpty(ProviderFactory.getAccountProvider().getAccount())) {
                                        String username = ProviderFactory.getAccountCustomProvider().getUsername(3);
                                        DeviceDao.getInstance(mView.get().getActivity(), username).deleteById(
                                                device.getCloudDevice().getId());
                                        ChannelDao.getInstance(mView.get().getActivity(), username)
                                                .deleteBySn(device.getCloudDevice().getSN());
                                        ProviderFactory.getDMSSLocalDataProvider().deleteDeviceData(device.getId(), 0);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("sn", device.getCloudDevice().getSN());
                                        new DeviceManagerCommonEvent("device_delete_cloud_action", bundle).notifyEvent();

                                        // The push record is deleted first. Stopping push on the
                                        // device then runs on its own thread because it has to log
                                        // in, and the login is closed after the stop.
                                        if (PushManager.instance().isDeviceSubscribed(device.getId())) {
                                            PushManager.instance().delPushByDeviceId(device.getId());
                                            new Thread() {
                                                @Override
                                                public void run() {
                                                    String registerId = ProviderFactory.getDMSSMainProvider().getPushRegisterId();
                                                    LoginHandle loginHandle = LoginModule.instance().getLoginHandle(
                                                            device);
                                                    IN_PushAlarmStop stop = new IN_PushAlarmStop();
                                                    stop.strRegisterID = registerId;

                                                    MobilePushManager.getInstance().stopPushAlarm(loginHandle.handle, stop);
                                                    LoginModule.instance().logOut(device.getId());
                                                }
                                            }.start();
                                        }

                                    }
                                    mView.get().hideProgressDialog();
                                    notifyDeviceDeleted();
                                    mView.get().dismissProgress();
                                }
                            }
                        });
                        mUnBindDeviceTask.executeOnExecutor(Executors.newCachedThreadPool());
                    }
                }).show();
    }

    /**
     * On confirm, a device that came from the account (getFromCloudLocal 1) is first deleted
     * remotely when the OEM module requires sync and an account name exists. The local record is
     * removed, and its login mode cleared, only if the remote call returns true; a false result or
     * a BusinessException shows a toast and keeps the device. Every other device is deleted
     * locally at once, without the progress dialog.
     */
    protected void confirmDeleteLocal(final Device device) {
        new CommonAlertDialog.Builder(mView.get().getActivity()).setMessage(DeviceModuleStrings.device_delete_push_cancel).setCancelable(false)
                .setPositiveButton(DeviceModuleStrings.common_title_del, new CommonAlertDialog.OnClickListener() {

                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        String userName = ProviderFactory.getAccountProvider().getAccountName();
                        if (device.getFromCloudLocal() == 1 && OEMMoudle.instance().isNeedSynchronize()
                                && !TextUtils.isEmpty(userName)) {
                            mView.get().showProgressDialog(DeviceModuleStrings.common_msg_wait, false);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        final boolean result = ProviderFactory.getSaasProvider().deleteSyncDevice(getEncryptedSn(device), 15000);
                                        LogHelper.d("blue", " delete result = " + result, null);
                                        mView.get().getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (result) {
                                                    deleteLocalDevice(device);
                                                    DeviceManager.instance().clearLoginMode(device.getId());
                                                } else {
                                                    mView.get().showToastInfo(DeviceModuleStrings.play_module_delete_failed, Toast.LENGTH_SHORT);
                                                }
                                                mView.get().hideProgressDialog();
                                            }
                                        });

                                    } catch (BusinessException e) {
                                        e.printStackTrace();
                                        mView.get().getActivity().runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                mView.get().showToastInfo(DeviceModuleStrings.play_module_delete_failed, Toast.LENGTH_SHORT);
                                                mView.get().hideProgressDialog();
                                            }
                                        });
                                    }
                                }
                            }).start();
                        } else {
                            deleteLocalDevice(device);
                        }
                    }
                })
                .setNegativeButton(DeviceModuleStrings.common_cancel, new CommonAlertDialog.OnClickListener() {

                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                    }
                }).show();
    }

    /**
     * Builds the plain key from the SN in getIp and a category from getType (0 CCTV, 1 DOOR, 2
     * ALARM, any other value keeps CCTV), adding the port only when getDeviceType is 3, then
     * encrypts it with the account token. Example: type 2, device type 3, SN "AB12" and port 80
     * give "AB12_80_ALARM", while device type 0 gives "AB12_ALARM". A device type outside 0 to 5
     * leaves plainSn as initialized.
     */
    protected String getEncryptedSn(Device device) {
        String selectedType = "CCTV";
        String plainSn = "";
        switch (device.getType()) {
            case 0:
                selectedType = "CCTV";
                break;
            case 1:
                selectedType = "DOOR";
                break;
            case 2:
                selectedType = "ALARM";
                break;

            default:
                break;
        }
        switch (device.getDeviceType()) {
            case 0:
                plainSn = device.getIp() + "_" + selectedType;
                break;
            case 1:
                plainSn = device.getIp() + "_" + selectedType;
                break;
            case 2:
                plainSn = device.getIp() + "_" + selectedType;
                break;
            case 3:
                plainSn = device.getIp() + "_" + device.getPort() + "_" + selectedType;
                break;
            case 4:
                plainSn = device.getIp() + "_" + selectedType;
                break;
            case 5:
                plainSn = device.getIp() + "_" + selectedType;
                break;
        }

        String sn = SynchronizeLocalDeviceHelper.getEncryptStr(ProviderFactory.getAccountProvider().getToken(), plainSn);

        return sn;
    }

    /**
     * Removes a local device and its data on a worker thread, then notifies and dismisses the view
     * on the UI thread. The two branches differ in push handling and in order. A subscribed device
     * must still be logged in when push is cancelled, so logOut runs last; an unsubscribed device
     * is logged out first.
     */
    protected void deleteLocalDevice(final Device dev) {
        if (PushManager.instance().isDeviceSubscribed(dev.getId())) {
            new Thread() {
                @Override
                public void run() {
                    DeviceManager.instance().delDeviceById(dev.getId());
                    Bundle bundle = new Bundle();
                    bundle.putString("uid", dev.getUid());
                    new DeviceManagerCommonEvent("device_delete_local_action", bundle).notifyEvent();

                    String registerID = ProviderFactory.getDMSSMainProvider().getPushRegisterId();
                    LoginHandle loginHandle = LoginModule.instance().getLoginHandle(dev);

                    // 取消PUSH
                    if (dev.getType() == 2) {
                        // Type 2 cancels through setAlarmPush with a name built from the package
                        // name: dots become underscores and _alarmbox is appended, so package
                        // a.b.c gives a_b_c_alarmbox. Other types stop push with the register id.
                        ProviderFactory.getDMSSMainProvider().setAlarmPush(loginHandle.handle, registerID,
                                mView.get().getActivity().getPackageName().replace(".", "_") + "_alarmbox", 1000L, 3, dev.getUid(), dev.getDeviceName(),
                                "");
                    } else {

                        IN_PushAlarmStop stop = new IN_PushAlarmStop();
                        stop.strRegisterID = registerID;
                        MobilePushManager.getInstance().stopPushAlarm(loginHandle.handle, stop);
                    }
                    ChannelManager.instance().deleteChannelsByDid(dev.getId());
                    PushManager.instance().delPushByDeviceId(dev.getId());
                    // Cleanup depends on type. Types 0 and 1 clear provider data, type 2 clears
                    // its default parts and messages by SN, and type 3 clears its stored wired
                    // zones. Push messages are removed by uid for types 2 and 3, and by device id
                    // otherwise.
                    if (dev.getType() == 0) {
                        ProviderFactory.getDMSSLocalDataProvider().deleteDeviceData(dev.getId(), dev.getType());
                    } else if (dev.getType() == 1) {
                        ProviderFactory.getDMSSLocalDataProvider().deleteDeviceData(dev.getId(), dev.getType());
                    } else if (dev.getType() == 2) {
                        AlarmPartDao.getInstance().delDefaultParts(dev.getIp());
                        MessageDb.getInstance().deleteBySn(dev.getIp());

                    } else if (dev.getType() == 3) {
                        clearWiredZones(dev);
                    }

                    if (dev.getType() == 2 || dev.getType() == 3) {
                        PushMessageDao.getInstance().deleteByUid(dev.getUid());
                    } else {
                        PushMessageDao.getInstance().deleteByDeviceId(dev.getId());
                    }

                    LoginModule.instance().logOut(dev.getId());
                    mView.get().getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            notifyDeviceDeleted();
                            mView.get().dismissProgress();
                        }
                    });
                }
            }.start();
        } else {
            new Thread() {
                @Override
                public void run() {
                    LoginModule.instance().logOut(dev.getId());
                    DeviceManager.instance().delDeviceById(dev.getId());
                    ChannelManager.instance().deleteChannelsByDid(dev.getId());
                    PushManager.instance().delPushByDeviceId(dev.getId());
                    Bundle bundle = new Bundle();
                    bundle.putString("uid", dev.getUid());
                    new DeviceManagerCommonEvent("device_delete_local_action", bundle).notifyEvent();

                    if (dev.getType() == 0) {
                        ProviderFactory.getDMSSLocalDataProvider().deleteDeviceData(dev.getId(), dev.getType());
                    } else if (dev.getType() == 1) {
                        ProviderFactory.getDMSSLocalDataProvider().deleteDeviceData(dev.getId(), dev.getType());
                    } else if (dev.getType() == 2) {
                        AlarmPartDao.getInstance().delDefaultParts(dev.getIp());
                        MessageDb.getInstance().deleteBySn(dev.getIp());

                    } else if (dev.getType() == 3) {
                        clearWiredZones(dev);
                    }
                    if (dev.getType() == 2 || dev.getType() == 3) {
                        PushMessageDao.getInstance().deleteByUid(dev.getUid());
                    } else {
                        PushMessageDao.getInstance().deleteByDeviceId(dev.getId());
                    }
                    mView.get().getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            notifyDeviceDeleted();
                            mView.get().dismissProgress();
                        }
                    });
                }
            }.start();

        }
    }

    /**
     * Resets zone slots 1 to 8 in the device's preference file: SN and name become empty and the
     * channel id becomes -1, which getWiredZoneMap then skips. commit runs inside the loop, so the
     * file is written synchronously once per slot, eight times in all.
     */
    private void clearWiredZones(Device dev) {

        SharedPreferences sp = ProviderFactory.getAppProvider().getContext().getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + dev.getIp(), Activity.MODE_PRIVATE);
        if (sp == null) {
        } else {
            SharedPreferences.Editor editor = sp.edit();
            for (int i = 1; i < 9; i++) {
                editor.putString("WIRED_ALARM_DEVICE_ZONE_IPC_SN_" + i, "");
                editor.putInt("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_" + i, -1);
                editor.putString("WIRED_ALARM_DEVICE_ZONE_IPC_NAME_" + i, "");
                editor.commit();
            }
        }
    }
}
