/*
 * Lets the user pick several DeviceEntity rows and keeps the picks in a list inside the adapter.
 * bindDevice ticks a row when a device with the same serial is already in that list and shows the
 * tick only then. Tapping the row adds the device, or removes it by serial, and redraws the list.
 * getSelectedDevices returns that live list, so callers see the current picks, and changes they
 * make to it show at the next redraw.
 */
package com.mm.android.deviceaddphone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.resources.AppResourceIds;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

import java.util.ArrayList;
import java.util.List;

public class DeviceSelectAdapter extends DHBaseAdapter<DeviceEntity> {
    /**
     * Selection lives here rather than in the entities and is matched by serial, so it survives
     * rows being rebound or reused.
     */
    private List<DeviceEntity> selectedDevices = new ArrayList<>();

    @Override
    public void convert(DHBaseViewHolder holder, DeviceEntity item, int position, ViewGroup parent) {
        bindDevice(holder, item, position, parent);
    }

    public DeviceSelectAdapter(Context context, int itemId) {
        super(context, itemId);
    }

    public void bindDevice(DHBaseViewHolder holder, final DeviceEntity device, int position, ViewGroup parent) {
        RelativeLayout deviceListRl = (RelativeLayout) holder.findViewById(AppResourceIds.ViewIdRes.rings_list_rl);
        TextView deviceNameTv = (TextView) holder.findViewById(AppResourceIds.ViewIdRes.rings_name_tv);
        final ImageView checkedIv = (ImageView) holder.findViewById(AppResourceIds.ViewIdRes.rings_checked_iv);
        deviceNameTv.setText(device.getDeviceName());
        // The icon's selected state is cleared first, so a recycled row never keeps an earlier
        // tick.
        checkedIv.setSelected(false);
        // The loop stops at the first serial match; earlier non-matching entries only leave the
        // icon unselected, so the result is whether any entry matches.
        if (selectedDevices.size() > 0) {
            for (DeviceEntity ds : selectedDevices) {
                if (ds.getSN().equals(device.getSN())) {
                    checkedIv.setSelected(true);
                    break;
                } else {
                    checkedIv.setSelected(false);
                }
            }
        }
        // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift when
        // the tick appears.
        checkedIv.setVisibility(checkedIv.isSelected() ? View.VISIBLE : View.INVISIBLE);
        deviceListRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping toggles the device. Example: with picks [A, B], tapping B removes B and
                // leaves [A], and tapping C then gives [A, C]. The loop breaks right after the
                // removal, so it never goes on iterating over the list it has just changed.
                boolean isRemove = false;
                if (selectedDevices.size() > 0) {
                    for (DeviceEntity ds : selectedDevices) {
                        if (ds.getSN().equals(device.getSN())) {
                            checkedIv.setSelected(false);
                            selectedDevices.remove(ds);
                            isRemove = true;
                            break;
                        }
                    }
                    if (!isRemove) {
                        checkedIv.setSelected(true);
                        selectedDevices.add(device);
                    }
                } else {
                    checkedIv.setSelected(true);
                    selectedDevices.add(device);
                }
                // The redraw makes bindDevice recompute every tick from the list; the selected
                // state set above lasts only until then.
                notifyDataSetChanged();
            }
        });
    }

    public List<DeviceEntity> getSelectedDevices() {
        return selectedDevices;
    }
}
