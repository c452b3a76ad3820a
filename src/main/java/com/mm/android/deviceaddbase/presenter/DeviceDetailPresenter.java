/*
 * Drives the detail step of adding a device: it reads the shared add configuration from
 * DeviceAddManager.getConfig(), fills and enables view fields, validates what the user typed, and
 * then adds the device either through the cloud dispatcher or by logging in to it directly. The
 * cloud path is asynchronous: AddDeviceDispatcher posts result codes to deviceHandler, which shows
 * toasts, falls back to a local add on code 800 or builds a playback bundle on code 801. The local
 * path logs in on a worker thread, stores the device according to the configured login type and
 * passes a result bundle to one of the view's bundle methods. Room lookups report to loginHandler,
 * and door or bell devices met during a local add can be sent to the cloud path through
 * cloudAddHandler.
 */
package com.mm.android.deviceaddbase.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.contract.DeviceSetupContract;
import com.mm.android.deviceaddbase.dispatcher.AddDeviceDispatcher;
import com.mm.android.deviceaddbase.dispatcher.NtpTimeZoneSetter;
import com.mm.android.deviceaddbase.dispatcher.VtoRoomDispatcher;
import com.mm.android.deviceaddbase.helper.AlarmBoxHelper;
import com.mm.android.deviceaddbase.service.DeviceAddApi;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.mobilecommon.cloud.commonmodule.DeviceLoginModeCache;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.bean.DeviceAddInfoCache;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.resource.AppResourceIds;
import com.mm.db.AlarmPartDao;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * T is the view contract; M is the add API type, filled by a DeviceAddManager created in the
 * constructor.
 */
