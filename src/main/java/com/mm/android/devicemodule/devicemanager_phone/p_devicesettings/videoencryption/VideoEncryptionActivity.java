/*
 * Shows the video encryption switch screen and sends its clicks to a login-style presenter, which
 * updates the screen through the LoginContract.View2 callbacks. After the user confirms a risk
 * prompt, turning the switch on calls connect; turning it off calls logout. The modify row calls
 * checkNetwork, and the forget row shows a mail-code dialog that calls register. One reusable
 * dialog fragment collects a password: its confirm callback passes the password to setAccount, and
 * showResult either forwards it to setPassword or clears the field and shows a toast. showAccount,
 * saveState and restoreState all open EncryptionPasswordActivity with the presenter's bundle, but
 * only showAccount waits for a result, under request code 0, which turns the switch on when OK.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.videoencryption;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.LoginContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.VideoEncryptionPresenter;
import com.mm.android.devicemodule.devicemanager_base.views.VideoEncryDialogFragment;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dialog.CommonAlertDialogWithTitle;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.utils.StringHelper;

public class VideoEncryptionActivity<T extends LoginContract.Presenter> extends BaseMvpFragmentActivity<T>
        implements View.OnClickListener, LoginContract.View2, VideoEncryDialogFragment.PasswordCallback {

    private LinearLayout containerLayout;
    private ImageView switchView;
    private LinearLayout modifyLayout;
    private LinearLayout forgetLayout;
    /**
     * Created lazily in showLoading and null until then; the callbacks that use it check for that
     * or expect it to exist.
     */
    private VideoEncryDialogFragment dialogFragment;
    private ImageView backButton;

    @Override
    protected void initLayout() {
        setContentView(ResourceIds.Layout.device_module_device_video_encryption);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new VideoEncryptionPresenter<>(this);
    }

    @Override
    protected void initData() {
        // Reading the intent extras is left entirely to the presenter.
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void initView() {
        backButton = (ImageView) findViewById(ResourceIds.Id.title_left_image);
        backButton.setBackgroundResource(ResourceIds.Drawable2.title_btn_back);
        backButton.setOnClickListener(this);
        ImageView refreshButton = (ImageView) findViewById(ResourceIds.Id.title_right_image);
        refreshButton.setVisibility(View.INVISIBLE);
        refreshButton.setBackgroundResource(ResourceIds.Drawable2.common_nav_refresh_n);
        TextView titleCenter = (TextView) findViewById(ResourceIds.Id.title_center);
        titleCenter.setText(ResourceIds.DeviceModuleStrings.device_module_custom_video_encryption);
        containerLayout = (LinearLayout) findViewById(ResourceIds.Id.device_custom_video_encryption_container);
        switchView = (ImageView) findViewById(ResourceIds.Id.device_custom_video_switch);
        modifyLayout = (LinearLayout) findViewById(ResourceIds.Id.device_custom_video_encryption_modify);
        forgetLayout = (LinearLayout) findViewById(ResourceIds.Id.device_custom_video_encryption_forget);
        switchView.setOnClickListener(this);
        modifyLayout.setOnClickListener(this);
        forgetLayout.setOnClickListener(this);
    }

    @Override
    public void setEnabled(boolean status) {
        switchView.setSelected(status);
        containerLayout.setVisibility(status ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showAccount(Bundle bundle) {
        Intent intent = new Intent(this, EncryptionPasswordActivity.class);
        intent.putExtras(bundle);
        // Request code 0 matches the only case onActivityResult handles.
        startActivityForResult(intent, 0);
    }

    @Override
    public void showResult(boolean isSuccess, String passWord) {
        if (isFinishing()) {
            return;
        }
        // Results are ignored unless the dialog is showing, so a reply that arrives after the
        // dialog is dismissed changes nothing.
        if (null == dialogFragment || !dialogFragment.isVisible()) {
            return;
        }
        if (isSuccess) {
            // On success the dialog stays open; the presenter moves on to setting the password and
            // later closes the dialog with setVisible(false).
            mPresenter.setPassword(passWord);
        } else {
            dialogFragment.clearPassword();
            hideProgressDialog();
            showToast(ResourceIds.DeviceModuleStrings.login_psw_error);
        }
    }

    @Override
    public void showMessage(String message) {
        if (isFinishing()) {
            return;
        }
        // The message is dropped unless the dialog is showing.
        if (null == dialogFragment || !dialogFragment.isVisible()) {
            return;
        }
        dialogFragment.clearPassword();
        showToast(message);
    }

    @Override
    public void showLoading() {
        // One dialog instance is reused across attempts and is not cancelable, so it closes only
        // through the callbacks or setVisible.
        if (dialogFragment == null) {
            dialogFragment = new VideoEncryDialogFragment(this);
            dialogFragment.setCancelable(false);
        }
        // Prevents showing the same instance twice, because adding a fragment that is already
        // added fails in the FragmentManager.
        if (!dialogFragment.isAdded() && !dialogFragment.isVisible() && !dialogFragment.isRemoving()) {
            dialogFragment.show(getSupportFragmentManager(), dialogFragment.getClass().getName());
        }
    }

    @Override
    public void setName(String name) {

    }

    @Override
    public void saveState(Bundle bundle) {
        Intent intent = new Intent(this, EncryptionPasswordActivity.class);
        intent.putExtras(bundle);
        // This starts without a result, so returning from it never changes the switch through
        // onActivityResult; the same is true for restoreState.
        startActivity(intent);
    }

    @Override
    public void restoreState(Bundle bundle) {
        Intent intent = new Intent(this, EncryptionPasswordActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void setVisible(boolean status) {
        // Only closing is handled here; setVisible(true) does nothing. The field is cleared before
        // dismissal so the next attempt starts empty.
        if (!status && dialogFragment != null && dialogFragment.isVisible()) {
            dialogFragment.clearPassword();
            dialogFragment.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.Id.device_custom_video_switch) {
            // Selected means encryption is currently on, so a tap turns it off without any prompt.
            if (switchView.isSelected()) {
                mPresenter.logout();
            } else {
                showRiskTipDialog();
            }
        } else if (id == ResourceIds.Id.device_custom_video_encryption_modify) {
            mPresenter.checkNetwork();
        } else if (id == ResourceIds.Id.device_custom_video_encryption_forget) {
            showForgetPasswordDialog();
        } else if (id == ResourceIds.Id.title_left_image) {
            finish();
        }
    }

    private void showRiskTipDialog() {
        new CommonAlertDialog.Builder(this)
                .setMessage(ResourceIds.DeviceModuleStrings.device_manager_encryption_risk_tip_content)
                .setCancelable(false)
                .setPositiveButton(ResourceIds.DeviceModuleStrings.common_button_open, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        // connect starts only from the positive button. The cancel button does
                        // nothing, and because the dialog is not cancelable, the user must pick
                        // one of the two buttons.
                        mPresenter.connect();
                    }
                })
                .setNegativeButton(ResourceIds.DeviceModuleStrings.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {

                    }
                }).show();
    }

    private void showForgetPasswordDialog() {
        UniUserInfo uniUserInfo = ProviderFactory.getAccountProvider().getUserInfo();
        String email;
        // User info may be null; in that case the tip string is formatted without the masked email
        // argument.
        if (null != uniUserInfo) {
            email = getString(ResourceIds.DeviceModuleStrings.custom_send_code_to_mail_tip,
                    StringHelper.getSecretEmail(uniUserInfo.getEmail()));
        } else {
            email = getString(ResourceIds.DeviceModuleStrings.custom_send_code_to_mail_tip);
        }
        new CommonAlertDialogWithTitle.Builder(this)
                .setTile(ResourceIds.DeviceModuleStrings.custom_modify_video_encryption_passwrd)
                .setMessage(email)
                .setPositiveButton(ResourceIds.DeviceModuleStrings.common_confirm, new CommonAlertDialogWithTitle.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialogWithTitle dialog, int which) {
                        mPresenter.register();
                    }
                })
                .setNegativeButton(ResourceIds.DeviceModuleStrings.common_cancel, new CommonAlertDialogWithTitle.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialogWithTitle dialog, int which) {

                    }
                }).setCancelable(false).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 0 with RESULT_OK changes state; any other code or result leaves the switch
        // as it is.
        switch (requestCode) {
            case 0:
                if (RESULT_OK == resultCode) {
                    setEnabled(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPasswordCancelled() {
        // Unlike setVisible(false), this dismisses without clearing the password field.
        dialogFragment.dismiss();
    }

    @Override
    public void onPasswordConfirmed(int type, String password) {
        if (null != dialogFragment) {
            // The keyboard is hidden before the presenter receives the password, and setAccount is
            // called even when the dialog is null.
            dialogFragment.hideKeyboard();
        }
        mPresenter.setAccount(password);
    }

}
