/*
 * Lets the user add or edit a door device record, either by typing a serial number or address or
 * by scanning a four-field code that also carries a room number. onCreate reads the "type" and
 * "deviceType" extras, builds the form and, in edit mode, loads the stored record; deviceType
 * decides which rows show and which field supplies the address. Saving validates the form, writes
 * the record through DeviceManager, then logs in to the device on a worker thread, deletes the
 * record when login fails or the device reports a type containing "DB" or "DS", and reports back
 * through setResult. With a cloud token, serial-type devices go first through CloudDeviceAdder,
 * whose callbacks either finish with the cloud result or fall back to the local save. Fields such
 * as deviceId, type, subscribe and isSubmit carry state between the UI thread and these worker
 * threads.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.door;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.buss.task.DeviceListTask;
import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.company.NetSDK.CFG_VTO_CALL_INFO_EXTEND;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDKDEV_VERSION_INFO;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.summertime.CloudDeviceAdder;
import com.mm.android.devicemodule.devicemanager_base.view.DeviceAddCallback;
import com.mm.android.devicemodule.devicemanager_base.views.CaptureActivity;
import com.mm.android.mobilecommon.cloud.commonmodule.DeviceLoginParams;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.LocalDeviceToCloudEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.GoLoginSuccessEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.AlarmChannelManager;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.buss.door.VtoCallInfoTask;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Door device add and modify Activity.
 * 门禁设备添加页面.
 */
