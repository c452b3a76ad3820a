/*
 * Shows devices found by a search, one row per DeviceSearchInfo in the list given to the
 * constructor. getView inflates a row only when no view is handed in, caches its child views in a
 * DeviceSearchViewHolder stored as the view's tag, and reuses them on later calls. Each call then
 * picks an icon from the device's type code, hides the divider on the last row, and writes
 * labelled type, serial and IP text. The list is kept by reference, so changes the caller makes to
 * it appear once the list is redrawn.
 */
package com.mm.android.deviceaddphone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.resources.AppResourceIds;
import com.mm.android.deviceaddbase.bean.DeviceSearchInfo;
import com.mm.android.deviceaddbase.service.DeviceAddManager;

import java.util.List;

public class DeviceSearchAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The caller's list, not a copy; getCount and getView read it on every call, so it has to be
     * non-null before the adapter is attached.
     */
    private List<DeviceSearchInfo> deviceList;
    private Context context;
    private int selectedPosition = -1;

    public DeviceSearchAdapter(Context context, List<DeviceSearchInfo> datas) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        deviceList = datas;
    }

    @Override
    public int getCount() {
        return deviceList.size();
    }

    @Override
    public Object getItem(int position) {
        return deviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so an id follows the row slot, not the device, if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceSearchViewHolder holder = null;
        // A new view is built only when there is none to reuse; otherwise the holder cached in the
        // tag skips the findViewById lookups.
        if (convertView == null) {
            holder = new DeviceSearchViewHolder();
            convertView = inflater.inflate(AppResourceIds.LayoutRes.device_online_item_phone, null);
            holder.typeIcon = (ImageView) convertView.findViewById(AppResourceIds.ViewIdRes.device_type_icon);
            holder.typeText = (TextView) convertView.findViewById(AppResourceIds.ViewIdRes.device_type);
            holder.snText = (TextView) convertView.findViewById(AppResourceIds.ViewIdRes.device_sn);
            holder.ipText = (TextView) convertView.findViewById(AppResourceIds.ViewIdRes.device_ip);
            holder.selectIcon = (ImageView) convertView.findViewById(AppResourceIds.ViewIdRes.device_select);
            convertView.setTag(holder);
            holder.divider = convertView.findViewById(AppResourceIds.ViewIdRes.line);
        } else {
            holder = (DeviceSearchViewHolder) convertView.getTag();
        }
        // Only the last row hides its divider; with 5 devices only position 4 has none. The
        // visible case is set explicitly because a reused view may come from a former last row.
        if (position == getCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        DeviceSearchInfo info = deviceList.get(position);
        // The code is derived in two steps: the device kind from the search info, then the type
        // code from that kind.
        int typeCode = DeviceAddManager.getDeviceTypeCode(DeviceAddManager.getDeviceKind(info));
        // Codes 10, 11, 14 and 15 each get their own icon, 12 and 13 share one, and any other code
        // gets the fallback icon.
        if (typeCode == 10) {
            holder.typeIcon.setImageResource(AppResourceIds.DrawableRes.common_list_livepreview_n);
        } else if (typeCode == 11) {
            holder.typeIcon.setImageResource(AppResourceIds.DrawableRes.common_list_nvr_n);
        } else if (typeCode == 14) {
            holder.typeIcon.setImageResource(AppResourceIds.DrawableRes.common_list_vto_n);
        } else if (typeCode == 12 || typeCode == 13) {
            holder.typeIcon.setImageResource(AppResourceIds.DrawableRes.common_list_alrambox_n);
        } else if (typeCode == 15) {
            holder.typeIcon.setImageResource(AppResourceIds.DrawableRes.common_list_access_n);
        } else {
            holder.typeIcon.setImageResource(AppResourceIds.DrawableRes.common_list_other_n);
        }
        // Each label is the localized prefix joined directly to the value with no separator added;
        // a null value shows as the text "null" by string concatenation.
        holder.typeText.setText(context.getString(AppResourceIds.StringRes.dev_type) + info.getDetailType());
        holder.snText.setText(context.getString(AppResourceIds.StringRes.dev_sn) + info.getSn());
        holder.ipText.setText(context.getString(AppResourceIds.StringRes.dev_ip) + info.getIp());
        return convertView;
    }

    /**
     * Caches a row's child views so they are looked up only once, when the row is first inflated.
     */
    static class DeviceSearchViewHolder {
        ImageView typeIcon;
        TextView typeText;
        TextView snText;
        TextView ipText;
        ImageView selectIcon;
        View divider;
    }


}
