/*
 * Backs an AdapterView with one row per Device, each row showing the device name. The list set
 * through setDevices is read directly by getCount, getItem and getView, and rows reuse recycled
 * views through a holder kept in each view's tag.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.mobilecommon.entity.db.Device;

import java.util.ArrayList;

public class AlarmDeviceAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<Device> devices;

    /**
     * Keeps the caller's list itself and does not notify observers, so the caller must call
     * notifyDataSetChanged for a shown list to update.
     */
    public void setDevices(ArrayList<Device> devices){
        this.devices = devices;
    }

    public AlarmDeviceAdapter(Context context){
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // No list set yet means zero rows.
        return devices != null ? devices.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        if (devices != null) {
            return devices.get(position);
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceViewHolder holder;
        // Inflate and look up the name view only for a new row; a recycled row gets its holder
        // back from the tag, so findViewById runs once per view.
        if (convertView == null) {
            convertView = inflater.inflate(ResourceIds.Layout.device_module_alarm_device_item,null);
            holder = new DeviceViewHolder();
            holder.nameText = (TextView) convertView.findViewById(ResourceIds.Id.device_item_desc);
            convertView.setTag(holder);
        } else {
            holder = (DeviceViewHolder) convertView.getTag();
        }
        // getView is only asked for positions below getCount, which is 0 while the list is null,
        // so the list is set when this runs.
        holder.nameText.setText(devices.get(position).getDeviceName());
        return convertView;
    }

    class DeviceViewHolder{
        TextView nameText;
    }
}