public class DoorDeviceDetailActivity extends BaseMvpActivity implements
        View.OnClickListener, DeviceAddCallback, VtoCallInfoTask.Callback {

    /**
     * DELIMITER is the leading dot of the two host-suffix constants. setupAddressHint uses them as
     * the address hint for types 1 and 2, and clears the address field when it holds nothing but
     * one of these suffixes.
     */
    private static final String DELIMITER = ".";
    private static final String SUFFIX_DAHUA_DDNS = DELIMITER+"dahuaddns.com";
    private static final String SUFFIX_QUICK_DDNS = DELIMITER+"quickddns.com";
    private View previewBtn;
    private View nextBtn;
    private ImageView previewMask;//引导页
    private TextView onlineStatusText;
    /**
     * Snapshot of the last loaded or inserted record: address, port, user, password and name
     * (cName). validateDevice compares the form with storedIp, storedPort and cName, so an
     * unchanged address or name is not reported as a duplicate of itself. packageName is read once
     * in initFromIntent and passed to subscribePush and cancelPush.
     */
    private String storedIp, storedPort, storedUserName, storedPassword, cName, packageName;
    private String[] streamTypes;
    /**设备名输入框**/
    private ClearPasswordEditText nameEdit;
    /**设备地址输入框**/
    private ClearPasswordEditText addressEdit;
    /**设备端口输入框**/
    private ClearPasswordEditText portEdit;
    private TextView snText;
    private ImageView titleLeftImage;
    /**
     * subscribe and soundOnly hold 0 or 1 and are copied into the record on save. In edit mode,
     * subscribe changes only after the device has accepted or dropped the push, through
     * setSubscribe.
     */
    private int subscribe = 0;
    private int soundOnly = 0;//是否仅音频
    private CloudDeviceAdder devicePresenter;
    /**
     * Comma-separated fields of the last scan. Only a length of exactly four (address, user,
     * password, room) starts the call-info request, and only then do createDevice and
     * buildNewDevice write the room fields.
     */
    private String[] scanResult;
    /**
     * Room number as displayed, derived from the raw room code. onResult derives it from the
     * device's room rule; fillForm instead adds one to roomNo when nothing was stored.
     */
    private String showRoomNo = "";

    /**
     * initialIp is the address at load time in edit mode; a save that changes the address while
     * subscribe is 1 is stopped until push is cancelled. roomNo is the raw room code from a scan
     * or from the stored record.
     */
    private String initialIp,roomNo="";
    /**
     * -1 means no stored record yet. addDeviceRecord replaces it with the new row id, and every
     * failure path that deletes a new record sets it back to -1, so the next save inserts again.
     */
    private int deviceId = -1;
    /**
     * One-shot flag for confirmExit: the "no preview" warning is shown at most once, and the next
     * back press leaves.
     */
    private boolean showNoPreview = false;
    private ImageView subscribeSwitch;
    private ImageView soundOnlySwitch;
    private View soundOnlyRow;
    private ClearPasswordEditText userNameEdit;
    private ClearPasswordEditText passwordEdit;
    private View usernameRow;
    private View passwordRow;
    private View roomNoRow;
    private TextView roomNoText;
    /**
     * True while a save or push worker thread runs. saveAndLogin and saveEditedDevice return at
     * once while it is set, so a second tap cannot start a parallel login.
     */
    private boolean isSubmit = false;
    /**
     * "add" or "edit", read from the intent. It becomes "edit" after the first successful save, so
     * a later save updates the record instead of inserting another.
     */
    private String type;
    /**
     * Registration mode 0 to 5: 0, 4 and 5 take the address from the serial field, 1 and 2 from
     * the address field upper-cased, and 3 from the address field as typed (see getAddressByType).
     * Without an intent value it is 3.
     */
    private int deviceType = 0;
    private View portRow;
    private View snRow;
    private View addressRow;
    private TextView registerModeText;
    private View registerModeRow;
    private View onlineStatusRow;
    /**切换设备是否在线标题的旋转风火轮**/
    private ProgressBar onlineProgress;
    /**
     * Receives the result posted by checkOnline. msg.what is the code returned by isDeviceOnline:
     * 0 shows online, 1 offline, and any other value "get failed". The spinner is hidden for every
     * message. The no-argument Handler binds to the thread that builds the activity, so these view
     * updates run on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            onlineProgress.setVisibility(View.GONE);
            if (msg.what == 0) {

                onlineStatusText.setText(ResourceIds.DeviceModuleStrings.device_detail_online_status_online);

            } else if (msg.what == 1) {
                onlineStatusText.setText(ResourceIds.DeviceModuleStrings.device_detail_online_status_outline);
            } else {
                onlineStatusText.setText(ResourceIds.DeviceModuleStrings.text_get_failed);
            }

        }

    };

    /**
     * These BaseMvpActivity hooks are left empty; all setup is done in onCreate in a fixed order.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 127 that returns 101 runs the save again through saveEditedDevice, which logs
        // in, optionally subscribes push and closes with result 1000.
        if (requestCode == 127 && resultCode == 101) {
            saveEditedDevice();
        } else if (requestCode == 126) {
            if (data != null) {
                Intent intent = new Intent();
                intent.putExtras(data.getExtras());
                setResult(200, intent);
                finish();
            }
        } else if (requestCode == 156 && resultCode == RESULT_OK) {
            if (data != null) {
                String backDeviceFlag = data.getStringExtra("back_device_list");
                if (backDeviceFlag != null && backDeviceFlag.equals("true")) {
                    Intent intent = new Intent();
                    intent.putExtras(data);
                    setResult(1000, intent);
                    finish();
                } else {
                    DeviceEntity deviceEntity = (DeviceEntity) data.getSerializableExtra("deviceEntity_back");
                    Intent intent = new Intent();
                    intent.putExtra("previewType", "cloud");
                    intent.putExtra("deviceSN", deviceEntity.getSN());
                    setResult(1000, intent);
                    finish();
                }
            }
            return;
        } else if (resultCode == RESULT_OK) {
            Bundle bData = data.getExtras();
            String ret = bData.getString("result");
            scanResult = ret.split(",");
            if (scanResult != null && scanResult.length == 4) {
                ret = scanResult[0];
                roomNo = scanResult[3];
                showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait,false);
                DoorDevice doorDevice = new DoorDevice();
                doorDevice.setUid(UUID.randomUUID().toString().trim());
                doorDevice.setType(1);
                doorDevice.setDeviceName("Default");
                doorDevice.setIp(scanResult[0]);
                doorDevice.setPort("37777");
                doorDevice.setUserName(scanResult[1]);
                doorDevice.setPassWord(scanResult[2]);
                doorDevice.setDeviceType(0);

                CFG_VTO_CALL_INFO_EXTEND stuCallInfoEx = new CFG_VTO_CALL_INFO_EXTEND();
                VtoCallInfoTask callInfoTask = new VtoCallInfoTask(doorDevice, this, stuCallInfoEx);
                callInfoTask.execute();
            }
            // Every scan switches the form to type 0, so the value lands in the serial field and
            // the online row is shown.
            deviceType = 0;
            setDeviceTypeUi(deviceType);
            // A non-empty result clears any error mark left on the serial field by an earlier
            // validation.
            if (!TextUtils.isEmpty(ret)) {
                snText.setError(null);
            }

            // The "isDB" flag from the scan: without the cloud-account requirement only a tip is
            // shown and the serial is not filled. With it but without a token, the login dialog is
            // offered. In every other case the serial is filled and an online check starts.
            if (!OEMMoudle.instance().isNeedCloudAccount() && bData.getBoolean("isDB", false)){
                showToastInfo(ResourceIds.DeviceModuleStrings.door_us_db_tips, Toast.LENGTH_SHORT);
                return;
            }
            String accessToken = ProviderFactory.getAccountProvider().getToken();
            if (bData.getBoolean("isDB", false) && TextUtils.isEmpty(accessToken)){
                new CommonAlertDialog.Builder(this)
                        .setMessage(ResourceIds.DeviceModuleStrings.door_db_tips)
                        .setCancelable(false)
                        .setPositiveButton(ResourceIds.DeviceModuleStrings.door_db_tip_go_login, new CommonAlertDialog.OnClickListener() {
                            // Prepares the account login: sets client info with the current server
                            // address, empty ids and channel 1, copies the stored account user and
                            // password into the app provider, then opens the login screen through
                            // ARouter with "from" set to 11.
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                //构造登录信息
                                String host = ProviderFactory.getAppProvider().getServerAddress();
                                String buddyId = "";
                                String defCorpId = "";
                                String buddyDomain = "";
                                String versionName = CommonHelper.getAppVersionName(DoorDeviceDetailActivity.this);
                                int channel = 1;

                                ProviderFactory.getSaasProvider().setClientInfo(host, "phone", buddyId, defCorpId, buddyDomain, versionName, channel);
                                //获取用户信息
                                String[] userInfo = ProviderFactory.getAccountProvider().getAccountInfo();
                                String userName = userInfo[0];
                                String password = userInfo[1];
                                ProviderFactory.getAppProvider().setAccessCredentials(userName, password);
                                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/UserModule/activity/UserLoginActivity").withInt("from", 11)
                                        .greenChannel().navigation(getApplicationContext());
                            }
                        })
                        .setNegativeButton(ResourceIds.DeviceModuleStrings.common_cancel, new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .show();
            }else {
                // The serial is filled only here, after the isDB checks, and then the online
                // status is requested again for the new value.
                snText.setText(ret);
                checkOnline(handler);
            }
        }

        // super runs for every branch except request 156, which returns early.
        super.onActivityResult(requestCode, resultCode,data);
    }

    @Override
    public void onResult(int requestCode, Object object) {
        // Callback of VtoCallInfoTask started by a four-field scan. Request code 0 with a
        // CFG_VTO_CALL_INFO_EXTEND object is success. Anything else is treated as an error code,
        // turned into a message by the provider and shown as a toast.
        hideProgressDialog();
        if (requestCode == 0 && object instanceof CFG_VTO_CALL_INFO_EXTEND) {
            // Only a scan with a room code changes the form. Without one, the fields typed by the
            // user stay as they are.
            if (roomNo == null || roomNo.equals("") || scanResult.length != 4) {
                return;
            }

            // Room-number devices hide the credential rows. The scanned user and password are
            // still put into the hidden fields, so validation and save read them as usual.
            usernameRow.setVisibility(View.GONE);
            passwordRow.setVisibility(View.GONE);
            roomNoRow.setVisibility(View.VISIBLE);

            userNameEdit.setText(scanResult[1]);
            passwordEdit.setText(scanResult[2]);

            CFG_VTO_CALL_INFO_EXTEND stuCallInfoEx = (CFG_VTO_CALL_INFO_EXTEND) object;
            try {
            // Worked example for room rule 1: nMaxExtensionIndex 2 gives value 99 / 3 = 33, and
            // room "203" gives 2 * 33 + 3 + 1 = 70. In the other mode, room "5" simply shows as
            // "6". A non-numeric room code is caught and leaves the room text unchanged.
            if (stuCallInfoEx.emRoomRule == 1) {//楼+门牌模式
                int value = 99 / (stuCallInfoEx.nMaxExtensionIndex + 1);
                int translate = Integer.valueOf(scanResult[3]);
                showRoomNo = (translate / 100 * value + translate % 100 + 1) + "";
            } else {//普通门牌号模式
                int value = Integer.parseInt(roomNo) + 1;
                showRoomNo = value + "";
            }
                roomNoText.setText(showRoomNo);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            showToastInfo(ProviderFactory.getDMSSMainProvider().getErrorMessage(DoorDeviceDetailActivity.this, requestCode, ""), Toast.LENGTH_SHORT);
            return;
        }
    }

    /**
     * Runs on the main thread when a GoLoginSuccessEvent arrives. A server address in the bundle
     * is normalised, stored and used to fetch the cloud device list with DeviceListTask. Then,
     * when a token exists, the REST SDK is set up.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GoLoginSuccessEvent event) {
        LogHelper.d("blue", "GoLoginSuccessEvent receive", null);
        Bundle bundle = event.getmBundle();
        String serverAddress = bundle.getString("serviceAddressInfo");
        if (serverAddress != null) {
            serverAddress = StringUtils.checkServerAddress(serverAddress);

            ProviderFactory.getAppProvider().setServerAddress(serverAddress);

            String userName = ProviderFactory.getAccountCustomProvider().getUsername(3);
            String accessToken = ProviderFactory.getAccountProvider().getToken();
            //从云平台获取设备列表
            DeviceListTask deviceTask = new DeviceListTask(this, userName, accessToken, null);
            deviceTask.execute("");
        }

        String accessToken = ProviderFactory.getAccountProvider().getToken();
        if (!TextUtils.isEmpty(accessToken)) {
            String version = CommonHelper.getAppVersionName(this);
            String uuid = ProviderFactory.getAccountCustomProvider().getUsername(3);
            // The Java literal "uuid\\" is "uuid" plus one backslash, so the identity passed is
            // that prefix followed by the account user name.
            LCSDK_RestApi.getInstance().init(ProviderFactory.getAppProvider().getServerAddress(), 1, "uuid\\" + uuid, accessToken);
            LCSDK_RestApi.getInstance().setClientUaInfo("phone", version, Build.VERSION.RELEASE, Build.BRAND, "");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initFromIntent sets type and deviceType, which initTitleBar (inside
        // initViews) reads; setupAddressHint needs addressEdit from initViews. Callers must supply
        // the "type" extra, because it is compared with "add" and "edit" straight away.
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.device_module_door_device_edit);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initFromIntent();
        initViews();
        setupAddressHint();
        if (type.equals("add")) {
            // A new record starts with the sound-only row hidden, user "admin" and a default name
            // from DeviceManager.
            soundOnlyRow.setVisibility(View.GONE);
            userNameEdit.setText("admin");
            nameEdit.setText(DeviceManager.instance().getDefaultDevName("Device", 1));
        } else if (type.equals("edit")) {
            soundOnlyRow.setVisibility(View.VISIBLE);
            // An id of 0 from the caller means the record is looked up by the serial passed as
            // "ip". loadDevice then overwrites deviceType and the switch states with the stored
            // values.
            deviceId = getIntent().getIntExtra("id", -1);
            if (deviceId == 0) {
                deviceId = DeviceManager.instance().getDeviceBySN(getIntent().getStringExtra("ip")).getId();
            }
            loadDevice(deviceId);

            if (((DoorDevice) DeviceManager.instance().getDeviceByID(deviceId)).getSubscribe() == 0) {
                subscribeSwitch.setBackgroundResource(ResourceIds.Drawable2.common_body_switchoff_n);
            }
            ((TextView) this.findViewById(ResourceIds.Id.start_preview_btn_text)).setText(ResourceIds.DeviceModuleStrings.device_function_edit_save_and_login);
        }

        // Applies the rows for deviceType: the intent value when adding, or the stored value when
        // editing. For types 0 and 4 this also starts an online check.
        setDeviceTypeUi(deviceType);
        streamTypes = new String[] {getString(ResourceIds.DeviceModuleStrings.dev_stream_main), getString(ResourceIds.DeviceModuleStrings.dev_stream_extra)};
        ArrayAdapter<String> remoteStreamTypeAdpater = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, streamTypes);
        remoteStreamTypeAdpater.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Builds a record from the form. isNewDevice true makes a fresh DoorDevice with a random UID.
     * False reloads the stored one by deviceId, so deviceId must name an existing DoorDevice.
     */
    private DoorDevice createDevice(boolean isNewDevice) {
        DoorDevice newDevice;
        if (!isNewDevice) {
            newDevice = (DoorDevice) DeviceManager.instance().getDeviceByID(deviceId);
        } else {
            newDevice = new DoorDevice();
            newDevice.setUid(UUID.randomUUID().toString().trim());
        }
        newDevice.setType(1);
        newDevice.setDeviceName(nameEdit.getText().toString().trim());
        // The address is always upper-cased here, type 3 included, although getAddressByType keeps
        // the type 3 text as typed.
        newDevice.setIp(getAddressByType(deviceType).toUpperCase(Locale.US));
        newDevice.setPort(portEdit.getText().toString().trim());
        newDevice.setUserName(userNameEdit.getText().toString().trim());
        newDevice.setPassWord(passwordEdit.getText().toString().trim());
        newDevice.setDeviceType(deviceType);
        newDevice.setSubscribe(subscribe);
        newDevice.setSoundOnly(soundOnly);
        if ((scanResult != null) && scanResult.length==4){
            newDevice.setmRoomNo(scanResult[3]);
            newDevice.setmShowRoomNo(showRoomNo);
        }
        newDevice.setPreviewType(1);
        return newDevice;
    }

    /**
     * Reads the launch extras. The presenter receives this activity both as context and as
     * DeviceAddCallback, so its results arrive through onAddError, onAddSuccess and
     * onCloudAddUnsupported.
     */
    private void initFromIntent() {
        devicePresenter = new CloudDeviceAdder(this, this);
        packageName = getPackageName();
        type = getIntent().getStringExtra("type");
        deviceType = getIntent().getIntExtra("deviceType", 3);
    }

    /**
     * Sets the address hint from deviceType: type 1 and type 2 each get their suffix constant, and
     * every other type gets a null hint. It also empties the address field when it holds only one
     * of the bare suffixes.
     */
    private void setupAddressHint() {
        String suffix = null;
        switch (deviceType) {
            case 1:
                suffix= SUFFIX_QUICK_DDNS;
                break;
            case 2:
                suffix= SUFFIX_DAHUA_DDNS;
                break;
            default:
                break;
        }
        final String hintText = suffix;
        addressEdit.setHint(hintText);
        String editText = addressEdit.getText().toString().trim();
        if (SUFFIX_DAHUA_DDNS.equals(editText) || SUFFIX_QUICK_DDNS.equals(editText)) {
            addressEdit.setText("");
        }
        // Reacts only while the field is empty. When show is true, the suffix is filled in and the
        // cursor goes to position 0, so the typed host goes in front of it: typing "home" yields
        // "home" followed by the suffix.
        addressEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.IFocusChangeListener() {
            @Override
            public void onClearPasswordEditTextFocusChange(View view, boolean show) {
                if (addressEdit.getText().toString().length() != 0) {
                    return;
                }

                if (show) {
                    addressEdit.setText(hintText);
                    addressEdit.setSelection(0);
                }
            }
        });
    }

    /**
     * Asks for the camera permission and, once it is granted, opens CaptureActivity with request
     * 124. Its result is parsed in the generic RESULT_OK branch of onActivityResult. Denying or
     * closing the request does nothing.
     */
    public void onTDCodeClick(View view) {

        HiPermission.create(this)
                .checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {

                    @Override
                    public void onClose() {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onDeny(String permission, int position) {

                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                        Intent intent = new Intent(DoorDeviceDetailActivity.this, CaptureActivity.class);
                        goToActivityForResult(intent, 124);
                    }
                });
    }

    /**
     * 添加设备记录.
     */
    private void addDeviceRecord() {
        // Inserts the form as a new record. After a successful addDevice, the current "devices"
        // sequence value is used as the new row id. Any exception is only printed, so deviceId
        // stays -1 and callers notice it when getDeviceByID returns nothing.
        try {
            DoorDevice newDevice = createDevice(true);
            int id = DeviceManager.instance().addDevice(newDevice) ? DBHelper.instance().getSequence("devices") : -1;
            if (id != -1) {
                deviceId = id;
            }
            // Caches the saved values, so a later validateDevice sees the new address, port and
            // name as unchanged.
            cName = newDevice.getDeviceName();
            storedIp = newDevice.getIp();
            storedPort = newDevice.getPort();
            storedUserName = newDevice.getUserName();
            storedPassword = newDevice.getPassWord();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        // initTitleBar runs first because it reads type and deviceType and wires the save, preview
        // and next buttons to onClick.
        initTitleBar();
        portRow= findViewById(ResourceIds.Id.port_row);
        snRow= findViewById(ResourceIds.Id.sn_row);
        addressRow= findViewById(ResourceIds.Id.address_row);
        nameEdit = (ClearPasswordEditText) this.findViewById(ResourceIds.Id.device_edit_name);
        nameEdit.setNeedEye(false);
        // The name field gets a WordInputFilter built from a regex of Unicode symbol ranges, and a
        // hard cap of 63 characters.
        nameEdit.setFilters(new InputFilter[]{new WordInputFilter("[\\x{1F300}-\\x{1F5FF}\\x{1F600}-\\x{1F64F}\\x{1F900}-\\x{1F9FF}\\x{1F680}-\\x{1F6FF}\\x{2600}-\\x{26FF}\\x{2700}-\\x{27BF}]"), new InputFilter.LengthFilter(63)});

        addressEdit = (ClearPasswordEditText) this.findViewById(ResourceIds.Id.device_edit_address);
        addressEdit.setNeedEye(false);
        snText = (TextView) this.findViewById(ResourceIds.Id.device_edit_sn);
        /**
         * 添加显示点对点在线状态
         * */
        onlineProgress= (ProgressBar)this.findViewById(ResourceIds.Id.pb_switch_progressbar);
        onlineStatusText= (TextView) this.findViewById(ResourceIds .Id.device_edit_online_status);
        onlineStatusRow= findViewById(ResourceIds.Id.rl_online_status);

        portEdit = (ClearPasswordEditText) this.findViewById(ResourceIds.Id.device_edit_port);
        portEdit.setNeedEye(false);
        userNameEdit = (ClearPasswordEditText) this.findViewById(ResourceIds.Id.device_edit_user_name);
        userNameEdit.setNeedEye(false);
        passwordEdit = (ClearPasswordEditText) this.findViewById(ResourceIds.Id.device_edit_password);
        // Only the password field shows the eye toggle; the other fields turn it off.
        passwordEdit.setNeedEye(true);
        usernameRow = findViewById(ResourceIds.Id.username_row);
        passwordRow = findViewById(ResourceIds.Id.password_row);
        roomNoRow = findViewById(ResourceIds.Id.roomNoRow);
        roomNoText = (TextView) findViewById(ResourceIds.Id.room_no_name);
        subscribeSwitch = (ImageView) findViewById(ResourceIds.Id.subscribeitemimage);
        // In edit mode, flipping the switch changes push on the device itself; in add mode it only
        // toggles the local flag, which createDevice or buildNewDevice store later.
        subscribeSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type.equals("edit")) {

                    showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait, false);
                    // Setting isSubmit here blocks saves until the push change finishes.
                    isSubmit = true;

                    // The push change logs in to the device, so it runs off the main thread. Only
                    // after the device accepts it is the record updated, and then the switch is
                    // redrawn through runOnUiThread.
                    new Thread() {
                        @Override
                        public void run() {
                            DoorDevice doorDevice = (DoorDevice) DeviceManager.instance().getDeviceByID(deviceId);
                            if (subscribe == 1) {// cancel push
                                boolean flag = cancelPush(doorDevice);
                                if (flag) {
                                    doorDevice.setSubscribe(0);
                                    DeviceManager.instance().updateDevice(doorDevice);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            setSubscribe(false);
                                        }
                                    });
                                    showToastInfo(ResourceIds.DeviceModuleStrings.push_cancel_push, 20000);
                                }
                                hideProgressDialog();
                                isSubmit = false;
                            } else {// subscribe

                                boolean flag = subscribePush(doorDevice);
                                if (flag) {
                                    doorDevice.setSubscribe(1);
                                    DeviceManager.instance().updateDevice(doorDevice);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            setSubscribe(true);
                                        }
                                    });
                                    showToastInfo(ResourceIds.DeviceModuleStrings.push_push_success, 20000);
                                }
                                hideProgressDialog();
                                isSubmit = false;
                            }
                        }
                    }.start();

                } else {
                    // Add mode: no device call is made; the new value is drawn at once and applied
                    // when the record is built.
                    subscribe = subscribe == 1 ? 0 : 1;
                    if (subscribe == 1) {
                        subscribeSwitch.setBackgroundResource(ResourceIds.Drawable2.common_body_switchon_n);
                    } else {
                        subscribeSwitch.setBackgroundResource(ResourceIds.Drawable2.common_body_switchoff_n);
                    }
                }

            }
        });
        soundOnlySwitch = (ImageView) findViewById(ResourceIds.Id.soundOnlyImage);
        // Flips sound-only and redraws the switch. The value is stored on the next save.
        soundOnlySwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundOnly = soundOnly == 1 ? 0 : 1;
                if (soundOnly == 1) {
                    soundOnlySwitch.setBackgroundResource(ResourceIds.Drawable2.common_body_switchon_n);
                } else {
                    soundOnlySwitch.setBackgroundResource(ResourceIds.Drawable2.common_body_switchoff_n);
                }

            }
        });
        soundOnlyRow = findViewById(ResourceIds.Id.soundOnly);
        registerModeText = (TextView) findViewById(ResourceIds.Id.register_mode_text);
        registerModeRow = findViewById(ResourceIds.Id.register_mode_row);
    }

    /**
     * 标题栏初始化.
     */
    private void initTitleBar() {
        // Sets up the title bar: back arrow, title, and a "save" text button. The back arrow goes
        // through confirmExit.
        titleLeftImage = (ImageView) findViewById(ResourceIds.Id.title_left_image);
        titleLeftImage.setBackgroundResource(ResourceIds.Drawable2.title_manage_back_btn);
        titleLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });
        TextView title = (TextView) findViewById(ResourceIds.Id.title_center);
        String register = null;
        // When adding, the title names the registration mode, and the online status row stays
        // visible only for types 0 and 4. When editing, the title is the "name" extra. A type
        // outside 0 to 5 leaves the title null.
        if (type.equals("add")) {
            switch (deviceType) {
                case 0:
                    register=getString(ResourceIds.DeviceModuleStrings.p_to_p);
                    break;
                case 4:
                    register=getString(ResourceIds.DeviceModuleStrings.p_to_p);
                    break;
                case 1:
                    register=getString(ResourceIds.DeviceModuleStrings.quick_ddns);
                    onlineStatusRow.setVisibility(View.GONE);
                    break;
                case 2:
                    register=getString(ResourceIds.DeviceModuleStrings._ddns);
                    onlineStatusRow.setVisibility(View.GONE);
                    break;
                case 3:
                    register=getString(ResourceIds.DeviceModuleStrings.ip_domian);
                    onlineStatusRow.setVisibility(View.GONE);
                    break;
                case 5:
                    register=getString(ResourceIds.DeviceModuleStrings.dev_type_smart_cinfig);
                    onlineStatusRow.setVisibility(View.GONE);
                    break;
            }
        } else {
            register = getIntent().getStringExtra("name");
        }
        title.setText(register);
        // The save text, the preview button and the next button all send their clicks to onClick,
        // which tells them apart by view id.
        TextView rightImage = (TextView) findViewById(ResourceIds.Id.title_right_text);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setText(ResourceIds.DeviceModuleStrings.common_save);
        rightImage.setOnClickListener(this);

        previewBtn = findViewById(ResourceIds.Id.preview_btn);
        previewBtn.setOnClickListener(this);
        nextBtn = findViewById(ResourceIds.Id.next_btn);
        nextBtn.setOnClickListener(this);
    }

    /**
     * 检查点对点在线状态
     * @param handler
     */
    private void checkOnline(final Handler handler) {
        // Reads the address on the calling thread before the task starts, so later edits do not
        // affect this check. isDeviceOnline runs on the RxThread worker with a 1024-byte buffer.
        // Its return code becomes msg.what, and the trimmed buffer text goes along as msg.obj.
        final String address = getAddressByType(deviceType);

        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                byte[] bytes = new byte[1024];
                int resultCode = LoginSAASModule.instance().isDeviceOnline(address, bytes);
                if (handler != null) {
                    handler.obtainMessage(resultCode, new String(bytes).trim()).sendToTarget();
                }

            }

        };
        RxThread thread = new RxThread();
        thread.createThread(onSubscribe);

    }

    /**
     * Stores deviceType and shows the rows that type uses. Types 0 and 4 show only the serial row
     * and start an online check. Types 1 and 2 show only the address row. Type 3 shows address and
     * port. Type 5 hides all three.
     */
    private void setDeviceTypeUi(int deviceType) {
        this.deviceType=deviceType;
        String register = null;
        switch (deviceType) {
            case 0:
                portRow.setVisibility(View.GONE);
                addressRow.setVisibility(View.GONE);
                snRow.setVisibility(View.VISIBLE);
                register=getString(ResourceIds.DeviceModuleStrings.p_to_p);
                checkOnline(handler);
                onlineStatusRow.setVisibility(View.VISIBLE);
                break;
            case 4:
                portRow.setVisibility(View.GONE);
                addressRow.setVisibility(View.GONE);
                snRow.setVisibility(View.VISIBLE);
                register=getString(ResourceIds.DeviceModuleStrings.p_to_p);
                checkOnline(handler);
                onlineStatusRow.setVisibility(View.VISIBLE);
                break;
            case 1:
                portRow.setVisibility(View.GONE);
                addressRow.setVisibility(View.VISIBLE);
                snRow.setVisibility(View.GONE);
                register=getString(ResourceIds.DeviceModuleStrings.quick_ddns);
                break;
            case 2:
                portRow.setVisibility(View.GONE);
                addressRow.setVisibility(View.VISIBLE);
                snRow.setVisibility(View.GONE);
                register=getString(ResourceIds.DeviceModuleStrings._ddns);
                break;
            case 3:
                portRow.setVisibility(View.VISIBLE);
                addressRow.setVisibility(View.VISIBLE);
                snRow.setVisibility(View.GONE);
                register=getString(ResourceIds.DeviceModuleStrings.ip_domian);
                break;
            case 5:
                portRow.setVisibility(View.GONE);
                addressRow.setVisibility(View.GONE);
                snRow.setVisibility(View.GONE);
                register=getString(ResourceIds.DeviceModuleStrings.dev_type_smart_cinfig);
                // Type 5 takes its serial from the "devSN" extra. In add mode only the next button
                // remains, leading to saveNewDevice; in edit mode both buttons are hidden.
                String sn = getIntent().getStringExtra("devSN");
                snText.setText(sn);

                if (type.equals("add")) {
                    registerModeRow.setVisibility(View.GONE);
                    previewBtn.setVisibility(View.GONE);
                    nextBtn.setVisibility(View.VISIBLE);
                }else if (type.equals("edit")) {
                    previewBtn.setVisibility(View.GONE);
                    nextBtn.setVisibility(View.GONE);

                }
                break;
        }
        // The register label is null for any type outside 0 to 5.
        registerModeText.setText(register);
    }

    private void loadDevice(int deviceId) {
        // Copies the stored record into the fields, then fills the form. deviceId must name an
        // existing DoorDevice, since the result is cast and read without a check.
        DoorDevice doorDevice = (DoorDevice) DeviceManager.instance().getDeviceByID(deviceId);
        storedIp = doorDevice.getIp();
        storedPort = doorDevice.getPort();
        storedUserName = doorDevice.getUserName();
        storedPassword = doorDevice.getPassWord();
        cName = doorDevice.getDeviceName();
        deviceType = doorDevice.getDeviceType();
        subscribe = doorDevice.getSubscribe();
        soundOnly = doorDevice.getSoundOnly();
        roomNo = doorDevice.getmRoomNo();
        showRoomNo = doorDevice.getmShowRoomNo();
        fillForm();
        // initialIp is taken from the same record, for the address-change check in both save
        // methods.
        initialIp = doorDevice.getIp();
    }

    private void fillForm() {
        // Clears old error marks, then writes the cached values into the fields. fillAddressField
        // picks the serial or the address field from deviceType.
        nameEdit.setError(null);
        addressEdit.setError(null);
        portEdit.setError(null);
        userNameEdit.setError(null);
        passwordEdit.setError(null);
        fillAddressField(deviceType);
        nameEdit.setText(cName);
        portEdit.setText(storedPort);
        userNameEdit.setText(storedUserName);
        passwordEdit.setText(storedPassword);
        if (subscribe == 1) {
            subscribeSwitch.setBackgroundResource(ResourceIds.Drawable2.common_body_switchon_n);
        } else {
            subscribeSwitch.setBackgroundResource(ResourceIds.Drawable2.common_body_switchoff_n);
        }
        if (soundOnly == 1) {
            soundOnlySwitch.setBackgroundResource(ResourceIds.Drawable2.common_body_switchon_n);
        } else {
            soundOnlySwitch.setBackgroundResource(ResourceIds.Drawable2.common_body_switchoff_n);
        }
        // Records without a room code keep the user and password rows. With a code, those rows
        // give way to the room row.
        if (roomNo==null||roomNo.equals("")){
            return;
        }
        usernameRow.setVisibility(View.GONE);
        passwordRow.setVisibility(View.GONE);
        roomNoRow.setVisibility(View.VISIBLE);
        try {
            // When no display value was stored, one is added to the raw code: "12" shows as "13".
            // A non-numeric code is caught and leaves the room text empty.
            if (showRoomNo == null || "".equals(showRoomNo)) {
                int roomCode = Integer.parseInt(roomNo);
                int showCode = roomCode +1;
                roomNoText.setText(showCode+"");
            } else {
                roomNoText.setText(showRoomNo);
            }
        }catch (NumberFormatException e){
            e.printStackTrace();
        }

    }

    /**
     * Keeps the subscribe flag and the switch image in step. It touches a view, so worker threads
     * call it through runOnUiThread.
     */
    private void setSubscribe(boolean pushSuccess) {
        if (pushSuccess) {
            subscribe = 1;
            subscribeSwitch.setBackgroundResource(ResourceIds.Drawable2.common_body_switchon_n);
        } else {
            subscribe = 0;
            subscribeSwitch.setBackgroundResource(ResourceIds.Drawable2.common_body_switchoff_n);
        }
    }

    private void saveNewDevice() {
        // Type 5 path: the record is built from the serial field with port 37777, and stored only
        // if no record with that serial and port exists yet.
        DoorDevice newDevice = buildNewDevice();

        boolean sameNameDevExist = DeviceManager.instance().isDevExist(getAddressByType(5), String.valueOf(37777), 1);
        if (!sameNameDevExist) {
            // A successful insert also creates one video channel and 20 alarm output channels
            // under the new id.
            int id = DeviceManager.instance().addDevice(newDevice) ? DBHelper.instance().getSequence("devices") : -1;
            if (id != -1) {
                ChannelManager.instance().insertChannelsByDid(id, 1, getString(ResourceIds.DeviceModuleStrings.remote_chn_num));
                AlarmChannelManager.instance().insertAlarmChannelByDev(id, 20, getString(ResourceIds.DeviceModuleStrings.fun_alarm_out));
            }
            // The record is reloaded by serial, so connectDevice gets the stored copy with its
            // database id. When a duplicate exists, nothing is inserted and no login is tried.
            connectDevice((DoorDevice) DeviceManager.instance().getDeviceBySN(newDevice.getIp()));
        }
    }

    /**
     * Validated save followed by a device login. isSubmit stops a second tap and is cleared again
     * when the push warning, a failed login or a failed cloud update stops the save.
     */
    private void saveAndLogin(final boolean isQuit) {
        if (isSubmit) {
            return;
        }

        showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait, false);
        isSubmit = true;
        new Thread() {
            public void run() {
                // Any open session for deviceId is closed first, so the following login uses the
                // values from the form. On an add, deviceId is still -1 at this point.
                LoginModule.instance().logOut(deviceId);
                boolean isNewDevice = false;
                DoorDevice newDevice = null;
                if (deviceId == -1) {// 添加
                    // Add: the record is inserted before the login, and on login failure it is
                    // deleted again.
                    addDeviceRecord();
                    isNewDevice = true;
                    newDevice = (DoorDevice) DeviceManager.instance().getDeviceByID(deviceId);
                    if (newDevice == null) {
                        showToastInfo(ResourceIds.DeviceModuleStrings.emap_save_failed, Toast.LENGTH_SHORT);
                        hideProgressDialog();
                        isSubmit = false;
                        return;
                    }
                } else {// 修改
                    // 地址已修改且已订阅推送时，需先取消推送
                    if (!(addressEdit.getText().toString().trim().equals(initialIp) || snText.getText().toString().trim().equals(initialIp)) && subscribe == 1) {
                        // The address counts as unchanged when either the address field or the
                        // serial field equals initialIp, because each type keeps its address in
                        // only one of them.
                        showToastInfo(ResourceIds.DeviceModuleStrings.door_cancel_prepush, Toast.LENGTH_SHORT);
                        hideProgressDialog();
                        isSubmit = false;
                        return;
                    }
                    // The form values are applied to the loaded record in memory only;
                    // updateDevice writes them after a successful login.
                    newDevice = (DoorDevice) DeviceManager.instance().getDeviceByID(deviceId);
                    newDevice.setDeviceName(nameEdit.getText().toString().trim());
                    newDevice.setIp(getAddressByType(deviceType).toUpperCase(Locale.US));
                    newDevice.setPort(portEdit.getText().toString().trim());
                    newDevice.setUserName(userNameEdit.getText().toString().trim());
                    newDevice.setPassWord(passwordEdit.getText().toString().trim());
                    newDevice.setDeviceType(deviceType);
                    newDevice.setSoundOnly(soundOnly);
                    newDevice.setmRoomNo(roomNo);
                    newDevice.setmShowRoomNo(showRoomNo);
                }

                // Blocking login on this worker thread. A handle of 0 means failure, and its
                // errorCode and leftLogTimes drive the messages below.
                final LoginHandle loginHandle = LoginModule.instance().getLoginHandle(newDevice);
                if (loginHandle.handle != 0) {
                    StringBuffer version = new StringBuffer();
                    SDKDEV_VERSION_INFO outbuffer = new SDKDEV_VERSION_INFO();
                    // Reads the device type string with a 5000 ms timeout. A type containing "DB"
                    // or "DS" deletes the record and resets deviceId, and the save stops with a
                    // tip or with the account login dialog.
                    boolean flag = INetSDK.QueryDevState(loginHandle.handle, 15, outbuffer, 5000);
                    if (flag) {
                        version.append(StringUtility.byteArray2String(outbuffer.szDevType));
                        String devTypeStr = version.toString();
                        if (devTypeStr.contains("DB") || devTypeStr.contains("DS")) {
                            DeviceManager.instance().delDeviceById(deviceId);
                            deviceId = -1;
                            hideProgressDialog();

                            if (!OEMMoudle.instance().isNeedCloudAccount()) {
                                showToastInfo(ResourceIds.DeviceModuleStrings.door_us_db_tips, Toast.LENGTH_SHORT);
                                return;
                            }

                            // For type 3 only a toast is shown, which depends on whether a cloud
                            // token exists. The other types get the dialog that offers the account
                            // login.
                            if (deviceType == 3) {
                                if (TextUtils.isEmpty(ProviderFactory.getAccountProvider().getToken())) {
                                    showToastInfo(ResourceIds.DeviceModuleStrings.door_db_tips, Toast.LENGTH_SHORT);
                                } else {
                                    showToastInfo(ResourceIds.DeviceModuleStrings.door_db_login_tips, Toast.LENGTH_SHORT);
                                }
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new CommonAlertDialog.Builder(DoorDeviceDetailActivity.this)
                                                .setMessage(ResourceIds.DeviceModuleStrings.door_db_tips)
                                                .setCancelable(false)
                                                .setPositiveButton(ResourceIds.DeviceModuleStrings.door_db_tip_go_login, new CommonAlertDialog.OnClickListener() {
                                                    @Override
                                                    public void onClick(CommonAlertDialog dialog, int which) {
                                                        //构造登录信息
                                                        String host = ProviderFactory.getAppProvider().getServerAddress();
                                                        String buddyId = "";
                                                        String defCorpId = "";
                                                        String buddyDomain = "";
                                                        String versionName = CommonHelper.getAppVersionName(DoorDeviceDetailActivity.this);
                                                        int channel = 1;

                                                        ProviderFactory.getSaasProvider().setClientInfo(host, "phone", buddyId, defCorpId, buddyDomain, versionName, channel);
                                                        //获取用户信息
                                                        String[] userInfo = ProviderFactory.getAccountProvider().getAccountInfo();
                                                        String userName = userInfo[0];
                                                        String password = userInfo[1];
                                                        ProviderFactory.getAppProvider().setAccessCredentials(userName, password);
                                                        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/UserModule/activity/UserLoginActivity").withInt("from", 11)
                                                                .greenChannel().navigation(getApplicationContext());
                                                    }
                                                })
                                                .setNegativeButton(ResourceIds.DeviceModuleStrings.common_cancel, new CommonAlertDialog.OnClickListener() {
                                                    @Override
                                                    public void onClick(CommonAlertDialog dialog, int which) {
                                                        dialog.cancel();
                                                    }
                                                })
                                                .show();
                                    }
                                });
                            }
                            return;
                        }
                    }
                }

                // Login failed: a record inserted by this call is deleted, isSubmit is cleared and
                // the error is shown on the UI thread.
                if (loginHandle.handle == 0) {
                    if (isNewDevice) {
                        DeviceManager.instance().delDeviceById(deviceId);
                        deviceId = -1;
                    }
                    hideProgressDialog();
                    isSubmit = false;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // One group of codes shows a count dialog when leftLogTimes is 1 to 5,
                            // filling the count into the string twice; otherwise it shows the
                            // provider's message. A second group shows the account-lock dialog.
                            // Any other code becomes a toast.
                            switch (loginHandle.errorCode) {
                                // 用户名或密码错误，提示剩余可尝试次数
                                case -2147483548:
                                case -2147483547:
                                case -2147483531:
                                case 201:
                                case 202:
                                case 217:
                                    if (loginHandle.leftLogTimes > 0 && loginHandle.leftLogTimes <= 5) {
                                        String text = String.format(getResources().getString(
                                                ResourceIds.DeviceModuleStrings.device_add_login_error_count), loginHandle.leftLogTimes, loginHandle.leftLogTimes);
                                        new CommonAlertDialog.Builder(DoorDeviceDetailActivity.this)
                                                .setMessage(text)
                                                .setNegativeButton(ResourceIds.DeviceModuleStrings.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                                    @Override
                                                    public void onClick(CommonAlertDialog dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                }).setCancelable(false).show();
                                    } else {
                                        String msg = ProviderFactory.getDMSSMainProvider().getErrorMessage(DoorDeviceDetailActivity.this, loginHandle.errorCode, "");
                                        new CommonAlertDialog.Builder(DoorDeviceDetailActivity.this)
                                                .setMessage(msg)
                                                .setNegativeButton(ResourceIds.DeviceModuleStrings.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                                    @Override
                                                    public void onClick(CommonAlertDialog dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                }).setCancelable(false).show();
                                    }
                                    break;
                                // 账号锁定
                                case -2147483544:
                                case 205:
                                    new CommonAlertDialog.Builder(DoorDeviceDetailActivity.this).
                                            setMessage(ResourceIds.DeviceModuleStrings.device_add_lock_tag).
                                            setNegativeButton(ResourceIds.DeviceModuleStrings.common_cancel, new CommonAlertDialog.OnClickListener() {

                                                @Override
                                                public void onClick(CommonAlertDialog dialog, int which) {
                                                    dialog.dismiss();

                                                }
                                            }).setCancelable(false).show();
                                    break;

                                default:
                                    String msg = ProviderFactory.getDMSSMainProvider().getErrorMessage(DoorDeviceDetailActivity.this, loginHandle.errorCode, "");
                                    showToastInfo(msg, Toast.LENGTH_SHORT);
                                    break;
                            }
                        }
                    });
                    return;
                } else if (!type.equals("edit")) {
                    type = "edit";
                    ChannelManager.instance().updateChannelNames(deviceId, new String[] { "Channel 01" });
                    // With isQuit, the record is written and the new id goes back as "gIds" with
                    // result 1000. Each call in this document passes true.
                    if (isQuit) {
                        DeviceManager.instance().updateDevice(newDevice);
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("gIds", deviceId);
                        intent.putExtras(bundle);
                        setResult(1000, intent);
                        finish();
                    }
                    hideProgressDialog();
                    return;
                } else {
                    // Successful edit: the record is written locally first, then mirrored to the
                    // cloud when synchronisation is on and a token exists.
                    DeviceManager.instance().updateDevice(newDevice);
                    String accessToken = ProviderFactory.getAccountProvider().getToken();
                    if (OEMMoudle.instance().isNeedSynchronize() && !TextUtils .isEmpty(accessToken)) {
                        //设备修改并登录成功后，同步更新云端设备
                        long userID = ProviderFactory.getAccountProvider().getUserId();
                        int deviceType = newDevice.getDeviceType();
                        int localOrCloud = newDevice.getType();
                        String ip = newDevice.getIp();
                        String port = newDevice.getPort();
                        String userName = newDevice.getUserName();
                        String password = newDevice.getPassWord();
                        String deviceName = newDevice.getDeviceName();
                        int channel = newDevice.getChannelCount();
                        int previewType = newDevice.getPreviewType();
                        int playBackType = newDevice.getPlaybackType();
                        String location = "";
                        String description = "";
                        // The cloud entity is built from the saved record: its user id, types,
                        // address, credentials, name, channel count, preview and playback types,
                        // with an empty location and description. Sound-only is sent as "true" or
                        // "false", along with both room values.
                        LocalDeviceToCloudEntity newEntity = new LocalDeviceToCloudEntity(String.valueOf(userID), deviceType, localOrCloud, ip, port, userName, password, deviceName, channel , previewType, playBackType, 0, location, description);
                        //设置仅音频（开启true,关闭false）
                        newEntity.setSoundOnly(newDevice.getSoundOnly() == 0 ? "false" : "true");
                        //设置门牌编号
                        newEntity.setRoomName(newDevice.getmRoomNo());
                        newEntity.setShowRoomName(newDevice.getmShowRoomNo());
                        try {
                            // The modify call waits up to 15000 ms. A false result shows "save
                            // failed", clears isSubmit and keeps the page open. A
                            // BusinessException is only printed, and the page still closes.
                            boolean result = ProviderFactory.getSaasProvider().modifyDevice(newEntity, 15000);
                            LogHelper.d("blue", " modify result = " + result, null);
                            //编辑结果
                            if (!result) {
                                showToastInfo(ResourceIds.DeviceModuleStrings.emap_save_failed, Toast.LENGTH_SHORT);
                                hideProgressDialog();
                                isSubmit = false;
                                return;
                            }
                        } catch (BusinessException e) {
                            e.printStackTrace();
                        }
                    }
                    // The edit path closes without setResult.
                    finish();
                    return;
                }
            }
        }.start();
    }

    /**
     * Reached from request 127 returning 101. Like saveAndLogin, but there is no logout before
     * login and no device type check, and a new record with subscribe 1 has push set up before it
     * is kept.
     */
    private void saveEditedDevice() {
        if (isSubmit) {
            return;
        }
        showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait, false);
        isSubmit = true;

        new Thread() {
            public void run() {
                boolean isNewDevice = false;
                DoorDevice newDevice = null;
                // Add: the record is inserted first; the edit branch applies the form to the
                // loaded record as saveAndLogin does.
                if (deviceId == -1) {// 添加
                    addDeviceRecord();
                    isNewDevice = true;
                    newDevice = (DoorDevice) DeviceManager.instance().getDeviceByID(deviceId);
                } else {// 修改
                    // 地址已修改且已订阅推送时，需先取消推送
                    if (!(addressEdit.getText().toString().trim().equals(initialIp) || snText.getText().toString().trim().equals(initialIp)) && subscribe == 1) {
                        showToastInfo(ResourceIds.DeviceModuleStrings.door_cancel_prepush, Toast.LENGTH_SHORT);
                        hideProgressDialog();
                        return;
                    }
                    newDevice = (DoorDevice) DeviceManager.instance().getDeviceByID(deviceId);
                    newDevice.setDeviceName(nameEdit.getText().toString().trim());
                    newDevice.setIp(getAddressByType(deviceType).toUpperCase(Locale.US));
                    newDevice.setPort(portEdit.getText().toString().trim());
                    newDevice.setUserName(userNameEdit.getText().toString().trim());
                    newDevice.setDeviceType(deviceType);
                    newDevice.setSoundOnly(soundOnly);
                }

                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(newDevice);
                // Login failed: a new record is deleted, deviceId is reset, and the provider's
                // message for the code is shown.
                if (loginHandle.handle == 0) {
                    if (isNewDevice) {
                        DeviceManager.instance().delDeviceById(deviceId);
                        deviceId = -1;
                    }
                    String msg = ProviderFactory.getDMSSMainProvider().getErrorMessage(DoorDeviceDetailActivity.this, loginHandle.errorCode, "");
                    showToastInfo(msg, Toast.LENGTH_SHORT);
                    hideProgressDialog();
                    return;
                }

                // A new record with subscribe 1 must get push set up. If subscribePush fails, the
                // switch is drawn off and the record is deleted, so nothing half-set-up remains.
                if (isNewDevice && subscribe == 1) {
                    boolean flag = subscribePush(newDevice);
                    if (flag) {
                        newDevice.setSubscribe(1);
                    } else {
                        newDevice.setSubscribe(0);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setSubscribe(false);
                            }
                        });
                        DeviceManager.instance().delDeviceById(deviceId);
                        deviceId = -1;
                        hideProgressDialog();
                        return;
                    }
                }
                // Success: type turns to "edit", the session is closed, the record is written, and
                // the id goes back as "gIds" with result 1000.
                type = "edit";
                LoginModule.instance().logOut(deviceId);
                DeviceManager.instance().updateDevice(newDevice);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("gIds", deviceId);
                intent.putExtras(bundle);
                setResult(1000, intent);
                finish();
                hideProgressDialog();
                return;
            }
        }.start();
    }

    /**
     * Sets up push over a login handle the caller already holds, passing 2 as the push argument
     * and an empty room. Afterwards the LoginManager entry keyed by the device id string is
     * released. A missing register id, or a false result from setAlarmPush, shows a toast and
     * returns false.
     */
    private boolean registerPush(Device newDevice, LoginHandle loginHandle) {
        String registerID = ProviderFactory.getAppProvider().getPushRegisterId();
        if (null == registerID) {
            LogHelper.d("push", "获取RegisterID失败", null);
            showToastInfo(ResourceIds.DeviceModuleStrings.push_subscribe_failed, Toast.LENGTH_SHORT);
            return false;
        }
        long tokenID = 500654080L;
        String bundleID = getPackageName();
        boolean flag = ProviderFactory.getDMSSMainProvider().setAlarmPush(loginHandle.handle, registerID, bundleID, tokenID, 2,
                newDevice.getUid(), newDevice.getDeviceName(),"");
        LoginManager.instance().release(String.valueOf(newDevice.getId()));
        if (!flag) {
            showToastInfo(ResourceIds.DeviceModuleStrings.push_push_failed, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * 订阅推送.
     *
     * @param newDevice
     *            门禁设备
     * @return
     */
    private boolean subscribePush(Device newDevice) {

        // Unlike registerPush, this logs in to the device itself and returns false with the error
        // message when that fails.
        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(newDevice);
        if (loginHandle.handle == 0) {
            String msg = ProviderFactory.getDMSSMainProvider().getErrorMessage(this, loginHandle.errorCode, "");
            showToastInfo(msg, Toast.LENGTH_SHORT);
            return false;
        }

        String registerID = ProviderFactory.getAppProvider().getPushRegisterId();
        if (null == registerID) {
            LogHelper.d("push", "获取RegisterID失败", null);
            showToastInfo(ResourceIds.DeviceModuleStrings.push_subscribe_failed, Toast.LENGTH_SHORT);
            return false;
        }

        long tokenID = 500654080L;
        String bundleID = packageName;
        boolean flag;

        DoorDevice newDoorDevice = (DoorDevice) newDevice;
        // A record with a room code passes 1 and the code to setAlarmPush. Without one, it passes
        // 2 and an empty string, as registerPush does.
        if ((newDoorDevice.getmRoomNo() != null) && !("".equals(newDoorDevice.getmRoomNo()))){
            flag = ProviderFactory.getDMSSMainProvider().setAlarmPush(loginHandle.handle, registerID, bundleID, tokenID,1,
                    newDevice.getUid(), newDevice.getDeviceName(), newDoorDevice.getmRoomNo());
        } else {
            flag = ProviderFactory.getDMSSMainProvider().setAlarmPush(loginHandle.handle, registerID, bundleID, tokenID, 2,
                    newDevice.getUid(), newDevice.getDeviceName(),"");
        }

        LoginManager.instance().release(String.valueOf(newDevice.getId()));
        if (!flag) {
            showToastInfo(ResourceIds.DeviceModuleStrings.push_push_failed, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * 取消推送.
     *
     * @param newDevice
     *            门禁设备
     * @return
     */
    private boolean cancelPush(Device newDevice) {

        // Logs in, then calls setAlarmPush with 3 as the push argument and a token value of 1000L.
        // The login is released afterwards; a false result shows the "cancel failed" toast.
        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(newDevice);
        if (loginHandle.handle == 0) {
            String msg = ProviderFactory.getDMSSMainProvider().getErrorMessage(this, loginHandle.errorCode, "");
            showToastInfo(msg, Toast.LENGTH_SHORT);
            return false;
        }
        String registerID = ProviderFactory.getAppProvider().getPushRegisterId();
        if (null == registerID) {
            LogHelper.d("push", "获取RegisterID失败", null);
            showToastInfo(ResourceIds.DeviceModuleStrings.push_subscribe_failed, Toast.LENGTH_SHORT);
            return false;
        }

        boolean flag = ProviderFactory.getDMSSMainProvider().setAlarmPush(loginHandle.handle, registerID, packageName,
                1000L, 3, newDevice.getUid(), newDevice.getDeviceName(),"");
        LoginManager.instance().release(String.valueOf(newDevice.getId()));
        if (!flag) {
            showToastInfo(ResourceIds.DeviceModuleStrings.push_cancel_push_failed, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    private boolean validateDevice() {
        // Checks in this order, stopping at the first failure and focusing its field: name, port,
        // address, duplicate address, user name, password. Each failure shows its own toast.
        if (nameEdit.getText().toString().trim().length() == 0) {
            showToastInfo(ResourceIds.DeviceModuleStrings.dev_msg_name_null, Toast.LENGTH_SHORT);
            nameEdit.requestFocus();
            return false;
        }
        if (!StringHelper.stringFilter(nameEdit.getText().toString().trim())) {
            showToastInfo(ResourceIds.DeviceModuleStrings.common_name_invalid, Toast.LENGTH_SHORT);
            nameEdit.requestFocus();
            return false;
        }

        if (nameEdit.getText().toString().trim().length() > 80) {
            showToastInfo(ResourceIds.DeviceModuleStrings.remote_chn_chn_name_too_long, Toast.LENGTH_SHORT);
            nameEdit.requestFocus();
            return false;
        }
        // The name is checked for duplicates only when it differs from cName, so an edited record
        // keeps its own name without a clash.
        if (!nameEdit.getText().toString().trim().equals(cName)) {
            if (DeviceManager.instance().isNameExist(nameEdit.getText().toString().trim(), 1)) {
                showToastInfo(ResourceIds.DeviceModuleStrings.dev_msg_dev_exsit, Toast.LENGTH_SHORT);
                nameEdit.requestFocus();
                return false;
            }
        }
        if (portEdit.getText().toString().length() == 0) {
            showToastInfo(ResourceIds.DeviceModuleStrings.dev_msg_port_null, Toast.LENGTH_SHORT);
            portEdit.requestFocus();
            return false;
        }
        try {
            // The port must parse to 1 to 65535: "0" and "65536" are rejected, and "abc" throws
            // NumberFormatException, which takes the same invalid-port message.
            int port = Integer.parseInt(portEdit.getText().toString());
            if (port > 65535 || port <= 0) {
                showToastInfo(ResourceIds.DeviceModuleStrings.dev_msg_port_invalid, Toast.LENGTH_SHORT);
                portEdit.requestFocus();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToastInfo(ResourceIds.DeviceModuleStrings.dev_msg_port_invalid, Toast.LENGTH_SHORT);
            portEdit.requestFocus();
            return false;
        }

        // An empty address asks for a serial for types 0, 4 and 5, and for an address for the
        // other types.
        if (getAddressByType(deviceType).length() == 0) {
            switch (deviceType) {
                case 0:
                case 4:
                case 5:
                    showToastInfo(ResourceIds.DeviceModuleStrings.dev_msg_sn_null, Toast.LENGTH_SHORT);
                    snText.requestFocus();
                    break;
                default:
                    showToastInfo(ResourceIds.DeviceModuleStrings.dev_msg_ip_null, Toast.LENGTH_SHORT);
                    addressEdit.requestFocus();
                    break;
            }
            return false;
        }

        // The duplicate lookup runs only when the address or the port differs from the stored
        // values. It always uses the upper-cased address.
        if ((!getAddressByType(deviceType).equals(storedIp) || !portEdit.getText().toString().trim().equals(storedPort))
                && DeviceManager.instance().isDevExist(getAddressByType(deviceType).toUpperCase(Locale.US), portEdit.getText().toString().trim(), 1)) {
            switch (deviceType) {
                case 0:
                case 4:
                    showToastInfo(ResourceIds.DeviceModuleStrings.dev_msg_dev_exsit, Toast.LENGTH_SHORT);
                    snText.requestFocus();
                    break;
                case 5:
                    showToastInfo(getString(ResourceIds.DeviceModuleStrings.dev_msg_dev_exsit), Toast.LENGTH_SHORT);
                    break;
                default:
                    showToastInfo(ResourceIds.DeviceModuleStrings.dev_msg_dev_exsit, Toast.LENGTH_SHORT);
                    addressEdit.requestFocus();
                    break;
            }
            return false;
        }
        if (userNameEdit.getText().toString().trim().length() == 0) {
            showToastInfo(ResourceIds.DeviceModuleStrings.dev_msg_username_null, Toast.LENGTH_SHORT);
            userNameEdit.requestFocus();
            return false;
        }
        if (!StringHelper.stringFilter(userNameEdit.getText().toString().trim())) {
            showToastInfo(ResourceIds.DeviceModuleStrings.dev_msg_username_invalid, Toast.LENGTH_SHORT);
            userNameEdit.requestFocus();
            return false;
        }
        // Password limit from isPasswordValid: at most 32 bytes in UTF-8.
        if (!isPasswordValid()) {
            showToastInfo(ResourceIds.DeviceModuleStrings.dev_msg_password_invalid, Toast.LENGTH_SHORT);
            passwordEdit.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * The same checks as validateDevice, minus the port and duplicate lookups. It guards the cloud
     * check, which sends only serial, credentials and name.
     */
    private boolean validateForPreview() {
        if (nameEdit.getText().toString().trim().length() == 0) {
            showToastInfo(ResourceIds.DeviceModuleStrings.dev_msg_name_null, Toast.LENGTH_SHORT);
            nameEdit.requestFocus();
            return false;
        }
        if (!StringHelper.stringFilter(nameEdit.getText().toString().trim())) {
            showToastInfo(ResourceIds.DeviceModuleStrings.common_name_invalid, Toast.LENGTH_SHORT);
            nameEdit.requestFocus();
            return false;
        }
        if (nameEdit.getText().toString().trim().length() > 80) {
            showToastInfo(ResourceIds.DeviceModuleStrings.remote_chn_chn_name_too_long, Toast.LENGTH_SHORT);
            nameEdit.requestFocus();
            return false;
        }
        if (getAddressByType(deviceType).length() == 0) {
            switch (deviceType) {
                case 0:
                case 4:
                case 5:
                    showToastInfo(ResourceIds.DeviceModuleStrings.dev_msg_sn_null, Toast.LENGTH_SHORT);
                    snText.requestFocus();
                    break;
                default:
                    showToastInfo(ResourceIds.DeviceModuleStrings.dev_msg_ip_null, Toast.LENGTH_SHORT);
                    addressEdit.requestFocus();
                    break;
            }
            return false;
        }

        if (userNameEdit.getText().toString().trim().length() == 0) {
            showToastInfo(ResourceIds.DeviceModuleStrings.dev_msg_username_null, Toast.LENGTH_SHORT);
            userNameEdit.requestFocus();
            return false;
        }
        if (!StringHelper.stringFilter(userNameEdit.getText().toString().trim())) {
            showToastInfo(ResourceIds.DeviceModuleStrings.dev_msg_username_invalid, Toast.LENGTH_SHORT);
            userNameEdit.requestFocus();
            return false;
        }
        if (!isPasswordValid()) {
            showToastInfo(ResourceIds.DeviceModuleStrings.dev_msg_password_invalid, Toast.LENGTH_SHORT);
            passwordEdit.requestFocus();
            return false;
        }
        return true;
    }

    private boolean isWifiConnected() {
        // Asks ConnectivityManager for the Wi-Fi network and accepts only the CONNECTED state. In
        // every other state it shows the "no Wi-Fi" toast and returns false.
        ConnectivityManager connectManager = (ConnectivityManager) this.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State wifiState = wifiInfo.getState();
        if (wifiState == NetworkInfo.State.CONNECTED) {
            return true;
        } else {
            showToastInfo(ResourceIds.DeviceModuleStrings.smartconfig_msg_no_wifi, Toast.LENGTH_SHORT);
            return false;
        }
    }

    /**
     * Writes storedIp into the field that getAddressByType later reads for the same type: the
     * serial field for 0, 4 and 5, the address field for 1, 2 and 3.
     */
    private void fillAddressField(int deviceType) {
        switch (deviceType) {
            case 0:// peer to peer
                snText.setText(storedIp);
                break;
            case 4:
                snText.setText(storedIp);
                break;
            case 5:// smart config
                snText.setText(storedIp);
                break;
            case 1:
                addressEdit.setText(storedIp);
                break;
            case 2:
                addressEdit.setText(storedIp);
                break;
            case 3:
                addressEdit.setText(storedIp);
                break;

            default:
                break;
        }
    }

    /**
     * Returns the trimmed address for the given type, upper-cased with Locale.US except for type
     * 3. Any type outside 0 to 5 yields null.
     */
    private String getAddressByType(int deviceType) {
        String address = null;
        switch (deviceType) {
            case 0:// peer to peer
            case 4:
            case 5:// smart config
                address = snText.getText().toString().trim().toUpperCase(Locale.US);
                break;
            case 1:
            case 2:
                address = addressEdit.getText().toString().trim().toUpperCase(Locale.US);
                break;
            case 3:
                address = addressEdit.getText().toString().trim();
                break;
        }
        return address;
    }

    /**
     * Counts the trimmed password in UTF-8 bytes, not characters: 32 ASCII characters pass, while
     * 11 CJK characters take 33 bytes and fail. The encoding-error branch returns false.
     */
    private boolean isPasswordValid() {
        byte[] bytes;
        try {
            bytes = passwordEdit.getText().toString().trim().getBytes("utf-8");
            int length = bytes.length;
            return length <= 32;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only for an unsaved record: once name, address, port and user are all filled, the first back
     * press shows the "no preview" warning and stays. The next one closes with RESULT_CANCELED. An
     * edited record closes straight away.
     */
    private void confirmExit() {
        if ((deviceId == -1)) {
            boolean isFilled = nameEdit.getText().toString().length() > 0 ? true : false;
            isFilled = getAddressByType(deviceType).length() > 0 ? isFilled : false;
            isFilled = portEdit.getText().toString().length() > 0 ? isFilled : false;
            isFilled = userNameEdit.getText().toString().length() > 0 ? isFilled : false;
            if (isFilled && !showNoPreview) {
                showNoPreview = true;
                showToastInfo(ResourceIds.DeviceModuleStrings.dev_msg_no_preview, Toast.LENGTH_SHORT);
                return;
            }
        }

        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first hides a visible guide mask and turns sound off; otherwise it goes through
        // confirmExit. Back never reaches super here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (previewMask != null && previewMask.getVisibility() == View.VISIBLE) {
                previewMask.setVisibility(View.GONE);
                ProviderFactory.getDMSSLocalDataProvider().setSoundEnabled(false);
                return false;
            } else {
                confirmExit();
                return false;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The progress dialog is hidden before the window is destroyed, since a worker thread may
        // still hold it open.
        hideProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Save, title-image and preview clicks: edit mode validates and saves with login. In add
        // mode, a cloud token with type 0, 4 or 5 first asks the presenter to check the serial,
        // using the form's upper-cased serial, credentials and name. Every other add validates and
        // saves with login.
        int id = v.getId();
        if (id == ResourceIds.Id.preview_btn || id == ResourceIds.Id.title_right_image || id == ResourceIds.Id.title_right_text) {
            if (type.equals("edit")) {
                if (validateDevice()) {
                    saveAndLogin(true);
                }
            } else {
                //判断该设备是cloud+或者是点对点，就提示登陆，否则保存，编辑状态
                String accessToken = ProviderFactory.getAccountProvider().getToken();
                // With a cloud token, serial types 0, 4 and 5 are checked through the cloud first;
                // onCloudAddUnsupported or onAddError reports back.
                if (!TextUtils.isEmpty(accessToken) && (deviceType == 4 || deviceType == 0 || deviceType == 5)) {
                    if (validateForPreview()) {
                        showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait, false);
                        devicePresenter.buildDeviceEntity(snText.getText().toString().trim().toUpperCase(Locale.US), userNameEdit.getText().toString().trim(),
                                passwordEdit.getText().toString().trim(), nameEdit.getText().toString().trim(), 1, 1);
                        devicePresenter.startCloudCheck(snText.getText().toString().trim().toUpperCase(Locale.US));
                    }

                } else if (validateDevice()) {
                    saveAndLogin(true);
                }
            }
        } else if (id == ResourceIds.Id.next_btn) {
            // The next button needs Wi-Fi. It runs the same cloud check with a token; without one,
            // the full validation leads to saveNewDevice instead of saveAndLogin.
            if (!isWifiConnected()) {
                return;
            }
            //判断该设备是cloud+或者是点对点,如果是就提示登陆，否则保存，编辑状态
            String accessToken = ProviderFactory.getAccountProvider().getToken();
            if (!TextUtils.isEmpty(accessToken) && (deviceType == 4 || deviceType == 0 || deviceType == 5)) {
                if (validateForPreview()) {
                    showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait, false);
                    devicePresenter.buildDeviceEntity(snText.getText().toString().trim().toUpperCase(Locale.US), userNameEdit.getText().toString().trim(),
                            passwordEdit.getText().toString().trim(), nameEdit.getText().toString().trim(), 1, 1);
                    devicePresenter.startCloudCheck(snText.getText().toString().trim().toUpperCase(Locale.US));
                }
            } else if (validateDevice()) {
                saveNewDevice();
            }
        }
    }

    /**
     * Always builds a type 0 record on port 37777, whatever deviceType is, with the address read
     * from the serial field and upper-cased. Room fields are set only after a four-field scan.
     */
    private DoorDevice buildNewDevice() {
        UUID uuid = UUID.randomUUID();
        DoorDevice newDevice = new DoorDevice();
        newDevice.setType(1);
        newDevice.setDeviceName(nameEdit.getText().toString().trim());
        newDevice.setIp(getAddressByType(5));
        newDevice.setPort(String.valueOf(37777));
        newDevice.setUserName(userNameEdit.getText().toString().trim());
        newDevice.setPassWord(passwordEdit.getText().toString().trim());
        newDevice.setUid(uuid.toString().trim());
        newDevice.setDeviceType(0);
        newDevice.setSubscribe(subscribe);
        newDevice.setSoundOnly(soundOnly);
        if ((scanResult != null) && (scanResult.length==4)){
            newDevice.setmRoomNo(scanResult[3]);
            newDevice.setmShowRoomNo(showRoomNo);
        }
        newDevice.setPreviewType(1);
        return newDevice;
    }

    /**
     * 连接指定设备.
     * @param currentSelectDevice
     *            当前选中的设备
     */
    private void connectDevice(final DoorDevice currentSelectDevice) {
        // A null device means the serial lookup in saveNewDevice found nothing, and nothing is
        // done.
        if (currentSelectDevice == null) {
            return;
        }

        showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_connecting, false);
        new Thread() {
            public void run() {
                // Same login and "DB"/"DS" type check as saveAndLogin. On a match, the record is
                // deleted by its own id, and without the cloud-account requirement only a tip is
                // shown.
                final LoginHandle loginHandle = LoginModule.instance().getLoginHandle(currentSelectDevice);
                if (loginHandle.handle != 0) {
                    StringBuffer version = new StringBuffer();
                    SDKDEV_VERSION_INFO outBuf = new SDKDEV_VERSION_INFO();
                    boolean flag = INetSDK.QueryDevState(loginHandle.handle, 15, outBuf, 5000);
                    if (flag) {
                        version.append(StringUtility.byteArray2String(outBuf.szDevType));
                        String devTypeStr = version.toString();
                        if (devTypeStr.contains("DB") || devTypeStr.contains("DS")) {
                            DeviceManager.instance().delDeviceById(currentSelectDevice.getId());
                            hideProgressDialog();

                            if (!OEMMoudle.instance().isNeedCloudAccount()) {
                                showToastInfo(ResourceIds.DeviceModuleStrings.door_us_db_tips, Toast.LENGTH_SHORT);
                                return;
                            }

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    new CommonAlertDialog.Builder(DoorDeviceDetailActivity.this)
                                            .setMessage(ResourceIds.DeviceModuleStrings.door_db_tips)
                                            .setCancelable(false)
                                            .setPositiveButton(ResourceIds.DeviceModuleStrings.door_db_tip_go_login, new CommonAlertDialog.OnClickListener() {
                                                @Override
                                                public void onClick(CommonAlertDialog dialog, int which) {
                                                    //构造登陆信息
                                                    String host = ProviderFactory.getAppProvider().getServerAddress();
                                                    String buddyId = "";
                                                    String defCorpId = "";
                                                    String buddyDomain = "";
                                                    String versionName =CommonHelper.getAppVersionName(DoorDeviceDetailActivity.this);
                                                    int channel = 1;

                                                    ProviderFactory.getSaasProvider().setClientInfo(host, "phone", buddyId, defCorpId, buddyDomain, versionName, channel);
                                                    //获取用户信息
                                                    String[] userInfo = ProviderFactory.getAccountProvider().getAccountInfo();
                                                    String userName = userInfo[0];
                                                    String password = userInfo[1];
                                                    ProviderFactory.getAppProvider().setAccessCredentials(userName, password);
                                                    com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/UserModule/activity/UserLoginActivity").withInt("from", 11)
                                                            .greenChannel().navigation(getApplicationContext());
                                                }
                                            })
                                            .setNegativeButton(ResourceIds.DeviceModuleStrings.common_cancel, new CommonAlertDialog.OnClickListener() {
                                                @Override
                                                public void onClick(CommonAlertDialog dialog, int which) {
                                                    dialog.cancel();
                                                }
                                            })
                                            .show();
                                }
                            });
                            return;
                        }
                    }
                }

                // Login failed: the record is always deleted. For code 199 the device is instead
                // handed to addLocalDevicesToCloud in a one-item list, and the switch below shows
                // nothing for 199.
                if (loginHandle.handle == 0) {
                    DeviceManager.instance().delDeviceById(currentSelectDevice.getId());
                    LinkedList<Device> devices = new LinkedList<Device>();
                    devices.add(currentSelectDevice);
                    if (loginHandle.errorCode == 199) {// 错误码199时以新登录模式重新添加设备
                        hideProgressDialog();
                        addLocalDevicesToCloud(loginHandle,devices);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            switch (loginHandle.errorCode) {
                                // 用户名或密码错误，提示剩余可尝试次数
                                case -2147483548:
                                case -2147483547:
                                case -2147483531:
                                case 201:
                                case 202:
                                case 217:
                                    if (loginHandle.leftLogTimes > 0 && loginHandle.leftLogTimes <= 5) {
                                        String text = String.format(getResources().getString(
                                                ResourceIds.DeviceModuleStrings.device_add_login_error_count), loginHandle.leftLogTimes, loginHandle.leftLogTimes);
                                        new CommonAlertDialog.Builder(DoorDeviceDetailActivity.this)
                                                .setMessage(text)
                                                .setNegativeButton(ResourceIds.DeviceModuleStrings.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                                    @Override
                                                    public void onClick(CommonAlertDialog dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .setCancelable(false)
                                                .show();
                                    } else {
                                        String msg = ProviderFactory.getDMSSMainProvider().getErrorMessage(DoorDeviceDetailActivity.this, loginHandle.errorCode, "");
                                        new CommonAlertDialog.Builder(DoorDeviceDetailActivity.this)
                                                .setMessage(msg)
                                                .setNegativeButton(ResourceIds.DeviceModuleStrings.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                                    @Override
                                                    public void onClick(CommonAlertDialog dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                }).setCancelable(false)
                                                .show();
                                    }
                                    break;
                                // 账号锁定
                                case -2147483544:
                                case 205:
                                    new CommonAlertDialog.Builder(DoorDeviceDetailActivity.this)
                                            .setMessage(ResourceIds.DeviceModuleStrings.device_add_lock_tag)
                                            .setNegativeButton(ResourceIds.DeviceModuleStrings.common_cancel, new CommonAlertDialog.OnClickListener() {
                                                @Override
                                                public void onClick(CommonAlertDialog dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .setCancelable(false)
                                            .show();
                                    break;
                                case 199:
                                    break;
                                // Code 220 gets its own dialog, shown through show(true).
                                case 220:
                                    //不支持兼容模式登录
                                    new CommonAlertDialog.Builder(DoorDeviceDetailActivity.this)
                                            .setMessage(ResourceIds.DeviceModuleStrings.gx_login_with_compatible_mode_fail)
                                            .setNegativeButton(ResourceIds.DeviceModuleStrings.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                                @Override
                                                public void onClick(CommonAlertDialog dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }).show(true);
                                    break;
                                default:
                                    String msg = ProviderFactory.getDMSSMainProvider().getErrorMessage(DoorDeviceDetailActivity.this, loginHandle.errorCode, "");
                                    showToastInfo(msg, Toast.LENGTH_SHORT);
                                    break;
                            }
                        }
                    });

                    hideProgressDialog();
                    return;
                } else {// 登陆成功
                    // Login succeeded: a subscribed record gets push over the same handle, and the
                    // outcome is stored in the record as 1 or 0.
                    if (currentSelectDevice.getSubscribe() == 1) {
                        if (!registerPush(currentSelectDevice, loginHandle)) {
                            currentSelectDevice.setSubscribe(0);
                        } else {
                            currentSelectDevice.setSubscribe(1);
                        }
                        DeviceManager.instance().updateDevice(currentSelectDevice);
                    }
                }

                // 退出该设备
                LoginModule.instance().logOut(currentSelectDevice.getId());
                returnDeviceId(currentSelectDevice.getId());
                hideProgressDialog();
            }
        }.start();
    }

    /**
     * Turns the local records into login parameters and adds them in the new login mode with the
     * common login type. It acts only when the handle's errorCode is 199.
     */
    private void addLocalDevicesToCloud(LoginHandle loginHandle, LinkedList<Device> localDeviceList) {
        if (loginHandle.errorCode == 199) {
            List<DeviceLoginParams> localParams = LoginSAASModule.instance().getDeviceLoginParamsForLocal(localDeviceList);
            LoginSAASModule.instance().addDeviceWithNewMode(localParams,LoginModule.LOGIN_COMMON_TYPE);
        }
    }

    /**
     * 添加新设备，结果返回给调用方.
     *
     * @param deviceId
     *            新设备的ID
     */
    public void returnDeviceId(int deviceId) {
        // Sends the new record id back as "gIds" with result 101 and closes the page.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("gIds", deviceId);
        intent.putExtras(bundle);
        setResult(101, intent);
        finish();
    }

    @Override
    public boolean isSyncBind() {
        return false;
    }

    @Override
    public void onAddError(int messageId, Object ext) {
        // Maps presenter error ids 700 to 707 to toasts. For 702 and 703, ext must be a String,
        // which is shown as it is. Any other id only hides the progress dialog.
        hideProgressDialog();
        switch (messageId) {
            case 700:
                showToastInfo(ResourceIds.DeviceModuleStrings.cloud_add_device_no_register, Toast.LENGTH_SHORT);
                break;
            case 701:
                showToastInfo(ResourceIds.DeviceModuleStrings.cloud_add_device_bound_by_self, Toast.LENGTH_SHORT);
                break;
            case 702:
            case 703:
                showToastInfo((String) ext, Toast.LENGTH_SHORT);
                break;
            case 704:
                showToastInfo(ResourceIds.DeviceModuleStrings.cloud_add_device_p2p_offline, Toast.LENGTH_SHORT);
                break;
            case 705:
                showToastInfo(getResources().getString(ResourceIds.DeviceModuleStrings.common_connect_failed), Toast.LENGTH_SHORT);
                break;
            case 706:
                showToastInfo(ResourceIds.DeviceModuleStrings.cloud_add_device_not_support, Toast.LENGTH_SHORT);
                break;
            case 707:
                showToastInfo(ResourceIds.DeviceModuleStrings.door_us_db_tips, Toast.LENGTH_SHORT);
                break;
        }

    }

    @Override
    public void syncBindAccounts(List<String> SNList, String userID) {
    }

    @Override
    public void onAddSuccess(String deviceSN) {
        // The cloud add succeeded: the serial goes back as a cloud preview, with result 101 for
        // type 5 and 1000 for the other types.
        Intent intent = new Intent();
        intent.putExtra("previewType", "cloud");
        intent.putExtra("deviceSN", deviceSN);
        if (deviceType == 5) {
            setResult(101, intent);
        } else {
            setResult(1000, intent);
        }
        finish();
    }

    @Override
    public void onCloudAddUnsupported() {
        // Falls back to the local path: after full validation, type 5 stores and connects through
        // saveNewDevice, and the other types save and log in through saveAndLogin.
        hideProgressDialog();
        if (validateDevice()) {
            if (deviceType == 5) {
                saveNewDevice();
            } else {
                saveAndLogin(true);
            }
        }
    }

    @Override
    public void onLoginError(final int errorCode,final int leftLogTimes) {
        // Shows presenter login errors with the same code groups and messages as the login
        // failures in saveAndLogin. It is called directly, without runOnUiThread.
        hideProgressDialog();
        switch (errorCode) {
            // 用户名或密码错误，提示剩余可尝试次数
            case -2147483548:
            case -2147483547:
            case -2147483531:
            case 201:
            case 202:
            case 217:
                if (leftLogTimes > 0 && leftLogTimes <= 5) {
                    String text = String.format(getResources().getString(
                            ResourceIds.DeviceModuleStrings.device_add_login_error_count), leftLogTimes, leftLogTimes);
                    new CommonAlertDialog.Builder(DoorDeviceDetailActivity.this)
                            .setMessage(text)
                            .setNegativeButton(ResourceIds.DeviceModuleStrings.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setCancelable(false).show();
                } else {
                    String msg = ProviderFactory.getDMSSMainProvider().getErrorMessage(DoorDeviceDetailActivity.this, errorCode, "");
                    new CommonAlertDialog.Builder(DoorDeviceDetailActivity.this)
                            .setMessage(msg)
                            .setNegativeButton(ResourceIds.DeviceModuleStrings.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setCancelable(false).show();
                }
                break;
            // 账号锁定
            case -2147483544:
            case 205:
                new CommonAlertDialog.Builder(DoorDeviceDetailActivity.this).setMessage(ResourceIds.DeviceModuleStrings.device_add_lock_tag)
                        .setNegativeButton(ResourceIds.DeviceModuleStrings.common_cancel, new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setCancelable(false).show();
                break;
            default:
                String msg = ProviderFactory.getDMSSMainProvider().getErrorMessage(DoorDeviceDetailActivity.this, errorCode, "");
                showToastInfo(msg, Toast.LENGTH_SHORT);
                break;
        }
    }
}
