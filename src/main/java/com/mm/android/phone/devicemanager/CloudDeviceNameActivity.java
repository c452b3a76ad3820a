/*
 * Edits a cloud device's name and saves it on the server and in the local device store. The device
 * arrives in the "device" Intent extra and prefills the field. saveName validates the trimmed text
 * and finishes at once when nothing changed; otherwise it starts one of two tasks chosen by the
 * device's platform value. On code 20000, either callback writes the name into the device, updates
 * the DeviceDao record and returns the device to the caller with RESULT_OK.
 */
package com.mm.android.phone.devicemanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.buss.task.ModifyDevNameTask;
import com.cloud.buss.task.SetDevNameTask;
import com.mm.android.base.util.ActivityStyler;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

/**
 * 设备名称修改页面
 */
public class CloudDeviceNameActivity extends BaseActivity implements ModifyDevNameTask.ModifyDevNameListener, SetDevNameTask.ModifyDevNameListener{
    
    private ClearPasswordEditText nameText;
    
    private TextView titleText;
    private ImageView backButton;
    
    /**
     * Null if the Intent has no "device" extra; initViews then leaves the field empty and saveName
     * refuses to submit.
     */
    private DeviceEntity device;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_device_name);
        loadDevice();
        initViews();
    }
    
    private void loadDevice() {
        device = (DeviceEntity)getIntent().getSerializableExtra("device");
    }
    
    private void initViews() {
        
        backButton = (ImageView) findViewById(R.id.title_left_image);
        backButton.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing here sets no result, so the caller receives RESULT_CANCELED.
                CloudDeviceNameActivity.this.finish();
            }
        });
        
        titleText = (TextView) findViewById(R.id.title_center);
        titleText.setText(getResources().getString(
                com.mm.android.mobilecommon.R.string.cloud_device_name));

        ImageView saveButton = (ImageView) findViewById(R.id.title_right_image);
        saveButton.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_save_btn);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveName();
            }
        });
        
        nameText = (ClearPasswordEditText) findViewById(com.mm.android.mobilecommon.R.id.name_text);
        nameText.setNeedEye(false);
        // Input passes a WordInputFilter built from Unicode symbol and emoticon code point ranges,
        // then LengthFilter truncates it at 63 characters.
        nameText.setFilters(new InputFilter[]{
                new WordInputFilter("[\\x{1F300}-\\x{1F5FF}\\x{1F600}-\\x{1F64F}\\x{1F900}-\\x{1F9FF}\\x{1F680}-\\x{1F6FF}\\x{2600}-\\x{26FF}\\x{2700}-\\x{27BF}]"),
                new InputFilter.LengthFilter(63)
        });

        if (device != null) {
            nameText.setText(device.getDeviceName());
            // Moves the cursor to the end of the prefilled name.
            nameText.setSelection(nameText.getText().toString().length());
        }
    }

    private void saveName(){
    	// Checks run in order, and the first failure shows a toast and returns: blank after
    	// trimming, rejected by ActivityStyler.isValidName, or longer than 80 characters.
    	if (nameText.getEditableText().toString().trim().length() == 0) {
    		showToast(com.mm.android.mobilecommon.R.string.dev_msg_name_null, Toast.LENGTH_SHORT);
            return ;
        }
        if (!ActivityStyler.isValidName(nameText.getText().toString().trim())) {
            showToast(getString(com.mm.android.mobilecommon.R.string.common_name_invalid),
                    Toast.LENGTH_SHORT);
            return;
        }

        if (nameText.getText().toString().trim().length() > 80) {
            showToast(getString(com.mm.android.mobilecommon.R.string.remote_chn_chn_name_too_long),
                    Toast.LENGTH_SHORT);
            return;
        }

        // An unchanged name finishes without a server call or a result. The comparison uses the
        // trimmed text, so typing "Cam " against a stored "Cam" counts as unchanged.
        if (device != null &&
                device.getDeviceName()
                .equals(nameText.getEditableText().toString().trim())) {
            this.finish();
            return;
        }

        // A null device gets past the unchanged-name check, so it is caught here with the failure
        // toast instead of reaching a task.
        if (device == null) {
            showToast(
                    com.mm.android.mobilecommon.R.string.cloud_device_modify_dev_name_fail,
                    Toast.LENGTH_SHORT);
            return;
        }

        hideSoftKeyBoard();
        
        showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_wait, false);

        // Platform value 2 uses SetDevNameTask and any other value uses ModifyDevNameTask; both
        // receive the serial number and the trimmed name.
        if(device.getDevPlatform() == 2){
            new SetDevNameTask(device.getSN(), nameText.getEditableText().toString().trim(), this).execute("");
        } else {
            new ModifyDevNameTask(device.getSN(), nameText.getEditableText().toString().trim(), this).execute("");
        }
    }
    
    @Override
    public void onModifyDevNameResult(int result, String newName) {
        hideProgressDialog();
        if(result == 20000) {
            showToast(
                    com.mm.android.mobilecommon.R.string.cloud_device_modify_dev_name_success,
                    20000);
            device.setDeviceName(newName);
            DeviceDao daoInstance = DeviceDao.getInstance(this,ProviderFactory.getAccountCustomProvider().getUsername(3));
            daoInstance.updateDevice(device);
            Intent data = new Intent();
            data.putExtra("device", device);
            setResult(RESULT_OK, data);
            finish();
        } else {
            showToast(
                    com.mm.android.mobilecommon.R.string.cloud_device_modify_dev_name_fail,
                    Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onModifyDevNameResult2(int result, String resultData) {
        hideProgressDialog();
        if(result == 20000) {
            showToast(
                    com.mm.android.mobilecommon.R.string.cloud_device_modify_dev_name_success,
                    20000);
            device.setDeviceName(resultData);
            DeviceDao daoInstance = DeviceDao.getInstance(this,ProviderFactory.getAccountCustomProvider().getUsername(3));
            daoInstance.updateDevice(device);
            Intent data = new Intent();
            data.putExtra("device", device);
            setResult(RESULT_OK, data);
            finish();
        } else {
            showToast(
                    com.mm.android.mobilecommon.R.string.cloud_device_modify_dev_name_fail,
                    Toast.LENGTH_SHORT);
        }
    }

}