public class DeviceDetailPresenter<T extends DeviceSetupContract.View2, M extends DeviceAddApi>
        extends BasePresenter<T> implements DeviceSetupContract.Presenter {

    /**
     * Used for shared preferences, the add dispatcher, and the alarm part and channel helpers
     * during a local add.
     */
    private Context context;
    // bundle and action replayed when request 306 returns
    private Bundle pendingBundle = new Bundle();
    /**
     * -1 means nothing is pending. The shown code sets 3 when a Doorbell catalog is handled
     * outside seria-param mode; handleSetupResult maps 0, 2, 3, 4 and 5 to the view's show, save,
     * update, load and merge bundle methods.
     */
    private int pendingAction = -1;
    /**
     * Creates, stores and looks up devices; the constructor assigns a DeviceAddManager through an
     * unchecked cast to M.
     */
    M model;
    /**
     * Reports cloud add results to deviceHandler; the catalog in its getDeviceInfo() picks the
     * Doorbell branch when playback bundles are built.
     */
    private AddDeviceDispatcher deviceDispatcher;
    /**
     * Fetches room info for startSetup; replies land on loginHandler.
     */
    private VtoRoomDispatcher cloudDispatcher;
    /**
     * Applies NTP settings to an alarm box after a local login; it reports to idleHandler.
     */
    private NtpTimeZoneSetter alarmDispatcher;
    /**
     * Receives result codes from AddDeviceDispatcher. Like the other handlers here it uses the
     * no-argument Handler constructor, so it runs on the Looper of the thread that built the
     * presenter.
     */
    Handler deviceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Hidden before the switch so every code, unknown ones included, closes the wait
            // dialog opened by tryCloudAdd.
            mView.get().hideProgressDialog();

            switch (msg.what) {
                case 702:
                    // 702 and 703 carry ready message text in obj.
                    mView.get().showToastInfo((String) msg.obj, 0);
                    break;

                case 700:
                    mView.get().showToastInfo(AppResourceIds.StringRes2.cloud_add_device_no_register, 0);
                    break;

                case 701:
                    mView.get().showToastInfo(AppResourceIds.StringRes2.cloud_add_device_bound_by_self, 0);
                    break;

                case 703:
                    mView.get().showToastInfo((String) msg.obj, 0);
                    break;

                case 704:
                    mView.get().showToastInfo(AppResourceIds.StringRes2.cloud_add_device_p2p_offline, 0);
                    break;

                case 705:
                    mView.get().showToastInfo(AppResourceIds.StringRes2.common_connect_failed, 0);
                    break;

                case 706:
                    mView.get().showToastInfo(AppResourceIds.StringRes2.cloud_add_device_not_support, 0);
                    break;

                case 708:
                    mView.get().showToastInfo(AppResourceIds.StringRes2.bind_device_failed, 0);
                    break;

                case 709:
                    // Same view call the local path makes with a login error code and the
                    // remaining login tries; here both values come from arg1 and arg2.
                    mView.get().showSetupRange(msg.arg1, msg.arg2);
                    break;

                case 800:
                    // The cloud add failed, so the same input is retried by local login; with
                    // storage location 1 the user first sees the local-only notice.
                    LogHelper.d("blue", "go local add with cloud failed", null);
                    if (DeviceAddManager.getConfig().getStorageLocation() == 1) {
                        mView.get().showToastInfo(AppResourceIds.StringRes2.device_add_only_to_local);
                    }
                    tryLocalAdd();
                    break;

                // Builds playback options for the cloud device in obj; the same rules are used by
                // handleSetupResult and restoreSetupState.
                case 801:
                    Bundle bundle = new Bundle();
                    bundle.putString("previewType", "cloud");
                    bundle.putString("deviceSN", mView.get().getSetupName());
                    bundle.putBoolean("play_show_settings", false);
                    bundle.putBoolean("play_show_none", true);
                    // Example: a device with 1 channel opens in a single window; one with 4
                    // channels does not.
                    if (((DeviceEntity) msg.obj).getChannelCount() <= 1) {
                        bundle.putBoolean("play_with_single_window", true);
                    } else {
                        bundle.putBoolean("play_with_single_window", false);
                    }
                    // A catalog containing Doorbell goes to updateSetupBundle, and outside
                    // seria-param mode the bundle is also kept as pending action 3 so that request
                    // 306 can replay it; any other catalog goes to restoreSetupBundle.
                    if (deviceDispatcher.getDeviceInfo().getCatalog() != null
                            && deviceDispatcher.getDeviceInfo().getCatalog().contains("Doorbell")) {
                        if (ProviderFactory.getAppProvider().isSeriaParamMode()) {
                            mView.get().updateSetupBundle(bundle);
                        } else {
                            pendingAction = 3;
                            pendingBundle = bundle;
                            mView.get().updateSetupBundle(pendingBundle);
                        }
                    } else {
                        mView.get().restoreSetupBundle(bundle);
                    }
                    break;

                case 803:
                    mView.get().showSetupDevice((DeviceEntity) msg.obj);
                    break;

                case 802:
                    mView.get().finishSetupView();
                    break;

                case 13045:
                    mView.get().showToastInfo(AppResourceIds.StringRes2.device_in_black_list, 0);
                    break;

                case 13046:
                    mView.get().showToastInfo(AppResourceIds.StringRes2.device_type_in_black_list, 0);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Receives replies to the room request made by startSetup; 1 and -1 are passed straight to
     * selectSetupItem.
     */
    Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    mView.get().selectSetupItem(1);
                    break;

                case -1:
                    mView.get().selectSetupItem(-1);
                    // obj must hold an Integer for this unboxing cast; only error codes 199 and
                    // 220 are shown, with -1 as the second value.
                    final int error = (int) msg.obj;
                    if (error == 199 || error == 220) {
                        mView.get().showSetupRange(error, -1);
                    }
                    break;
            }
        }
    };
    /**
     * Sink for NtpTimeZoneSetter: the base Handler.handleMessage does nothing, so its messages are
     * dropped.
     */
    Handler idleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Receives message 11 from handleMustLogin, which runs on the local-add worker thread, so
     * tryCloudAdd runs on this handler's thread rather than the worker.
     */
    Handler cloudAddHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 11) {
                // With storage location 0 the user is shown the cloud-only notice before the cloud
                // add starts.
                if (DeviceAddManager.getConfig().getStorageLocation() == 0) {
                    mView.get().showToastInfo(AppResourceIds.StringRes2.device_add_only_to_cloud);
                }
                tryCloudAdd();
            }
        }
    };

    /**
     * Wires each dispatcher to its result handler and logs the current configuration; no input is
     * checked until releaseSetup.
     */
    public DeviceDetailPresenter(T view, Context context) {
        super(view);
        this.context = context;
        this.deviceDispatcher = new AddDeviceDispatcher(deviceHandler, context);
        cloudDispatcher = new VtoRoomDispatcher(loginHandler);
        alarmDispatcher = new NtpTimeZoneSetter(idleHandler);
        model = (M) new DeviceAddManager();
        LogHelper.d("blue", "DeviceDetailPresenter Info = " + DeviceAddManager.getConfig().toString(), null);
    }

    /**
     * Chooses the add way from the add type: 100 gives KIND_3, 101 gives KIND_NONE, and 102 gives
     * KIND_3 only for login types 2 or 3 or a type string holding a door or bell constant,
     * otherwise KIND_NONE. Any other add type leaves the stored add way unchanged. Example: type
     * 102 with login type 1 and a type string containing L26_DETAIL becomes KIND_3.
     */
    @Override
    public void initSetup() {
        if (getAddType() == 100) {
            DeviceAddManager.getConfig().setAddWay(DeviceAddManager.KIND_3);
        } else if (getAddType() == 101) {
            DeviceAddManager.getConfig().setAddWay(DeviceAddManager.KIND_NONE);
        } else if (getAddType() == 102) {
            if (getLoginType() == 2 || getLoginType() == 3
                    || getSupportedTypes().contains(DeviceAddManager.DOORBELL_TYPE)
                    || getSupportedTypes().contains(DeviceAddManager.L26_DETAIL)
                    || getSupportedTypes().contains(DeviceAddManager.C26_DETAIL)
                    || getSupportedTypes().contains(DeviceAddManager.BELL_RING_TYPE)) {
                DeviceAddManager.getConfig().setAddWay(DeviceAddManager.KIND_3);
            } else {
                DeviceAddManager.getConfig().setAddWay(DeviceAddManager.KIND_NONE);
            }
        }
    }

    /**
     * Refreshes the form from the configuration; when restore is true the user name and password
     * fields are left as they are.
     */
    @Override
    public void setSetupFlag(boolean restore) {
        // Editing is turned off for add type 100, for type 102 with login type 2 or 3, for door
        // and bell type strings, and for type 101 with login type 1; in every other case it is on.
        if (getAddType() == 100
                || (getAddType() == 102 && (getLoginType() == 2 || getLoginType() == 3))
                || getSupportedTypes().contains(DeviceAddManager.DOORBELL_TYPE)
                || getSupportedTypes().contains(DeviceAddManager.L26_DETAIL)
                || getSupportedTypes().contains(DeviceAddManager.C26_DETAIL)
                || getSupportedTypes().contains(DeviceAddManager.BELL_RING_TYPE)
                || getAddType() == 101 && getLoginType() == 1) {
            mView.get().setSetupEnabled(false);
        } else {
            mView.get().setSetupEnabled(true);
        }
        // Type 101 with login type 1 shows the KIND_4 step even though initSetup stored KIND_NONE
        // for that type.
        if (getAddType() == 101 && getLoginType() == 1) {
            mView.get().showSetupStep(DeviceAddManager.KIND_4);
        } else {
            mView.get().showSetupStep(getAddWay());
        }
        // Item 0 shows the SN, item 1 the IP, and item 2 an empty field for KIND_1 and KIND_2;
        // null values are shown as empty text.
        if (getAddWay() == DeviceAddManager.KIND_3) {
            mView.get().showSetupItem(0, getCloudSn() == null ? "" : getCloudSn());
        } else if (getAddWay() == DeviceAddManager.KIND_NONE) {
            mView.get().showSetupItem(1, getIp() == null ? "" : getIp());
        } else if (getAddWay() == DeviceAddManager.KIND_1
                || getAddWay() == DeviceAddManager.KIND_2) {
            mView.get().showSetupItem(2, "");
        }
        if (!restore) {
            mView.get().showSetupPair(getUserName(), getPassword());
        }
        // Visible only in local mode, the same condition under which startSetup requests a room
        // and checkRoom requires one.
        mView.get().hideSetupStep(isLocalMode() ? View.VISIBLE : View.GONE);
        mView.get().toggleSetup(isCloudMode());
        if (getSupportedTypes() != null) {
            if (getSupportedTypes().contains(DeviceAddManager.ROOM_TYPE)) {
                mView.get().removeSetupItem(8);
            }
        }

        // The room item shows only for add type 100, and then only when a room is needed or the
        // type string contains ROOM_TYPE.
        mView.get().moveSetupItem(
                (isNeedRoom() || getSupportedTypes().contains(DeviceAddManager.ROOM_TYPE))
                        && getAddType() == 100 ? View.VISIBLE : View.GONE);
        mView.get().selectSetupItem(DeviceAddManager.getConfig().getSelectedChannel());
    }

    /**
     * In local mode selects item 2 and requests room info, whose reply arrives on loginHandler;
     * outside local mode it does nothing.
     */
    @Override
    public void startSetup() {
        if (isLocalMode()) {
            mView.get().selectSetupItem(2);
            cloudDispatcher.requestRoomInfo();
        }
    }

    /**
     * Request 156 builds a playback bundle only with RESULT_OK, non-null data and timeZonePreview
     * set to true, using the deviceEntity extra and the same rules as code 801. Request 306
     * replays pendingBundle through the view method that pendingAction selects; with -1 no branch
     * matches.
     */
    @Override
    public void handleSetupResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 156) {
            if (resultCode == Activity.RESULT_OK && data != null
                    && data.getBooleanExtra("timeZonePreview", false)) {
                DeviceEntity entity = (DeviceEntity) data.getSerializableExtra("deviceEntity");
                Bundle bundle = new Bundle();
                bundle.putString("previewType", "cloud");
                bundle.putString("deviceSN", mView.get().getSetupName());
                bundle.putBoolean("play_show_settings", false);
                bundle.putBoolean("play_show_none", true);
                if (entity.getChannelCount() <= 1) {
                    bundle.putBoolean("play_with_single_window", true);
                } else {
                    bundle.putBoolean("play_with_single_window", false);
                }
                if (deviceDispatcher.getDeviceInfo().getCatalog() != null
                        && deviceDispatcher.getDeviceInfo().getCatalog().contains("Doorbell")) {
                    if (ProviderFactory.getAppProvider().isSeriaParamMode()) {
                        mView.get().updateSetupBundle(bundle);
                    } else {
                        pendingAction = 3;
                        pendingBundle = bundle;
                        mView.get().updateSetupBundle(pendingBundle);
                    }
                } else {
                    mView.get().restoreSetupBundle(bundle);
                }

            }
        }
        if (requestCode == 306) {
            if (pendingAction == 0) {
                mView.get().showSetupBundle(pendingBundle);
            }
            if (pendingAction == 2) {
                mView.get().saveSetupBundle(pendingBundle);
            }
            if (pendingAction == 3) {
                mView.get().updateSetupBundle(pendingBundle);
            }
            if (pendingAction == 4) {
                mView.get().loadSetupBundle(pendingBundle);
            }
            if (pendingAction == 5) {
                mView.get().mergeSetupBundle(pendingBundle);
            }
        }
    }

    public String getCloudSn() {
        return DeviceAddManager.getConfig().getSn();
    }

    /**
     * An empty or null stored user name falls back to admin.
     */
    public String getUserName() {
        return TextUtils.isEmpty(DeviceAddManager.getConfig().getUserName()) ? "admin"
                : DeviceAddManager.getConfig().getUserName();
    }

    /**
     * A null stored password is returned as empty text.
     */
    public String getPassword() {
        return TextUtils.isEmpty(DeviceAddManager.getConfig().getPwd()) ? "" : DeviceAddManager.getConfig().getPwd();
    }

    public String getIp() {
        return DeviceAddManager.getConfig().getIp();
    }

    /**
     * Local mode needs a non-empty SN and connect mode 0; cloud mode below needs connect mode 1.
     * With an empty SN both are false, which releaseSetup requires before it picks a cloud add.
     */
    public boolean isLocalMode() {
        return !TextUtils.isEmpty(DeviceAddManager.getConfig().getSn())
                && DeviceAddManager.getConfig().getConnectMode() == 0;
    }

    public boolean isCloudMode() {
        return !TextUtils.isEmpty(DeviceAddManager.getConfig().getSn())
                && DeviceAddManager.getConfig().getConnectMode() == 1;
    }

    /**
     * The room number that checkRoom requires in local mode.
     */
    @Override
    public String getSetupResult() {
        return DeviceAddManager.getConfig().getRoomNum();
    }

    public int getAddType() {
        return DeviceAddManager.getConfig().getAddType();
    }

    public int getAddWay() {
        return DeviceAddManager.getConfig().getAddWay();
    }

    public int getLoginType() {
        return DeviceAddManager.getConfig().getLoginType();
    }

    /**
     * A type string that callers test with contains, so one value can match several type
     * constants.
     */
    public String getSupportedTypes() {
        return DeviceAddManager.getConfig().getDeviceType();
    }

    public boolean isNeedRoom() {
        return DeviceAddManager.getConfig().isNeedRoom();
    }

    /**
     * Add type 100 selects item 1 when no cloud account is stored and item 2 when one is; every
     * other add type selects item 0.
     */
    @Override
    public void stopSetup() {
        if (getAddType() == 100) {
            mView.get().refreshSetupItem(TextUtils.isEmpty(DeviceAddManager.getConfig().getCloudAccount()) ? 1 : 2);
        } else {
            mView.get().refreshSetupItem(0);
        }
    }

    /**
     * Decides between tryCloudAdd and tryLocalAdd from the signed-in account, the stored region,
     * the storage location and the add configuration.
     */
    @Override
    public void releaseSetup() {
        LogHelper.d("dmssopt", "DeviceDetailPresenter.savePreview, savePreview begin...", null);
        String account = ProviderFactory.getAccountProvider().getAccount();
        // Region code stored under is_first_select_country; the empty default matches neither CA
        // nor US.
        String content = context.getSharedPreferences("is_first_select_country", Context.MODE_PRIVATE)
                .getString("isFirstSelectCountry", "");
        // Signed-in users in CA or US can reach the cloud path only with storage location 1 or add
        // type 102, and then only if the conditions below hold. Example: US with storage location
        // 0 and add type 100 goes local.
        if (!TextUtils.isEmpty(account)
                && (content.equals("CA") || content.equals("US"))) {
            int forceMode = DeviceAddManager.getConfig().getStorageLocation();
            LogHelper.d("blue", "forceMode = " + forceMode, null);
            if (forceMode == 1
                    || getAddType() == 102) {
                // The cloud path needs a signed-in account, the SN add way, a login type other
                // than 2, 3 or 4, neither local nor cloud connect mode, and a type string without
                // DOOR_DEVICES_TYPE; failing any one of these falls back to local.
                if (!TextUtils.isEmpty(account)
                        && getAddWay() == DeviceAddManager.KIND_3
                        && DeviceAddManager.getConfig().getLoginType() != 2
                        && DeviceAddManager.getConfig().getLoginType() != 3
                        && DeviceAddManager.getConfig().getLoginType() != 4
                        && !isLocalMode()
                        && !isCloudMode()
                        && !getSupportedTypes().contains(DeviceAddManager.DOOR_DEVICES_TYPE)) {
                    tryCloudAdd();
                } else {
                    LogHelper.d("blue", "but way or type no", null);
                    tryLocalAdd();
                }
            } else {
                tryLocalAdd();
            }
        } else {
            // Outside CA and US, or without an account, the same conditions apply directly; with
            // no account the first test fails, so the add is local.
            if (!TextUtils.isEmpty(account)
                    && getAddWay() == DeviceAddManager.KIND_3
                    && DeviceAddManager.getConfig().getLoginType() != 2
                    && DeviceAddManager.getConfig().getLoginType() != 3
                    && DeviceAddManager.getConfig().getLoginType() != 4
                    && !isLocalMode()
                    && !isCloudMode()
                    && !getSupportedTypes().contains(DeviceAddManager.DOOR_DEVICES_TYPE)) {
                tryCloudAdd();
            } else {
                tryLocalAdd();
            }
        }
    }

    /**
     * Rebuilds the playback bundle from a DeviceEntity saved under deviceEntity, with the same
     * channel-count and Doorbell rules as code 801; the bundle must contain that entity.
     */
    @Override
    public void restoreSetupState(Bundle bundle) {
        DeviceEntity deviceEntity = (DeviceEntity) bundle.getSerializable("deviceEntity");
        Bundle previewBundle = new Bundle();
        previewBundle.putString("previewType", "cloud");
        previewBundle.putString("deviceSN", mView.get().getSetupName());
        previewBundle.putBoolean("play_show_settings", false);
        previewBundle.putBoolean("play_show_none", true);
        if (deviceEntity.getChannelCount() <= 1) {
            previewBundle.putBoolean("play_with_single_window", true);
        } else {
            previewBundle.putBoolean("play_with_single_window", false);
        }
        if (deviceDispatcher.getDeviceInfo().getCatalog() != null
                && deviceDispatcher.getDeviceInfo().getCatalog().contains("Doorbell")) {
            if (ProviderFactory.getAppProvider().isSeriaParamMode()) {
                mView.get().updateSetupBundle(previewBundle);
            } else {
                pendingAction = 3;
                pendingBundle = previewBundle;
                mView.get().updateSetupBundle(pendingBundle);
            }
        } else {
            mView.get().restoreSetupBundle(previewBundle);
        }

    }

    /**
     * Input and room checks each show their own toast and stop at the first failure; the
     * worker-thread add starts only when both pass.
     */
    private void tryLocalAdd() {
        if (checkLocalInput() &&
                checkRoom()) {
            LogHelper.d("blue", "go local add", null);
            addDeviceLocal(false);
        }
    }

    /**
     * After validation it shows the wait dialog that deviceHandler later hides, builds the entity
     * from the SN, user name, password and device name fields, then checks whether the device is
     * online; the outcome arrives on deviceHandler.
     */
    private void tryCloudAdd() {
        if (checkCloudInput()) {
            LogHelper.d("blue", "go cloud add", null);
            mView.get().showProgressDialog(AppResourceIds.StringRes2.common_msg_wait, false);
            deviceDispatcher.buildDeviceEntity(mView.get().getSetupName(), mView.get().getSetupTitle(), mView.get().getSetupHint(),
                    mView.get().getSetupSummary(), 1, 1);
            deviceDispatcher.checkDeviceOnline(mView.get().getSetupName());
        }
    }

    /**
     * Logs in to the device directly and stores it. The wait dialog is shown on the calling
     * thread; login and database work then run on a new thread, and each return path hides the
     * dialog.
     */
    private void addDeviceLocal(final boolean safeMode) {
        mView.get().showProgressDialog(AppResourceIds.StringRes2.common_msg_wait, false);
        new Thread() {
            @Override
            public void run() {
                String name = mView.get().getSetupSummary();
                String address;
                String port;
                // SN adds use the upper-cased SN as address with fixed port 37777; other ways use
                // the upper-cased IP field and the typed port. Example: SN abc123 becomes address
                // ABC123 on port 37777.
                if (getAddWay() == DeviceAddManager.KIND_3) {
                    address = mView.get().getSetupName().toUpperCase(Locale.US);
                    port = "37777";
                } else {
                    address = mView.get().getSetupValue().toUpperCase(Locale.US);
                    port = mView.get().getSetupLabel();
                }
                LogHelper.d("blue", "port = " + port, null);
                String user = mView.get().getSetupTitle();
                String pwd = mView.get().getSetupHint();
                String sysMac = mView.get().getSetupStatus();
                Device device = model.createDevice(name,
                        address,
                        port,
                        user,
                        pwd,
                        sysMac);

                // SN adds are keyed by the SN, others by the device id
                String tempAddress = address;
                if (getAddWay() != DeviceAddManager.KIND_3) {
                    tempAddress = String.valueOf(device.getId());
                }
                // The cache entry is set to true only for the duration of getLoginHandle and is
                // removed right after, whatever the login result.
                DeviceAddInfoCache.newInstance().setDevicAddInfo(tempAddress, true);
                LogHelper.d("blue", "start add device local", null);
                LoginHandle handle = LoginModule.instance().getLoginHandle(device);
                LogHelper.d("blue", "device local get handle over", null);
                DeviceAddInfoCache.newInstance().removeDeviceAddInfo(tempAddress);
                // A zero handle ends the add before anything is stored, and the view gets the
                // error code and the number of login tries left.
                if (handle.handle == 0) {
                    mView.get().hideProgressDialog();
                    mView.get().showSetupRange(handle.errorCode, handle.leftLogTimes);
                    return;
                }
                // dvrType 60 sets preview type 0 before the device is stored.
                if (handle.dvrType == 60) {
                    device.setPreviewType(0);
                }

                // For add type 102, door and bell types are not stored locally: handleMustLogin
                // shows a prompt or reroutes to the cloud path and returns true, and this thread
                // stops.
                if (safeMode == false
                        && getAddType() == 102
                        && handleMustLogin()) {
                    mView.get().hideProgressDialog();
                    return;
                }

                int gId;
                // The login type picks both the storage call and the view method that receives the
                // result: 1 goes to save, 2 and 3 to load, 4 to merge, and any other value to
                // show.
                if (1 == DeviceAddManager.getConfig().getLoginType()) {
                    gId = model.addDeviceWithDefaultChannel(device);
                    saveLoginMode(gId, device.getType());
                    Bundle bundle = new Bundle();
                    bundle.putInt("gIds", gId);
                    bundle.putBoolean("play_show_settings", false);
                    bundle.putBoolean("play_show_none", true);
                    if (ProviderFactory.getAppProvider().isSeriaParamMode()) {
                        // In seria-param mode a seria_param value is added to the bundle: 5 here,
                        // 6 for alarm boxes and 0 for the channel list.
                        bundle.putSerializable("seria_param", 5);
                        mView.get().saveSetupBundle(bundle);
                    } else {
                        mView.get().saveSetupBundle(bundle);
                    }

                } else if (2 == DeviceAddManager.getConfig().getLoginType()
                        || 3 == DeviceAddManager.getConfig().getLoginType()) {
                    gId = model.addDeviceOnly(device);
                    saveLoginMode(gId, device.getType());
                    // The cast requires createDevice to return an AlarmBoxDevice for login types 2
                    // and 3; parts are saved only when the list is non-null and non-empty.
                    ArrayList<AlarmPart> parts = AlarmBoxHelper.getAlarmParts(context, handle, (AlarmBoxDevice) device);
                    if (parts != null && parts.size() > 0) {
                        AlarmPartDao.getInstance().saveAlarmParts(parts);
                    }
                    // NTP settings use the logged-in handle; the setter reports to idleHandler,
                    // which ignores the result.
                    alarmDispatcher.setNtpConfig(handle);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("alarmBoxInfo", device);
                    bundle.putBoolean("play_show_settings", false);
                    bundle.putBoolean("play_show_none", true);
                    if (ProviderFactory.getAppProvider().isSeriaParamMode()) {
                        bundle.putInt("box_id", device.getId());
                        bundle.putSerializable("seria_param", 6);
                        mView.get().loadSetupBundle(bundle);
                    } else {
                        mView.get().loadSetupBundle(bundle);
                    }

                } else if (4 == DeviceAddManager.getConfig().getLoginType()) {
                    gId = model.addDeviceAndChannels(device, context, handle);
                    saveLoginMode(gId, device.getType());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("device", device);
                    mView.get().mergeSetupBundle(bundle);
                } else {
                    gId = model.addDeviceWithChannelNames(device, context, handle);
                    saveLoginMode(gId, device.getType());
                    // Channel ids of the stored device; with at most one id the player opens in a
                    // single window.
                    ArrayList<Integer> gIds = model.getChannelIds(gId);
                    Bundle bundle = new Bundle();
                    if (gIds.size() <= 1) {
                        bundle.putBoolean("play_with_single_window", true);
                    }
                    bundle.putIntegerArrayList("gIds", gIds);
                    bundle.putBoolean("play_show_settings", false);
                    bundle.putBoolean("play_show_none", true);
                    if (ProviderFactory.getAppProvider().isSeriaParamMode()) {
                        bundle.putSerializable("seria_param", 0);
                        mView.get().showSetupBundle(bundle);
                    } else {
                        mView.get().showSetupBundle(bundle);
                    }

                }
                mView.get().hideProgressDialog();
            }
        }.start();
    }

    /**
     * Writes the common login type for the stored device to the database and to
     * DeviceLoginModeCache; when getIsToUseSafeMode() is true nothing is written.
     */
    private void saveLoginMode(long gId, int devType) {
        if (!DeviceAddInfoCache.newInstance().getIsToUseSafeMode()) {
            DeviceManager.instance().updateDeviceLoginMode(gId, devType, LoginModule.LOGIN_COMMON_TYPE);
            DeviceLoginModeCache.newInstance().add(gId, LoginModule.LOGIN_COMMON_TYPE);
        }
    }

    /**
     * Runs on the local-add worker thread for add type 102. It returns true, which stops the local
     * add, whenever the type string contains L26_DETAIL, C26_DETAIL, DOORBELL_TYPE or
     * BELL_RING_TYPE; otherwise it returns false after only logging.
     */
    private boolean handleMustLogin() {
        String type = DeviceAddManager.getConfig().getDeviceType();
        LogHelper.d("blue", "handleMustLogin" + type, null);
        if (type.contains(DeviceAddManager.L26_DETAIL)
                || type.contains(DeviceAddManager.C26_DETAIL)
                || type.contains(DeviceAddManager.DOORBELL_TYPE)
                || type.contains(DeviceAddManager.BELL_RING_TYPE)) {
            // When the OEM setup needs no cloud account the user only gets the door tip.
            if (!OEMMoudle.instance().isNeedCloudAccount()) {
                mView.get().showToastInfo(AppResourceIds.StringRes2.door_us_db_tips, 0);
                return true;
            }
            // account holds the target type string: DB11_PREFIX by default and for doorbell and
            // bell types, L26_DETAIL for L26 types, and C26_DETAIL for C26 types. Example: a type
            // string containing both DOORBELL_TYPE and L26_DETAIL maps to DB11_PREFIX, because the
            // doorbell test comes first.
            String account = DeviceAddManager.DB11_PREFIX;
            if (type.contains(DeviceAddManager.DOORBELL_TYPE)
                    || type.contains(DeviceAddManager.BELL_RING_TYPE)) {
                account = DeviceAddManager.DB11_PREFIX;
            } else if (type.contains(DeviceAddManager.L26_DETAIL)
                    || type.contains(DeviceAddManager.L26_VARIANT)) {
                account = DeviceAddManager.L26_DETAIL;
            } else if (type.contains(DeviceAddManager.C26_VARIANT)
                    || type.contains(DeviceAddManager.C26_DETAIL)
                    || type.contains(DeviceAddManager.C26_ALT_VARIANT)) {
                account = DeviceAddManager.C26_DETAIL;
            }
            // When signed in, IP adds get only a tip; other ways store the mapped type and post
            // message 11 so cloudAddHandler retries as a cloud add, with a type error shown first
            // if the stored type lacks the mapped value.
            if (!TextUtils.isEmpty(ProviderFactory.getAccountProvider().getAccount())) {
                if (getAddWay() == DeviceAddManager.KIND_NONE) {
                    if (getAddType() == 101) {
                        mView.get().showToastInfo(AppResourceIds.StringRes2.add_device_only_sn_tips, 0);
                    } else if (getAddType() == 102) {
                        mView.get().showToastInfo(AppResourceIds.StringRes2.add_device_only_p2p_way_logined_tips, 0);
                    }
                } else {
                    if (!DeviceAddManager.getConfig().getDeviceType().contains(account)) {
                        mView.get().showSetupError(AppResourceIds.StringRes2.add_device_type_error_logined_tips);
                    }
                    DeviceAddManager.getConfig().setDeviceType(account);
                    cloudAddHandler.obtainMessage(11).sendToTarget();
                }
            } else {
                // When not signed in, the view is moved to a setup item instead: 0 for IP adds
                // under type 102, and 1 when the type string holds one of the listed door or bell
                // constants.
                if (getAddWay() == DeviceAddManager.KIND_NONE) {
                    if (getAddType() == 101) {
                        mView.get().showToastInfo(AppResourceIds.StringRes2.add_device_only_sn_tips, 0);
                    } else if (getAddType() == 102) {
                        mView.get().refreshSetupItem(0);
                    }
                } else {
                    if (DeviceAddManager.getConfig().getDeviceType().contains(DeviceAddManager.DB11_PREFIX)
                            || DeviceAddManager.getConfig().getDeviceType().contains(DeviceAddManager.DOORBELL_TYPE)
                            || DeviceAddManager.getConfig().getDeviceType().contains(DeviceAddManager.DS11_PREFIX)
                            || DeviceAddManager.getConfig().getDeviceType().contains(DeviceAddManager.BELL_RING_TYPE)
                            || DeviceAddManager.getConfig().getDeviceType().contains(DeviceAddManager.L26_DETAIL)
                            || DeviceAddManager.getConfig().getDeviceType().contains(DeviceAddManager.C26_DETAIL)) {
                        mView.get().refreshSetupItem(1);
                    } else {
                        mView.get().refreshSetupItem(2);
                        DeviceAddManager.getConfig().setDeviceType(account);
                    }
                }
            }
            // True even when only a tip was shown, so addDeviceLocal stops without storing the
            // device.
            return true;
        }
        return false;
    }

    /**
     * Checks fields in a fixed order and stops at the first failure with one toast: name
     * (non-empty, allowed characters, at most 80 characters, not used for this login type), port
     * for IP adds, SN or IP, duplicate device, user name, then password. Field roles: summary is
     * the name, label the port, name the SN, value the IP, title the user and hint the password.
     */
    private boolean checkLocalInput() {
        if (mView.get().getSetupSummary().length() == 0) {
            mView.get().showToastInfo(AppResourceIds.StringRes2.dev_msg_name_null, 0);
            return false;
        }
        if (!StringHelper.stringFilter(mView.get().getSetupSummary())) {
            mView.get().showToastInfo(AppResourceIds.StringRes2.common_name_invalid, 0);
            return false;
        }
        if (mView.get().getSetupSummary().length() > 80) {
            mView.get().showToastInfo(AppResourceIds.StringRes2.remote_chn_chn_name_too_long, 0);
            return false;
        }
        if (model.hasDeviceName(mView.get().getSetupSummary(), getLoginType())) {
            mView.get().showToastInfo(AppResourceIds.StringRes2.dev_msg_dev_exsit, 0);
            return false;
        }
        if (getAddWay() == DeviceAddManager.KIND_NONE) {
            if (mView.get().getSetupLabel().length() == 0) {
                mView.get().showToastInfo(AppResourceIds.StringRes2.dev_msg_port_null, 0);
                return false;
            }
            try {
                // Example: 70000 and 0 fail the range check, and abc throws NumberFormatException,
                // which is caught below and reported as an invalid port.
                int port = Integer.parseInt(mView.get().getSetupLabel());
                if (port > 65535 || port <= 0) {
                    mView.get().showToastInfo(AppResourceIds.StringRes2.dev_msg_port_invalid, 0);
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                mView.get().showToastInfo(AppResourceIds.StringRes2.dev_msg_port_invalid, 0);
                return false;
            }
        }
        if (getAddWay() == DeviceAddManager.KIND_3) {
            if (mView.get().getSetupName().length() == 0) {
                mView.get().showToastInfo(AppResourceIds.StringRes2.dev_msg_sn_null, 0);
                return false;
            }
        } else {
            if (mView.get().getSetupValue().length() == 0) {
                mView.get().showToastInfo(AppResourceIds.StringRes2.dev_msg_ip_null, 0);
                return false;
            }
        }
        if (getAddWay() == DeviceAddManager.KIND_NONE
                || getAddWay() == DeviceAddManager.KIND_1
                || getAddWay() == DeviceAddManager.KIND_2) { //by ip
            // The port check above covers only KIND_NONE, so an empty port is looked up as 37777;
            // login type -1 is looked up as 0.
            if (DeviceManager.instance().isDevExist(mView.get().getSetupValue(),
                    "".equals(mView.get().getSetupLabel()) ? "37777" : mView.get().getSetupLabel(),
                    getLoginType() == -1 ? 0 : getLoginType())) {
                mView.get().showToastInfo(AppResourceIds.StringRes2.dev_msg_dev_exsit, 0);
                return false;
            }
        } else if (getAddWay() == DeviceAddManager.KIND_3) { //by sn
            if (DeviceManager.instance().isDevExistBySN(mView.get().getSetupName())) {
                mView.get().showToastInfo(AppResourceIds.StringRes2.dev_msg_dev_exsit, 0);
                return false;
            }
        }

        if (mView.get().getSetupTitle().length() == 0) {
            mView.get().showToastInfo(AppResourceIds.StringRes2.dev_msg_username_null, 0);
            return false;
        }
        if (!StringHelper.stringFilter(mView.get().getSetupTitle())) {
            mView.get().showToastInfo(AppResourceIds.StringRes2.dev_msg_username_invalid, 0);
            return false;
        }

        if (!isPasswordValid()) {
            mView.get().showToastInfo(AppResourceIds.StringRes2.dev_msg_password_invalid, 0);
            return false;
        }
        return true;
    }

    /**
     * Only local mode needs a room number; every other mode passes.
     */
    private boolean checkRoom() {
        if (isLocalMode()) { // check if room is needed
            if (TextUtils.isEmpty(DeviceAddManager.getConfig().getRoomNum())) {
                mView.get().showToastInfo(AppResourceIds.StringRes2.device_add_detail_room_not_get, 0);
                return false;
            }
        }
        return true;
    }

    /**
     * Same name, user name and password rules as checkLocalInput, plus a required SN; there is no
     * port, IP, duplicate-name or duplicate-device check here.
     */
    private boolean checkCloudInput() {
        if (mView.get().getSetupSummary().length() == 0) {
            mView.get().showToastInfo(AppResourceIds.StringRes2.dev_msg_name_null, 0);
            return false;
        }
        if (!StringHelper.stringFilter(mView.get().getSetupSummary())) {
            mView.get().showToastInfo(AppResourceIds.StringRes2.common_name_invalid, 0);
            return false;
        }
        if (mView.get().getSetupSummary().length() > 80) {
            mView.get().showToastInfo(AppResourceIds.StringRes2.remote_chn_chn_name_too_long, 0);
            return false;
        }
        if (mView.get().getSetupName().length() == 0) {
            mView.get().showToastInfo(AppResourceIds.StringRes2.dev_msg_sn_null, 0);
            return false;
        }
        if (mView.get().getSetupTitle().length() == 0) {
            mView.get().showToastInfo(AppResourceIds.StringRes2.dev_msg_username_null, 0);
            return false;
        }
        if (!StringHelper.stringFilter(mView.get().getSetupTitle())) {
            mView.get().showToastInfo(AppResourceIds.StringRes2.dev_msg_username_invalid, 0);
            return false;
        }

        if (!isPasswordValid()) {
            mView.get().showToastInfo(AppResourceIds.StringRes2.dev_msg_password_invalid, 0);
            return false;
        }

        return true;
    }

    // password may take at most 32 bytes in UTF-8
    private boolean isPasswordValid() {
        try {
            // Counts bytes, not characters: 32 ASCII characters pass, while 11 characters of three
            // UTF-8 bytes each make 33 bytes and fail. An empty password passes.
            if (mView.get().getSetupHint().getBytes("utf-8").length > 32) {
                return false;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

}
