/*
 * Shows a cloud device's serial number and name, taken from the "device" intent extra, and routes
 * to sub-screens for time zone, password, rename and motion area. The device's platform and type
 * decide which entries are hidden. Offline devices get rename, password and save greyed out.
 * Rename is started for result with request code 111, and onActivityResult writes the returned
 * name into the entity, the name row and the title. The device must be loaded before the views,
 * because the listeners and the visibility rules read it.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

public class CloudDeviceEditActivity extends BaseActivity {
    private ImageView titleLeftImage;
    private TextView titleCenterText;
    private TextView titleRightText;
    private TextView snText;
    private TextView nameText;
    private RelativeLayout nameTextLayout;
    /**
     * Null when the intent lacks the "device" extra. The text rows then show empty strings, but
     * the click handlers still pass this null on. A rename result updates this object in place.
     */
    private DeviceEntity device;
    private View startView;
    private View pirAreaView;
    private RelativeLayout modifyPwdLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.device_module_cloud_device_edit);
        // Must come before initViews, which reads device for the texts, the visibility rules and
        // the offline check.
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
                finish();
            }
        });

        titleCenterText = (TextView) findViewById(ResourceIds.Id.title_center);
        titleCenterText.setText(ResourceIds.DeviceModuleStrings.device_function_edit);
        titleRightText = (TextView) findViewById(ResourceIds.Id.title_right_text);
        titleRightText.setText(getResources().getString(ResourceIds.DeviceModuleStrings.common_save));
        titleRightText.setVisibility(View.VISIBLE);

        // Save only closes this screen. Changes are made on the sub-screens, and rename stores its
        // own result.
        titleRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudDeviceEditActivity.this.finish();
            }
        });

        snText = (TextView) findViewById(ResourceIds.Id.sn_text);
        nameText = (TextView) findViewById(ResourceIds.Id.name_text);

        findViewById(ResourceIds.Id.cloud_device_timearea_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The time zone screen reads the entity under "deviceEntity" with type 1, unlike
                // the "device" key the other sub-screens use.
                intent.putExtra("deviceEntity",device);
                intent.putExtra("type",1);
                intent.setClass(CloudDeviceEditActivity.this,CloudDeviceTimeZoneActivity.class);
                goToActivity(intent);
            }
        });

        modifyPwdLayout = findViewById(ResourceIds.Id.modify_pwd);
        modifyPwdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("device",device);
                intent.setClass(CloudDeviceEditActivity.this, CloudDeviceModifyPwdActivity.class);
                goToActivity(intent);
            }
        });

        snText.setText((device == null) ? ("") : (device.getSN()));
        nameText.setText((device == null) ? ("") : (device.getDeviceName()));
        nameTextLayout = (RelativeLayout) findViewById(ResourceIds.Id.name_text_layout);

        nameTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("device",device);
                intent.setClass(CloudDeviceEditActivity.this,CloudDeviceNameActivity.class);
                // Request code 111 must match the check in onActivityResult, or the returned name
                // is ignored.
                goToActivityForResult(intent,111);
            }
        });

        startView = findViewById(ResourceIds.Id.start);
        startView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pirAreaView = findViewById(ResourceIds.Id.pir_area);
        pirAreaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Falls back to an empty serial when no device was passed.
                intent.putExtra("sn", device == null ? "" : device.getSN());
                intent.setClass(CloudDeviceEditActivity.this, VTOMotionActivity.class);
                goToActivity(intent);
            }
        });

        // Platform 0 hides both the time zone and motion area entries. Platform 2 hides only
        // motion area, unless the device type is 5. Any other platform, or a null device, shows
        // both. For example, platform 2 with type 5 keeps both visible.
        if( device != null &&  device.getDevPlatform() ==  0 ){
            findViewById(ResourceIds.Id.cloud_device_timearea_setting).setVisibility(View.GONE);
            pirAreaView.setVisibility(View.GONE);
        }else if(device != null && device.getDevPlatform() ==  2 && device.getDeviceType() != 5){
            pirAreaView.setVisibility(View.GONE);
        }

        // Only the string "false", in any case, counts as offline. Null or any other value leaves
        // everything enabled. The time zone, motion area and back entries stay usable either way.
        if (device != null && "false".equalsIgnoreCase(device.getIsOnline())){//离线设备不能操作
            nameTextLayout.setEnabled(false);
            nameTextLayout.setAlpha(0.5f);
            modifyPwdLayout.setEnabled(false);
            modifyPwdLayout.setAlpha(0.5f);
            titleRightText.setEnabled(false);
            titleRightText.setAlpha(0.5f);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Expects non-null data and device, which holds when the rename screen returns RESULT_OK
        // with "deviceName". The title is also replaced by the new name, in place of the edit
        // label.
        if(requestCode == 111 && resultCode==RESULT_OK){//名称修改后返回刷新名称
            String deviceName = data.getStringExtra("deviceName");
            device.setDeviceName(deviceName);
            nameText.setText(deviceName);
            titleCenterText.setText(deviceName);
        }
    }
}
