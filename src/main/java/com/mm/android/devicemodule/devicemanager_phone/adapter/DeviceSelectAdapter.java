/*
 * Lists devices with a tick that toggles on tap, keeping the picked devices in the adapter's own
 * list matched by serial number. A tap adds or removes the row's device and redraws, and each bind
 * sets the tick from that list. getSelectedDevices hands out the list itself, so changes made
 * through it are seen by the adapter.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

import java.util.ArrayList;
import java.util.List;

public class DeviceSelectAdapter extends DHBaseAdapter {

    /**
     * Devices count as the same when their getSN values are equal; the stored entry may be a
     * different object than the row's item.
     */
    private List<DeviceEntity> selectedDevices = new ArrayList<>();

    public DeviceSelectAdapter(Context context, int resId) {
        super(context, resId);
    }

    @Override
    public void convert(DHBaseViewHolder helper, Object item, final int position, ViewGroup parent) {

        final DeviceEntity device = (DeviceEntity) item;
        this.bindDevice(helper, device, position, parent);
    }

    public void bindDevice(DHBaseViewHolder helper, final DeviceEntity device, final int position, ViewGroup parent) {
        RelativeLayout linearLayout = (RelativeLayout) helper.findViewById(ResourceIds.Id.rings_list_rl);
        TextView deviceName = (TextView) helper.findViewById(ResourceIds.Id.rings_name_tv);
        final ImageView imageView = (ImageView) helper.findViewById(ResourceIds.Id.rings_checked_iv);


        deviceName.setText(device.getDeviceName());
        if(selectedDevices.size() > 0) {
            // The tick ends true at the first SN match and false if no entry matches; with entries
            // A and B, a row for B passes false then true and stops.
            for(DeviceEntity temp : selectedDevices) {
                if(temp.getSN().equals(device.getSN())) {
                    imageView.setSelected(true);
                    break;
                } else {
                    imageView.setSelected(false);
                }
            }
        }
        imageView.setVisibility(imageView.isSelected() ? View.VISIBLE : View.INVISIBLE);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedDevices.size() > 0) {
                    boolean isContainSn = false;
                    // Breaking right after the remove ends the for-each before its iterator would
                    // step over the changed list.
                    for(DeviceEntity temp : selectedDevices) {
                        if(temp.getSN().equals(device.getSN())) {
                            isContainSn = true;
                            imageView.setSelected(false);
                            selectedDevices.remove(temp);
                            break;
                        }
                    }
                    if(!isContainSn) {
                        imageView.setSelected(true);
                        selectedDevices.add(device);
                    }
                } else {
                    imageView.setSelected(true);
                    selectedDevices.add(device);
                }
                // Redraws so every row re-reads its tick state from selectedDevices.
                notifyDataSetChanged();
            }
        });
    }

    public List<DeviceEntity> getSelectedDevices() {
        return selectedDevices;
    }
}
