/*
 * Lets the user pick up to ten local devices from a list passed in the launching intent and export
 * them as a device card. initData builds the adapter over that list and handles item taps. After
 * each change, the title count, the select-all label and the export button's enabled state are
 * recomputed from the devices' check flags. The export button opens a dialog that either continues
 * to a password screen or encodes the selection straight into a QR code screen. Both screens are
 * started for a result, and an OK result from either one also closes this screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_phone.adapter.GenerateDevicecardAdapter;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceManagerDeviceCardPwdActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.QRCodeActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.buss.commonmodule.device.DeviceQrCodeHelper;

import java.util.ArrayList;
import java.util.List;

public class GenerateDevicecardActivity extends BaseMvpActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    /**
     * Replaced in initData by the list from the intent. The adapter is built over this same list
     * reference, and item taps index into it by adapter position.
     */
    private List<Device> devices = new ArrayList<>();
    private GenerateDevicecardAdapter adapter;
    private TextView titleText;
    private TextView selectAllText;
    private TextView closeButton;
    /**
     * Export button. It starts dimmed and disabled, and is enabled only while some checked device
     * has an id other than -1 and -2.
     */
    private View deviceCardButton;

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initLayout() {
        setContentView(ResourceIds.Layout.activity_generate_devicecard);
    }

    @Override
    protected void initView() {
        titleText = (TextView) this.findViewById(ResourceIds.Id.title_center);
        // The title is the card string followed by the checked count in brackets. It starts at 0;
        // with three devices checked it reads the string plus " (3)".
        String mTitle = String.format(getResources().getString(ResourceIds.DeviceModuleStrings.dev_device_card_title) + " (%s)", 0);
        titleText.setText(mTitle);
        selectAllText = (TextView) this.findViewById(ResourceIds.Id.title_leftex_txt);
        selectAllText.setOnClickListener(this);
        selectAllText.setText(getResources().getText(ResourceIds.DeviceModuleStrings.device_module_select_all));
        closeButton = (TextView) this.findViewById(ResourceIds.Id.title_rightex_image);
        closeButton.setOnClickListener(this);
        deviceCardButton = this.findViewById(ResourceIds.Id.device_manager_device_card);
        deviceCardButton.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(ResourceIds.Id.device_listview);
        updateDeviceCardButton(false);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Devices arrive as the "devices" serializable extra, cast unchecked to a device list.
            devices = (List<Device>) intent.getSerializableExtra("devices");
            LogUtil.d("devcard", "initData devices:" + devices.size() + "--mAdapter:" + adapter);
        }
        adapter = new GenerateDevicecardAdapter(getApplication(), devices);
        recyclerView.setAdapter(adapter);
        // A grid with a span count of 1 lays the cards out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(getApplication(), 1));
        adapter.setOnItemClickListener(new GenerateDevicecardAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Device device = devices.get(position);
                // Cloud devices can't be toggled. A tap on one changes nothing, not even the title
                // or the buttons.
                if (!device.isFromCloud()) {
                    // At ten checked devices only unchecking is allowed. Tapping a checked device
                    // clears it; tapping an unchecked one shows the limit toast, so the count
                    // stays at 10.
                    if (adapter.getCheckedCount() >= 10) {
                        if (device.isCheck()) {
                            device.setCheck(!device.isCheck());
                        } else {
                            showToastInfo(ResourceIds.DeviceModuleStrings.dev_ouput_max);
                        }
                    } else {
                        device.setCheck(!device.isCheck());
                    }
                    // The title, the select-all label and the export button are all refreshed
                    // after every accepted tap, so they never lag behind the check flags.
                    String mTitle = String.format(getResources().getString(ResourceIds.DeviceModuleStrings.dev_device_card_title) + " (%s)", adapter.getCheckedCount());
                    titleText.setText(mTitle);
                    adapter.notifyDataSetChanged();
                    boolean isAllSelect = isAllSelected();
                    selectAllText.setSelected(isAllSelect);
                    if (isAllSelect) {
                        selectAllText.setText(getResources().getText(ResourceIds.DeviceModuleStrings.device_module_unselect_all));
                    } else {
                        selectAllText.setText(getResources().getText(ResourceIds.DeviceModuleStrings.device_module_select_all));
                    }
                    // Only devices whose id is neither -1 nor -2 count toward enabling export,
                    // matching the filter used when exporting.
                    List<Device> checkDevices = new ArrayList<>();
                    for (Device item : adapter.getDevices()) {
                        if(item.getId()!=-1&&item.getId()!=-2) {
                            if (item.isCheck()) {
                                checkDevices.add(item);
                            }
                        }
                    }
                    if (checkDevices.size() > 0) {
                        updateDeviceCardButton(true);
                    } else {
                        updateDeviceCardButton(false);
                    }
                }
            }
        });
    }

    /**
     * Returns false as soon as a non-cloud device with an id other than -1 or -2 is unchecked. An
     * empty list, or one with no such device, yields true.
     */
    public boolean isAllSelected() {
        for (Device device : this.devices) {
            if (device.getId()!=-1&&device.getId()!=-2&&!device.isFromCloud()) {
                if (!device.isCheck()) {
                    return false;
                }
            }
        }
        return true;
    }

    private void updateDeviceCardButton(boolean enabled) {
        deviceCardButton.setEnabled(enabled);
        // Disabled state is shown by halving the alpha, from 1.0 to 0.5.
        float alpha = enabled ? 1.0f : 0.5f;
        deviceCardButton.setAlpha(alpha);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.Id.device_manager_device_card) {
            // This local list shadows the field. It collects checked devices whose id is neither
            // -1 nor -2, without looking at the cloud flag.
            ArrayList<Device> devices = new ArrayList<>();
            for (Device device : adapter.getDevices()) {
                if(device.getId()!=-1&&device.getId()!=-2) {
                    if (device.isCheck()) {
                        devices.add(device);
                    }
                }
            }
            if (devices.isEmpty()) {
                return;
            }
            // Second guard on the ten-device limit, in case more than ten ended up checked.
            if (devices.size() > 10) {
                showToastInfo(ResourceIds.DeviceModuleStrings.dev_ouput_max, Toast.LENGTH_SHORT);
                return;
            }
            // Final copy of the selection, captured by both dialog callbacks.
            final ArrayList<Device> selected = new ArrayList<>();
            selected.addAll(devices);
            new CommonAlertDialog.Builder(this).setMessage(ResourceIds.DeviceModuleStrings.device_manager_export_device_tips)
                    .setPositiveButton(ResourceIds.DeviceModuleStrings.common_confirm, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            // Confirm passes the selection as "allDevice" to the password screen.
                            Intent intent = new Intent();
                            intent.putExtra("allDevice", selected);
                            intent.setClass(GenerateDevicecardActivity.this, DeviceManagerDeviceCardPwdActivity.class);
                            goToActivityForResult(intent, 10001);
                        }
                    }).setNegativeButton(ResourceIds.DeviceModuleStrings.common_cancel, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                    // Cancel skips the password screen. The selection is encoded with an empty
                    // string as the second argument, and the result goes to the QR code screen as
                    // "encodeResult".
                    String result = DeviceQrCodeHelper.getInstance().encodeDevices(selected, "");
                    Intent intent = new Intent(GenerateDevicecardActivity.this, QRCodeActivity.class);
                    intent.putExtra("encodeResult", result);
                    goToActivityForResult(intent, 10001);
                }
            }).show();
        } else if (v.getId() == ResourceIds.Id.title_rightex_image) {
            finish();
        } else if (v.getId() == ResourceIds.Id.title_leftex_txt) {
            // Select-all counts the non-cloud devices whose id is neither -1 nor -2.
            ArrayList<Device> devices = new ArrayList<>();
            for (Device device : adapter.getDevices()) {
                if(device.getId()!=-1&&device.getId()!=-2) {
                    if (!device.isFromCloud()) {
                        devices.add(device);
                    }
                }
            }
            if (devices.isEmpty()) {
                return;
            }
            // With more than ten such devices select-all is refused with the limit toast. For
            // example, twelve local devices can only be picked one by one.
            if (devices.size() > 10) {
                showToastInfo(ResourceIds.DeviceModuleStrings.dev_ouput_max);
                return;
            }
            // The label's selected state serves as the toggle state, so a second press unchecks
            // everything and disables export.
            if (selectAllText.isSelected()) {
                selectAllText.setSelected(false);
                selectAllText.setText(getResources().getText(ResourceIds.DeviceModuleStrings.device_module_select_all));
                updateDeviceCardButton(false);
                setAllChecked(false);
            } else {
                selectAllText.setSelected(true);
                setAllChecked(true);
                selectAllText.setText(getResources().getText(ResourceIds.DeviceModuleStrings.device_module_unselect_all));
                updateDeviceCardButton(true);
            }
            // The count comes from the adapter after the flags have been changed.
            String mTitle = String.format(getResources().getString(ResourceIds.DeviceModuleStrings.dev_device_card_title) + " (%s)", adapter.getCheckedCount());
            titleText.setText(mTitle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so an OK result from either screen, both started with
        // 10001, closes this activity.
        if (resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    /**
     * Sets the flag on every non-cloud device, including those with id -1 or -2. The export and
     * button checks skip those ids later.
     */
    public void setAllChecked(boolean checked) {
        for (Device device : this.devices) {
            if (!device.isFromCloud()) {
                device.setCheck(checked);
            }
        }
        this.adapter.notifyDataSetChanged();
    }

}
