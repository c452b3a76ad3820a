/*
 * Shows the storage state of one device and runs a password-gated format flow. Multi-channel
 * devices get one row per disk; single-channel devices get a single free/total capacity row.
 * initView resolves the device from the intent id, and initData reads the disk data from intent
 * extras and builds the rows. The format button opens a password dialog, and a matching password
 * starts a rights check through the presenter. When rights are granted, showRights asks the
 * presenter to check each disk, and the per-disk callbacks update toasts, the progress dialog and
 * the displayed free space.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.disk;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DiskRightsContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DiskPresenter;
import com.mm.android.devicemodule.devicemanager_phone.bean.SingleChannelDisk;
import com.mm.android.devicemodule.devicemanager_phone.widget.DiskFormatDialog;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.params.OUT_QueryRights;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView;

import java.util.Locale;

public class DiskStateActivity<T extends DiskRightsContract.DiskRightsPresenter> extends BaseMvpActivity<T>
        implements View.OnClickListener, DiskRightsContract.DiskRightsView {

    /**
     * Holds one inflated row per disk. refreshDiskItem and refreshSingleDisk find rows by child
     * position, so rows must stay in the order they were added.
     */
    private LinearLayout layoutParent;
    private LayoutInflater inflater;
    private Device device;
    private RoundTextView formatButton;
    /**
     * Divisors for the single-channel figures, which are held in bytes. The multi-channel values
     * from diskState are in megabytes and are divided by 1024 instead.
     */
    private Double bytesPerGigabyte = 1024 * 1024 * 1024d;  //1G=1024*1024*1024 byte
    private Double bytesPerMegabyte = 1024 * 1024d;  //1M=1024*1024 byte
    /**
     * Disk list passed in the intent; when the extra is absent it is null and no multi-disk rows
     * are built.
     */
    private SDK_HARDDISK_STATE diskState;
    private SingleChannelDisk singleDisk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(ResourceIds.Layout.device_module_disk_state);
        inflater = LayoutInflater.from(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (null != layoutParent) {
            layoutParent = null;
        }
        super.onDestroy();
    }

    @Override
    protected void initView() {
        // A missing extra gives -1; an unknown id leaves device null and the title blank.
        int deviceId = getIntent().getIntExtra("deviceId", -1);
        device = DeviceManager.instance().getDeviceByID(deviceId);
        TextView textView = (TextView) findViewById(ResourceIds.Id.title_center);
        textView.setText(device == null ? "" : device.getDeviceName());
        ImageView leftView = (ImageView) findViewById(ResourceIds.Id.title_left_image);
        leftView.setBackgroundResource(ResourceIds.Drawable2.title_btn_back);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiskStateActivity.this.finish();
            }
        });
        layoutParent = (LinearLayout) findViewById(ResourceIds.Id.disk_layout_parent);
        formatButton = (RoundTextView) findViewById(ResourceIds.Id.rtv_format);
        formatButton.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new DiskPresenter<>(this);
    }

    @Override
    protected void initLayout() {
    }

    /**
     * Only format is compared against here, by its name, in showRightsError.
     */
    public enum FormatStatus {
        format, formating, formated
    }

    @Override
    public void initData() {
        // A negative channel count shows nothing, and a count of zero also falls through both
        // branches below and shows nothing.
        if (device.getChannelCount() < 0) return;
        diskState = (SDK_HARDDISK_STATE) getIntent().getSerializableExtra("disk_info");
        singleDisk = (SingleChannelDisk) getIntent().getSerializableExtra("pass_single_channel_disk");
        if (null != diskState && device.getChannelCount() > 1) {
            addDiskItems();
        } else if (device.getChannelCount() == 1) {
            // With no prepared single-disk data, it is built from the first disk, converting
            // megabytes to bytes. The 1024l keeps the multiplication in long so large volumes do
            // not overflow int. For example, dwVolume 2048 gives 2147483648 bytes, shown as 2.00
            // G.
            if (null == singleDisk && null != diskState) {
                singleDisk = new SingleChannelDisk();
                singleDisk.setTotalSpace(diskState.stDisks[0].dwVolume * 1024l * 1024);
                singleDisk.setFreeSpace(diskState.stDisks[0].dwFreeSpace * 1024l * 1024);
            }
            showSingleDisk();
        }
    }

    /**
     * 展示多硬盘设备.
     */
    private void addDiskItems() {
        String[] statuses = {
                getString(ResourceIds.DeviceModuleStrings.hdd_report_disk_status_offline),
                getString(ResourceIds.DeviceModuleStrings.hdd_report_disk_status_running),
                getString(ResourceIds.DeviceModuleStrings.hdd_report_disk_status_other)
        };
        for (int i = 0; i < diskState.dwDiskNum; i++) {
            View diskItem = inflater.inflate(ResourceIds.Layout.device_module_disk_state_item, null);
            TextView name = (TextView) diskItem.findViewById(ResourceIds.Id.disk_item_name_value);
            // Disk numbers are shown one-based and zero-padded, so bDiskNum 0 appears as 01.
            name.setText(String.format(Locale.US, getString(ResourceIds.DeviceModuleStrings.hdd_report_disk) + " %02d",
                    (diskState.stDisks[i].bDiskNum + 1)));
            TextView status = (TextView) diskItem.findViewById(ResourceIds.Id.disk_item_status_value);
            // Only the low nibble selects the label; a value above 2 shows as other.
            status.setText(statuses[Math.min(diskState.stDisks[i].dwStatus & 0x0f, statuses.length - 1)]);
            TextView free = (TextView) diskItem.findViewById(ResourceIds.Id.disk_item_free_value);
            // Free space is in megabytes, and integer division by 1024 picks the unit: 1536 shows
            // as 1.50 G, while 1023 stays 1023 M. Total space below follows the same rule.
            free.setText(diskState.stDisks[i].dwFreeSpace / 1024 > 0 ?
                    (String.format(Locale.US, "%.2f", (float) diskState.stDisks[i].dwFreeSpace / 1024)) + " G" :
                    diskState.stDisks[i].dwFreeSpace + " M");
            TextView total = (TextView) diskItem.findViewById(ResourceIds.Id.disk_item_total_value);
            total.setText(diskState.stDisks[i].dwVolume / 1024 > 0 ?
                    (String.format(Locale.US, "%.2f", (float) diskState.stDisks[i].dwVolume / 1024)) + " G" :
                    diskState.stDisks[i].dwVolume + " M");
            layoutParent.addView(diskItem);
        }
    }

    /**
     * 展示单通道设备的存储容量.
     */
    private void showSingleDisk() {
        // The single row reuses its name line for the free/total text and hides the status, free
        // and total lines.
        formatButton.setText(getString(ResourceIds.DeviceModuleStrings.disk_format_storage));
        View diskItem = inflater.inflate(ResourceIds.Layout.device_module_disk_state_item, null);
        TextView name = (TextView) diskItem.findViewById(ResourceIds.Id.disk_item_name);
        name.setText(getString(ResourceIds.DeviceModuleStrings.disk_storage_capacity));
        diskItem.findViewById(ResourceIds.Id.disk_item_status_layout).setVisibility(View.GONE);
        diskItem.findViewById(ResourceIds.Id.disk_item_free_layout).setVisibility(View.GONE);
        diskItem.findViewById(ResourceIds.Id.disk_item_total_layout).setVisibility(View.GONE);
        TextView info = (TextView) diskItem.findViewById(ResourceIds.Id.disk_item_name_value);
        StringBuilder sb = new StringBuilder();
        // Gigabytes are used only above exactly 1 G. A value of precisely 1073741824 bytes shows
        // as 1024.00 M, and 536870912 bytes shows as 512.00 M.
        if (singleDisk.getFreeSpace() / bytesPerGigabyte > 1d) {
            sb.append(String.format(Locale.US, "%.2f", singleDisk.getFreeSpace() / bytesPerGigabyte) + " G");
        } else {
            sb.append(String.format(Locale.US, "%.2f", singleDisk.getFreeSpace() / bytesPerMegabyte) + " M");
        }
        sb.append("/");
        if (singleDisk.getTotalSpace() / bytesPerGigabyte > 1d) {
            sb.append(String.format(Locale.US, "%.2f", singleDisk.getTotalSpace() / bytesPerGigabyte) + " G");
        } else {
            sb.append(String.format(Locale.US, "%.2f", singleDisk.getTotalSpace() / bytesPerMegabyte) + " M");
        }
        info.setText(sb.toString());
        layoutParent.addView(diskItem);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.Id.rtv_format) {
            final DiskFormatDialog dialog = new DiskFormatDialog(this);
            dialog.show();
            dialog.setConfirmListener(new DiskFormatDialog.ConfirmListener() {
                @Override
                public void onConfirm(String pwd) {
                    // The typed password must equal the device's stored password exactly before
                    // any rights request is made; otherwise only an error toast appears.
                    if (device.getPassWord().equals(pwd)) {
                        showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait, false);
                        // A logged-in account with a single-channel cloud device whose platform
                        // value is 2 checks rights by serial number. Every other device goes
                        // through updateRights with the fixed right names.
                        if (ProviderFactory.getAccountProvider().isLogin()
                                && ((null != device.getCloudDevice()) && (device.getCloudDevice().getDevPlatform() == 2))
                                && (device.getChannelCount() == 1)) {
                            mPresenter.queryRights2(device.getCloudDevice().getSN());
                        } else {
                            mPresenter.updateRights(device, "MHardisk", "AuthStoreCfg");
                        }
                    } else {
                        showToast(getResources().getString(ResourceIds.DeviceModuleStrings.mobile_common_bec_account_password_error));
                    }
                }
            });
            // set dialog attributes
            setDialogAttribute(dialog);
        }
    }

    @Override
    public void showRightsError(String stuffName) {
        // The progress dialog is closed for any name. Only a name equal to format, ignoring case,
        // counts as a completed format and refreshes the single-disk row.
        hideProgressDialog();
        if (!TextUtils.isEmpty(stuffName)) {
            if (FormatStatus.format.name().equalsIgnoreCase(stuffName)) {
                showToastInfo(ResourceIds.DeviceModuleStrings.dev_sdcard_format_success);
                refreshSingleDisk();
            }
        }
    }

    /**
     * 格式化后刷新单通道设备的存储容量
     */
    private void refreshSingleDisk() {
        // The capacity row is taken as the first child. After a format the free figure is set
        // equal to the total, so 2 GiB of total space reads 2.00 G/2.00 G.
        TextView info = (TextView) layoutParent.getChildAt(0).findViewById(ResourceIds.Id.disk_item_name_value);
        String sb = "";
        if (singleDisk.getTotalSpace() / bytesPerGigabyte > 1d) {
            sb = (String.format(Locale.US, "%.2f", this.singleDisk.getTotalSpace() / bytesPerGigabyte) + " G");
        } else {
            sb = (String.format(Locale.US, "%.2f", this.singleDisk.getTotalSpace() / bytesPerMegabyte) + " M");
        }
        info.setText(sb + "/" + sb);
    }

    @Override
    public void showDiskLoading() {
        // Both loading callbacks end the wait and report a format failure.
        hideProgressDialog();
        showToast(getString(ResourceIds.DeviceModuleStrings.device_manager_format_fail));
    }

    @Override
    public void showRights(OUT_QueryRights result) {
        if (result.nHasRight) {
            // One check is started per disk. The progress dialog stays up until the callback for
            // the last index arrives in showDiskError or showDiskState.
            for (int i = 0; i < diskState.dwDiskNum; ++i) {
                mPresenter.checkDiskState(i, device, diskState.stDisks[i]);
            }
        } else {
            hideProgressDialog();
            showToast(getString(ResourceIds.DeviceModuleStrings.common_msg_no_permission));
        }
    }

    @Override
    public void hideDiskLoading() {
        hideProgressDialog();
        showToast(getString(ResourceIds.DeviceModuleStrings.device_manager_format_fail));
    }

    @Override
    public void showDiskError(int index) {
        // The dialog is hidden when the last index reports, whether or not earlier indices have
        // reported yet.
        if(index + 1 == diskState.dwDiskNum){
            hideProgressDialog();
        }
        showToastInfo(ResourceIds.DeviceModuleStrings.dev_sdcard_format_success);
        refreshDiskItem(index);
    }
    @Override
    public void showDiskState(int index) {
        if(index + 1 == diskState.dwDiskNum){
            hideProgressDialog();
        }
        showToast(getString(ResourceIds.DeviceModuleStrings.device_manager_format_fail));
    }

    private void refreshDiskItem(int index) {
        // Multi-channel rows are looked up by index, which matches the disk index because
        // addDiskItems added them in that order. The free text is replaced by the total text.
        if (device.getChannelCount() == 1) {
            refreshSingleDisk();
        } else {
            View view = layoutParent.getChildAt(index);
            TextView tv = (TextView) view.findViewById(ResourceIds.Id.disk_item_free_value);
            tv.setText(((TextView) view.findViewById(ResourceIds.Id.disk_item_total_value)).getText().toString());
        }
    }
}
