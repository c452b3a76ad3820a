/*
 * Lists Wi-Fi networks from a list of WlanInfo objects, using the same row layout and view ids as
 * SSIDSAdapter. setWlanInfos has to run before the list asks for its count, since getCount reads
 * the list's size, and the list is kept by reference. getView caches row views in a holder, sets
 * the line view and lock icon, and shows each entry's SSID string as given.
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
import com.mm.buss.commonmodule.device.WlanInfo;

import java.util.List;

public class WlanInfosAdapter extends BaseAdapter {
    /**
     * Null until setWlanInfos is called; it is not copied, so later changes by the caller show
     * after a redraw.
     */
    private List<WlanInfo> wlanInfos;
    private Context context;

    public WlanInfosAdapter(Context ctx) {
        context = ctx;
    }

    public void setWlanInfos(List<WlanInfo> wlanInfos) {
        this.wlanInfos = wlanInfos;
    }

    @Override
    public int getCount() {
        return wlanInfos.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed; getItem is null for every position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WlanInfoViewHolder holder;
        if (convertView == null) {
            holder = new WlanInfoViewHolder();
            convertView = LayoutInflater.from(context).inflate(AppResourceIds.LayoutRes.device_soft_ap_step5_show_wifi_list_item_phone, null);
            holder.lockIcon = (ImageView) convertView.findViewById(AppResourceIds.ViewIdRes.device_soft_ap_step5_show_wifi_list_lock);
            holder.ssidText = (TextView) convertView.findViewById(AppResourceIds.ViewIdRes.device_soft_ap_step5_show_wifi_list_text);
            holder.line = convertView.findViewById(AppResourceIds.ViewIdRes.device_soft_ap_step5_show_wifi_list_line);
            convertView.setTag(holder);
        } else {
            holder = (WlanInfoViewHolder) convertView.getTag();
        }
        // The line view is hidden only at position 0 and shown again on other rows, because a
        // reused view may have come from position 0.
        if (position == 0) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        // The lock is hidden only when both auth mode and encryption algorithm are zero; a nonzero
        // value in either one shows it.
        if (wlanInfos.get(position).getWlanAuthMode() == 0 && wlanInfos.get(position).getWlanEncrAlgr() == 0) {
            holder.lockIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.lockIcon.setVisibility(View.VISIBLE);
        }
        // The SSID already arrives as a String, so no byte decoding is needed here.
        holder.ssidText.setText(wlanInfos.get(position).getWlanSSID());
        return convertView;
    }

    class WlanInfoViewHolder {
        ImageView lockIcon;
        TextView ssidText;
        View line;
    }
}
