/*
 * Account and security settings: a change-password entry, a switch for cloud decode permission,
 * login history, and a fingerprint-login switch. onCreate loads the user info, decides from the
 * app type whether the decode and login-record rows apply, wires views in initViews, then sets the
 * control states in initFingerprintState. Decode permission is read and written asynchronously
 * through the custom account provider, and a progress bar replaces the switch while a request
 * runs. Enabling fingerprint login starts identification, and a weak-reference Handler opens the
 * identify screen 200 ms later. Later outcomes arrive as FingerAuthEvent codes, and the switch
 * state is kept in preferences under "fpSwitchStatus".
 */
package com.mm.android.usermodule.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.businesstip.BusinessErrorTip;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.account.FingerAuthEvent;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.usermodule.ModuleResources;
import com.mm.android.usermodule.business.AuthErrorHandler;
import com.mm.android.usermodule.fingerPrint.FingerprintLauncher;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;

import java.lang.ref.WeakReference;

public class AccountPasswordActivity extends BaseFragmentActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener {

    private RelativeLayout modifyPasswordLayout;
    private CommonTitle titleBar;
    private RelativeLayout loginRecordLayout;
    private LinearLayout allowLcDecodeLayout;
    private LinearLayout fingerLoginLayout;

    private TextView allowLcDecodeText;
    private ProgressBar progressBar;
    private TextView decodeSwitch;
    /**
     * Last decode permission confirmed by the server; mirrors decodeSwitch's selected state.
     */
    private boolean encryptEnabled;
    private UniUserInfo userInfo;

    private TextView fingerSwitch;
    private FingerprintIdentify fingerprintIdentify;
    /**
     * Value persisted under "fpSwitchStatus". initFingerprintState treats only "open" as on.
     */
    private String fingerStatus = "close";

    /**
     * Holds the requested direction, not where the screen was opened from: true means enable and
     * false means disable. toggleFingerprintAuth and saveFingerStatus both read it.
     */
    boolean fromFingerGuide = false;
    /**
     * True when the app type is 1. In that case the decode and login-record rows are hidden and
     * decode permission is never loaded.
     */
    boolean fingerprintEnabled = false;
    private ActivityHandler handler;


