/*
 * Lists Wi-Fi networks by SSID with a lock icon on every network whose auth value is not OPEN.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;

public class WifiListAdapter extends DHBaseAdapter {
    public WifiListAdapter(Context context, int resId) {
        super(context, resId);
    }

    @Override
    public void convert(DHBaseViewHolder helper, Object item, final int position, ViewGroup parent) {
        // Each item must be a WifiInfo; another type throws ClassCastException here.
        final WifiInfo wifiInfo = (WifiInfo)item;
        this.bindWifi(helper, wifiInfo, position, parent);
    }

    public void bindWifi(DHBaseViewHolder helper, final WifiInfo wifiInfo, final int position, ViewGroup parent) {
         TextView wifiName = (TextView) helper.findViewById(ResourceIds.Id.device_module_wifi_config_text);
         ImageView wifiSign = (ImageView) helper.findViewById(ResourceIds.Id.device_module_wifi_config_lock);
         wifiName.setText(wifiInfo.getSSID());
         // The match ignores case, so "open" also hides the lock, while a null auth fails the
         // match and shows it; INVISIBLE keeps the icon's space.
         wifiSign.setVisibility("OPEN".equalsIgnoreCase(wifiInfo.getAuth()) ? View.INVISIBLE : View.VISIBLE);

    }
}
