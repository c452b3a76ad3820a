/*
 * Changes a device's password. The user enters the old and new passwords, and save is enabled only
 * while both are non-blank. On save, the new password goes through StringUtility.checkDevPwd, and
 * a device on platform 2 is then sent through ModifyPwdTask, any other through ModifyDevPwdTask
 * with the account token. The two listener callbacks treat success differently: onModifyPwdResult
 * on 20000, onModifyPwdResult2 on 0. Either success broadcasts DEVICE_PWD_MODIFY, logs the device
 * out, stores the encrypted password in the entity, re-registers P2P login and updates the
 * database before leaving. A progress dialog covers the request and is hidden by the callbacks, by
 * exitPage and in onDestroy. The MVP init hooks are empty; all setup happens in onCreate.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

import com.mm.android.mobilecommon.utils.StringUtility;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.buss.task.ModifyDevPwdTask;
import com.cloud.buss.task.ModifyPwdTask;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.PasswordEditTextEasy4Ip;
import com.mm.android.mobilecommon.widget.PwdStrengthBar;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;
import java.util.List;

public class CloudDeviceModifyPwdActivity extends BaseMvpActivity implements ModifyDevPwdTask.OnModifyPwdResultListener , ModifyPwdTask.ModifyPwdListener {
    private TextView saveText;
    private PwdStrengthBar strengthBar;
    private PasswordEditTextEasy4Ip oldPwdText;
    private PasswordEditTextEasy4Ip newPwdText;
    private DeviceEntity device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // device stays null if the extra is missing, and submitPwdChange and both callbacks
        // dereference it without a check.
        loadDevice();
        setContentView(ResourceIds.Layout.device_module_cloud_device_modify_password);
        initViews();
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through exitPage so the progress dialog is dismissed before finishing.
        // Returning true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    private void loadDevice() {
        device = (DeviceEntity) getIntent().getSerializableExtra("device");
    }


    private void dismissProgress() {
        hideProgressDialog();
    }

    private void exitPage() {
        dismissProgress();
        finish();
    }

    private void initViews() {
        TextView middleText = (TextView) findViewById(ResourceIds.Id.title_center);
        middleText.setText(ResourceIds.DeviceModuleStrings.device_force_change_pwd_title);

        ImageView leftImage = (ImageView) findViewById(ResourceIds.Id.title_left_image);
        leftImage.setBackgroundResource(ResourceIds.Drawable2.title_btn_back);
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });

        saveText = (TextView) findViewById(ResourceIds.Id.title_right_text);
        saveText.setText(getResources().getString(ResourceIds.DeviceModuleStrings.common_save));
        saveText.setVisibility(View.VISIBLE);
        // Save starts disabled. updateSaveState turns it on once both fields hold non-blank text.
        saveText.setEnabled(false);
        saveText.setAlpha(0.5f);
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyBoard();
                submitPwdChange();
            }
        });

        oldPwdText = (PasswordEditTextEasy4Ip) findViewById(ResourceIds.Id.password_old_text);
        showSoftInputFromWindow(oldPwdText);
        // The old password field gets only the space filter, without the character pattern filter
        // or the 32-character cap used on the new field.
        oldPwdText.setFilters(new InputFilter[]{new WordInputFilter(" ")});
        oldPwdText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSaveState();
            }
        });

        newPwdText = (PasswordEditTextEasy4Ip) findViewById(ResourceIds.Id.password_new_text);
        // Three filters: the space filter, a pattern filter listing letters, digits and ASCII
        // punctuation, and a 32-character cap.
        newPwdText.setFilters(new InputFilter[]{new WordInputFilter(" "), new WordInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"), new InputFilter.LengthFilter(32)});
        strengthBar = (PwdStrengthBar) findViewById(ResourceIds.Id.device_new_pwd_strength);
        newPwdText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps the bar's level current on every edit, although the bar is set GONE at the
                // end of initViews.
                strengthBar.updateBar(StringUtility.getPwdStrength(editable.toString()));
                updateSaveState();
            }
        });

        strengthBar.setVisibility(View.GONE);
    }

    protected void updateSaveState() {
        // Trimmed lengths make whitespace-only input count as empty. Old "  " with new "abc" keeps
        // save disabled.
        if (oldPwdText.getText().toString().trim().length() > 0 && newPwdText.getText().toString().trim().length() > 0) {
            saveText.setEnabled(true);
            saveText.setAlpha(1.0f);
        } else {
            saveText.setEnabled(false);
            saveText.setAlpha(0.5f);
        }
    }

    private void submitPwdChange() {
        // The trimmed new password is passed as both arguments. Results 60001, 60002 and 60003
        // each abort with their own toast; any other value carries on to the request.
        int result = StringUtility.checkDevPwd(newPwdText.getText().toString().trim(),newPwdText.getText().toString().trim());

        if(result == 60001){
            showToastInfo(getResources().getString(ResourceIds.DeviceModuleStrings.common_msg_pwd_modify_dif_pwd), 0);
            return;
        }else if(result == 60002){
            showToastInfo(getResources().getString(ResourceIds.DeviceModuleStrings.device_password_rule), 0);
            return;
        }else if(result == 60003){
            showToastInfo(getResources().getString(ResourceIds.DeviceModuleStrings.common_password_inconformity_rules), 0);
            return;
        }

        // From here the dialog stays up until a result callback or exitPage hides it.
        showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait, false);
        LogUtil.d("alex","deviceEntity.getDevPlatform():" + device.getDevPlatform());
        // Platform 2 sends serial, user name and both trimmed passwords. Other platforms send the
        // whole entity plus the account token.
        if ( device.getDevPlatform() == 2){
            new ModifyPwdTask( device.getSN(), device.getUserName(), oldPwdText.getEditableText().toString().trim(), newPwdText.getEditableText().toString().trim(), CloudDeviceModifyPwdActivity.this).execute("");
        }else {
            String ps = ProviderFactory.getAccountProvider().getToken();
            new ModifyDevPwdTask(device, oldPwdText.getEditableText().toString().trim(), newPwdText.getEditableText().toString().trim(), ps, CloudDeviceModifyPwdActivity.this).execute("");
        }
    }

    @Override
    public void onModifyPwdResult(int result, String newPwd) {
        LogUtil.d("sam", "onModifyPwdResult result:" + result);
        hideProgressDialog();
        // 20000 is success here. 3036 shows the password-error message, and any other code the
        // generic failure message. The screen stays open on failure so the user can retry.
        if (result == 20000) {
            Bundle bundle = new Bundle();
            // The broadcast carries the device id and the new password in plain form.
            bundle.putInt("deviceId", device.toDevice().getId());
            bundle.putString("devPassword", newPwd);
            CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_PWD_MODIFY, bundle);

            showToastInfo(ResourceIds.DeviceModuleStrings.common_msg_pwd_modify_success, 20000);
            //修改成功后清除成员本地的登陆信息
            LoginModule.instance().logOut(device.toDevice().getId());
            // The new password is run through AesEncrypt256 together with the account token. From
            // here on, the entity, the P2P login entry and the database row carry that encrypted
            // form.
            String passWord = Easy4IpComponentApi.instance().AesEncrypt256(ProviderFactory.getAccountProvider().getToken(), newPwd);
            device.setPassWord(passWord);
            List<DeviceEntity> p2pDevices = new ArrayList<DeviceEntity>();
            p2pDevices.add(device);
            // Re-registers the device for P2P login using the updated entity.
            LoginSAASModule.instance().addP2PDevices(LoginSAASModule.instance().getDeviceLoginParams(p2pDevices, ProviderFactory.getAccountProvider().getToken()));
            //修改数据库中的密码
            DeviceDao deviceDao = DeviceDao.getInstance(this, ProviderFactory.getAccountCustomProvider().getUsername(3));
            // The database is chosen by the account user name and updated from the modified
            // entity.
            deviceDao.updateDevice(device);
            exitPage();
        } else if (result == 3036) {
            showToastInfo(ResourceIds.DeviceModuleStrings.common_msg_pwd_modify_pwd_error, 0);
        } else {
            showToastInfo(ResourceIds.DeviceModuleStrings.common_msg_pwd_modify_faild, 0);
        }
    }

    @Override
    public void onModifyPwdResult2(int result, String newPwd) {
        hideProgressDialog();
        // This callback treats 0 as success. The three negative codes below get the password-error
        // message, and anything else the generic failure message.
        if (result == 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("deviceId", device.toDevice().getId());
            bundle.putString("devPassword", newPwd);
            CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_PWD_MODIFY, bundle);

            showToastInfo(ResourceIds.DeviceModuleStrings.common_msg_pwd_modify_success, 20000);
            //修改成功后清除成员本地的登陆信息
            LoginModule.instance().logOut(device.toDevice().getId());
            String passWord = Easy4IpComponentApi.instance().AesEncrypt256(ProviderFactory.getAccountProvider().getToken(), newPwd);
            device.setPassWord(passWord);
            List<DeviceEntity> p2pDevices = new ArrayList<DeviceEntity>();
            p2pDevices.add(device);
            LoginSAASModule.instance().addP2PDevices(LoginSAASModule.instance().getDeviceLoginParams(p2pDevices, ProviderFactory.getAccountProvider().getToken()));
            //修改数据库中的密码
            DeviceDao deviceDao = DeviceDao.getInstance(this, ProviderFactory.getAccountCustomProvider().getUsername(3));
            deviceDao.updateDevice(device);
            exitPage();
        } else if (result == -2147483531 || result == -2147483498 || result == -2147483548) {
            showToastInfo(ResourceIds.DeviceModuleStrings.common_msg_pwd_modify_pwd_error, 0);
        } else {
            showToastInfo(ResourceIds.DeviceModuleStrings.common_msg_pwd_modify_faild, 0);
        }
    }

    /**
     * The base-class hooks are left empty because onCreate builds the screen directly.
     */
    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initLayout() {

    }
}
