/*
 * Lets the user add a new device or edit a stored one by filling in name, serial number or
 * address, port, credentials and the preview and playback stream choices. The integer mode held in
 * deviceTypeMode decides which rows are visible and which field supplies the device address.
 * Saving validates the form, then a worker thread writes the device through DeviceManager, logs in
 * through LoginModule, refreshes channel names and finishes with result 101 carrying channel ids
 * or a cloud serial. With a signed-in account and a serial-number mode, the form goes to
 * CloudDeviceAdder instead, whose answers arrive through the DeviceAddCallback methods at the end.
 * deviceId of -1 means no database row exists yet, and deviceType switches from "add" to "edit"
 * once a login succeeds, so a later save updates that row instead of inserting another.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.summertime.CloudDeviceAdder;
import com.mm.android.devicemodule.devicemanager_base.view.DeviceAddCallback;
import com.mm.android.devicemodule.devicemanager_base.views.CaptureActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.account.ModifyPasswordActivity;
import com.mm.android.mobilecommon.channelname.ChannelNameModule;
import com.mm.android.mobilecommon.cloud.commonmodule.DeviceLoginParams;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.LocalDeviceToCloudEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.AlarmChannelManager;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

public class DeviceDetailActivity extends BaseMvpActivity implements View.OnClickListener, DeviceAddCallback {
    /**
     * Either "add" or "edit", read from the "type" extra; several background paths set it to
     * "edit" after a successful login so the next save goes down the update branch.
     */
    private String deviceType;
    /**
     * Two labels, index 0 for the main stream and index 1 for the extra stream; both stream
     * dialogs, both labels and the spinner adapter index into this array.
     */
    private String[] streamNames;
    private TextView registerModeText;
    private TextView livePreviewText;
    private TextView playbackText;
    /**
     * Created in initFromIntent with this activity as both context and callback, so its
     * cloud-check results come back to onAddSuccess, onAddError, onLoginError,
     * onCloudAddUnsupported and syncBindAccounts.
     */
    private CloudDeviceAdder synchronizePresenter;
    private View synchronizeLocalRow;
    private ImageView synchronizeLocalSwitch;
    private View onlineStatusRow;
    private TextView onlineStatusText;
    private ProgressBar progressBar;
    private TextView portTitleText;
    private View registerModeRow;
    private View portRow;
    private View addressRow;
    private View snRow;
    private View modifyPasswordRow;
    private View playbackRow;
    private View previewButton;
    private View nextButton;
    private ClearPasswordEditText deviceNameEdit;
    private ClearPasswordEditText addressEdit;
    private ClearPasswordEditText portEdit;
    private ClearPasswordEditText userNameEdit;
    private ClearPasswordEditText passwordEdit;
    private TextView snEdit;
    /**
     * deviceName through devicePassword hold the values last loaded from or written to the
     * database; validateEditDevice compares the form against them to tell whether the name,
     * address or port changed.
     */
    private String deviceName;
    private String deviceIp;
    private String devicePort;
    private String deviceUserName;
    private String devicePassword;
    private TextView titleRightText;
    private Spinner previewSpinner;
    private Spinner playbackSpinner;
    /**
     * Preview stream index into streamNames, stored in the device as is; playbackStreamType is
     * also a 0-based index, but it is stored as index + 1 and converted back with - 1 in
     * loadDeviceById.
     */
    private int previewStreamType = 1;
    private int playbackStreamType = 1;
    /**
     * Database row id of the device being edited, or -1 while nothing is stored;
     * addDeviceToDatabase sets it, and failed logins reset it to -1 after deleting the row.
     */
    private int deviceId = -1;
    /**
     * Makes the first back press on a filled, unsaved form show a warning toast instead of
     * leaving; the second press leaves.
     */
    private boolean previewWarningShown = false;
    /**
     * Set while saveDeviceChanges is running so a second tap cannot start another save thread;
     * cleared by hideLoading.
     */
    private boolean loggingIn = false;
    /**
     * Blocks a second stream-choice dialog from opening while one is up; both dialogs clear it on
     * select and on cancel.
     */
    private boolean dialogShowing = false;
    /**
     * Selects the form layout: 0 and 4 use the serial field with an online check, 1 and 2 use the
     * address field with a domain-suffix hint, 3 uses address plus port, and 5 uses the serial
     * with a Next button.
     */
    private int deviceTypeMode = 0;
    private final int defaultMode = 1;

    /**
     * Keeps the password field in sync when the password is changed on the modify-password screen,
     * which posts DEVICE_PWD_MODIFY with "deviceId" and "devPassword" in its bundle.
     */
    @Override
    public void onMessageEvent(BaseEvent messageEvent) {
        super.onMessageEvent(messageEvent);
        if (messageEvent instanceof DMSSCommonEvent) {
            String code = messageEvent.getCode();
            if (DMSSCommonEvent.DEVICE_PWD_MODIFY.equalsIgnoreCase(code)) {
                int deviceId = ((DMSSCommonEvent) messageEvent).getBundle().getInt("deviceId");
                String devPassword = ((DMSSCommonEvent) messageEvent).getBundle().getString("devPassword");
                // Events for other devices are ignored; only a matching row id updates the field.
                if (this.deviceId == deviceId) {
                    passwordEdit.setText(devPassword);
                }
            }
        }
    }

    /**
     * Leaves with RESULT_CANCELED, except that for an unsaved device (deviceId -1) with name,
     * address and user name all filled, the first call only shows a no-preview toast. For example,
     * pressing back once on a filled new form shows the toast, and pressing again finishes; a form
     * with an empty user name finishes at once.
     */
    private void confirmExit() {
        if (deviceId == -1) {
            boolean allFilled = deviceNameEdit.getText().toString().length() > 0;
            // getDeviceAddress picks the serial or the address field according to the current
            // mode.
            if (getDeviceAddress(deviceTypeMode).length() <= 0) {
                allFilled = false;
            }
            portEdit.getText().toString().length();
            if (userNameEdit.getText().toString().length() <= 0) {
                allFilled = false;
            }
            if (allFilled && !previewWarningShown) {
                previewWarningShown = true;
                showToastInfo(ResourceIds.DeviceModuleStrings.dev_msg_no_preview, 0);
                return;
            }
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * The back key is routed to confirmExit instead of the superclass handler, so the one-time
     * warning applies to the hardware back key as well as the title back image.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The call order matters: initFromIntent sets the mode, initViews looks up every view the
     * later steps touch, and applyDeviceType runs after the edit branch because loadDeviceById
     * replaces deviceTypeMode with the stored device's mode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.device_module_device_edit);

        // Keeps the keyboard hidden on entry and resizes the layout when the keyboard appears, so
        // the lower fields remain reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        initFromIntent();
        initViews();
        initAddressField();

        // Add flow: the user name defaults to "admin", and the optional extras "deviceName",
        // "port" and "name" prefill the name, serial, address and port, with port 37777 when none
        // is given. The snapshot fields are cleared afterwards, so validateEditDevice treats the
        // prefilled values as new and still checks them for duplicates. The "name" extra also
        // becomes the screen title in initTitleBar.
        if (deviceType.equals("add")) {
            userNameEdit.setText("admin");
            deviceName = getIntent().getStringExtra("deviceName");
            devicePort = getIntent().getStringExtra("port");
            deviceIp = getIntent().getStringExtra("name");
            if (deviceName != null) {
                deviceNameEdit.setText(deviceName);
                addressEdit.setText(deviceIp != null ? deviceIp : deviceName);
                snEdit.setText(deviceName);
                portEdit.setText(TextUtils.isEmpty(devicePort) ? "37777" : devicePort);
                deviceName = null;
                devicePort = null;
                deviceIp = null;
            }
            // The synchronize-to-local row is offered only with a signed-in account and a
            // serial-number mode (0, 4 or 5); onAddSuccess reads its visibility and switch state.
            if (!TextUtils.isEmpty(ProviderFactory.getAccountProvider().getAccount())) {
                if ((deviceTypeMode == 4
                        || deviceTypeMode == 0
                        || deviceTypeMode == 5)) {
                    synchronizeLocalRow.setVisibility(View.VISIBLE);
                }
            }
        } else if (deviceType.equals("edit")) {
            // Edit flow: the stored device fills the form, the main button gets the save-and-login
            // label, and the modify-password row is hidden when the "isDoorAccess" extra is true.
            deviceId = getIntent().getIntExtra("id", -1);
            loadDeviceById(deviceId);
            ((TextView) findViewById(ResourceIds.Id.start_preview_btn_text)).setText(ResourceIds.DeviceModuleStrings.device_function_edit_save_and_login);
            if (getIntent().getBooleanExtra("isDoorAccess", false)) {
                modifyPasswordRow.setVisibility(View.GONE);
            } else {
                modifyPasswordRow.setVisibility(View.VISIBLE);
            }
        }
        applyDeviceType(deviceTypeMode);
        livePreviewText = (TextView) findViewById(ResourceIds.Id.live_preview_text);
        playbackText = (TextView) findViewById(ResourceIds.Id.play_back_text);
        TextView previewLabel = (TextView) findViewById(ResourceIds.Id.text_preview);
        // Appends a colon to the preview and playback labels at runtime.
        previewLabel.setText(previewLabel.getText() + ":");
        TextView playbackLabel = (TextView) findViewById(ResourceIds.Id.text_playback);
        playbackLabel.setText(playbackLabel.getText() + ":");

        // 双码流类型
        streamNames = new String[]{getString(ResourceIds.DeviceModuleStrings.dev_stream_main),
                getString(ResourceIds.DeviceModuleStrings.dev_stream_extra)
        };
        // One adapter serves both spinners because they offer the same two stream names.
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, streamNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        previewSpinner.setAdapter(adapter);
        previewSpinner.setSelection(previewStreamType);
        // The labels show the stream name at the current index; with the default index 1 both show
        // the extra stream.
        livePreviewText.setText(streamNames[previewStreamType]);
        playbackSpinner.setAdapter(adapter);
        playbackSpinner.setSelection(playbackStreamType - 1);
        playbackText.setText(streamNames[playbackStreamType]);
        initFocusListeners();
    }

    /**
     * Must run first: the mode falls back to 3 (address plus port) when the "deviceType" extra is
     * missing, and later setup branches on it.
     */
    private void initFromIntent() {
        synchronizePresenter = new CloudDeviceAdder(this, this);
        deviceType = getIntent().getStringExtra("type");
        deviceTypeMode = getIntent().getIntExtra("deviceType", 3);
    }

    /**
     * Modes 1 and 2 put a fixed domain suffix in the address hint; every other mode gets no hint.
     * A field holding only one of the two suffixes is emptied so the bare suffix is not taken as
     * an address.
     */
    private void initAddressField() {
        final String findAddressString;
        switch (deviceTypeMode) {
            case 1:
                findAddressString = ".alpha-dyn.example";
                break;
            case 2:
                findAddressString = ".beta-dyn.example";
                break;
            default:
                findAddressString = null;
                break;
        }
        addressEdit.setHint(findAddressString);
        String str = addressEdit.getText().toString().trim();
        if (".beta-dyn.example".equals(str) || ".alpha-dyn.example".equals(str)) {
            addressEdit.setText("");
        }
        // When the empty address field gains focus, the mode's suffix is inserted and the cursor
        // is placed before it. For example, in mode 1 focusing the empty field and typing "cam1"
        // yields "cam1" followed by the suffix. A field that already has text is left alone.
        addressEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.IFocusChangeListener() {
            @Override
            public void onClearPasswordEditTextFocusChange(View view, boolean hasFocus) {
                if (0 != addressEdit.getText().toString().length()) {
                    return;
                }
                if (hasFocus) {
                    addressEdit.setText(findAddressString);
                    addressEdit.setSelection(0);
                }
            }
        });
    }

    // 扫一扫录入设备信息
    public void onTDCodeClick(View view) {
        HiPermission.create(this).checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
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
                Intent intent = new Intent(DeviceDetailActivity.this, CaptureActivity.class);
                startActivityForResult(intent, 0x7c);
            }
        });
    }

    /**
     * Builds a Device from the form and inserts it together with channelCount channels and 20
     * alarm-output channels, then records the new row id in this.deviceId. It is called from
     * worker threads by the save and sync paths, which then read the row back with
     * getDeviceByID(deviceId).
     */
    private void addDeviceToDatabase(int channelCount) {
        try {
            int deviceId;
            UUID uuid = UUID.randomUUID();
            Device device = new Device();
            device.setType(0);
            device.setDeviceName(deviceNameEdit.getText().toString().trim());
            // The address is stored upper-cased for every mode, so an address typed as "cam.local"
            // is saved as "CAM.LOCAL"; validateEditDevice upper-cases the same way before its
            // duplicate lookup.
            device.setIp(getDeviceAddress(deviceTypeMode).toUpperCase(Locale.US));
            // Only modes 0, 4 and 5 may leave the port blank, which is saved as 37777; other modes
            // store whatever the field holds.
            if ((portEdit.getText().toString().trim().isEmpty() && isDefaultPortType())) {
                device.setPort("37777");
            } else {
                device.setPort(portEdit.getText().toString().trim());
            }
            device.setUserName(userNameEdit.getText().toString().trim());
            device.setPassWord(passwordEdit.getText().toString().trim());
            device.setChannelCount(channelCount);
            device.setUid(uuid.toString().trim());
            device.setPreviewType(previewStreamType);
            // Playback is stored one above the dialog index, so index 0 is stored as 1 and index 1
            // as 2.
            device.setPlaybackType(playbackStreamType + 1);
            device.setDeviceType(deviceTypeMode);
            boolean added = DeviceManager.instance().addDevice(device);
            {
                // The new id is taken from the "devices" sequence right after the insert; a failed
                // insert gives -1, which leaves this.deviceId unchanged and adds no channels.
                deviceId = added ? DBHelper.instance().getSequence("devices") : -1;
                if (deviceId != -1) {
                    this.deviceId = deviceId;
                    ChannelManager.instance().insertChannelsByDid(deviceId, channelCount, getString(ResourceIds.DeviceModuleStrings.remote_chn_num));
                    AlarmChannelManager.instance().insertAlarmChannelByDev(deviceId, 20, getString(ResourceIds.DeviceModuleStrings.fun_alarm_out));
                }
            }
            // Refreshes the snapshot so a later validateEditDevice compares against what is now
            // stored.
            deviceName = device.getDeviceName();
            deviceIp = device.getIp();
            devicePort = device.getPort();
            deviceUserName = device.getUserName();
            devicePassword = device.getPassWord();
        } catch (Exception e) {
            e.printStackTrace();
            // The error dialog has to be built on the main thread because this method runs on
            // worker threads; confirming it cancels and closes the screen.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new CommonAlertDialog.Builder(DeviceDetailActivity.this)
                            .setMessage(ResourceIds.DeviceModuleStrings.dev_insert_database_error)
                            .setPositiveButton(ResourceIds.DeviceModuleStrings.common_confirm, new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    dialog.dismiss();
                                    setResult(RESULT_CANCELED);
                                    finish();
                                }
                            }).show();
                }
            });
        }
    }

    /**
     * Each field's error is set again to its own current value so any visible error marker is
     * drawn again after the configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        refreshFieldErrors();
        super.onConfigurationChanged(newConfig);
    }

    private void refreshFieldErrors() {
        deviceNameEdit.setError(deviceNameEdit.getError());
        addressEdit.setError(addressEdit.getError());
        portEdit.setError(portEdit.getError());
        userNameEdit.setError(userNameEdit.getError());
        passwordEdit.setError(passwordEdit.getError());
    }

    /**
     * Looks up every form view and attaches click handlers; most other methods use these fields,
     * so this must run before them.
     */
    private void initViews() {
        initTitleBar();
        portTitleText = (TextView) findViewById(ResourceIds.Id.device_edit_port_title);
        registerModeRow = findViewById(ResourceIds.Id.register_mode_row);
        portRow = findViewById(ResourceIds.Id.port_row);
        onlineStatusRow = findViewById(ResourceIds.Id.rl_online_status);
        onlineStatusText = (TextView) findViewById(ResourceIds.Id.device_edit_online_status);
        progressBar = (ProgressBar) findViewById(ResourceIds.Id.pb_switch_progressbar);
        snRow = findViewById(ResourceIds.Id.sn_row);
        addressRow = findViewById(ResourceIds.Id.address_row);
        modifyPasswordRow = findViewById(ResourceIds.Id.modify_password_row);
        modifyPasswordRow.setOnClickListener(this);
        deviceNameEdit = (ClearPasswordEditText) findViewById(ResourceIds.Id.device_edit_name);
        // The device name rejects characters in a set of pictograph and symbol code-point ranges
        // and is capped at 63 characters as typed.
        deviceNameEdit.setFilters(new InputFilter[]{
                new WordInputFilter("[\\x{1F300}-\\x{1F5FF}\\x{1F600}-\\x{1F64F}\\x{1F900}-\\x{1F9FF}\\x{1F680}-\\x{1F6FF}\\x{2600}-\\x{26FF}\\x{2700}-\\x{27BF}]"),
                new InputFilter.LengthFilter(63)
        });
        addressEdit = (ClearPasswordEditText) findViewById(ResourceIds.Id.device_edit_address);
        snEdit = (TextView) findViewById(ResourceIds.Id.device_edit_sn);
        portEdit = (ClearPasswordEditText) findViewById(ResourceIds.Id.device_edit_port);
        userNameEdit = (ClearPasswordEditText) findViewById(ResourceIds.Id.device_edit_user_name);
        passwordEdit = (ClearPasswordEditText) findViewById(ResourceIds.Id.device_edit_password);
        // The password starts masked, with its show/hide eye turned off until the field gains
        // focus.
        passwordEdit.setNeedEye(false);
        passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        previewSpinner = (Spinner) findViewById(ResourceIds.Id.spinner_preview);
        playbackSpinner = (Spinner) findViewById(ResourceIds.Id.spinner_play_back);
        playbackRow = findViewById(ResourceIds.Id.playback_row);
        // Stream-row taps are ignored while a choice dialog is open; the dialog clears
        // dialogShowing when it closes.
        findViewById(ResourceIds.Id.playback_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialogShowing) {
                    return;
                }
                dialogShowing = true;
                showPlaybackDialog();
            }
        });
        registerModeText = (TextView) findViewById(ResourceIds.Id.register_mode_text);
        findViewById(ResourceIds.Id.live_preview_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialogShowing) {
                    return;
                }
                dialogShowing = true;
                showPreviewDialog();
            }
        });
        // The synchronize switch keeps its on/off state in the view's selected flag, which onClick
        // toggles and isSyncBind and onAddSuccess read.
        synchronizeLocalRow = findViewById(ResourceIds.Id.synchronize_local_row);
        synchronizeLocalSwitch = (ImageView) findViewById(ResourceIds.Id.synchronize_local_switch);
        synchronizeLocalSwitch.setOnClickListener(this);
        findViewById(ResourceIds.Id.synchronize_local_help).setOnClickListener(this);
    }

    /**
     * Puts the cursor after the trimmed text when a field opens or regains focus, so the user
     * continues typing at the end.
     */
    private void initFocusListeners() {
        deviceNameEdit.setSelection(deviceNameEdit.getText().toString().trim().length());
        addressEdit.setSelection(addressEdit.getText().toString().trim().length());
        deviceNameEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.IFocusChangeListener() {
            @Override
            public void onClearPasswordEditTextFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    deviceNameEdit.setSelection(deviceNameEdit.getText().toString().trim().length());
                }
            }
        });
        addressEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.IFocusChangeListener() {
            @Override
            public void onClearPasswordEditTextFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    addressEdit.setSelection(addressEdit.getText().toString().trim().length());
                }
            }
        });
        portEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.IFocusChangeListener() {
            @Override
            public void onClearPasswordEditTextFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    portEdit.setSelection(portEdit.getText().toString().trim().length());
                }
            }
        });
        userNameEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.IFocusChangeListener() {
            @Override
            public void onClearPasswordEditTextFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    userNameEdit.setSelection(userNameEdit.getText().toString().trim().length());
                }
            }
        });
        // On focus the password gets a show/hide eye and starts shut; on blur the eye is removed
        // and the input type is reset to a password type so the text is masked again.
        passwordEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.IFocusChangeListener() {
            @Override
            public void onClearPasswordEditTextFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    passwordEdit.setNeedEye(true);
                    passwordEdit.setPassWordShut(true);
                    passwordEdit.setRightDrawableShut();
                    passwordEdit.setSelection(passwordEdit.getText().toString().trim().length());
                } else {
                    passwordEdit.setNeedEye(false);
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
            }
        });
    }

    /**
     * The title comes from the "name" extra, or else from getDefaultTitle using the mode from the
     * intent; in the edit flow this runs before loadDeviceById replaces the mode. The save text,
     * preview button and next button all go to onClick.
     */
    private void initTitleBar() {
        ImageView titleBackImage = (ImageView) findViewById(ResourceIds.Id.title_left_image);
        titleBackImage.setBackgroundResource(ResourceIds.Drawable2.title_manage_back_btn);
        titleBackImage.setOnClickListener(this);
        TextView titleCenter = (TextView) findViewById(ResourceIds.Id.title_center);
        String str = getIntent().getStringExtra("name");
        if (str == null) {
            titleCenter.setText(getDefaultTitle());
        } else {
            titleCenter.setText(str);
        }
        titleRightText = (TextView) findViewById(ResourceIds.Id.title_right_text);
        titleRightText.setText(getResources().getString(ResourceIds.DeviceModuleStrings.common_save));
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setOnClickListener(this);
        previewButton = findViewById(ResourceIds.Id.preview_btn);
        previewButton.setOnClickListener(this);
        nextButton = findViewById(ResourceIds.Id.next_btn);
        nextButton.setOnClickListener(this);
    }

    /**
     * Sets the mode and shows the rows that mode uses, writing the mode's label into
     * registerModeText. Modes 0 and 4 show the serial and online-status rows and start an online
     * check. Mode 5 also hides the save text and preview button and shows the Next button, taking
     * the serial from the "devSN" extra. Any other mode leaves the rows unchanged and clears the
     * label.
     */
    private void applyDeviceType(int type) {
        deviceTypeMode = type;
        String title = null;
        switch (type) {
            case 0:
            case 4:
                portRow.setVisibility(View.GONE);
                // The online check queries deviceIp, which holds the stored serial in the edit
                // flow; in the add flow onCreate has already cleared it.
                checkDeviceOnline(onlineStatusHandler);
                addressRow.setVisibility(View.GONE);
                snRow.setVisibility(View.VISIBLE);
                onlineStatusRow.setVisibility(View.VISIBLE);
                title = getString(ResourceIds.DeviceModuleStrings.p_to_p);
                // With the "flag" extra true, the add-device label replaces the serial-mode label,
                // as in getDefaultTitle.
                if (getIntent().getBooleanExtra("flag", false)) {
                    title = getString(ResourceIds.DeviceModuleStrings.dev_add_device);
                }
                break;
            case 1:
                portRow.setVisibility(View.GONE);
                addressRow.setVisibility(View.VISIBLE);
                snRow.setVisibility(View.GONE);
                onlineStatusRow.setVisibility(View.GONE);
                title = getString(ResourceIds.DeviceModuleStrings.quick_ddns);
                break;
            case 2:
                portRow.setVisibility(View.GONE);
                addressRow.setVisibility(View.VISIBLE);
                snRow.setVisibility(View.GONE);
                onlineStatusRow.setVisibility(View.GONE);
                title = getString(ResourceIds.DeviceModuleStrings._ddns);
                break;
            case 3:
                portRow.setVisibility(View.VISIBLE);
                addressRow.setVisibility(View.VISIBLE);
                snRow.setVisibility(View.GONE);
                onlineStatusRow.setVisibility(View.GONE);
                title = getString(ResourceIds.DeviceModuleStrings.ip_domian);
                break;
            case 5: {
                registerModeRow.setVisibility(View.GONE);
                portRow.setVisibility(View.GONE);
                addressRow.setVisibility(View.GONE);
                snRow.setVisibility(View.GONE);
                onlineStatusRow.setVisibility(View.GONE);
                String sn = getIntent().getStringExtra("devSN");
                snEdit.setText(sn);
                titleRightText.setVisibility(View.INVISIBLE);
                previewButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
                playbackRow.setBackgroundResource(ResourceIds.Drawable2.table_last_item);
                title = getString(ResourceIds.DeviceModuleStrings.dev_type_smart_cinfig);
            }
            break;
            default:
                title = null;
                break;
        }
        registerModeText.setText(title);
    }

    /**
     * Runs the online query on an RxThread and posts its integer return as the message code, with
     * the trimmed text from the 1024-byte info buffer as the payload, to the given handler.
     */
    private void checkDeviceOnline(final Handler handler) {
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                byte[] devInfoGet = new byte[1024];
                int ret = LoginSAASModule.instance().isDeviceOnline(deviceIp, devInfoGet);
                if (handler != null) {
                    Message message = handler.obtainMessage(ret, new String(devInfoGet).trim());
                    message.sendToTarget();
                }
            }
        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(task);
    }

    /**
     * Created with the activity, so it handles messages on the main thread and may touch views:
     * code 0 shows online, 1 shows offline, anything else shows a failure text; the spinner is
     * hidden in every case.
     */
    private Handler onlineStatusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progressBar.setVisibility(View.GONE);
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
     * Enabling fills the port with 35000 and makes it editable at full opacity; disabling empties
     * it, blocks focus and dims it to half opacity. validateEditDevice checks this opacity: a
     * dimmed port skips the port comparison in its duplicate test.
     */
    private void setPortEnabled(boolean isOK) {
        if (portEdit == null) {
            return;
        }
        if (isOK) {
            portEdit.setText("35000");
            portEdit.setFocusable(true);
            portEdit.setFocusableInTouchMode(true);
            portEdit.setAlpha(1.0f);
            portTitleText.setAlpha(1.0f);
        } else {
            portEdit.setText("");
            portEdit.setFocusable(false);
            portEdit.setFocusableInTouchMode(false);
            portEdit.setAlpha(0.5f);
            portTitleText.setAlpha(0.5f);
        }
    }

    /**
     * On message code 1 in modes 0 and 4, enables the port field when the serial passes
     * Device.isOzDevice and disables it otherwise; other codes and modes change nothing.
     */
    private Handler ozDeviceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    if (deviceTypeMode == 4 || deviceTypeMode == 0) {
                        if (Device.isOzDevice(snEdit.getText().toString().trim())) {
                            setPortEnabled(true);
                        } else {
                            setPortEnabled(false);
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Uses the same mode-to-label mapping as applyDeviceType without touching any rows; an unknown
     * mode gives null.
     */
    private String getDefaultTitle() {
        String title = null;
        switch (deviceTypeMode) {
            case 0:
            case 4:
                title = getString(ResourceIds.DeviceModuleStrings.p_to_p);
                if (getIntent().getBooleanExtra("flag", false)) {
                    title = getString(ResourceIds.DeviceModuleStrings.dev_add_device);
                }
                break;
            case 1:
                title = getString(ResourceIds.DeviceModuleStrings.quick_ddns);
                break;
            case 2:
                title = getString(ResourceIds.DeviceModuleStrings._ddns);
                break;
            case 3:
                title = getString(ResourceIds.DeviceModuleStrings.ip_domian);
                break;
            case 5:
                title = getString(ResourceIds.DeviceModuleStrings.dev_type_smart_cinfig);
                break;
        }
        return title;
    }

    /**
     * Clearing loggingIn here is what lets saveDeviceChanges run again; onDestroy also calls this
     * so the progress dialog is dismissed when the screen closes.
     */
    private void hideLoading() {
        hideProgressDialog();
        loggingIn = false;
    }

    /**
     * Copies the stored device into the snapshot fields and the mode, then fills the form. The
     * playback type is stored one above the index, so a stored 2 becomes index 1; the preview
     * index is always reset to 1 whatever is stored.
     */
    private void loadDeviceById(int id) {
        Device device = DeviceManager.instance().getDeviceByID(id);
        deviceIp = device.getIp();
        devicePort = device.getPort();
        deviceUserName = device.getUserName();
        devicePassword = device.getPassWord();
        deviceName = device.getDeviceName();
        previewStreamType = 1;
        playbackStreamType = device.getPlaybackType() - 1;
        deviceTypeMode = device.getDeviceType();
        fillFields();
    }

    /**
     * Clears every field's error before refilling, then puts the stored address into the serial or
     * address field according to the mode.
     */
    private void fillFields() {
        deviceNameEdit.setError(null);
        addressEdit.setError(null);
        portEdit.setError(null);
        userNameEdit.setError(null);
        passwordEdit.setError(null);
        fillAddressByType(deviceTypeMode);
        deviceNameEdit.setText(deviceName);
        portEdit.setText(devicePort);
        userNameEdit.setText(deviceUserName);
        passwordEdit.setText(devicePassword);
    }

    /**
     * True for modes 0, 4 and 5, the serial-number modes where a blank port means 37777 in saving
     * and validation.
     */
    private boolean isDefaultPortType() {
        return deviceTypeMode == 4 || deviceTypeMode == 0 || deviceTypeMode == 5;
    }

    /**
     * Saves on a worker thread after dropping any existing session for deviceId. A new device is
     * inserted first and marked for deletion if the login fails; an existing one is updated only
     * in memory from the form. A successful login refreshes channel names, then an edit writes the
     * device back and finishes, while a new device returns its channel ids with result 101.
     */
    private void saveDeviceChanges() {
        if (loggingIn) {
            return;
        }
        showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait, false);
        loggingIn = true;
        new Thread() {
            public void run() {
                Device device = null;
                LoginModule.instance().logOut(deviceId);
                boolean deleteOnFailure = false;
                // Inserting with one channel gives the login a database row to attach to; the
                // channel names fetched below then overwrite the stored names.
                if (deviceId == -1) {
                    addDeviceToDatabase(1);
                    deleteOnFailure = true;
                    device = DeviceManager.instance().getDeviceByID(deviceId);
                } else {
                    device = DeviceManager.instance().getDeviceByID(deviceId);
                    device.setDeviceName(deviceNameEdit.getText().toString().trim());
                    device.setIp(getDeviceAddress(deviceTypeMode).toUpperCase(Locale.US));
                    if ((portEdit.getText().toString().trim().isEmpty() && isDefaultPortType())) {
                        device.setPort("37777");
                    } else {
                        device.setPort(portEdit.getText().toString().trim());
                    }
                    device.setUserName(userNameEdit.getText().toString().trim());
                    device.setPassWord(passwordEdit.getText().toString().trim());
                    device.setPreviewType(previewStreamType);
                    device.setPlaybackType(playbackStreamType + 1);
                    device.setDeviceType(deviceTypeMode);
                }
                final LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                LinkedList<Device> deviceList = new LinkedList<>();
                deviceList.add(device);

                // A non-zero handle means the login succeeded.
                if (loginHandle.handle != 0) {
                    List<String> nodeNames = new ArrayList<>();
                    // Channel names are written back only when the name query returns 0.
                    if (ChannelNameModule.instance().getChannelNames(loginHandle, -1, nodeNames) == 0) {
                        ChannelManager.instance().updateChannelNames(deviceId, nodeNames.toArray(new String[nodeNames.size()]));
                    }
                    // In edit mode the device row is updated, and when cloud synchronization is
                    // enabled and an account name exists, the same values are pushed to the cloud
                    // with a 15000 timeout. A false result shows a save-failed toast and returns
                    // without finishing. A BusinessException is only logged, and the screen then
                    // finishes.
                    if (deviceType.equals("edit")) {
                        DeviceManager.instance().updateDevice(device);
                        String username = ProviderFactory.getAccountProvider().getAccountName();
                        if (OEMMoudle.instance().isNeedSynchronize() && !TextUtils.isEmpty(username)) {
                            LocalDeviceToCloudEntity localDeviceToCloudEntity = new LocalDeviceToCloudEntity(ProviderFactory.getAccountProvider().getAccount(), device.getDeviceType(), device.getType(), device.getIp(), device.getPort(), device.getUserName(), device.getPassWord(), device.getDeviceName(), device.getChannelCount(), device.getPreviewType(), device.getPlaybackType(), 0, "", "");
                            try {
                                boolean isSuccess = ProviderFactory.getSaasProvider().modifyDevice(localDeviceToCloudEntity, 15000);
                                LogHelper.d("blue", " modify result = " + isSuccess, null);
                                if (!isSuccess) {
                                    showToastInfo(ResourceIds.DeviceModuleStrings.emap_save_failed, 0);
                                    return;
                                }
                            } catch (BusinessException e) {
                                e.printStackTrace();
                            }
                        }
                        finish();
                        return;
                    }
                    // Marks the screen as editing before returning, so the stored row is not
                    // inserted again if the thread reaches save once more.
                    deviceType = "edit";
                    ArrayList<Integer> list = new ArrayList<>();
                    List<Channel> channels = ChannelManager.instance().getNormalChannelsByDid(deviceId);
                    for (Channel ch : channels) {
                        list.add(ch.getId());
                    }
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putIntegerArrayList("gIds", list);
                    intent.putExtras(bundle);
                    setResult(101, intent);
                    finish();
                    hideLoading();
                } else {
                    // Undoes the insert made above for a new device and resets deviceId so the
                    // next attempt inserts again.
                    if (deleteOnFailure) {
                        DeviceManager.instance().delDeviceById(deviceId);
                        deviceId = -1;
                    }
                    hideLoading();
                    // For error code 199 the device is handed to the cloud-add path, and the
                    // dialog switch below shows nothing for that code.
                    if (loginHandle.errorCode == 199) {
                        addDevicesToCloud(loginHandle, deviceList);
                    }
                    runOnUiThread(new Runnable() {
                        public void run() {
                            switch (loginHandle.errorCode) {
                                case -2147483548:
                                case -2147483547:
                                case -2147483531:
                                case 201:
                                case 202:
                                case 217:
                                    // A remaining-attempts count from 1 to 5 is shown in a
                                    // formatted message that receives the count twice; for
                                    // example, 3 left fills both placeholders with 3. Other counts
                                    // show the provider's generic message for the code.
                                    if (loginHandle.leftLogTimes > 0 && loginHandle.leftLogTimes <= 5) {
                                        String errorInfo = String.format(getResources().getString(ResourceIds.DeviceModuleStrings.device_add_login_error_count), loginHandle.leftLogTimes, loginHandle.leftLogTimes);
                                        new CommonAlertDialog.Builder(DeviceDetailActivity.this)
                                                .setMessage(errorInfo)
                                                .setNegativeButton(ResourceIds.DeviceModuleStrings.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                                    @Override
                                                    public void onClick(CommonAlertDialog dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                }).show();
                                    } else {
                                        String errorInfo = ProviderFactory.getDMSSMainProvider().getErrorMessage(DeviceDetailActivity.this, loginHandle.errorCode, "");
                                        new CommonAlertDialog.Builder(DeviceDetailActivity.this)
                                                .setMessage(errorInfo)
                                                .setNegativeButton(ResourceIds.DeviceModuleStrings.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                                    @Override
                                                    public void onClick(CommonAlertDialog dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                }).show();
                                    }
                                    break;
                                case -2147483544:
                                case 205:
                                    new CommonAlertDialog.Builder(DeviceDetailActivity.this)
                                            .setMessage(ResourceIds.DeviceModuleStrings.device_add_lock_tag)
                                            .setNegativeButton(ResourceIds.DeviceModuleStrings.common_cancel, new CommonAlertDialog.OnClickListener() {
                                                @Override
                                                public void onClick(CommonAlertDialog dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }).setCancelable(false).show();
                                    break;
                                case 199:
                                    break;
                                case 220:
                                    new CommonAlertDialog.Builder(DeviceDetailActivity.this)
                                            .setMessage(ResourceIds.DeviceModuleStrings.gx_login_with_compatible_mode_fail)
                                            .setNegativeButton(ResourceIds.DeviceModuleStrings.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                                @Override
                                                public void onClick(CommonAlertDialog dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }).show(true);
                                    break;
                                default:
                                    String errorInfo = ProviderFactory.getDMSSMainProvider().getErrorMessage(DeviceDetailActivity.this, loginHandle.errorCode, "");
                                    showToastInfo(errorInfo, 0);
                                    break;
                            }
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Converts the devices to login parameters and submits them with
     * LoginModule.LOGIN_COMMON_TYPE; the loginHandle argument is not read.
     */
    private void addDevicesToCloud(LoginHandle loginHandle, LinkedList<Device> deviceList) {
        List<DeviceLoginParams> params = LoginSAASModule.instance().getDeviceLoginParamsForLocal(deviceList);
        LoginSAASModule.instance().addDeviceWithNewMode(params, LoginModule.LOGIN_COMMON_TYPE);
    }

    /**
     * Mode-5 path run on the main thread: returns without any message when a device with this
     * serial and port 37777 already exists. Otherwise it inserts one channel and 20 alarm-output
     * channels, reloads the row by serial and hands it to connectExistingDevice, which deletes the
     * row again if the login fails.
     */
    private void addDeviceBySn() {
        Device device = buildSnDevice();

        if (DeviceManager.instance().isDevExist(getDeviceAddress(5), String.valueOf(37777), 0)) {
            return;
        }
        int deviceId = DeviceManager.instance().addDevice(device) ? DBHelper.instance().getSequence("devices") : -1;
        if (deviceId != -1) {
            ChannelManager.instance().insertChannelsByDid(deviceId, 1, getString(ResourceIds.DeviceModuleStrings.remote_chn_num));
            AlarmChannelManager.instance().insertAlarmChannelByDev(deviceId, 20, getString(ResourceIds.DeviceModuleStrings.fun_alarm_out));
        }
        Device deviceInDB = DeviceManager.instance().getDeviceBySN(device.getIp());
        connectExistingDevice(deviceInDB);
    }

    /**
     * Runs after a cloud add succeeds with the synchronize switch on. If the serial is not stored
     * locally, it inserts or updates the device and logs in as saveDeviceChanges does, deleting a
     * fresh row if the login fails. Whatever the outcome, the screen finishes with result 101
     * asking for a cloud preview of the serial.
     */
    private void connectBySynchronize(final String sn) {
        showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait, false);
        new Thread(){
            @Override
            public void run() {
                LogHelper.d("blue", "connectDeviceBySynchronize start", null);
                if(!DeviceManager.instance().isDevExistBySN(sn)){
                    LogHelper.d("blue", "connectDeviceBySynchronize device not exist", null);
                    Device device = null;
                    boolean deleteOnFailure = false;
                    if(deviceId == -1){
                        addDeviceToDatabase(1);
                        deleteOnFailure = true;
                        device = DeviceManager.instance().getDeviceByID(deviceId);
                    }else{
                        device = DeviceManager.instance().getDeviceByID(deviceId);
                        device.setDeviceName(deviceNameEdit.getText().toString().trim());
                        device.setIp(getDeviceAddress(deviceTypeMode).toUpperCase(Locale.US));
                        if((portEdit.getText().toString().trim().isEmpty() && isDefaultPortType())){
                            device.setPort("37777");
                        }else{
                            device.setPort(portEdit.getText().toString().trim());
                        }
                        device.setUserName(userNameEdit.getText().toString().trim());
                        device.setPassWord(passwordEdit.getText().toString().trim());
                        device.setPreviewType(previewStreamType);
                        device.setPlaybackType(playbackStreamType + 1);
                        device.setDeviceType(deviceTypeMode);
                    }
                    final LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                    if(loginHandle.handle != 0){
                        List<String> nodeNames = new ArrayList<String>();
                        if(ChannelNameModule.instance().getChannelNames(loginHandle, -1, nodeNames) == 0){
                            ChannelManager.instance().updateChannelNames(deviceId, nodeNames.toArray(new String[nodeNames.size()]));
                        }
                        // After a successful login the screen is marked as editing, as in
                        // saveDeviceChanges.
                        deviceType = "edit";
                    }else{
                        if(deleteOnFailure){
                            DeviceManager.instance().delDeviceById(deviceId);
                            deviceId = -1;
                        }
                        String errorInfo = ProviderFactory.getDMSSMainProvider().getErrorMessage(DeviceDetailActivity.this, loginHandle.errorCode, "");
                        showToastInfo(errorInfo, 0);
                    }
                }else{
                    LogHelper.d("blue", "connectDeviceBySynchronize device exist", null);
                }
                hideProgressDialog();
                LogHelper.d("blue", "connectDeviceBySynchronize finish", null);
                Intent intent = new Intent();
                intent.putExtra("previewType", "cloud");
                intent.putExtra("deviceSN", sn);
                setResult(101, intent);
                finish();
            }
        }.start();
    }

    /**
     * Validation for the cloud path: name present, accepted by the filter and at most 80
     * characters, address present for the mode, user name present and accepted, password at most
     * 32 UTF-8 bytes. Unlike validateEditDevice it checks no port and no duplicates. The first
     * failure shows a toast, focuses that field and returns false.
     */
    private boolean validateNewDevice() {
        if (deviceNameEdit.getText().toString().trim().length() == 0) {
            showToastInfo(ResourceIds.DeviceModuleStrings.dev_msg_name_null, 0);
            deviceNameEdit.requestFocus();
            return false;
        }

        if (!StringHelper.stringFilter(deviceNameEdit.getText().toString().trim())) {
            showToastInfo(ResourceIds.DeviceModuleStrings.common_name_invalid, 0);
            deviceNameEdit.requestFocus();
            return false;
        }

        if (deviceNameEdit.getText().toString().trim().length() > 80) {
            showToastInfo(ResourceIds.DeviceModuleStrings.remote_chn_chn_name_too_long, 0);
            deviceNameEdit.requestFocus();
            return false;
        }

        if (getDeviceAddress(deviceTypeMode).length() == 0) {
            // The serial-number modes report a missing serial and focus the serial field; the
            // other modes report a missing IP and focus the address field.
            if (deviceTypeMode == 0 || deviceTypeMode == 4 || deviceTypeMode == 5) {
                showToastInfo(ResourceIds.DeviceModuleStrings.dev_msg_sn_null, 0);
                snEdit.requestFocus();
                return false;
            }
            showToastInfo(ResourceIds.DeviceModuleStrings.dev_msg_ip_null, 0);
            addressEdit.requestFocus();
            return false;
        }


        if (userNameEdit.getText().toString().trim().length() == 0) {
            showToastInfo(ResourceIds.DeviceModuleStrings.dev_msg_username_null, 0);
            userNameEdit.requestFocus();
            return false;
        }

        if (!StringHelper.stringFilter(userNameEdit.getText().toString().trim())) {
            showToastInfo(ResourceIds.DeviceModuleStrings.dev_msg_username_invalid, 0);
            userNameEdit.requestFocus();
            return false;
        }

        if (!isPasswordLengthValid()) {
            showToastInfo(ResourceIds.DeviceModuleStrings.dev_msg_password_invalid, 0);
            passwordEdit.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Validation for local saving, checked in order, stopping at the first failure with a toast
     * and focus: the name rules of validateNewDevice plus a duplicate-name check only when the
     * name differs from the stored one, then the port, the address, a duplicate-device test and
     * the credentials.
     */
    private boolean validateEditDevice() {
        if (deviceNameEdit.getText().toString().trim().length() == 0) {
            showToastInfo(ResourceIds.DeviceModuleStrings.dev_msg_name_null, 0);
            deviceNameEdit.requestFocus();
            return false;
        }

        if (!StringHelper.stringFilter(deviceNameEdit.getText().toString().trim())) {
            showToastInfo(ResourceIds.DeviceModuleStrings.common_name_invalid, 0);
            deviceNameEdit.requestFocus();
            return false;
        }

        if (deviceNameEdit.getText().toString().trim().length() > 80) {
            showToastInfo(ResourceIds.DeviceModuleStrings.remote_chn_chn_name_too_long, 0);
            deviceNameEdit.requestFocus();
            return false;
        }

        if (!deviceNameEdit.getText().toString().trim().equals(deviceName)) {
            if (DeviceManager.instance().isNameExist(deviceNameEdit.getText().toString().trim(), 0)) {
                showToastInfo(ResourceIds.DeviceModuleStrings.dev_msg_dev_exsit, 0);
                deviceNameEdit.requestFocus();
                return false;
            }
        }

        // A blank port passes only in modes 0, 4 and 5, where it counts as 37777.
        if ((portEdit.getText().toString().length() == 0 && !isDefaultPortType())) {
            showToastInfo(ResourceIds.DeviceModuleStrings.dev_msg_port_null, 0);
            portEdit.requestFocus();
            return false;
        }

        // The port must parse and lie in 1 to 65535: "70000" and "0" fail the range check, and
        // "abc" throws and is caught with the same message.
        try {
            int port;
            if ((portEdit.getText().toString().length() == 0 && isDefaultPortType())) {
                port = Integer.parseInt("37777");
            } else {
                port = Integer.parseInt(portEdit.getText().toString());
            }
            if (port > 65535 || port <= 0) {
                showToastInfo(ResourceIds.DeviceModuleStrings.dev_msg_port_invalid, 0);
                portEdit.requestFocus();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToastInfo(ResourceIds.DeviceModuleStrings.dev_msg_port_invalid, 0);
            portEdit.requestFocus();
            return false;
        }

        if (getDeviceAddress(deviceTypeMode).length() == 0) {
            if (deviceTypeMode == 0 || deviceTypeMode == 4 || deviceTypeMode == 5) {
                showToastInfo(ResourceIds.DeviceModuleStrings.dev_msg_sn_null, 0);
                snEdit.requestFocus();
                return false;
            }
            showToastInfo(ResourceIds.DeviceModuleStrings.dev_msg_ip_null, 0);
            addressEdit.requestFocus();
            return false;
        }

        // Credentials are checked only when the device is not a duplicate. That is the case when
        // the address is unchanged and either the port is unchanged or the port field is dimmed,
        // or when no stored device has this upper-cased address and port (blank taken as 37777).
        // For example, a new device has a null deviceIp, so only the lookup decides.
        if ((getDeviceAddress(deviceTypeMode).equals(deviceIp) && (portEdit.getText().toString().trim().equals(devicePort) || portEdit.getAlpha() != 1.0f))
                || !DeviceManager.instance().isDevExist(getDeviceAddress(deviceTypeMode).toUpperCase(Locale.US), "".equals(portEdit.getText().toString().trim()) ? "37777" : portEdit.getText().toString().trim(), 0)) {

            if (userNameEdit.getText().toString().trim().length() == 0) {
                showToastInfo(ResourceIds.DeviceModuleStrings.dev_msg_username_null, 0);
                userNameEdit.requestFocus();
                return false;
            }

            if (!StringHelper.stringFilter(userNameEdit.getText().toString().trim())) {
                showToastInfo(ResourceIds.DeviceModuleStrings.dev_msg_username_invalid, 0);
                userNameEdit.requestFocus();
                return false;
            }

            if (!isPasswordLengthValid()) {
                showToastInfo(ResourceIds.DeviceModuleStrings.dev_msg_password_invalid, 0);
                passwordEdit.requestFocus();
                return false;
            }
        } else {
            // A duplicate focuses the serial field in serial-number modes and the address field
            // otherwise.
            if (deviceTypeMode == 0 || deviceTypeMode == 4 || deviceTypeMode == 5) {
                showToastInfo(ResourceIds.DeviceModuleStrings.dev_msg_dev_exsit, 0);
                snEdit.requestFocus();
                return false;
            }
            showToastInfo(ResourceIds.DeviceModuleStrings.dev_msg_dev_exsit, 0);
            addressEdit.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Only a Wi-Fi connection counts; anything else shows a no-Wi-Fi toast and returns false,
     * which stops the Next button.
     */
    private boolean isWifiConnected() {
        ConnectivityManager connectivityManager;
        connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifi.getState() == NetworkInfo.State.CONNECTED) {
            return true;
        } else {
            showToastInfo(ResourceIds.DeviceModuleStrings.smartconfig_msg_no_wifi, 0);
            return false;
        }
    }

    /**
     * The stored address goes into the serial field for modes 0, 4 and 5 and into the address
     * field for 1 to 3; other modes fill nothing.
     */
    private void fillAddressByType(int mode) {
        switch (mode) {
            case 0:
            case 4:
            case 5:
                snEdit.setText(deviceIp);
                break;
            case 1:
                addressEdit.setText(deviceIp);
                break;
            case 2:
                addressEdit.setText(deviceIp);
                break;
            case 3:
                addressEdit.setText(deviceIp);
                break;
        }
    }

    /**
     * Reads the address for the mode: the serial for 0, 4 and 5, the address field for 1 to 3,
     * trimmed and upper-cased with Locale.US except mode 3, which keeps its case. Any other mode
     * returns null.
     */
    private String getDeviceAddress(int mode) {
        String address = null;
        switch (mode) {
            case 0:
            case 4:
            case 5:
                address = snEdit.getText().toString().trim().toUpperCase(Locale.US);
                break;
            case 1:
                address = addressEdit.getText().toString().trim().toUpperCase(Locale.US);
                break;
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
     * Limits the trimmed password to 32 bytes in UTF-8, not 32 characters: 32 ASCII letters pass,
     * but 11 characters of three bytes each make 33 and fail. An empty password passes.
     */
    private boolean isPasswordLengthValid() {
        int length = 0;
        try {
            length = passwordEdit.getText().toString().trim().getBytes("utf-8").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }
        if (length > 32) {
            return false;
        }
        return true;
    }

    /**
     * The current index is pre-checked; choosing an item stores the new index, updates the label
     * and clears dialogShowing, and cancelling clears dialogShowing without changing the choice.
     */
    private void showPreviewDialog() {
        new AlertDialog.Builder(this).setTitle(ResourceIds.DeviceModuleStrings.fun_preview).setSingleChoiceItems(streamNames, previewStreamType, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                previewStreamType = which;
                livePreviewText.setText(streamNames[which]);
                dialog.dismiss();
                dialogShowing = false;
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialogShowing = false;
            }
        }).show();
    }

    /**
     * Works like showPreviewDialog but stores the playback index, which is saved one higher.
     */
    private void showPlaybackDialog() {
        new AlertDialog.Builder(this).setTitle(ResourceIds.DeviceModuleStrings.fun_playback).setSingleChoiceItems(streamNames, playbackStreamType, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                playbackStreamType = which;
                playbackText.setText(streamNames[which]);
                dialog.dismiss();
                dialogShowing = false;
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialogShowing = false;
            }
        }).show();
    }

    /**
     * Result 101 from requests 127 or 126 is forwarded to the caller with the same extras, and the
     * screen finishes. A RESULT_OK from 126 only takes over the returned "deviceId". Request 156
     * either forwards everything when "back_device_list" is "true" or asks for a cloud preview of
     * the returned entity's serial.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == 127) && (resultCode == 101)) {
            Intent intent = new Intent();
            intent.putExtras(data.getExtras());
            setResult(101, intent);
            finish();
        } else if ((requestCode == 126) && (resultCode == 101)) {
            Intent intent = new Intent();
            intent.putExtras(data.getExtras());
            setResult(101, intent);
            finish();
        } else if ((requestCode == 126) && (resultCode == RESULT_OK)) {
            if (data.getExtras().containsKey("deviceId")) {
                deviceId = data.getIntExtra("deviceId", -1);
            }
        } else if ((requestCode == 156) && (resultCode == RESULT_OK)) {
            if (data != null) {
                String backToDevList = data.getStringExtra("back_device_list");
                if (backToDevList != null && backToDevList.equals("true")) {
                    Intent intent = new Intent();
                    intent.putExtras(data);
                    setResult(101, intent);
                    finish();
                } else {
                    DeviceEntity deviceEntity = (DeviceEntity) data.getSerializableExtra("deviceEntity_back");
                    Intent intent = new Intent();
                    intent.putExtra("previewType", "cloud");
                    intent.putExtra("deviceSN", deviceEntity.getSN());
                    setResult(101, intent);
                    finish();
                }
            }
        } else if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String sn = bundle.getString("result");
            applyDeviceType(0);
            if (!TextUtils.isEmpty(sn)) {
                snEdit.setError(null);
            }
            snEdit.setText(sn);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dismisses the progress dialog and clears loggingIn so no dialog outlives the screen.
     */
    @Override
    protected void onDestroy() {
        hideLoading();
        super.onDestroy();
    }

    /**
     * Dispatches every click registered on this listener by view id.
     */
    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == ResourceIds.Id.title_left_image) {
            confirmExit();

        } else if (i == ResourceIds.Id.synchronize_local_switch) {
            // Toggles the synchronize switch through the view's selected flag.
            view.setSelected(!view.isSelected());

        } else if (i == ResourceIds.Id.synchronize_local_help) {
            startActivity(new Intent(this, SynchronzieLocalHelpActivity.class));

        } else if (i == ResourceIds.Id.preview_btn || i == ResourceIds.Id.title_right_text) {
            if (deviceType.equals("edit")) {
                if (validateEditDevice()) {
                    saveDeviceChanges();
                }
            } else {
                if (!TextUtils.isEmpty(ProviderFactory.getAccountProvider().getAccount())) {
                    if ((deviceTypeMode == 4
                            || deviceTypeMode == 0
                            || deviceTypeMode == 5) && !Device.isOzDevice(snEdit.getText().toString().trim())) {
                        if (!validateNewDevice()) {
                            return;
                        }
                        showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait, false);
                        // The device entity must be built before startCloudCheck because the check
                        // works with the serial, credentials, name and stream choices given here.
                        synchronizePresenter.buildDeviceEntity(snEdit.getText().toString().trim().toUpperCase(Locale.US), userNameEdit.getText().toString().trim(), passwordEdit.getText().toString().trim(), deviceNameEdit.getText().toString().trim(), previewStreamType, playbackStreamType);
                        synchronizePresenter.startCloudCheck(snEdit.getText().toString().trim().toUpperCase(Locale.US));
                        return;
                    }
                }

                if (!validateEditDevice()) {
                    return;
                }
                saveDeviceChanges();
            }
        } else if (i == ResourceIds.Id.next_btn) {
            if (isWifiConnected()) {
                if (TextUtils.isEmpty(ProviderFactory.getAccountProvider().getAccount())
                        || !(deviceTypeMode == 4
                        || deviceTypeMode == 0
                        || deviceTypeMode == 5)
                        || Device.isOzDevice(snEdit.getText().toString().trim())) {

                    if (!validateEditDevice()) {
                        return;
                    }

                    addDeviceBySn();
                } else {
                    showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait, false);
                    synchronizePresenter.buildDeviceEntity(snEdit.getText().toString().trim().toUpperCase(Locale.US), userNameEdit.getText().toString().trim(), passwordEdit.getText().toString().trim(), deviceNameEdit.getText().toString().trim(), previewStreamType, playbackStreamType);
                    synchronizePresenter.startCloudCheck(snEdit.getText().toString().trim().toUpperCase(Locale.US));
                }
            }
        } else if (i == ResourceIds.Id.modify_password_row) {
            // The modify-password screen receives the row id; a changed password comes back
            // through onMessageEvent.
            Intent intent = new Intent();
            intent.putExtra("deviceId", deviceId);
            intent.setClass(this, ModifyPasswordActivity.class);
            goToActivity(intent);
        }
    }

    /**
     * Logs in to a device already stored by addDeviceBySn. On success the session is closed at
     * once and the device's channel ids are returned with result 101. On failure the row is
     * deleted and the error is shown with dialogs that cannot be cancelled.
     */
    @SuppressLint("StringFormatMatches")
    private void connectExistingDevice(final Device device) {

        if (device == null) {
            return;
        }
        showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_connecting, false);

        new Thread() {
            public void run() {
                final LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                if (loginHandle.handle != 0) {
                    LoginModule.instance().logOut(device.getId());
                    ArrayList<Integer> list = new ArrayList<Integer>();
                    List<Channel> channels = ChannelManager.instance().getNormalChannelsByDid(device.getId());
                    for (Channel ch : channels) {
                        list.add(ch.getId());
                    }
                    finishWithChannelIds(list);
                    DeviceDetailActivity.this.hideProgressDialog();

                } else {
                    DeviceManager.instance().delDeviceById(device.getId());
                    runOnUiThread(new Runnable() {
                        public void run() {
                            switch (loginHandle.errorCode) {
                                case -2147483548:
                                case -2147483547:
                                case -2147483531:
                                case 201:
                                case 202:
                                case 217:
                                    if (loginHandle.leftLogTimes > 0 && loginHandle.leftLogTimes <= 5) {
                                        String errorInfo = String.format(getResources().getString(ResourceIds.DeviceModuleStrings.device_add_login_error_count), loginHandle.leftLogTimes, loginHandle.leftLogTimes);
                                        new CommonAlertDialog.Builder(DeviceDetailActivity.this)
                                                .setMessage(errorInfo)
                                                .setNegativeButton(ResourceIds.DeviceModuleStrings.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                                    @Override
                                                    public void onClick(CommonAlertDialog dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                }).setCancelable(false).show();

                                    } else {
                                        String errorInfo = ProviderFactory.getDMSSMainProvider().getErrorMessage(DeviceDetailActivity.this, loginHandle.errorCode, "");
                                        new CommonAlertDialog.Builder(DeviceDetailActivity.this)
                                                .setMessage(errorInfo)
                                                .setNegativeButton(ResourceIds.DeviceModuleStrings.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                                    @Override
                                                    public void onClick(CommonAlertDialog dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                }).setCancelable(false).show();
                                    }
                                    break;
                                case -2147483544:
                                case 205:
                                    new CommonAlertDialog.Builder(DeviceDetailActivity.this)
                                            .setMessage(ResourceIds.DeviceModuleStrings.device_add_lock_tag)
                                            .setNegativeButton(ResourceIds.DeviceModuleStrings.common_cancel, new CommonAlertDialog.OnClickListener() {
                                                @Override
                                                public void onClick(CommonAlertDialog dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }).setCancelable(false).show();
                                    break;
                                default:
                                    String errorInfo = ProviderFactory.getDMSSMainProvider().getErrorMessage(DeviceDetailActivity.this, loginHandle.errorCode, "");
                                    showToastInfo(errorInfo, 0);
                                    break;
                            }

                        }
                    });
                    DeviceDetailActivity.this.hideProgressDialog();
                }
            }
        }.start();
    }

    /**
     * Returns the channel ids under "gIds" with result 101 and closes the screen; this is the same
     * result shape saveDeviceChanges uses for a new device.
     */
    public void finishWithChannelIds(ArrayList<Integer> list) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("gIds", list);
        intent.putExtras(bundle);
        setResult(101, intent);
        finish();
    }

    /**
     * The address comes from the mode-5 serial reading, the port is fixed at 37777 and there is
     * one channel, but the stored device type is 0 rather than 5.
     */
    private Device buildSnDevice() {
        Device device = new Device();
        device.setType(0);
        device.setUid(UUID.randomUUID().toString().trim());
        device.setDeviceType(0);
        device.setDeviceName(deviceNameEdit.getText().toString().trim());
        device.setIp(getDeviceAddress(5));
        device.setPort(String.valueOf(37777));
        device.setUserName(userNameEdit.getText().toString().trim());
        device.setPassWord(passwordEdit.getText().toString().trim());
        device.setPreviewType(previewStreamType);
        device.setPlaybackType(playbackStreamType + 1);
        device.setChannelCount(1);
        return device;
    }

    /**
     * Always dismisses the progress dialog, then maps each known cloud-add code to a toast; 702
     * and 703 carry their own message text in object, and unlisted codes show nothing.
     */
    @Override
    public void onAddError(int errCode, Object object) {
        hideProgressDialog();
        switch (errCode) {
            case 700:
                showToastInfo(ResourceIds.DeviceModuleStrings.cloud_add_device_no_register, 0);
                break;
            case 701:
                showToastInfo(ResourceIds.DeviceModuleStrings.cloud_add_device_bound_by_self, 0);
                break;
            case 702:
                showToastInfo((String) object, 0);
                break;
            case 703:
                showToastInfo((String) object, 0);
                break;
            case 704:
                showToastInfo(ResourceIds.DeviceModuleStrings.cloud_add_device_p2p_offline, 0);
                break;
            case 705:
                showToastInfo(getResources().getString(ResourceIds.DeviceModuleStrings.common_connect_failed), 0);
                break;
            case 706:
                showToastInfo(ResourceIds.DeviceModuleStrings.cloud_add_device_not_support, 0);
                break;
            case 708:
                showToastInfo(ResourceIds.DeviceModuleStrings.bind_device_failed, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same code groups as the login failures in saveDeviceChanges, including the
     * remaining-attempts message for counts 1 to 5.
     */
    @Override
    public void onLoginError(int errorCode, int leftLogTimes) {
        hideProgressDialog();
        switch (errorCode) {
            case -2147483548:
            case -2147483547:
            case -2147483531:
            case 201:
            case 202:
            case 217:
                if (leftLogTimes > 0 && leftLogTimes <= 5) {
                    String errorInfo = String.format(getResources().getString(ResourceIds.DeviceModuleStrings.device_add_login_error_count), leftLogTimes, leftLogTimes);
                    new CommonAlertDialog.Builder(DeviceDetailActivity.this)
                            .setMessage(errorInfo)
                            .setNegativeButton(ResourceIds.DeviceModuleStrings.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                } else {
                    String errorInfo = ProviderFactory.getDMSSMainProvider().getErrorMessage(DeviceDetailActivity.this, errorCode, "");
                    new CommonAlertDialog.Builder(DeviceDetailActivity.this)
                            .setMessage(errorInfo)
                            .setNegativeButton(ResourceIds.DeviceModuleStrings.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
                break;
            case -2147483544:
            case 205:
                new CommonAlertDialog.Builder(DeviceDetailActivity.this)
                        .setMessage(ResourceIds.DeviceModuleStrings.device_add_lock_tag)
                        .setNegativeButton(ResourceIds.DeviceModuleStrings.common_cancel, new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                break;
            default:
                showToastInfo(ProviderFactory.getDMSSMainProvider().getErrorMessage(DeviceDetailActivity.this, errorCode, ""), 0);
                break;
        }
    }

    /**
     * With the synchronize row visible and its switch on, the device is also stored and logged in
     * locally before finishing; otherwise the screen returns straight away asking for a cloud
     * preview of the serial.
     */
    @Override
    public void onAddSuccess(String sn) {
        if (synchronizeLocalRow.getVisibility() == View.VISIBLE && synchronizeLocalSwitch.isSelected()) {
            connectBySynchronize(sn);
        } else {
            Intent intent = new Intent();
            intent.putExtra("previewType", "cloud");
            intent.putExtra("deviceSN", sn);
            setResult(101, intent);
            finish();
        }
    }

    /**
     * Falls back to the local flow: after the edit validation, mode 5 adds by serial and the other
     * modes save through saveDeviceChanges.
     */
    @Override
    public void onCloudAddUnsupported() {
        hideProgressDialog();
        if (!validateEditDevice()) {
            return;
        }
        if (deviceTypeMode == 5) {
            addDeviceBySn();
        } else {
            saveDeviceChanges();
        }
    }

    /**
     * Handles a device already bound in the cloud. The first recommended user is compared with the
     * signed-in account: a match finishes with a cloud preview of the serial, and a mismatch shows
     * a toast with the user name passed through encryptUserName and returns the local channel ids.
     */
    @Override
    public void syncBindAccounts(final List<String> recomindedUsers, final String sn) {
        showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait, false);
        new Thread() {
            @Override
            public void run() {
                LogHelper.d("blue", "goSynchronizeLocal start", null);
                if (!DeviceManager.instance().isDevExistBySN(sn)) {
                    LogHelper.d("blue", "goSynchronizeLocal sn not exist", null);
                    Device device;
                    // Starts true so a row inserted here is removed on login failure; it turns
                    // false when an existing row is being updated.
                    boolean deleteOnFailure = true;
                    if (deviceId == -1) {
                        addDeviceToDatabase(1);
                        device = DeviceManager.instance().getDeviceByID(deviceId);

                    } else {
                        deleteOnFailure = false;
                        device = DeviceManager.instance().getDeviceByID(deviceId);
                        device.setDeviceName(deviceNameEdit.getText().toString().trim());
                        device.setIp(getDeviceAddress(deviceTypeMode).toUpperCase(Locale.US));
                        if ((portEdit.getText().toString().trim().isEmpty() && isDefaultPortType())) {
                            device.setPort("37777");
                        } else {
                            device.setPort(portEdit.getText().toString().trim());
                        }
                        device.setUserName(userNameEdit.getText().toString().trim());
                        device.setPassWord(passwordEdit.getText().toString().trim());
                        device.setPreviewType(previewStreamType);
                        device.setPlaybackType(playbackStreamType + 1);
                        device.setDeviceType(deviceTypeMode);
                    }
                    LogHelper.d("blue", "goSynchronizeLocal start login", null);
                    final LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                    if (loginHandle.handle != 0) {
                        List<String> nodeNames = new ArrayList<String>();
                        if (ChannelNameModule.instance().getChannelNames(loginHandle, -1, nodeNames) == 0) {
                            ChannelManager.instance().updateChannelNames(deviceId, nodeNames.toArray(new String[nodeNames.size()]));
                        }
                        deviceType = "edit";
                        String recomindUser = recomindedUsers.get(0);
                        if (recomindUser.equals(ProviderFactory.getAccountProvider().getAccount())) {
                            LogHelper.d("blue", "goSynchronizeLocal start login cloud", null);
                            showToastInfo(ResourceIds.DeviceModuleStrings.cloud_add_device_bound_by_self, 0);
                            Intent intent = new Intent();
                            intent.putExtra("previewType", "cloud");
                            intent.putExtra("deviceSN", sn);
                            setResult(101, intent);
                            finish();
                        } else {
                            LogHelper.d("blue", "goSynchronizeLocal start login local", null);
                            String cloud_add_device_bind_by_others_back = getResources().getString(ResourceIds.DeviceModuleStrings.cloud_add_device_bind_by_others_back);
                            String errorInfo;
                            try {
                                // If formatting throws, the toast falls back to the plain
                                // bind-repeat message.
                                errorInfo = String.format(cloud_add_device_bind_by_others_back, StringUtility.encryptUserName(recomindUser));
                            } catch (Exception e) {
                                errorInfo = getResources().getString(ResourceIds.DeviceModuleStrings.cloud_add_device_bind_repeat);
                            }
                            showToastInfo(errorInfo, 0);
                            Device deviceInDB = DeviceManager.instance().getDeviceBySN(sn);
                            ArrayList<Integer> list = new ArrayList<Integer>();
                            List<Channel> channels = ChannelManager.instance().getNormalChannelsByDid(deviceInDB.getId());
                            for (Channel ch : channels) {
                                list.add(ch.getId());
                            }
                            finishWithChannelIds(list);
                        }
                        hideProgressDialog();

                    } else {
                        if (deleteOnFailure) {
                            DeviceManager.instance().delDeviceById(deviceId);
                            deviceId = -1;
                        }
                        String errorInfo = ProviderFactory.getDMSSMainProvider().getErrorMessage(DeviceDetailActivity.this, loginHandle.errorCode, "");
                        showToastInfo(errorInfo, 0);
                        hideProgressDialog();
                        // After a failed login, only the case where the first recommended user is
                        // the signed-in account leaves the screen, with a cloud preview; otherwise
                        // the form stays open.
                        String recomindUser = recomindedUsers.get(0);
                        if (!recomindUser.equals(ProviderFactory.getAccountProvider().getAccount())) {
                            LogHelper.d("blue", "goSynchronizeLocal login failed local", null);
                        } else {
                            LogHelper.d("blue", "goSynchronizeLocal login failed cloud", null);
                            Intent intent = new Intent();
                            intent.putExtra("previewType", "cloud");
                            intent.putExtra("deviceSN", sn);
                            setResult(101, intent);
                            finish();
                        }
                    }
                } else {
                    String recomindUser = recomindedUsers.get(0);
                    if (recomindUser.equals(ProviderFactory.getAccountProvider().getAccount())) {
                        LogHelper.d("blue", "goSynchronizeLocal sn exist go cloud", null);
                        showToastInfo(ResourceIds.DeviceModuleStrings.cloud_add_device_bound_by_self, 0);
                        Intent intent = new Intent();
                        intent.putExtra("previewType", "cloud");
                        intent.putExtra("deviceSN", sn);
                        setResult(101, intent);
                        finish();
                    } else {
                        LogHelper.d("blue", "goSynchronizeLocal sn exist go local", null);
                        String cloud_add_device_bind_by_others_back = getResources().getString(ResourceIds.DeviceModuleStrings.cloud_add_device_bind_by_others_back);
                        String errorInfo;
                        try {
                            errorInfo = String.format(cloud_add_device_bind_by_others_back, StringUtility.encryptUserName(recomindUser));
                        } catch (Exception e) {
                            errorInfo = getResources().getString(ResourceIds.DeviceModuleStrings.cloud_add_device_bind_repeat);
                        }
                        showToastInfo(errorInfo, 0);
                        Device deviceInDB = DeviceManager.instance().getDeviceBySN(sn);
                        ArrayList<Integer> list = new ArrayList<Integer>();
                        List<Channel> channels = ChannelManager.instance().getNormalChannelsByDid(deviceInDB.getId());
                        for (Channel ch : channels) {
                            list.add(ch.getId());
                        }
                        finishWithChannelIds(list);
                    }
                    hideProgressDialog();
                }
            }
        }.start();
    }

    /**
     * Reports whether the synchronize switch is on.
     */
    @Override
    public boolean isSyncBind() {
        return synchronizeLocalSwitch.isSelected();
    }

    /**
     * Left empty, like the three overrides after it; this screen does all of its setup in
     * onCreate.
     */
    @Override
    protected void initLayout() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initPresenter() {

    }
}
