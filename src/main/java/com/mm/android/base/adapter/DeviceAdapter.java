/*
 * Shows Device entries in a DHBaseAdapter list, one row per device with its name, an icon chosen
 * by device type, and a divider line that is hidden under the last row. convert casts each item to
 * Device and hands it to bindDevice.
 */
package com.mm.android.base.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.db.Device;

public class DeviceAdapter extends DHBaseAdapter {


    @Override
    public void convert(DHBaseViewHolder helper, Object item, int position, ViewGroup parent) {
        bindDevice(helper, (Device) item, position, parent);
    }


    public DeviceAdapter(Context context, int res) {
        super(context, res);
    }


    public void bindDevice(DHBaseViewHolder helper, Device item, int position, ViewGroup parent) {
        View line = helper.findViewById(R.id.line);
        ImageView imgType = (ImageView) helper.findViewById(com.mm.android.direct.toughdogphone.R.id.device_type_icon);
        TextView textName = (TextView) helper.findViewById(com.mm.android.direct.toughdogphone.R.id.device_name);
        textName.setText(item.getDeviceName());
        // Only type 1 sets an icon; other types show the layout's original icon, kept on the view at first bind.
        if (!(imgType.getTag(com.mm.android.direct.toughdogphone.R.id.device_type_icon) instanceof Drawable[])) {
            imgType.setTag(com.mm.android.direct.toughdogphone.R.id.device_type_icon, new Drawable[]{imgType.getDrawable()});
        }
        if (item.getType() == 1) {
            imgType.setImageResource(R.drawable.common_list_vto_n);
        } else {
            imgType.setImageDrawable(((Drawable[]) imgType.getTag(com.mm.android.direct.toughdogphone.R.id.device_type_icon))[0]);
        }

        // Comparing with getCount() hides the divider only under the final row.
        if (position == getCount() - 1) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
    }
}