    /**
     * Callback handed to fingerprintIdentify in toggleFingerprintAuth.
     */
    private com.wei.android.lib.fingerprintidentify.a.a.a_2 fingerprintCallback = new com.wei.android.lib.fingerprintidentify.a.a.a_2() {

    };



    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ModuleResources.layout.user_module_activity_setting_modify_password);

        // userInfo is read only when there is no saved state. If it is still null, the screen
        // finishes before any view setup, so later methods can assume it is non-null.
        if(savedInstanceState == null){
            userInfo = ProviderFactory.getAccountProvider().getUserInfo();
        }
        if(userInfo == null) {
            finish();
            return;
        }

        // Created before initViews, because initViews may call enableFingerAuth, which posts a
        // delayed message to this handler.
        handler = new ActivityHandler(this);
        // Must be set before initViews, which uses it to hide or wire the decode and login-record
        // rows.
        fingerprintEnabled = ProviderFactory.getAppProvider().getAppType() == 1;
        initViews();
        // Runs after initViews because it reads and changes the views looked up there.
        initFingerprintState();
    }

    /**
     * 初始化指纹开关状态显示
     */
    private void initFingerprintState() {
        // With no contact on the account, the password row and decode controls are disabled.
        // Decode permission is fetched only when a contact exists and fingerprintEnabled is false.
        if(ProviderFactory.getAccountProvider().isContactEmpty() ){
            modifyPasswordLayout.setEnabled(false);
            modifyPasswordLayout.setOnClickListener(null);
            decodeSwitch.setEnabled(false);
            allowLcDecodeText.setEnabled(false);
        }else{
            modifyPasswordLayout.setEnabled(true);
            modifyPasswordLayout.setOnClickListener(this);
            if(!fingerprintEnabled){
                loadEncryptPermission();
            }

        }
        fingerprintIdentify = new FingerprintIdentify(getApplicationContext());
        // The fingerprint row's visibility follows the result of c() on a fresh identifier.
        fingerLoginLayout.setVisibility(fingerprintIdentify.c() ? View.VISIBLE:View.GONE);
        fingerSwitch.setOnClickListener(this);
        // The switch starts selected only when the stored value is exactly "open".
        fingerSwitch.setSelected(PreferencesHelper.getInstance(this).getString("fpSwitchStatus").equals("open"));

    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // Only FingerAuthEvent codes are handled here; other events go only to the base class.
        if(event instanceof FingerAuthEvent) {
            String code = event.getCode();
            // Calls a() on the identifier when one exists; before initFingerprintState there is
            // none, and the event is ignored.
            if(FingerAuthEvent.FP_STOP_AUTH.equals(code)) {
                if(fingerprintIdentify==null){
                    return;
                }
                fingerprintIdentify.a();
            } else if(FingerAuthEvent.FP_FORBIT_FP.equals(code)) {
                // Stores the direction in fromFingerGuide. After a disable request, where it was
                // set to false, this saves "close" and deselects the switch.
                saveFingerStatus();
                showToast(ModuleResources.string.user_account_safe_fingerprint_login_close_success);
            } else if(FingerAuthEvent.FP_ACT_PWD_ERROR_DIALOG_CLOSE_BACK.equals(code)) {
                fingerSwitch.setSelected(false);
                // "false" is not "open", so the next initFingerprintState reads the switch back as
                // off.
                fingerStatus = "false";
                PreferencesHelper.getInstance(this).set("fpSwitchStatus", fingerStatus);
                showToast(ModuleResources.string.user_account_safe_fingerprint_verify_failed);
            }
        }
    }
    private void initViews(){
        // The FROM_FINGER_GUIDE extra starts enabling at once, before any view is looked up. That
        // works because the enable path touches only toasts, the identifier and the handler.
        if(getIntent().getBooleanExtra("FROM_FINGER_GUIDE",false)){
            enableFingerAuth();
        }

        modifyPasswordLayout = (RelativeLayout)findViewById(ModuleResources.id.setting_modify_password);

        titleBar = (CommonTitle)findViewById(ModuleResources.id.title);
        titleBar.initView(ModuleResources.drawable.user_module_title_back, 0, ModuleResources.string.user_account_safe_account_and_security);
        titleBar.setOnTitleClickListener(this);

        decodeSwitch = (TextView) findViewById(ModuleResources.id.decode_switch);
        allowLcDecodeLayout = (LinearLayout) findViewById(ModuleResources.id.setting_allow_lc_decode);
        fingerSwitch = (TextView) findViewById(ModuleResources.id.finger_switch);
        progressBar = (ProgressBar) findViewById(ModuleResources.id.decode_pb);

        allowLcDecodeText = (TextView) findViewById(ModuleResources.id.tv_allow_lc_decode);
        loginRecordLayout = (RelativeLayout)findViewById(ModuleResources.id.setting_history_login_record);
        fingerLoginLayout = (LinearLayout) findViewById(ModuleResources.id.setting_allow_finger_login);

        // When fingerprintEnabled is true, these rows are hidden and get no click listeners.
        if (fingerprintEnabled) {
            allowLcDecodeLayout.setVisibility(View.GONE);
            loginRecordLayout.setVisibility(View.GONE);
        } else {
            decodeSwitch.setOnClickListener(this);
            loginRecordLayout.setOnClickListener(this);
        }

    }

    /***
     * 进入到指纹开启界面
     */
    private void  enableFingerAuth() {
        fromFingerGuide = true;
        toggleFingerprintAuth();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == ModuleResources.id.setting_modify_password){
            openModifyPassword();
        } else if (id == ModuleResources.id.decode_switch){
            ProviderFactory.getStatisticsProvider().reportEvent(this,"mine_settings_allow_cloud_decode","mine_settings_allow_cloud_decode");
            // A selected switch means decode is on: turning it off asks for confirmation first,
            // while turning it on sends the request directly.
            if (decodeSwitch.isSelected() == true) {
                confirmCloseDecode();
            } else {
                setEncryptPermission(true);
            };
        } else  if (id == ModuleResources.id.finger_switch) {
            // Requests the opposite of the current state: an unselected switch sets
            // fromFingerGuide to true, which means enable.
            fromFingerGuide = !fingerSwitch.isSelected();
            toggleFingerprintAuth();
        } else if (id == ModuleResources.id.setting_history_login_record){
            ProviderFactory.getAppProvider().openLoginRecord(this);
        }
    }

    private void saveFingerStatus() {
        // Called for FP_FORBIT_FP. It persists and displays whichever direction was last
        // requested.
        if (fromFingerGuide) {
            fingerStatus = "open";
        } else {
            fingerStatus = "close";
        }
        PreferencesHelper.getInstance(this).set("fpSwitchStatus", fingerStatus);
        fingerSwitch.setSelected(fromFingerGuide);
    }
    private void toggleFingerprintAuth() {
        fingerprintIdentify = new FingerprintIdentify(getApplicationContext());
        if (fromFingerGuide) {
            if (fingerprintIdentify.c()) {
                // c() gates the whole enable branch; when d() is false, the user is told to turn
                // the feature on in system settings and nothing starts.
                if (!fingerprintIdentify.d()) {
                    showToast(ModuleResources.string.user_touch_login_please_turn_on_touch_id_in_system_settings);
                    return;
                }

                // Starts identification with 5 and the callback. The delayed message (what 1000,
                // 200 ms) makes ActivityHandler call verifyFingerprint.
                fingerprintIdentify.a(5, fingerprintCallback);
                handler.sendEmptyMessageDelayed(1000, 200);

            } else {
                showToast(ModuleResources.string.user_fingerprint_not_support_fingerprint);
            }
        } else {
            // Disabling does not change preferences here; it opens the fingerprint guide with
            // "FORBIT_FINGERPRINT".
            FingerprintLauncher.startFingerprintGuide(this, "FORBIT_FINGERPRINT");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    private void openModifyPassword(){
        Intent intent = new Intent(AccountPasswordActivity.this, UpdatePasswordActivity.class);
        intent.putExtra("password","123456");
        goToActivity(intent);
    }

    @Override
    public void onCommonTitleClick(int index) {
        if(index == 0){
            finish();
        }
    }


    private void confirmCloseDecode() {
        new LCAlertDialog.Builder(this).setTitle(ModuleResources.string.user_account_safe_determine_the_closure)
                .setCancelButton(ModuleResources.string.common_button_cancel, null).setConfirmButton(ModuleResources.string.common_button_close, new LCAlertDialog.OnClickListener() {
            @Override
            public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                try{
                    ProviderFactory.getStatisticsProvider().reportEvent(AccountPasswordActivity.this,"I05_common_close_cloud_decode","I05_common_close_cloud_decode");
                    setEncryptPermission(false);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).create().show(getSupportFragmentManager(),null);
    }

    private void setEncryptPermission(final boolean enable) {
        // Hides the switch behind the progress bar until the reply, so it cannot be tapped again
        // mid-request.
        showLoading();
        ProviderFactory.getAccountCustomProvider().setEncryptPermisson(enable, new AuthErrorHandler() {
            @Override
            public void handleBusiness(Message message) {
                // A reply arriving while the screen is finishing is dropped without touching
                // views.
                if (isFinishing()) {
                    return;
                }

                hideLoading();

                // Success needs what == 1 and arg1 == 0. The switch changes only when obj is true;
                // for example, enable=true with obj TRUE selects it, and obj FALSE leaves it
                // unchanged without a message.
                if (message.what == 1 && message.arg1 == 0) {
                    if (((Boolean) message.obj).booleanValue()) {
                        encryptEnabled = enable;
                        decodeSwitch.setSelected(encryptEnabled);
                    }
                } else {
                    // Any other reply is turned into a tip from the error code in arg1.
                    String errorTip = BusinessErrorTip.getErrorTip(message.arg1, AccountPasswordActivity.this);
                    showToast(errorTip);
                }
            }
        });
    }

    private void loadEncryptPermission() {
        showLoading();
        ProviderFactory.getAccountCustomProvider().getEncryptPermisson(new AuthErrorHandler() {
            @Override
            public void handleBusiness(Message message) {
                if (isFinishing()) {
                    return;
                }

                hideLoading();

                if (message.what == 1 && message.arg1 == 0) {
                    // On success, obj carries the current permission, and the switch and
                    // encryptEnabled are both set from it.
                    Boolean enabled = (Boolean) message.obj;
                    decodeSwitch.setSelected(enabled);
                    encryptEnabled = enabled;
                } else {
                    String errorTip = BusinessErrorTip.getErrorTip(message.arg1, AccountPasswordActivity.this);
                    showToast(errorTip);
                }
            }
        });
    }

    private void showLoading() {
        decodeSwitch.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        decodeSwitch.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }
    /**
     * Public so ActivityHandler can call it when the delayed message arrives.
     */
    public void verifyFingerprint() {
        FingerprintLauncher.startFingerprintIdentify(AccountPasswordActivity.this);
    }

    /**
     * Static and holding only a WeakReference, so a pending delayed message does not keep a
     * destroyed activity alive. If the activity has been collected, the message is dropped.
     */
    private static class ActivityHandler extends Handler {
        WeakReference<AccountPasswordActivity> activityRef;
        public ActivityHandler(AccountPasswordActivity activity) {
            activityRef = new WeakReference<AccountPasswordActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AccountPasswordActivity activity = activityRef.get();
            if(activity==null) {
                return;
            }
            activity.verifyFingerprint();

        }
    }
}
