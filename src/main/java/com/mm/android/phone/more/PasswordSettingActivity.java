/*
 * Backs the password-protection settings screen: a switch that turns protection on or off, a
 * modify-password entry, a QR-scan password reset and an authorization-mode entry. initData reads
 * the password, protection mode, AES flag and auth mode from the PasswordSettingPresenter built in
 * initPresenter, so the presenter must exist before initData runs. applyProtection redraws the
 * related views and writes the mode back through the presenter. Toggle and modify actions open
 * DialogActivity (request 142) or PasswordConfirmActivity (request 140), and their results are
 * mapped to enable, disable or confirm. Scan results (request 124) start a device reset task, and
 * auth-mode results (request 213) update the shown mode.
 */
package com.mm.android.phone.more;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.base.callback.IntentEvent;
import com.mm.android.base.mvp.contract.ValueSettingContract.ValueSettingPresenter;
import com.mm.android.base.mvp.contract.ValueSettingContract.ValueSettingView;
import com.mm.android.base.mvp.presenter.PasswordSettingPresenter;
import com.mm.android.base.provider.DeviceTaskLauncher;
import com.mm.android.base.util.ActivityStyler;
import com.mm.android.phone.devicemanager.DialogActivity;
import com.mm.android.base.views.TableItem;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.devicemanager_base.views.CaptureActivity;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.buss.commonmodule.device.ResetSecurityCodeTask;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PasswordSettingActivity<T extends ValueSettingPresenter> extends BaseMvpActivity<T> implements View.OnClickListener,ValueSettingView {
    private ImageView arrowView;
    private TextView authModeValueView;
    private TableItem enableItem;
    private TableItem modifyItem;
    private View enableLineView;
    private View modifyLineView;
    /**
     * Null means no password is stored; onProtectionToggle then sends the user to
     * PasswordConfirmActivity instead of the password dialog.
     */
    private String password;
    /**
     * Zero means protection is off and any other value means on; applyProtection keeps it in step
     * with the presenter's index.
     */
    private int protectionMode = 0;
    private boolean aesEnabled = false;
    /**
     * Zero is safe mode and any other value is compatible mode; it is read from
     * presenter.getCount() or from the result of ChangeAuthModeActivity.
     */
    private int authMode;
    private LinearLayout authModeLayout;
    private TextView authModeTip;

    private ImageView protectSwitch;
    private View modifyPasswdView;
    private View modifyPasswdViewLine;
    protected ValueSettingPresenter presenter;

    /**
     * Runs on the main thread and maps the "method" extra the same way as the request-142 result:
     * 101 turns protection on, 102 turns it off, and 103 opens the password confirm screen. A
     * missing extra defaults to 0, so nothing happens, and the cancel code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(BaseEvent event) {
        if (event instanceof IntentEvent) {
            if ("pwd_protection_right".equals(event.getCode())) {
                Intent intent = ((IntentEvent) event).getIntent();
                int method = intent.getIntExtra("method", 0);
                switch (method) {
                    case 101:
                        applyProtection(1);
                        break;
                    case 102:
                        applyProtection(0);
                        break;
                    case 103:
                        startPasswordConfirm();
                        break;
                    default:
                        break;
                }
            } else if ("pwd_protection_cancel".equals(event.getCode())) {

            }
        }

    }

    @Override
    protected void initLayout() {
        this.setContentView(R.layout.pwd_setting_step1);
    }

    @Override
    protected void initView() {
        ImageView imageView = (ImageView) this.findViewById(R.id.title_left_image);
        imageView.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_back_btn_s);
        imageView.setOnClickListener(this);
        ((TextView) this.findViewById(R.id.title_center)).setText(com.mm.android.mobilecommon.R.string.push_type_pwd_safe);
        enableItem = this.findViewById(R.id.pwd_enable_layout);
        enableLineView = this.findViewById(R.id.pwd_enable_layout_line);
        modifyItem = this.findViewById(R.id.pwd_modify_layout);
        modifyLineView = this.findViewById(R.id.pwd_modify_layout_line);
        enableItem.setTitleText(com.mm.android.mobilecommon.R.string.local_cfg_pwd_protect);
        modifyItem.setTitleText(com.mm.android.mobilecommon.R.string.remote_type_account_pwd_modify);
        enableItem.setContentBackgroundRes(com.mm.android.mobilecommon.R.drawable.table_first_item);
        modifyItem.setContentBackgroundRes(com.mm.android.mobilecommon.R.drawable.table_last_item);
        enableItem.setIconVisibility(View.GONE);
        modifyItem.setIconVisibility(View.GONE);
        enableItem.setArrowBackgroundRes(com.mm.android.mobilecommon.R.drawable.common_body_switch);
        // Resizes the enable item's arrow to a 46 by 29 dp switch with a 12 dp right margin. The
        // cast requires the arrow's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) enableItem.getArrow().getLayoutParams();
        layoutParams.width = ActivityStyler.dpToPx(this.getApplicationContext(), 46f);
        layoutParams.height = ActivityStyler.dpToPx(this.getApplicationContext(), 29f);
        layoutParams.setMargins(0, 0, ActivityStyler.dpToPx(this.getApplicationContext(), 12f), 0);
        enableItem.getArrow().setLayoutParams(layoutParams);
        arrowView = enableItem.getArrow();
        arrowView.setOnClickListener(this);
        modifyItem.setOnClickListener(this);
        this.findViewById(R.id.pwd_reset_layout).setOnClickListener(this);
        authModeValueView = (TextView) this.findViewById(R.id.authoriztion_mode_value);
        authModeLayout = (LinearLayout) this.findViewById(R.id.authoriztion_mode_layout);
        authModeLayout.setOnClickListener(this);
        authModeTip = (TextView) this.findViewById(R.id.authoriztion_mode_tip);
        protectSwitch = (ImageView) this.findViewById(R.id.protect_passwd_switch);
        protectSwitch.setOnClickListener(this);

        modifyPasswdView = this.findViewById(R.id.modify_passwd_view);
        modifyPasswdViewLine = this.findViewById(R.id.modify_passwd_view_line);
        modifyPasswdView.setOnClickListener(this);

    }

    @Override
    protected void initPresenter() {
        presenter = new PasswordSettingPresenter<>(this);
    }

    @Override
    protected void initData() {
        // This is also re-run after a successful password confirm, so the password, mode and AES
        // flag are reloaded from the presenter.
        password = presenter.getText();
        protectionMode = presenter.getIndex();
        aesEnabled = presenter.isEnabled();
        refreshAuthMode();
    }

    /**
     * Applies the stored protection mode first, which also saves it, and then shows the auth mode.
     * For example, a count of 2 gives the compatible-mode text and a visible tip, while 0 gives
     * safe mode and hides the tip.
     */
    protected void refreshAuthMode(){
        applyProtection(protectionMode);
        authMode = presenter.getCount();
        String authModeValue;
        //0为安全模式，其他为兼容模式
        if (authMode == 0) {
            authModeValue = getString(com.mm.android.mobilecommon.R.string.gx_auth_safe_mode);
        } else {
            authModeValue = getString(com.mm.android.mobilecommon.R.string.gx_auth_compatible_mode);
        }
        authModeValueView.setText(authModeValue);
        //只要不是安全模式，就要显示提示语
        if(authMode == 0){
            authModeTip.setVisibility(View.GONE);
        }else {
            authModeTip.setVisibility(View.VISIBLE);
        }
    }



    @Override
    public void onClick(View view) {
        // Both protection switches (device_arrow and protect_passwd_switch) go to
        // onProtectionToggle, and both modify entries open the password dialog with method 103.
        switch (view.getId()) {
            case R.id.device_arrow: // 账号密码保护开关
                onProtectionToggle();
                break;
            case R.id.title_left_image:
                goBack();
                break;
            case R.id.pwd_modify_layout:
                startPwdDialog(103);
                break;
            case R.id.protect_passwd_switch://密码保护开关
                onProtectionToggle();
                break;
            case R.id.modify_passwd_view://修改密码
                startPwdDialog(103);
                break;
            case R.id.pwd_reset_layout: {
                // The scanner needs the camera permission. Without it, an explanation dialog names
                // the app using the manifest meta-data "app_name", which stays empty if the key is
                // absent or the lookup fails, and then asks for the permission. Granting it
                // launches the scanner exactly as the else branch does, with request 124.
                if(!HiPermission.checkPermission(PasswordSettingActivity.this, "android.permission.CAMERA")) {
                    String textAPP = "";
                    try {
                        PackageManager packageManager = getPackageManager();
                        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                        if (applicationInfo.metaData != null) {
                            textAPP = applicationInfo.metaData.getString("app_name", "");
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    String strPermisson = String.format(getString(com.mm.android.mobilecommon.R.string.permission_camera_tips), textAPP);
                    CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);

                    builder.setMessage(strPermisson).setPositiveButton(com.mm.android.mobilecommon.R.string.smartconfig_next, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(final CommonAlertDialog dialog, int which) {
                            //跳转去请求权限的页面
                            HiPermission.create(PasswordSettingActivity.this)
                                    .checkSinglePermission("android.permission.CAMERA", new PermissionCallback() {
                                        @Override
                                        public void onClose() {

                                        }

                                        @Override
                                        public void onFinish() {

                                        }

                                        @Override
                                        public void onDeny(String permission, int position) {//执行这里说明拒绝了权限的申请
                                            Toast.makeText(PasswordSettingActivity.this, com.mm.android.mobilecommon.R.string.permission_refused_tips, Toast.LENGTH_LONG).show();
                                        }

                                        @Override
                                        public void onGuarantee(String permission, int position) {//执行这里说明同意了权限的申请
                                            Intent intent = new Intent(PasswordSettingActivity.this, CaptureActivity.class);
                                            intent.putExtra("type", "resetPwd");
                                            startActivityForResult(intent, 124);
                                        }
                                    });
                        }

                    }).show();
                } else {
                    Intent intent = new Intent(this, CaptureActivity.class);
                    intent.putExtra("type", "resetPwd");
                    startActivityForResult(intent, 124);
                }
                break;

            }
            case R.id.authoriztion_mode_layout:
                // Passes the current auth mode so ChangeAuthModeActivity can show it; the chosen
                // value comes back under request 213.
                Intent intent = new Intent(this, ChangeAuthModeActivity.class);
                intent.putExtra("type", "authrizationMode");
                intent.putExtra("auth_mode", authMode);
                startActivityForResult(intent, 213);
                break;
            default:
                break;
        }
    }

    /**
     * Stores the mode and selects the switch for any nonzero value. Mode 0 hides the modify item
     * and both modify-password views, while a nonzero mode shows only the modify view and its
     * line. Every call ends by saving through the presenter, so each redraw also persists the
     * mode.
     */
    private void applyProtection(int mode) {

        protectionMode = mode;
        //把最后一次保存的保护状态赋给开关状态
        protectSwitch.setSelected(protectionMode != 0);
        if (protectionMode == 0) {//关闭保护密码
            enableItem.setContentBackgroundRes(com.mm.android.mobilecommon.R.color.color_common_all_list_bg_n);
            //后面这个条目隐藏
            modifyItem.setVisibility(View.GONE);
            //两个修改密码的View也需要不可见
            modifyPasswdView.setVisibility(View.GONE);
            modifyPasswdViewLine.setVisibility(View.GONE);
        } else {//开启保护密码
            enableItem.setContentBackgroundRes(com.mm.android.mobilecommon.R.color.color_common_all_list_bg_n);
            //两个修改密码的View需要可见
            modifyPasswdView.setVisibility(View.VISIBLE);
            modifyPasswdViewLine.setVisibility(View.VISIBLE);
        }
        saveProtection(protectionMode);
    }

    private void saveProtection(int mode) {
        presenter.setIndex(mode);
    }

    private void goBack() {
        finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

    /**
     * With a stored password this asks for it before changing state. Method 101 means enable and
     * 102 means disable, so protectionMode 0 opens the dialog with 101.
     */
    private void onProtectionToggle() {
        if (password == null) {
            startPasswordConfirm();
        } else {
            startPwdDialog(protectionMode == 0 ? 101 : 102);
        }
    }

    /**
     * DialogActivity receives the password, type 1, the method and the AES flag. On success it
     * returns the method under request 142, which onActivityResult maps to a protection change.
     */
    private void startPwdDialog(int method) {
        Intent intent = new Intent();
        intent.putExtra("password", password);
        intent.putExtra("type", 1);
        intent.putExtra("method", method);
        intent.putExtra("isAes", aesEnabled);
        intent.setClass(this, DialogActivity.class);
        startActivityForResult(intent, 142);
    }

    private void startPasswordConfirm() {
        Intent intent = new Intent();
        intent.setClass(this, PasswordConfirmActivity.class);
        startActivityForResult(intent, 140);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // After a successful confirm, protection is forced on (mode 1), applied and saved, and
        // initData then reloads everything from the presenter. A cancelled confirm only redraws
        // the current mode.
        if (requestCode == 140) {
            if (resultCode == Activity.RESULT_OK) {
                protectionMode = 1;
                applyProtection(protectionMode);
                saveProtection(protectionMode);
                initData();
            } else {
                applyProtection(protectionMode);
            }
        } else if (requestCode == 142) {
            if (resultCode == Activity.RESULT_OK) {
                // The returned method is only read on Lollipop and newer, so on older systems a
                // successful dialog result changes nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    int method = intent.getIntExtra("method", 0);

                    switch (method) {
                        case 101:
                            applyProtection(1);
                            break;
                        case 102:
                            applyProtection(0);
                            break;
                        case 103:
                            startPasswordConfirm();
                            break;
                        default:
                            break;
                    }
                }
            }
        } else if (requestCode == 124 && intent != null) {
            //扫码重置设备密码完成
            LogHelper.i("settingopt", "PasswordSettingActivity.onActivityResult, return from CaptureActivity...", null);
            // The callback hides the progress dialog. Error code 1 shows the success toast with
            // 20000 as its second argument, and any other code shows the failure text with the
            // returned message in parentheses.
            showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_wait, false);
            ResetSecurityCodeTask.ResetCallback resetCallback = new ResetSecurityCodeTask.ResetCallback() {
                @Override
                public void onResult(int errorCode, String errorMessage) {
                    hideProgressDialog();
                    if (errorCode == 1) {//请求成功
                        showToastInfo(com.mm.android.mobilecommon.R.string.more_reset_request_success, 20000);
                    } else {//请求失败
                        showToastInfo(getString(com.mm.android.mobilecommon.R.string.more_reset_request_failed) + "(" + errorMessage + ")", 0);
                    }
                }
            };
            String strResult = intent.getStringExtra("result");
            // The scanned "result" string is passed with the "DMSS" tag to the device task
            // launcher, which reports back through resetCallback.
            DeviceTaskLauncher.runDeviceTask(resetCallback, strResult, "DMSS");
        }else if(requestCode == 213 && intent!= null){
            // Uses the same text and tip rule as refreshAuthMode, but takes the mode from the
            // "authModeValue" extra instead of the presenter. A missing extra gives 0, which is
            // safe mode.
            authMode = intent.getIntExtra("authModeValue",0);
            String authModeValue;
            if (authMode == 0) {
                authModeValue = getString(com.mm.android.mobilecommon.R.string.gx_auth_safe_mode);
            } else {
                authModeValue = getString(com.mm.android.mobilecommon.R.string.gx_auth_compatible_mode);
            }
            authModeValueView.setText(authModeValue);
            if(authMode == 0){
                authModeTip.setVisibility(View.GONE);
            }else {
                authModeTip.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the back key through goBack so the exit animation matches the title back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
