/*
 * Renders device-type tiles, where each item is a type key string compared against the type
 * constants on DeviceAddManager. bindType sets a tile's icon and label from the first constant
 * that equals the key. On the pad edition it also resizes the tile from the height given to the
 * constructor. A key that equals none of the constants leaves both views as they were.
 */
package com.mm.android.deviceaddphone.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.resources.AppResourceIds;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;

/**
 * Device type adapter
 */
public class DeviceTypeAdapter extends DHBaseAdapter<String> {
    /**
     * Reference height for the pad tile size; 0 turns the resize off, and it is fixed once the
     * adapter is built.
     */
    private int itemHeight = 0;

    @Override
    public void convert(DHBaseViewHolder holder, String item, int position, ViewGroup parent) {
        bindType(holder, item, position, parent);
    }

    /**
     * itemHeight is only stored here; it is applied in bindType each time a row is bound.
     */
    public DeviceTypeAdapter(Context context, int itemId, int itemHeight) {
        super(context, itemId);
        this.itemHeight = itemHeight;
    }

    public void bindType(DHBaseViewHolder holder, String item, int position, ViewGroup parent) {
        LinearLayout itemContainLl = (LinearLayout) holder.findViewById(AppResourceIds.ViewIdRes.item_container);
        ImageView typeImg = (ImageView) holder.findViewById(AppResourceIds.ViewIdRes.type_img);
        TextView typeText = (TextView) holder.findViewById(AppResourceIds.ViewIdRes.type_text);
        // Only on the pad edition with a known height, each item is given 0.6 of that height
        // split over 4 rows. For example, 1000 becomes (int)(1000*0.6/4) = 150. Its vertical
        // margins are cleared so the rows fit exactly.
        if (ProviderFactory.getDMSSLocalDataProvider().isPad() && itemHeight != 0) {
            // The cast requires the container's layout parameters to be LinearLayout ones.
            // setLayoutParams is called again so that the changed height and margins take effect.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) itemContainLl.getLayoutParams();
            // The int cast truncates rather than rounds: 999 gives 999 * 0.6 / 4 = 149.85, which
            // becomes 149.
            lp.height = (int) (itemHeight * 0.6 / 4);
            lp.topMargin = 0;
            lp.bottomMargin = 0;
            itemContainLl.setLayoutParams(lp);
        }
        // Keys are checked in order with equals called on the item, so a null item throws here.
        // The first matching constant sets both the background drawable and the label, which
        // setText loads from a string resource id.
        if (item.equals(DeviceAddManager.WIRED_CAMERA_TYPE)) {
            typeImg.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_manual_choice_wired_camera_n);
            typeText.setText(AppResourceIds.StringRes.device_type_wired_camera);
        } else if (item.equals(DeviceAddManager.NVR_DEVICES_TYPE)) {
            typeImg.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_manual_choice_nvr_n);
            typeText.setText(AppResourceIds.StringRes.device_type_dvr);
        } else if (item.equals(DeviceAddManager.DVR_XVR_DEVICES_TYPE)) {
            typeImg.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_manual_choice_xvr_n);
            typeText.setText(AppResourceIds.StringRes.device_type_xvr);
        } else if (item.equals(DeviceAddManager.IVSS_TYPE)) {
            typeImg.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_manual_choice_ivss_n);
            typeText.setText(AppResourceIds.StringRes.device_type_ivss);
        } else if (item.equals(DeviceAddManager.WIRELESS_CAMERA_TYPE)) {
            typeImg.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_manual_choice_wifi_camera_n);
            typeText.setText(AppResourceIds.StringRes.device_type_wiless_camera);
        } else if (item.equals(DeviceAddManager.DOOR_DEVICES_TYPE)) {
            typeImg.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_manual_choice_vto_n);
            typeText.setText(AppResourceIds.StringRes.device_add_type_vto);
        } else if (item.equals(DeviceAddManager.DOORBELL_TYPE)) {
            typeImg.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_manual_choice_doorbell_n);
            typeText.setText(AppResourceIds.StringRes.push_type_door_bell);
        } else if (item.equals(DeviceAddManager.DOOR_ACCESS_TYPE)) {
            typeImg.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_manual_choice_access_n);
            typeText.setText(AppResourceIds.StringRes.device_type_door_access);
        } else if (item.equals(DeviceAddManager.ALARM_BOX_TYPE)) {
            typeImg.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_manual_choice_alarmbox_n);
            typeText.setText(AppResourceIds.StringRes.device_type_alarm_hub);
        } else if (item.equals(DeviceAddManager.ALARM_HOST_TYPE)) {
            typeImg.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_manual_choice_alarm_host_n);
            typeText.setText(AppResourceIds.StringRes.device_type_alarm_main);
        } else if (item.equals(DeviceAddManager.L26_DETAIL)) {
            typeImg.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_manual_choice_l26_n);
            typeText.setText(AppResourceIds.StringRes.device_type_l26);
        } else if (item.equals(DeviceAddManager.C26_DETAIL)) {
            typeImg.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_manual_choice_c26_n);
            typeText.setText(AppResourceIds.StringRes.device_type_c26);
        } else if (item.equals(DeviceAddManager.BELL_RING_TYPE)) {
            typeImg.setBackgroundResource(AppResourceIds.DrawableRes.devicemanager_manual_choice_ds11_n);
            typeText.setText(AppResourceIds.StringRes.device_add_bellring);
        }

    }
}
