/*
 * Shows how much of a device's SD card is used and free, and lets the user refresh those figures
 * or format the card. onCreate reads the device id and the starting sizes from the launching
 * Intent, then builds the views. Refresh runs a DiskStateTask and format runs a DiskControlTask
 * after a confirm dialog. Both tasks report back through listener callbacks (onDiskState and
 * onResult), which close the progress dialog that was opened before the task started. The base
 * class's initLayout, initView, initData and initPresenter hooks are left empty, so all setup
 * happens in onCreate.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.buss.cctv.device.DiskControlTask;
import com.mm.buss.cctv.device.DiskStateTask;

import java.util.Locale;

public class SDCardStateActivity extends BaseMvpActivity implements View.OnClickListener,
        DiskControlTask.DiskControlListener, DiskStateTask.DiskStateListener {

    private int deviceId;
    private Device device;
    private int usedSpace;
    private int unuseSpace;

    private ImageView backImage;
    private TextView titleText;

    private View saveStateView; // 保存
    private TextView usedSpaceText; // 已使用
    private TextView unuseSpaceText; // 未使用
    private View formatView; // 格式化SDCARD

    @Override
    protected void initLayout() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.device_module_device_sdcard_state);

        // readIntent must run before initViews, because initViews ends with updateSpaceText, which
        // formats usedSpace and unuseSpace; in the other order the screen would first show 0.00 GB
        // for both.
        readIntent();
        initViews();
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initPresenter() {

    }

    private void initViews() {
        initTitleBar();
        saveStateView = findViewById(ResourceIds.Id.device_sdcard_save_state);
        usedSpaceText = (TextView) findViewById(ResourceIds.Id.device_sdcard_used_text);
        unuseSpaceText = (TextView) findViewById(ResourceIds.Id.device_sdcard_unuse_text);
        formatView = findViewById(ResourceIds.Id.device_sdcard_format);

        saveStateView.setOnClickListener(this);
        formatView.setOnClickListener(this);
        updateSpaceText();
    }

    private void initTitleBar() {
        backImage = (ImageView) findViewById(ResourceIds.Id.title_left_image);
        backImage.setBackgroundResource(ResourceIds.Drawable2.title_manage_back_btn);
        backImage.setOnClickListener(this);

        titleText = (TextView) findViewById(ResourceIds.Id.title_center);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(ResourceIds.DeviceModuleStrings.dev_sdcard_state);
    }

    // space values are given in MB and shown in GB
    private void updateSpaceText() {
        // Locale.US keeps a dot as the decimal mark whatever the phone's locale is. For example,
        // 1536 MB becomes 1536 / 1024f = 1.5, which is shown as "1.50 GB".
        String usedStr = String.format(Locale.US, "%.2f", usedSpace / 1024f) + " GB";
        String unuseStr = String.format(Locale.US, "%.2f", unuseSpace / 1024f) + " GB";
        usedSpaceText.setText(usedStr);
        unuseSpaceText.setText(unuseStr);
    }

    private void readIntent() {
        // A missing "DeviceId" extra gives -1, and the size extras default to 0. The Device looked
        // up here is shared by both the refresh task and the format task.
        deviceId = getIntent().getIntExtra("DeviceId", -1);
        device = DeviceManager.instance().getDeviceByID(deviceId);
        usedSpace = getIntent().getIntExtra("UsedSpace", 0);
        unuseSpace = getIntent().getIntExtra("UnuseSpace", 0);
    }

    /**
     * The progress dialog is opened before the task starts, and onDiskState closes it whatever the
     * outcome.
     */
    private void refreshSdcardState() {
        showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait, false);
        new DiskStateTask(device, this).execute();
    }

    private void showFormatConfirm() {
        new CommonAlertDialog.Builder(this).setMessage(ResourceIds.DeviceModuleStrings.dev_sdcard_format_confirm)
                .setCancelable(false)
                .setPositiveButton(ResourceIds.DeviceModuleStrings.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int option) {
                        // Formatting starts only when a device was found for the id. Otherwise the
                        // confirm button starts no task and shows no progress dialog.
                        if (device != null) {
                            showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait, false);
                            new DiskControlTask(device, SDCardStateActivity.this).execute();
                        }
                    }
                }).setNegativeButton(ResourceIds.DeviceModuleStrings.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int option) {
                dialog.cancel();
            }
        }).show();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.Id.device_sdcard_save_state) {
            refreshSdcardState();
        } else if (id == ResourceIds.Id.device_sdcard_format) {
            showFormatConfirm();
        } else if (id == ResourceIds.Id.title_left_image) {
            finish();
        }

    }

    @Override
    public void onResult(int ret) {
        hideProgressDialog();
        // A non-zero result code is turned into a readable message by the main provider. Zero
        // means the format succeeded.
        if (ret != 0) {
            showToastInfo(ProviderFactory.getDMSSMainProvider().getErrorMessage(this, ret, ""), 0);
        } else {
            showToastInfo(ResourceIds.DeviceModuleStrings.dev_sdcard_format_success, 20000);
        }
    }

    @Override
    public void onDiskState(int state, int used, int unsed) {
        hideProgressDialog();
        // -1 means the state could not be read, and 0 means no card is present. Any other state is
        // taken as card present, and the reported sizes, in MB, replace the shown values.
        if (state == -1) {
            showToastInfo(ResourceIds.DeviceModuleStrings.dev_sdcard_get_faile, 0);
        } else if (state == 0) {
            showToastInfo(ResourceIds.DeviceModuleStrings.dev_sdcard_nocard, 0);
        } else {
            usedSpace = used;
            unuseSpace = unsed;
            updateSpaceText();
        }
    }
}
