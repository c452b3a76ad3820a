/*
 * Feeds a list view with one row per device, each row showing only the device name; the list is
 * held by reference and replaced, never copied, through setDevices.
 */
package com.mm.android.messagemodulephone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.messagemodule.MessageModuleResources;
import com.mm.android.mobilecommon.entity.db.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * Names of the alarm boxes offered in the alarm-cancel popup of the message tab.
 */
public class DeviceNameAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Never null: a null list from a caller becomes an empty one, so getCount returns 0.
     */
    private List<Device> devices;

    public DeviceNameAdapter(Context context, List<Device> devices) {
        this.context = context;
        this.devices = devices != null ? devices : new ArrayList<Device>();
    }

    public void setDevices(List<Device> devices) {
        this.devices = devices != null ? devices : new ArrayList<Device>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Device getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent; an existing row is reused and only its text is reset.
            convertView = View.inflate(context, MessageModuleResources.Layout.message_module_alarm_cancle_item, null);
        }
        TextView name = (TextView) convertView.findViewById(MessageModuleResources.Id.device_name);
        // A position outside the list makes List.get throw.
        name.setText(getItem(position).getDeviceName());
        return convertView;
    }
}
