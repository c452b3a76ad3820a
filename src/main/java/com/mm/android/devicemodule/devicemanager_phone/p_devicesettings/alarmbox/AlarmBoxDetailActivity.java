/*
 * Runs one screen that adds, edits, deletes and toggles alarm push for a locally stored alarm-box
 * or wired alarm device. onCreate calls bindViews, which finds the views, reads the intent extras
 * and then fills the title, the form and the register-mode row, in that order. Saving goes from
 * onClick to validateInput and then saveDevice, which works on a worker thread: it stores or
 * reloads the device, logs in, saves the device's alarm parts, syncs NTP, optionally starts push
 * and finishes with the stored id. The fields savedDeviceId, deviceType and the form widgets are
 * shared by these steps. Results from worker threads reach the UI through runOnUiThread or
 * statusHandler.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.NetSDK.CFG_NTP_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicebase.helper.AlarmBoxHelper;
import com.mm.android.devicemodule.devicemanager_base.views.CaptureActivity;
import com.mm.android.mobilecommon.cloud.commonmodule.DeviceLoginParams;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.LocalDeviceToCloudEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.AlarmboxEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.AlarmChannelManager;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.db.AlarmPartDao;
import com.mm.db.MessageDb;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

import org.greenrobot.eventbus.EventBus;

public class AlarmBoxDetailActivity extends BaseMvpActivity implements View.OnClickListener {
    /**
     * Id of the stored device row, or -1 while nothing is stored. It starts as the "id" extra.
     * saveDeviceInfo sets it on insert, a failed first login resets it to -1, and onActivityResult
     * can overwrite it. finishWithResult returns it to the caller.
     */
    private int savedDeviceId;
    /**
     * The "id" extra as it was received. Edit mode and the alarm-checkbox toggle use it to load
     * the device; nothing changes it after bindViews.
     */
    private int             deviceId;
    private TextView        serialEdit;
    private ImageView       titleLeftImage;
    private TextView        titleCenterText;
    private TextView        registerModeText;
    /**
     * Serial and name the form started with. validateInput skips its duplicate lookups while the
     * input still equals these values, so an unchanged device is not reported as its own
     * duplicate.
     */
    private String          originalSn;
    private String          originalName;
    private TextView        startPreviewText;
    private ClearPasswordEditText nameEdit;
    private ClearPasswordEditText userNameEdit;

    private ClearPasswordEditText passwordEdit;
    private TextView        titleRightText;
    /**
     * Makes the unsaved-entry tip in confirmExit appear only once, so a second back press really
     * leaves the screen.
     */
    private boolean         previewTipShown = false;

    private View    onlineStatusRow;
    private ImageView       checkImage;
    private View deleteView;

    private ImageView       previewImage;
    private ProgressBar     switchProgressBar;
    private TextView onlineStatusText;
    /**
     * Created with the default constructor while the activity is built, so it runs on the main
     * thread. msg.what carries the int returned by isDeviceOnline: 0 shows online, 1 shows offline
     * and any other value shows a failure text. The progress bar is hidden first in every case.
     */
    private Handler statusHandler = new Handler() {
        public void handleMessage(Message msg) {
            AlarmBoxDetailActivity.this.switchProgressBar.setVisibility(View.GONE);
            if (msg.what == 0) {
                AlarmBoxDetailActivity.this.onlineStatusText.setText(ResourceIds.DeviceModuleStrings.device_detail_online_status_online);
                return;
            }
            if (msg.what == 1) {
                AlarmBoxDetailActivity.this.onlineStatusText.setText(ResourceIds.DeviceModuleStrings.device_detail_online_status_outline);
            } else {
                AlarmBoxDetailActivity.this.onlineStatusText.setText(ResourceIds.DeviceModuleStrings.text_get_failed);
            }
        }
    };

    private RelativeLayout previewButton;
    private RelativeLayout usernameRow;
    private RelativeLayout serialRow;
    private RelativeLayout nextButton;

    private ImageView       picScanImage;
    /**
     * The "type" extra, or -1 if absent. It picks the title and buttons, the register-mode text,
     * whether getSerialByType returns the serial field, and the device type written on save.
     */
    private int deviceType;
    /**
     * Written as a side effect of each isAlarmBoxType call; 3 is the value treated as an alarm
     * box.
     */
    private int deviceTypeExtra = 0;
    /**
     * The "action" extra: 0 loads an existing device into the form for editing, and 1 prepares an
     * empty or defaulted form for a new entry. After a successful login, saveDevice also uses it
     * to choose between updating the row and the full first-add work.
     */
    private int action;
    /**
     * Set only in edit mode by fillFormByAction. setRegisterMode starts the online check only when
     * it is non-null.
     */
    private AlarmBoxDevice editingDevice;
    /**
     * Key prefix passed to every setAlarmPush call, so starting and stopping push use the same
     * key. For example, the package "com.example.app" gives "com_example_app_alarmbox".
     */
    private String pushKeyPrefix;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.device_module_alarmbox_edit);
        bindViews();
        // Dots are replaced so the package name becomes one underscore-joined token before the
        // suffix is added.
        this.pushKeyPrefix = (getPackageName().replace(".", "_") + "_alarmbox");
    }

    /**
     * Reads the "deviceType" extra again on every call instead of caching it. A missing extra
     * gives -1, which counts as not an alarm box.
     */
    private boolean isAlarmBoxType() {
        this.deviceTypeExtra = getIntent().getIntExtra("deviceType", -1);
        return this.deviceTypeExtra == 3;
    }

    /**
     * A back press while the full preview image is shown only hides that image and clears the
     * stored preview flag. Otherwise confirmExit decides. super is not called for back, so the
     * superclass's default back handling does not run here.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((this.previewImage != null) && (this.previewImage.getVisibility() == View.VISIBLE)) {
                this.previewImage.setVisibility(View.GONE);
                ProviderFactory.getDMSSLocalDataProvider().setPreviewShown(false);
                return false;
            }
            confirmExit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only an entry that has never been stored (savedDeviceId -1) and has name, serial and user
     * name all filled is held back once with a tip. Every other case cancels and finishes.
     */
    private void confirmExit() {
        if (this.savedDeviceId == -1) {
            // The three checks form one running AND. For example, a filled name and serial with an
            // empty user name leave isTextEdit false, so the screen exits at once.
            boolean isTextEdit = this.nameEdit.getText().toString().length() > 0;
            isTextEdit = (isTextEdit) && (this.serialEdit.getText().toString().length() > 0);
            isTextEdit = (isTextEdit) && (this.userNameEdit.getText().toString().length() > 0);
            if ((isTextEdit) && (!this.previewTipShown)) {
                this.previewTipShown = true;
                showToastInfo(ResourceIds.DeviceModuleStrings.dev_msg_no_preview,0);
                return;
            }
        }
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * The order matters here. initTitleBar must read deviceType before setRegisterMode uses it.
     * fillFormByAction must run before setRegisterMode because only it sets editingDevice. The
     * focus listeners go last so the cursor placement sees the filled text.
     */
    private void bindViews() {
        this.startPreviewText = ((TextView) findViewById(ResourceIds.Id.alarmbox_start_preview_text));
        this.picScanImage = ((ImageView) findViewById(ResourceIds.Id.pic_scan));

        this.serialRow = ((RelativeLayout) findViewById(ResourceIds.Id.alarmbox_serial_row));
        this.checkImage = ((ImageView) findViewById(ResourceIds.Id.alarmbox_check));
        this.nameEdit = ((ClearPasswordEditText) findViewById(ResourceIds.Id.alarmbox_edit_name));
        // The name field rejects input matching the given emoji and pictograph code-point ranges
        // and caps length at 63 chars through the standard LengthFilter.
        this.nameEdit.setFilters(new InputFilter[]{new WordInputFilter("[\\x{1F300}-\\x{1F5FF}\\x{1F600}-\\x{1F64F}\\x{1F900}-\\x{1F9FF}\\x{1F680}-\\x{1F6FF}\\x{2600}-\\x{26FF}\\x{2700}-\\x{27BF}]"), new InputFilter.LengthFilter(63)});
        this.serialEdit = ((TextView) findViewById(ResourceIds.Id.alarmbox_edit_serial));
        this.switchProgressBar = ((ProgressBar) findViewById(ResourceIds.Id.pb_switch_progressbar));
        this.onlineStatusText = ((TextView) findViewById(ResourceIds.Id.device_edit_online_status));
        this.onlineStatusRow = findViewById(ResourceIds.Id.rl_online_status);
        this.userNameEdit = ((ClearPasswordEditText) findViewById(ResourceIds.Id.alarmbox_edit_user_name));
        this.passwordEdit = ((ClearPasswordEditText) findViewById(ResourceIds.Id.alarmbox_edit_password));

        this.passwordEdit.setNeedEye(true);
        this.usernameRow = ((RelativeLayout) findViewById(ResourceIds.Id.username_row));

        this.previewButton = ((RelativeLayout) findViewById(ResourceIds.Id.preview_btn));

        this.nextButton = ((RelativeLayout) findViewById(ResourceIds.Id.next_btn));
        this.deleteView = findViewById(ResourceIds.Id.device_delete);

        // An alarm box has no separate user name: it is built as "admin" plus the password, so the
        // row is hidden. A true "flag" extra also hides the delete entry.
        if (isAlarmBoxType()) {
            this.usernameRow.setVisibility(View.GONE);
            if (getIntent().getBooleanExtra("flag",false)) {
                this.deleteView.setVisibility(View.GONE);
            }
        }
        this.nextButton.setOnClickListener(this);
        this.deleteView.setOnClickListener(this);
        this.previewButton.setOnClickListener(this);
        this.checkImage.setOnClickListener(this);
        initTitleBar();
        // action and id must be read before fillFormByAction, which loads the device by deviceId
        // in edit mode.
        this.action = getIntent().getIntExtra("action", 0);
        this.deviceId = getIntent().getIntExtra("id", -1);
        // savedDeviceId starts out equal to the incoming id, so -1 marks a new, unsaved entry
        // throughout the screen.
        this.savedDeviceId = this.deviceId;
        this.registerModeText = ((TextView) findViewById(ResourceIds.Id.register_mode_text));
        fillFormByAction(this.action);
        setRegisterMode(this.deviceType);
        setupFocusListeners();
    }

    /**
     * The title comes from the "name" extra when present. Only without it does getTitleForType
     * run, and that call also changes button and row visibility. titleRightText is set up first
     * because getTitleForType may hide it.
     */
    private void initTitleBar() {
        this.titleLeftImage = ((ImageView) findViewById(ResourceIds.Id.title_left_image));
        this.titleLeftImage.setBackgroundResource(ResourceIds.Drawable2.title_manage_back_btn);
        this.titleLeftImage.setOnClickListener(this);
        findViewById(ResourceIds.Id.title_right_image).setVisibility(View.GONE);
        this.titleRightText = ((TextView) findViewById(ResourceIds.Id.title_right_text));
        this.titleRightText.setText(getResources().getString(ResourceIds.DeviceModuleStrings.common_save));
        this.titleRightText.setVisibility(View.VISIBLE);
        this.titleRightText.setOnClickListener(this);
        this.titleCenterText = ((TextView) findViewById(ResourceIds.Id.title_center));
        String titleExtraStr = getIntent().getStringExtra("name");
        this.deviceType = getIntent().getIntExtra("type", -1);
        if (titleExtraStr == null) {
            this.titleCenterText.setText(getTitleForType(this.deviceType));
        } else {
            this.titleCenterText.setText(titleExtraStr);
        }
    }

    /**
     * Types 0 and 4 show the P2P label and, when editing, show the status row and start an
     * asynchronous online check using the stored serial. Types 1 to 3 hide the status row. Any
     * other type leaves the text null, which TextView shows as empty.
     */
    private void setRegisterMode(int deviceType) {
        String registerModeStr = null;
        switch (deviceType) {
            case 0:
            case 4:
                registerModeStr = getString(ResourceIds.DeviceModuleStrings.p_to_p);
                if (editingDevice != null) {
                    this.onlineStatusRow.setVisibility(View.VISIBLE);
                    checkDeviceOnline(this.statusHandler, editingDevice.getIp());
                }
                break;
            case 1:
                registerModeStr = getString(ResourceIds.DeviceModuleStrings.quick_ddns);
                this.onlineStatusRow.setVisibility(View.GONE);
                break;
            case 2:
                this.onlineStatusRow.setVisibility(View.GONE);
                registerModeStr = getString(ResourceIds.DeviceModuleStrings._ddns);
                break;
            case 3:
                this.onlineStatusRow.setVisibility(View.GONE);
                registerModeStr = getString(ResourceIds.DeviceModuleStrings.ip_domian);
                break;
        }

        this.registerModeText.setText(registerModeStr);
    }

    /**
     * Runs the online query on an RxThread worker. The result code becomes msg.what and the
     * trimmed reply text becomes msg.obj. statusHandler then updates the status row on the main
     * thread.
     */
    private void checkDeviceOnline(Handler handler, String ip) {
        new RxThread()
                .createThread(new BaseRxOnSubscribe(handler) {
                    @Override
                    public void doTask() {
                        // Fixed 1024-byte buffer for the XML reply written by isDeviceOnline.
                        byte[] outXMLData = new byte[1024];
                        int isOnline = LoginSAASModule.instance().isDeviceOnline(ip, outXMLData);
                        if (handler != null) {
                            // The buffer is decoded with the platform charset. String.trim drops
                            // the trailing zero bytes, which decode to U+0000, along with any
                            // spaces.
                            handler.obtainMessage(isOnline, new String(outXMLData).trim()).sendToTarget();
                        }
                    }
                });
    }

    /**
     * 根据添加类型，设置title显示文字以及按钮、输入框是否可见
     */
    private String getTitleForType(int type) {
        // Type 5 is the flow with a next button: preview and save are hidden, next is shown, and
        // the serial row is hidden but filled from the "devSN" extra. Type 0 hides both buttons.
        // Every other type returns an empty title and leaves the views as they are.
        String titleStr = "";
        switch (type) {
            case 5:
                titleStr = getString(ResourceIds.DeviceModuleStrings.dev_type_smart_cinfig);
                this.previewButton.setVisibility(View.GONE);
                this.nextButton.setVisibility(View.VISIBLE);
                this.titleRightText.setVisibility(View.INVISIBLE);
                this.serialRow.setVisibility(View.GONE);
                String devSN = getIntent().getStringExtra("devSN");
                this.serialEdit.setText(devSN);
                break;
            case 0:
                titleStr = getString(ResourceIds.DeviceModuleStrings.dev_add_device);
                this.previewButton.setVisibility(View.GONE);
                this.nextButton.setVisibility(View.GONE);
        }

        return titleStr;
    }

    /**
     * Edit mode (0) copies the stored device into the form, takes the original name and serial
     * from the extras, and mirrors the stored push flag on the checkbox. Add mode (1) empties
     * every field for an alarm box; otherwise it presets the user name "admin" and pre-selects
     * push.
     */
    private void fillFormByAction(int action) {
        switch (action) {
            case 0:
                this.editingDevice = getDeviceById(this.deviceId);
                this.nameEdit.setText(this.editingDevice.getDeviceName());
                this.serialEdit.setText(this.editingDevice.getIp());
                this.userNameEdit.setText(this.editingDevice.getUserName());
                this.passwordEdit.setText(this.editingDevice.getPassWord());
                this.originalName = getIntent().getStringExtra("name");
                this.originalSn = getIntent().getStringExtra("sn");
                this.checkImage.setSelected(this.editingDevice.isAlarm());
                this.startPreviewText.setText(ResourceIds.DeviceModuleStrings.device_function_edit_save_and_login);
                break;
            case 1:
                // isAlarmBoxType is called again here, which refreshes deviceTypeExtra.
                if (isAlarmBoxType()) {
                    this.userNameEdit.setText("");
                    this.nameEdit.setText("");
                    this.serialEdit.setText("");
                    this.passwordEdit.setText("");
                } else {
                    this.userNameEdit.setText("admin");
                    this.checkImage.setSelected(true);
                }
                this.startPreviewText.setText(ResourceIds.DeviceModuleStrings.common_confirm);
        }
    }

    /**
     * Each field moves its cursor to the length of its trimmed text when it gains focus. For "abc
     * " (length 5) the cursor lands at 3, before the trailing spaces.
     */
    private void setupFocusListeners() {
        this.nameEdit.setSelection(this.nameEdit.getText().toString().trim().length());
        this.nameEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.IFocusChangeListener() {
            public void onClearPasswordEditTextFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    AlarmBoxDetailActivity.this.nameEdit.setSelection(AlarmBoxDetailActivity.this.nameEdit.getText().toString().trim().length());
                }
            }
        });
        this.userNameEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.IFocusChangeListener() {
            public void onClearPasswordEditTextFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    AlarmBoxDetailActivity.this.userNameEdit.setSelection(AlarmBoxDetailActivity.this.userNameEdit.getText().toString().trim().length());
                }
            }
        });
        this.passwordEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.IFocusChangeListener() {
            public void onClearPasswordEditTextFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    AlarmBoxDetailActivity.this.passwordEdit.setSelection(AlarmBoxDetailActivity.this.passwordEdit.getText().toString().trim().length());
                }
            }
        });
    }

    /**
     * The cast assumes the row stored under this id is an AlarmBoxDevice.
     */
    private AlarmBoxDevice getDeviceById(int id) {
        return (AlarmBoxDevice) com.mm.android.mobilecommon.cloud.db.DeviceManager.instance().getDeviceByID(id);
    }

    /**
     * Asks for the camera permission. Only when it is granted does it open the scanner, under
     * request code 124, whose result onActivityResult writes into the serial field. Closing,
     * finishing or denying does nothing.
     */
    public void onTDCodeClick(View view) {
        HiPermission.create(this).checkSinglePermission("android.permission.CAMERA", new PermissionCallback() {
            public void onClose() {
            }

            public void onFinish() {
            }

            public void onDeny(String permission, int position) {
            }

            public void onGuarantee(String permission, int position) {
                Intent intent = new Intent(AlarmBoxDetailActivity.this, CaptureActivity.class);
                AlarmBoxDetailActivity.this.startActivityForResult(intent, 124);
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows a toast and focuses
     * the offending field. The order is: name empty, name characters, name over 80, name taken by
     * a type 2 or 3 device, serial empty, serial taken, user name empty or invalid, password too
     * long.
     */
    private boolean validateInput() {
        if (this.nameEdit.getText().toString().trim().length() == 0) {
            showToastInfo(ResourceIds.DeviceModuleStrings.dev_msg_name_null, 0);
            this.nameEdit.requestFocus();
            return false;
        }

        if (!StringHelper.stringFilter(this.nameEdit.getText().toString().trim())) {
            showToastInfo(ResourceIds.DeviceModuleStrings.common_name_invalid, 0);
            this.nameEdit.requestFocus();
            return false;
        }

        if (this.nameEdit.getText().toString().trim().length() > 80) {
            showToastInfo(ResourceIds.DeviceModuleStrings.remote_chn_chn_name_too_long, 0);
            this.nameEdit.requestFocus();
            return false;
        }

        // In add mode originalName is null, so any typed name is checked for duplicates.
        if (!this.nameEdit.getText().toString().trim().equals(this.originalName)) {
            if ((com.mm.android.mobilecommon.cloud.db.DeviceManager.instance().isNameExist(this.nameEdit.getText().toString().trim(), 2)) || (com.mm.android.mobilecommon.cloud.db.DeviceManager.instance().isNameExist(this.nameEdit.getText().toString().trim(), 3))) {
                showToastInfo(ResourceIds.DeviceModuleStrings.dev_msg_dev_exsit, 0);
                this.nameEdit.requestFocus();
                return false;
            }
        }
        // getSerialByType returns the serial text only for types 0, 4 and 5.
        if (getSerialByType(this.deviceType).length() == 0) {
            showToastInfo(ResourceIds.DeviceModuleStrings.dev_msg_sn_null, 0);
            this.serialEdit.requestFocus();
            return false;
        }

        if (!getSerialByType(this.deviceType).equals(this.originalSn)) {
            // A serial counts as taken if it is stored with port "0" or "37777", as type 2 or type
            // 3, which makes four lookups.
            if (com.mm.android.mobilecommon.cloud.db.DeviceManager.instance().isDevExist(getSerialByType(this.deviceType), "0", 2)
                    || com.mm.android.mobilecommon.cloud.db.DeviceManager.instance().isDevExist(getSerialByType(this.deviceType), "37777", 2)
                    || com.mm.android.mobilecommon.cloud.db.DeviceManager.instance().isDevExist(getSerialByType(this.deviceType), "0", 3)
                    || com.mm.android.mobilecommon.cloud.db.DeviceManager.instance().isDevExist(getSerialByType(this.deviceType), "37777", 3)) {
                // For type 5 the serial row is hidden by getTitleForType, so only the toast is
                // shown and focus is not moved there.
                if (this.deviceType == 5) {
                    showToastInfo(getString(ResourceIds.DeviceModuleStrings.dev_msg_dev_exsit), 0);
                } else {
                    showToastInfo(ResourceIds.DeviceModuleStrings.dev_msg_dev_exsit, 0);
                    this.serialEdit.requestFocus();
                }
                return false;
            }
        }
        // For an alarm box the hidden user-name field has just been filled by onClick with "admin"
        // plus the password, so this check sees a non-empty value.
        if (this.userNameEdit.getText().toString().trim().length() == 0) {
            showToastInfo(ResourceIds.DeviceModuleStrings.dev_msg_username_null, 0);
            this.userNameEdit.requestFocus();
            return false;
        }

        if (!StringHelper.stringFilter(this.userNameEdit.getText().toString().trim())) {
            showToastInfo(ResourceIds.DeviceModuleStrings.dev_msg_username_invalid, 0);
            this.userNameEdit.requestFocus();
            return false;
        }

        if (!isPasswordValid()) {
            showToastInfo(ResourceIds.DeviceModuleStrings.dev_msg_password_invalid, 0);
            this.passwordEdit.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Network type 1 is ConnectivityManager.TYPE_WIFI, and "connectivity" is the connectivity
     * service name. A toast explains the refusal when Wi-Fi is not connected.
     */
    private boolean isWifiConnected() {
        NetworkInfo.State wifi = ((ConnectivityManager) getSystemService("connectivity")).getNetworkInfo(1).getState();

        if (wifi == NetworkInfo.State.CONNECTED) {
            return true;
        }
        showToastInfo(ResourceIds.DeviceModuleStrings.smartconfig_msg_no_wifi, 0);
        return false;
    }

    /**
     * The limit is on UTF-8 bytes, not characters. Thirty-two ASCII letters pass, while eleven CJK
     * characters (3 bytes each, 33 bytes) are rejected. UTF-8 must be supported by every Java
     * platform, so the exception path that returns false does not occur in practice.
     */
    private boolean isPasswordValid() {
        try {
            return this.passwordEdit.getText().toString().trim().getBytes("utf-8").length <= 32;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Routes by view id: back arrow, save or preview, delete, next, and the push checkbox.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.Id.title_left_image) {
            confirmExit();
        } else if (id == ResourceIds.Id.title_right_text || id == ResourceIds.Id.preview_btn) {
            if (isAlarmBoxType()) {
                // For an alarm box the user name is derived rather than typed. For example, the
                // password "1234" gives "admin1234", and that value is written into the hidden
                // field so validation and saving see it.
                String userName = "admin" + this.passwordEdit.getText().toString().trim();
                this.userNameEdit.setText(userName);
            }
            String serialNo = this.serialEdit.getText().toString().trim().toUpperCase(Locale.US);
            if (isAlarmBoxType()) {
            }
            if (validateInput()) {
                saveDevice();
            }
        } else if (id == ResourceIds.Id.device_delete) {
            // After confirmation a worker thread loads the stored device by savedDeviceId. If push
            // is on, it logs in and stops push. Then it deletes the row, the default alarm parts
            // and the messages keyed by the serial. The UI thread finally clears the preferences,
            // hides the progress dialog and closes the screen.
            new CommonAlertDialog.Builder(this).setMessage(ResourceIds.DeviceModuleStrings.device_delete_push_cancel).setCancelable(false).setPositiveButton(ResourceIds.DeviceModuleStrings.common_title_del, new CommonAlertDialog.OnClickListener() {
                public void onClick(CommonAlertDialog dialog, int which) {
                    AlarmBoxDetailActivity.this.showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_connecting, false);
                    new Thread(new Runnable() {
                        public void run() {
                            final AlarmBoxDevice device = (AlarmBoxDevice)com.mm.android.mobilecommon.cloud.db.DeviceManager.instance().getDeviceByID(AlarmBoxDetailActivity.this.savedDeviceId);
                            // Push is cancelled only when the stored flag says it is on, and the
                            // login is needed only for that call.
                            if (device.isAlarm()) {
                                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                                AlarmBoxDetailActivity.this.stopAlarmPush(device, loginHandle.handle);
                            }
                            com.mm.android.mobilecommon.cloud.db.DeviceManager.instance().delDeviceById(device.getId());

                            // Alarm parts and messages are keyed by the serial (the device's ip
                            // field), not by the row id.
                            AlarmPartDao.getInstance().delDefaultParts(device.getIp());
                            MessageDb.getInstance().deleteBySn(device.getIp());
                            AlarmBoxDetailActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    // Runs after every database removal on the worker has
                                    // finished.
                                    AlarmBoxDetailActivity.this.clearWiredAlarmPrefs(device.getIp());
                                    AlarmBoxDetailActivity.this.hideProgressDialog();
                                    AlarmBoxDetailActivity.this.finish();
                                }
                            });
                        }
                    }).start();
                }
            }).setNegativeButton(ResourceIds.DeviceModuleStrings.common_cancel, new CommonAlertDialog.OnClickListener() {
                public void onClick(CommonAlertDialog dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        } else if (id == ResourceIds.Id.next_btn) {
            // Used by the type 5 flow: the form must validate and Wi-Fi must be connected before
            // anything is stored.
            if ((!validateInput()) || (!isWifiConnected())) {
                return;
            }
            AlarmBoxDevice device = buildDeviceFromForm();
            // A serial already stored as type 2 with port "0" stops the add silently, without a
            // message.
            if (DeviceManager.instance().isDevExist(getSerialByType(this.deviceType), String.valueOf(0), 2)) {
                return;
            }
            boolean added = DeviceManager.instance().addDevice(device);
            EventBus.getDefault().post(new AlarmboxEvent(""));
            // getSequence supplies the id of the row just inserted, or -1 when the insert failed,
            // so no channels are created for a failed insert.
            int savedId = added ? DBHelper.instance().getSequence("devices") : -1;
            if (savedId != -1) {
                // Creates 1 channel and 20 alarm-output channels for the new row, labelled with
                // the given strings.
                ChannelManager.instance().insertChannelsByDid(savedId, 1, getString(ResourceIds.DeviceModuleStrings.remote_chn_num));
                AlarmChannelManager.instance().insertAlarmChannelByDev(savedId, 20, getString(ResourceIds.DeviceModuleStrings.fun_alarm_out));
            }
            // buildDeviceFromForm sets no id, so the device is reloaded by serial to get the
            // stored row and its id before the login.
            device = (AlarmBoxDevice) DeviceManager.instance().getDeviceBySN(device.getIp());
            loginAndAddDevice(device);
        } else if (id == ResourceIds.Id.alarmbox_check) {
            // In edit mode a tap changes the push subscription on the device right away, and the
            // checkbox flips only when that succeeds. In add mode only the checkbox flips, and its
            // state is read later by saveDevice or loginAndAddDevice.
            if (this.action == 0) {
                showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_connecting, false);
                new Thread(new Runnable() {
                    public void run() {
                        final AlarmBoxDevice device = (AlarmBoxDevice) DeviceManager.instance().getDeviceByID(AlarmBoxDetailActivity.this.deviceId);
                        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                        boolean result = false;
                        // A zero handle marks a failed login. The error text is shown, and the
                        // push call below still receives that handle.
                        if (loginHandle.handle == 0L) {
                            final int errorCode = loginHandle.errorCode;
                            String errorStr = ProviderFactory.getDMSSMainProvider().getErrorMessage(AlarmBoxDetailActivity.this, errorCode, "");
                            AlarmBoxDetailActivity.this.showToastInfo(errorStr, 0);
                        }
                        // A selected checkbox means push is currently on, so this tap stops it;
                        // otherwise it starts it.
                        if (AlarmBoxDetailActivity.this.checkImage.isSelected()) {
                            result = AlarmBoxDetailActivity.this.stopAlarmPush(device, loginHandle.handle);
                        } else {
                            result = AlarmBoxDetailActivity.this.startAlarmPush(device, loginHandle.handle);
                        }
                        if (result) {
                            AlarmBoxDetailActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    AlarmBoxDetailActivity.this.hideProgressDialog();
                                    AlarmBoxDetailActivity.this.checkImage.setSelected(!AlarmBoxDetailActivity.this.checkImage.isSelected());
                                }
                            });
                        } else {
                            AlarmBoxDetailActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    AlarmBoxDetailActivity.this.hideProgressDialog();
                                }
                            });
                        }
                    }
                }).start(); } else {
                this.checkImage.setSelected(!this.checkImage.isSelected());
            }
        }
    }

    /**
     * Empties three preference files whose names end with the serial. For example, the serial
     * "ABC123" gives "WIRED_ALARM_DEVICE_AREA_ABC123" and its ZONE and PGM counterparts. apply
     * writes asynchronously, and the files remain but contain no keys.
     */
    private void clearWiredAlarmPrefs(String sn) {
        SharedPreferences spAreas = getSharedPreferences("WIRED_ALARM_DEVICE_AREA_" + sn, Context.MODE_PRIVATE);
        SharedPreferences.Editor editorAreas = spAreas.edit();
        editorAreas.clear();
        editorAreas.apply();

        SharedPreferences spZones = getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + sn, Context.MODE_PRIVATE);
        SharedPreferences.Editor editorZones = spZones.edit();
        editorZones.clear();
        editorZones.apply();

        SharedPreferences spPgms = getSharedPreferences("WIRED_ALARM_DEVICE_PGM_" + sn, Context.MODE_PRIVATE);
        SharedPreferences.Editor editorPgms = spPgms.edit();
        editorPgms.clear();
        editorPgms.apply();
    }

    /**
     * Logs into the newly added device and stores its alarm parts; removes the device again if login fails.
     */
    private void loginAndAddDevice(final AlarmBoxDevice device) {
        if (device == null) {
            return;
        }

        // The dialog stays up until a failure branch or the finish below ends the screen.
        showProgressDialog(getString(ResourceIds.DeviceModuleStrings.common_msg_wait), false);

        new Thread() {
            public void run() {
                // The login blocks, which is why this runs on its own thread.
                final LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                if (loginHandle.handle == 0L) {
                    // The row inserted by the next-button path is removed on any failed login, so
                    // a failed add leaves no stored device.
                    DeviceManager.instance().delDeviceById(device.getId());
                    LinkedList<Device> deviceList = new LinkedList();
                    deviceList.add(device);
                    // Error code 199 hands the device to the new login mode instead of showing a
                    // dialog; the UI switch below ignores 199 for the same reason.
                    if (loginHandle.errorCode == 199) {
                        AlarmBoxDetailActivity.this.hideProgressDialog();
                        AlarmBoxDetailActivity.this.addDevicesWithNewLoginMode(loginHandle, deviceList);
                    }
                    AlarmBoxDetailActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            // Codes are grouped by the dialog they lead to. The first group shows
                            // either a generic message or the remaining-attempts text. The second
                            // group shows the lock message, 220 gets its own dialog, and any other
                            // code becomes a toast.
                            switch (loginHandle.errorCode) {
                                case -2147483548:
                                case -2147483547:
                                case -2147483531:
                                case 201:
                                case 202:
                                case 217:
                                    // The remaining-attempts text is used only for 1 to 5 attempts
                                    // left. For example, leftLogTimes 3 formats the template with
                                    // (3, 3), while 0 or 7 fall back to the generic error text.
                                    if ((loginHandle.leftLogTimes <= 0) || (loginHandle.leftLogTimes > 5)) {
                                        String errorStr = ProviderFactory.getDMSSMainProvider().getErrorMessage(AlarmBoxDetailActivity.this, loginHandle.errorCode, "");
                                        new CommonAlertDialog.Builder(AlarmBoxDetailActivity.this).setMessage(errorStr).setPositiveButton(ResourceIds.DeviceModuleStrings.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                            public void onClick(CommonAlertDialog dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                                    } else {
                                        String tempStr = AlarmBoxDetailActivity.this.getResources().getString(ResourceIds.DeviceModuleStrings.device_add_login_error_count);
                                        String pswError = String.format(tempStr, new Object[]{Integer.valueOf(loginHandle.leftLogTimes), Integer.valueOf(loginHandle.leftLogTimes)});
                                        new CommonAlertDialog.Builder(AlarmBoxDetailActivity.this).setMessage(pswError).setPositiveButton(ResourceIds.DeviceModuleStrings.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                            public void onClick(CommonAlertDialog dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                                    }
                                    break;
                                case -2147483544:
                                case 205:
                                    new CommonAlertDialog.Builder(AlarmBoxDetailActivity.this).setMessage(ResourceIds.DeviceModuleStrings.device_add_lock_tag).setPositiveButton(ResourceIds.DeviceModuleStrings.common_cancel, new CommonAlertDialog.OnClickListener() {
                                        public void onClick(CommonAlertDialog dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                                    break;
                                case 199:
                                    break;
                                case 220:
                                    new CommonAlertDialog.Builder(AlarmBoxDetailActivity.this).setMessage(ResourceIds.DeviceModuleStrings.gx_login_with_compatible_mode_fail).setNegativeButton(ResourceIds.DeviceModuleStrings.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                        public void onClick(CommonAlertDialog dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show(true);
                                    break;
                                default:
                                    String errorStr = ProviderFactory.getDMSSMainProvider().getErrorMessage(AlarmBoxDetailActivity.this, loginHandle.errorCode, "");
                                    AlarmBoxDetailActivity.this.showToastInfo(errorStr, 0);
                            }
                        }
                    });
                    AlarmBoxDetailActivity.this.hideProgressDialog();
                    return;
                }
                // After a successful login the device's alarm parts are queried and stored only
                // when the list is non-empty.
                ArrayList<AlarmPart> parts = AlarmBoxHelper.queryAlarmParts(AlarmBoxDetailActivity.this, loginHandle,device);
                if ((parts != null) && (parts.size() > 0)) {
                    AlarmPartDao.getInstance().saveAlarmParts(parts);
                }
                // Push starts only if the checkbox was selected; in add mode onClick only flips
                // it.
                if (AlarmBoxDetailActivity.this.checkImage.isSelected()) {
                    AlarmBoxDetailActivity.this.startAlarmPush(device, loginHandle.handle);
                }
                Intent intent = new Intent();
                // Returns the id of the reloaded device rather than savedDeviceId, which this path
                // never sets.
                intent.putExtra("box_id", device.getId());
                AlarmBoxDetailActivity.this.setResult(101, intent);
                AlarmBoxDetailActivity.this.finish();
            }
        }.start();
    }

    /**
     * Acts only on error 199. It turns the devices into login parameters and submits them with the
     * common login type.
     */
    private void addDevicesWithNewLoginMode(LoginHandle loginHandle, LinkedList<Device> deviceList) {
        if ((loginHandle.errorCode == 199)) {
            List<DeviceLoginParams> paramList = LoginSAASModule.instance().getDeviceLoginParamsForLocal(deviceList);
            LoginSAASModule.instance().addDeviceWithNewMode(paramList, LoginModule.LOGIN_COMMON_TYPE);
        }
    }

    /**
     * Builds an unsaved device from the form with a fresh random uid, type 2, device type 0 and
     * port "37777". It has no row id until it is inserted and reloaded.
     */
    private AlarmBoxDevice buildDeviceFromForm() {
        AlarmBoxDevice device = new AlarmBoxDevice();
        device.setUid(UUID.randomUUID().toString().trim());
        device.setType(2);
        device.setDeviceName(this.nameEdit.getText().toString().trim());
        device.setIp(getSerialByType(this.deviceType));
        device.setDeviceType(0);
        if (isAlarmBoxType()) {
            device.setUserName("admin" + this.passwordEdit.getText().toString().trim());
        } else {
            device.setUserName(this.userNameEdit.getText().toString().trim());
        }
        device.setPassWord(this.passwordEdit.getText().toString().trim());
        device.setPort("37777");
        return device;
    }

    /**
     * Shows a wait dialog and does everything else on a worker thread, because login, database
     * work and the cloud call all block.
     */
    private void saveDevice() {
        showProgressDialog(getString(ResourceIds.DeviceModuleStrings.common_msg_wait), false);

        new Thread() {
            public void run() {
                // Logs out whatever session is held under the stored id before the device is
                // rebuilt and logged in again with the form's values.
                LoginModule.instance().logOut(AlarmBoxDetailActivity.this.savedDeviceId);
                boolean isNew = true;
                final AlarmBoxDevice device;

                // A new entry goes through saveDeviceInfo, which inserts or reuses a row and sets
                // savedDeviceId. An existing device is reloaded and changed only in memory; in
                // edit mode its row is rewritten only after the login succeeds.
                if (AlarmBoxDetailActivity.this.savedDeviceId == -1) {
                    device = AlarmBoxDetailActivity.this.saveDeviceInfo(false);
                } else {
                    isNew = false;
                    device = (AlarmBoxDevice) DeviceManager.instance().getDeviceByID(AlarmBoxDetailActivity.this.savedDeviceId);
                    device.setDeviceName(AlarmBoxDetailActivity.this.nameEdit.getText().toString().trim());
                    device.setIp(AlarmBoxDetailActivity.this.getSerialByType(AlarmBoxDetailActivity.this.deviceType));

                    if (AlarmBoxDetailActivity.this.isAlarmBoxType()) {
                        device.setUserName("admin" + AlarmBoxDetailActivity.this.passwordEdit.getText().toString().trim());
                    } else {
                        device.setUserName(AlarmBoxDetailActivity.this.userNameEdit.getText().toString().trim());
                    }
                    device.setPassWord(AlarmBoxDetailActivity.this.passwordEdit.getText().toString().trim());
                    device.setDeviceType(AlarmBoxDetailActivity.this.deviceType);
                }

                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                // On a failed login a new entry's row is deleted and savedDeviceId goes back to
                // -1, so the next save inserts again. An edited device keeps its old stored row
                // because the changes were never written.
                if (loginHandle.handle == 0L) {
                    if (isNew) {
                        DeviceManager.instance().delDeviceById(AlarmBoxDetailActivity.this.savedDeviceId);
                        AlarmBoxDetailActivity.this.savedDeviceId = -1;
                    }
                    AlarmBoxDetailActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            // Same grouping as in loginAndAddDevice, except 199 and 220 have no
                            // case of their own and fall to the toast.
                            switch (loginHandle.errorCode) {
                                case -2147483548:
                                case -2147483547:
                                case -2147483531:
                                case 201:
                                case 202:
                                case 217:
                                    if ((loginHandle.leftLogTimes <= 0) || (loginHandle.leftLogTimes > 5)) {
                                        String errorStr = ProviderFactory.getDMSSMainProvider().getErrorMessage(AlarmBoxDetailActivity.this, loginHandle.errorCode, "");
                                        new CommonAlertDialog.Builder(AlarmBoxDetailActivity.this).setMessage(errorStr).setPositiveButton(ResourceIds.DeviceModuleStrings.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                            public void onClick(CommonAlertDialog dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                                    } else {
                                        String tempStr = AlarmBoxDetailActivity.this.getResources().getString(ResourceIds.DeviceModuleStrings.device_add_login_error_count);
                                        String pswError = String.format(tempStr, new Object[]{Integer.valueOf(loginHandle.leftLogTimes), Integer.valueOf(loginHandle.leftLogTimes)});
                                        new CommonAlertDialog.Builder(AlarmBoxDetailActivity.this).setMessage(pswError).setPositiveButton(ResourceIds.DeviceModuleStrings.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                            public void onClick(CommonAlertDialog dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                                    }
                                    break;
                                case -2147483544:
                                case 205:
                                    new CommonAlertDialog.Builder(AlarmBoxDetailActivity.this).setMessage(ResourceIds.DeviceModuleStrings.device_add_lock_tag).setPositiveButton(ResourceIds.DeviceModuleStrings.common_cancel, new CommonAlertDialog.OnClickListener() {
                                        public void onClick(CommonAlertDialog dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                                    break;
                                default:
                                    String errorStr = ProviderFactory.getDMSSMainProvider().getErrorMessage(AlarmBoxDetailActivity.this, loginHandle.errorCode, "");
                                    AlarmBoxDetailActivity.this.showToastInfo(errorStr, 0);
                            }
                        }
                    });
                    AlarmBoxDetailActivity.this.hideProgressDialog();
                } else {
                    // In edit mode the row is rewritten, and then, when the OEM setting asks for
                    // sync and an account token exists, the change is sent to the cloud with 15000
                    // as the timeout argument. A false result keeps the screen open with an error.
                    // A BusinessException is only printed and the screen still finishes.
                    if (AlarmBoxDetailActivity.this.action == 0) {
                        DeviceManager.instance().updateDevice(device);
                        String saaSToken = ProviderFactory.getAccountProvider().getToken();
                        if ((OEMMoudle.instance().isNeedSynchronize()) && (!TextUtils.isEmpty(saaSToken))) {
                            final LocalDeviceToCloudEntity entity = new LocalDeviceToCloudEntity(ProviderFactory.getAccountProvider().getAccountName(),
                                    device.getDeviceType(),device.getType(),device.getIp(),
                                    device.getPort(), device.getUserName(),device.getPassWord(),
                                    device.getDeviceName(),device.getChannelCount(),
                                    device.getPreviewType(),device.getPlaybackType(),0,"","");
                            try {
                                boolean result = ProviderFactory.getSaasProvider().modifyDevice(entity, 15000);
                                LogHelper.d("blue", " modify result = " + result, null);
                                if (!result) {
                                    AlarmBoxDetailActivity.this.showToastInfo(ResourceIds.DeviceModuleStrings.emap_save_failed, 0);
                                    AlarmBoxDetailActivity.this.hideProgressDialog();
                                    return;
                                }
                            } catch (BusinessException e) {
                                e.printStackTrace();
                            }
                        }
                        AlarmBoxDetailActivity.this.finishWithResult();
                        return;
                    }
                    // The first save of a device also stores its alarm parts, enables NTP with the
                    // phone's time zone, starts push if selected and posts an AlarmboxEvent before
                    // finishing.
                    ArrayList<AlarmPart> parts = AlarmBoxHelper.queryAlarmParts(AlarmBoxDetailActivity.this, loginHandle,device);
                    if ((parts != null) && (parts.size() > 0)) {
                        AlarmPartDao.getInstance().saveAlarmParts(parts);
                    }

                    AlarmBoxDetailActivity.this.syncNtpTime(loginHandle);
                    if (AlarmBoxDetailActivity.this.checkImage.isSelected()) {
                        AlarmBoxDetailActivity.this.startAlarmPush(device, loginHandle.handle);
                    }
                    EventBus.getDefault().post(new AlarmboxEvent(""));
                    AlarmBoxDetailActivity.this.hideProgressDialog();
                    AlarmBoxDetailActivity.this.finishWithResult();
                }
            }
        }.start();
    }

    /**
     * Enables NTP on the device and sets its time zone to the phone's time zone.
     */
    private void syncNtpTime(LoginHandle loginHandle) {
        // Channel -1 with the "NTP" command reads the device's current NTP settings into ntpInfo
        // first. Only the enable flag and the time zone are then changed, so every other field is
        // written back as the device returned it.
        CFG_NTP_INFO ntpInfo = new CFG_NTP_INFO();
        IN_GetNewDevConfig inGetInfo = new IN_GetNewDevConfig();
        inGetInfo.nChannelID = -1;
        inGetInfo.nStrCommand = "NTP";
        OUT_GetNewDevConfig outGetInfo = new OUT_GetNewDevConfig();
        outGetInfo.outData = ntpInfo;
        if (ConfigManager.instance().getNewDevConfig(loginHandle.handle, inGetInfo, outGetInfo)) {
            ntpInfo.bEnable = true;
            // A phone offset missing from getTimeZoneType's table writes -1 as the zone.
            ntpInfo.emTimeZoneType = getTimeZoneType();
            IN_SetNewDevConfig inSetInfo = new IN_SetNewDevConfig();
            inSetInfo.nChannelID = -1;
            inSetInfo.nCommand = "NTP";
            inSetInfo.nCommandObject = ntpInfo;
            OUT_SetNewDevConfig outSetInfo = new OUT_SetNewDevConfig();
            boolean result = ConfigManager.instance().setNewDevConfig(loginHandle.handle, inSetInfo, outSetInfo);
            if (result) {
                LogHelper.i("info", "ntp ok", null);
            } else {
                // GetLastError is logged to tell a failed write apart from a failed read.
                LogHelper.i("info", "error2:" + INetSDK.GetLastError(), null);
            }
        } else {
            LogHelper.i("info", "error1:" + INetSDK.GetLastError(), null);
        }
    }

    /**
     * @return the device time zone index for the default time zone's raw offset, or -1 if unknown
     */
    private int getTimeZoneType() {
        // getRawOffset is in milliseconds and ignores daylight saving, so it is divided down to
        // whole seconds. For UTC+8, 28800000 becomes 28800 and maps to 13. UTC-5 becomes -18000
        // and maps to 25, and UTC+5:30 becomes 19800 and maps to 8. An offset such as +10:30
        // (37800) has no case and returns -1.
        switch (TimeZone.getDefault().getRawOffset() / 1000) {
            case -43200:
                return 32;
            case -39600:
                return 31;
            case -36000:
                return 30;
            case -32400:
                return 29;
            case -28800:
                return 28;
            case -25200:
                return 27;
            case -21600:
                return 26;
            case -18000:
                return 25;
            case -14400:
                return 24;
            case -12600:
                return 23;
            case -10800:
                return 22;
            case -7200:
                return 21;
            case -3600:
                return 20;
            // Zero offset maps to 0, positive offsets to 1 through 19, and negative offsets to 20
            // through 32.
            case 0:
                return 0;
            case 3600:
                return 1;
            case 7200:
                return 2;
            case 10800:
                return 3;
            case 12600:
                return 4;
            case 14400:
                return 5;
            case 16200:
                return 6;
            case 18000:
                return 7;
            case 19800:
                return 8;
            case 20700:
                return 9;
            case 21600:
                return 10;
            case 23400:
                return 11;
            case 25200:
                return 12;
            case 28800:
                return 13;
            case 32400:
                return 14;
            case 34200:
                return 15;
            case 36000:
                return 16;
            case 39600:
                return 17;
            case 43200:
                return 18;
            case 46800:
                return 19;
        }
        return -1;
    }

    /**
     * Types 0, 4 and 5 fall out of the switch and return the serial field trimmed and upper-cased,
     * so " abc123 " becomes "ABC123". Every other type, including the default, returns null.
     * Locale.US keeps the upper-casing independent of the phone language.
     */
    private String getSerialByType(int type) {
        switch (type) {
            case 0:
            case 4:
            case 5:
                break;
            case 1:
            case 2:
            case 3:
            default:
                return null;
        }
        return this.serialEdit.getText().toString().trim().toUpperCase(Locale.US);
    }

    /**
     * true reloads the device under deviceId and rewrites it. false builds a new one, which is the
     * only form saveDevice calls. Alarm boxes are stored as type 3 and others as type 2. A new
     * device whose serial, port and type already exist takes over that row's id and updates it
     * instead of inserting a second row.
     */
    private AlarmBoxDevice saveDeviceInfo(boolean isOtherReg) {
        AlarmBoxDevice device;
        if (isOtherReg) {
            device = (AlarmBoxDevice) DeviceManager.instance().getDeviceByID(this.deviceId);
        } else {
            device = new AlarmBoxDevice();
            device.setUid(UUID.randomUUID().toString().trim());
        }

        device.setPort("37777");
        if (isAlarmBoxType()) {
            device.setType(3);
        } else {
            device.setType(2);
        }
        device.setDeviceName(this.nameEdit.getText().toString().trim());
        // Upper-cased with Locale.US like getSerialByType, so stored serials and duplicate lookups
        // compare in the same form.
        device.setIp(this.serialEdit.getText().toString().trim().toUpperCase(Locale.US));
        device.setDeviceType(this.deviceType);
        if (isAlarmBoxType()) {
            device.setUserName("admin" + this.passwordEdit.getText().toString().trim());
        } else {
            device.setUserName(this.userNameEdit.getText().toString().trim());
        }
        device.setPassWord(this.passwordEdit.getText().toString().trim());
        if (isOtherReg) {
            DeviceManager.instance().updateDevice(device);
        } else {
            // The lookup uses port "37777" and the type chosen above, so an alarm box is matched
            // only against type 3 rows.
            if (DeviceManager.instance().isDevExist(device.getIp(), device.getPort(), device.getType()))
            {
                // When the row cannot be fetched by serial, the device keeps no id and is returned
                // unsaved.
                Device tmpDevice = DeviceManager.instance().getDeviceBySN(device.getIp());
                if (tmpDevice != null) {
                    device.setId(tmpDevice.getId());
                    DeviceManager.instance().updateDevice(device);
                }
            } else {
                boolean added = DeviceManager.instance().addDevice(device);
                // The new id is read from the table sequence right after insertion and kept as
                // savedDeviceId; -1 when no row was written.
                this.savedDeviceId = added ? DBHelper.instance().getSequence("devices") : -1;
                device.setId(this.savedDeviceId);
            }
            // The stored values become the new baseline, so a later save from this screen skips
            // the duplicate checks for this same device.
            this.originalName = device.getDeviceName();
            this.originalSn = device.getIp();
        }
        return device;
    }

    /**
     * Needs a push register id; without one it shows a toast and returns false. The stored alarm
     * flag always follows the device's answer: true and saved on success, false and saved with a
     * toast on failure.
     */
    public boolean startAlarmPush(AlarmBoxDevice device, long loginHandle) {
        String registId = ProviderFactory.getDMSSMainProvider().getPushRegisterId();
        if (registId == null) {
            LogHelper.d("push", "\ufffd\ufffd\u0221RegisterID\u02a7\ufffd\ufffd", null);
            showToastInfo(ResourceIds.DeviceModuleStrings.push_subscribe_failed, 0);
            return false;
        }
        LogHelper.i("push", "start push", null);
        // The numeric arguments differ from those in stopAlarmPush, while the key prefix, uid and
        // name are the same.
        if (ProviderFactory.getDMSSMainProvider().setAlarmPush(loginHandle, registId, this.pushKeyPrefix, 500654080L, 4, device.getUid(), device.getDeviceName(), "")) {
            device.setAlarm(true);
            com.mm.android.mobilecommon.cloud.db.DeviceManager.instance().updateDevice(device);
            return true;
        }
        device.setAlarm(false);
        com.mm.android.mobilecommon.cloud.db.DeviceManager.instance().updateDevice(device);
        showToastInfo(ResourceIds.DeviceModuleStrings.push_push_failed, 0);
        return false;
    }

    /**
     * Unlike startAlarmPush, a failed cancel leaves the stored alarm flag unchanged and only shows
     * a toast. The flag is cleared and saved only when the device accepts the cancel.
     */
    public boolean stopAlarmPush(AlarmBoxDevice device, long loginHandle) {
        String registId = ProviderFactory.getDMSSMainProvider().getPushRegisterId();
        if (registId == null) {
            showToastInfo(ResourceIds.DeviceModuleStrings.push_subscribe_failed, 0);
            return false;
        }
        boolean isCanceled = ProviderFactory.getDMSSMainProvider().setAlarmPush(loginHandle, registId, this.pushKeyPrefix, 1000L, 3, device.getUid(), device.getDeviceName(), "");
        // The login is released for the device id before the result is checked, so it happens
        // whether the cancel worked or not.
        LoginManager.instance().release(String.valueOf(device.getId()));
        if (!isCanceled) {
            showToastInfo(ResourceIds.DeviceModuleStrings.push_cancel_push_failed, 0);
            return false;
        }
        device.setAlarm(false);
        com.mm.android.mobilecommon.cloud.db.DeviceManager.instance().updateDevice(device);
        return true;
    }

    /**
     * Result code 101 tells the caller a device was saved, and "box_id" carries savedDeviceId,
     * which may still be -1 if no row was stored.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("box_id", this.savedDeviceId);
        setResult(101, intent);
        finish();
    }

    /**
     * Request 126 with result 101 takes the returned "deviceId" and finishes with it. Request 126
     * with RESULT_OK takes the id only when the key is present. Request 124 is the scanner started
     * by onTDCodeClick.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 126) && (resultCode == 101)) {
            this.savedDeviceId = data.getIntExtra("deviceId", -1);
            finishWithResult();
            finish();
        } else if ((requestCode == 126) && (resultCode == Activity.RESULT_OK) && (data.getExtras().containsKey("deviceId"))) {
            this.savedDeviceId = data.getIntExtra("deviceId", -1);
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 124) {
            // The scan result arrives under "result". An empty value still overwrites the serial
            // field, but only a non-empty one clears an error shown on it.
            String serialNO = data.getExtras().getString("result");
            serialNO = AlarmBoxHelper.getHostWithoutPort(serialNO);
            if (!TextUtils.isEmpty(serialNO)) {
                this.serialEdit.setError(null);
            }
            this.serialEdit.setText(serialNO);
        }
    }

    /**
     * These four hooks are left empty because onCreate and bindViews already do the layout, view
     * and data setup.
     */
    protected void initLayout() {
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void initPresenter() {
    }
}
