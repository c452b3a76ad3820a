/*
 * Feeds an AdapterView with rows for solar system entries, each showing a status icon, a name and
 * an id. The constructor copies the given list into allItems but leaves the displayed list empty,
 * so getCount is 0 until setItems supplies the list to show. getView then reads from that list and
 * reuses row views through a ViewHolder kept in each row's tag.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;

import java.util.ArrayList;
import java.util.List;

public class SolarSystemAdapter extends BaseAdapter {

    /**
     * Entries currently displayed; getCount, getItem and getView all read this list, so it must
     * never be null.
     */
    private List<SolarSystemItem> items;
    private List<SolarSystemItem> allItems;
    private LayoutInflater inflater;
    private int layoutResId;

    public SolarSystemAdapter(Context context, int layoutResId, List<SolarSystemItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.layoutResId = layoutResId;
        allItems = new ArrayList<>();
        this.items = new ArrayList<>();
        allItems.addAll(items);
    }

    /**
     * Replaces the displayed list by reference without copying it, and notifies no observers, so
     * the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setItems(List<SolarSystemItem> itemList) {
        this.items = itemList;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id changes whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SolarSystemItem item = items.get(position);
        ViewHolder holder;
        View row;
        // A fresh row inflates the fixed row layout, looks up its child views once and stores them
        // in the tag; recycled rows reuse that holder and skip the lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            row = inflater.inflate(ResourceIds.Layout.device_module_solar_row_item, null);
            row.setBackgroundResource(ResourceIds.Color.color_common_all_list_bg_n);
            holder.root = row.findViewById(ResourceIds.Id.root);
            holder.itemLine = row.findViewById(ResourceIds.Id.solar_item_line);
            holder.idLabel = (TextView) row.findViewById(ResourceIds.Id.solar_id_label);
            holder.idText = (TextView) row.findViewById(ResourceIds.Id.solar_id);
            holder.rightArrow = (ImageView) row.findViewById(ResourceIds.Id.solar_rightarrow);
            holder.nameText = (TextView) row.findViewById(ResourceIds.Id.solar_name);
            holder.statusIcon = (ImageView) row.findViewById(ResourceIds.Id.solar_status);
            row.setTag(holder);
        } else {
            row = convertView;
            holder = (ViewHolder) row.getTag();
        }

        // The background is set on every bind, so recycled rows always carry the selector.
        holder.root.setBackgroundResource(ResourceIds.Drawable.cameralist_list_bg_selector);

        // Online, offline and alarm each map to their own icon; any other status, including null,
        // falls back to the offline icon.
        if (item.getStatus() == SolarSystemItem.SOLAR_STATUS.SOLAR_ONLINE) {
            holder.statusIcon.setBackgroundResource(ResourceIds.Drawable.devicemanager_solarenergy_list_online_n);
        } else if (item.getStatus() == SolarSystemItem.SOLAR_STATUS.SOLAR_OFFLINE) {
            holder.statusIcon.setBackgroundResource(ResourceIds.Drawable.devicemanager_solarenergy_list_offline_n);
        } else if (item.getStatus() == SolarSystemItem.SOLAR_STATUS.SOLAR_ALARM) {
            holder.statusIcon.setBackgroundResource(ResourceIds.Drawable.devicemanager_solarenergy_list_alarm_n);
        } else {
            holder.statusIcon.setBackgroundResource(ResourceIds.Drawable.devicemanager_solarenergy_list_offline_n);
        }

        holder.nameText.setText(item.getName());
        holder.idText.setText(item.getId());

        return row;
    }

    /**
     * Caches the child views of one row so getView avoids repeated findViewById calls.
     */
    private static class ViewHolder {
        View root;
        ImageView statusIcon;
        TextView nameText;
        TextView idLabel;
        TextView idText;
        ImageView rightArrow;
        View itemLine;
    }
}
