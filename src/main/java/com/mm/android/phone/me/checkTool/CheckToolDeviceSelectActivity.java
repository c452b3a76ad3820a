/*
 * Lists, by name, the devices the device store returns for type 1. A tap starts
 * CheckToolPushActivity with the tapped Device. initData fills the devices list and a names list
 * in the same order, so one list position indexes both. The title's back image closes the screen,
 * and no presenter is set up.
 */
package com.mm.android.phone.me.checkTool;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the device for the push check: the local door stations (type 1, read as DoorDevice, the only
 * devices CheckToolPushActivity checks). The chosen device goes to CheckToolPushActivity as the
 * "device" extra.
 */
public class CheckToolDeviceSelectActivity extends BaseMvpActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView deviceListView;
    /**
     * Kept in the adapter's row order, so onItemClick can map a row position straight back to its
     * Device.
     */
    private final List<Device> devices = new ArrayList<>();

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_check_tool_device_select);
    }

    @Override
    protected void initView() {
        ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
        leftImage.setOnClickListener(this);
        TextView titleTxt = (TextView) findViewById(R.id.title_center);
        titleTxt.setText(R.string.check_tool_select_device);
        deviceListView = (ListView) findViewById(R.id.check_tool_device_list);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {
        // Cleared first so a repeated call rebuilds the list instead of appending to it. The names
        // built below must line up one to one with these entries.
        devices.clear();
        devices.addAll(DeviceManager.instance().getAllDevice(1));
        List<String> names = new ArrayList<>();
        for (Device device : devices) {
            names.add(device.getDeviceName());
        }
        // A fresh adapter over the names replaces any earlier one, so rows always match the
        // current devices list.
        deviceListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        deviceListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back image is the only view given this listener, so any other click does nothing.
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, CheckToolPushActivity.class);
        // Passing the Device object as an extra needs it to be Serializable or Parcelable, since
        // those are the object overloads putExtra offers.
        intent.putExtra("device", devices.get(position));
        goToActivity(intent);
    }
}
