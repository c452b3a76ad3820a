/*
 * Lists Wi-Fi access points from a NET_OUT_WLAN_ACCESSPOINT result, one row per entry up to its
 * nCount. setAccessPoints has to run before the list asks for its count, since getCount reads
 * nCount from that object. getView reuses cached row views, shows a lock icon based on each
 * entry's auth and encryption fields, and turns the raw SSID bytes into text.
 */
package com.mm.android.deviceaddphone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.NET_OUT_WLAN_ACCESSPOINT;
import com.mm.android.resources.AppResourceIds;

import java.io.UnsupportedEncodingException;

public class SSIDSAdapter extends BaseAdapter {
    private Context context;
    /**
     * The last result set; nCount gives the row count, and stuInfo needs at least nCount entries
     * because getView indexes it by position.
     */
    private NET_OUT_WLAN_ACCESSPOINT accessPoints;

    public SSIDSAdapter(Context ctx) {
        context = ctx;
    }

    public void setAccessPoints(NET_OUT_WLAN_ACCESSPOINT accessPoints) {
        this.accessPoints = accessPoints;
    }

    @Override
    public int getCount() {
        return accessPoints.nCount;
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed: getItem is null for every position, and rows are built
        // straight from accessPoints.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SsidViewHolder holder;
        if (convertView == null) {
            holder = new SsidViewHolder();
            convertView = LayoutInflater.from(context).inflate(AppResourceIds.LayoutRes.device_soft_ap_step5_show_wifi_list_item_phone, null);
            holder.lockIcon = (ImageView) convertView.findViewById(AppResourceIds.ViewIdRes.device_soft_ap_step5_show_wifi_list_lock);
            holder.ssidText = (TextView) convertView.findViewById(AppResourceIds.ViewIdRes.device_soft_ap_step5_show_wifi_list_text);
            holder.line = convertView.findViewById(AppResourceIds.ViewIdRes.device_soft_ap_step5_show_wifi_list_line);
            convertView.setTag(holder);
        } else {
            holder = (SsidViewHolder) convertView.getTag();
        }
        // The line view is hidden only at position 0 and shown again everywhere else, since a
        // reused view may have come from position 0.
        if (position == 0) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        // The lock is hidden only when both nAuthMode and nEncrAlgr are zero; a nonzero value in
        // either one shows it.
        if (accessPoints.stuInfo[position].nAuthMode == 0 && accessPoints.stuInfo[position].nEncrAlgr == 0) {
            holder.lockIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.lockIcon.setVisibility(View.VISIBLE);
        }
        try {
            // szSSID is decoded only up to its first zero byte, so trailing buffer bytes after the
            // name are left out. On a recycled row whose decode fails, the previous row's text
            // stays.
            byte[] ssid = accessPoints.stuInfo[position].szSSID;
            int len = 0;
            // Example: the bytes for "ab" followed by zeros give len 2; an array with no zero byte
            // is decoded in full.
            while (len < ssid.length && ssid[len] != 0) {
                len++;
            }
            holder.ssidText.setText(new String(ssid, 0, len, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    class SsidViewHolder {
        ImageView lockIcon;
        TextView ssidText;
        View line;
    }
}
