/*
 * Renames a device passed in the "device" intent extra. The edit box is prefilled with the current
 * name. Save runs checks in order: non-blank, StringHelper.stringFilter, at most 80 characters. An
 * unchanged name just closes the screen. Otherwise a device on platform 2 is renamed through
 * SetDevNameTask, any other through ModifyDevNameTask. On result 20000, either callback updates
 * the entity and the database row keyed by serial, then returns RESULT_OK with the new name under
 * "deviceName", which the edit screen reads for request 111.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.buss.task.ModifyDevNameTask;
import com.cloud.buss.task.SetDevNameTask;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

public class CloudDeviceNameActivity extends BaseMvpActivity implements ModifyDevNameTask.ModifyDevNameListener , SetDevNameTask.ModifyDevNameListener {
    private ImageView titleLeftImage;
    private TextView titleCenterText;
    private DeviceEntity device;
    private ClearPasswordEditText nameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.device_module_cloud_device_name);
        loadDevice();
        initViews();
    }

    private void loadDevice() {
        device = (DeviceEntity) getIntent().getSerializableExtra("device");
    }

    private void initViews() {
        titleLeftImage = (ImageView) findViewById(ResourceIds.Id.title_left_image);
        titleLeftImage.setBackgroundResource(ResourceIds.Drawable2.title_btn_back);
        titleLeftImage.setVisibility(View.VISIBLE);
        titleLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudDeviceNameActivity.this.finish();
            }
        });

        titleCenterText = (TextView) findViewById(ResourceIds.Id.title_center);
        titleCenterText.setText(getResources().getString(ResourceIds.DeviceModuleStrings.cloud_device_name));
        TextView titleRightText = (TextView) findViewById(ResourceIds.Id.title_right_text);
        titleRightText.setText(getResources().getString(ResourceIds.DeviceModuleStrings.common_save));
        titleRightText.setVisibility(View.VISIBLE);

        titleRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveName();
            }
        });

        nameEdit = (ClearPasswordEditText) findViewById(ResourceIds.Id.name_text);
        nameEdit.setNeedEye(false);
        // Two filters: a pattern covering emoji and symbol code-point ranges, and a 63-character
        // cap.
        nameEdit.setFilters(new InputFilter[]{
                new WordInputFilter("[\\x{1F300}-\\x{1F5FF}\\x{1F600}-\\x{1F64F}\\x{1F900}-\\x{1F9FF}\\x{1F680}-\\x{1F6FF}\\x{2600}-\\x{26FF}\\x{2700}-\\x{27BF}]"),
                new InputFilter.LengthFilter(63)});

        if (device != null) {
            nameEdit.setText(device.getDeviceName());
            // Places the cursor after the prefilled name.
            nameEdit.setSelection(nameEdit.getText().toString().length());
        }
    }

    private void saveName() {
        // The first failing check shows its toast and returns, so at most one message appears per
        // tap.
        if (nameEdit.getEditableText().toString().trim().length() == 0) {
            showToastInfo(ResourceIds.DeviceModuleStrings.dev_msg_name_null, 0);
            return;
        }
        if (!StringHelper.stringFilter(nameEdit.getText().toString().trim())) {
            showToastInfo(getString(ResourceIds.DeviceModuleStrings.common_name_invalid), 0);
            return;
        }
        if(nameEdit.getText().toString().trim().length()>80){
            showToastInfo(getString(ResourceIds.DeviceModuleStrings.remote_chn_chn_name_too_long), 0);
            return;
        }

        // An unchanged name, compared after trimming, closes the screen without a request and
        // without setResult, so the caller gets RESULT_CANCELED and refreshes nothing.
        if (device != null && device.getDeviceName().equals(nameEdit.getEditableText().toString().trim())) {
            CloudDeviceNameActivity.this.finish();
            return;
        }

        // A null device reaches this point only after the input checks pass. It is reported as a
        // rename failure.
        if (device == null) {
            showToastInfo(ResourceIds.DeviceModuleStrings.cloud_device_modify_dev_name_fail, 0);
            return;
        }

        hideSoftKeyBoard();

        showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait, false);
        LogUtil.d("alex","deviceEntity.getDevPlatform():" + device.getDevPlatform());
        // Both tasks take the serial and the trimmed new name. Only the platform decides which one
        // runs.
        if ( device.getDevPlatform() == 2){
            new SetDevNameTask(device.getSN(), nameEdit.getEditableText().toString().trim(), CloudDeviceNameActivity.this).execute("");
        }else {
            new ModifyDevNameTask(device.getSN(), nameEdit.getEditableText().toString().trim(), CloudDeviceNameActivity.this).execute("");
        }
    }

    @Override
    public void onModifyDevNameResult(int result, String newDevName) {
        hideProgressDialog();
        // Updates the in-memory entity, then the database row matched by serial. "deviceName" is
        // the key the edit screen's onActivityResult reads.
        if (result == 20000) {
            showToastInfo(ResourceIds.DeviceModuleStrings.cloud_device_modify_dev_name_success, 20000);
            device.setDeviceName(newDevName);
            DeviceDao.getInstance(CloudDeviceNameActivity.this, ProviderFactory.getAccountCustomProvider().getUsername(3)).updateDeviceName(device.getSN(), newDevName);

            Intent intent = new Intent();
            intent.putExtra("deviceName",newDevName);
            setResult(RESULT_OK,intent);
            finish();
        } else {
            // The screen stays open, with the dialog already hidden, so the user can edit and
            // retry.
            showToastInfo(ResourceIds.DeviceModuleStrings.cloud_device_modify_dev_name_fail, 0);
        }
    }

    @Override
    public void onModifyDevNameResult2(int result, String newDevName) {
        hideProgressDialog();
        // Success handling here matches onModifyDevNameResult exactly, including the 20000 success
        // code.
        if (result == 20000) {
            showToastInfo(ResourceIds.DeviceModuleStrings.cloud_device_modify_dev_name_success, 20000);
            device.setDeviceName(newDevName);
            DeviceDao.getInstance(CloudDeviceNameActivity.this, ProviderFactory.getAccountCustomProvider().getUsername(3)).updateDeviceName(device.getSN(), newDevName);

            Intent intent = new Intent();
            intent.putExtra("deviceName",newDevName);
            setResult(RESULT_OK,intent);
            finish();
        } else {
            showToastInfo(ResourceIds.DeviceModuleStrings.cloud_device_modify_dev_name_fail, 0);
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
