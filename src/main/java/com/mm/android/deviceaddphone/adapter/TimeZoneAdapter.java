/*
 * Shows cities with their time zones and marks one as selected. The selection is just an index,
 * set by setSelectedIndex. getView reads it to place the mark, and getSelectedCity reads it to
 * return the city at that position. Setting the index does not redraw the list, so the caller has
 * to trigger a redraw for the mark to move.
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
import com.mm.android.deviceaddbase.helper.CityHelper;

import java.util.List;

public class TimeZoneAdapter extends BaseAdapter {

    private List<CityHelper.City> cities;
    private Context context;
    /**
     * Starts at 0, so in a non-empty list the first city counts as selected before any call; with
     * an empty list, getSelectedCity throws because get(0) has no element.
     */
    private int selectedIndex = 0;

    public TimeZoneAdapter(Context ctx, List<CityHelper.City> cities) {
        context = ctx;
        this.cities = cities;
    }

    /**
     * No range check: an index outside the list marks no row and makes getSelectedCity throw.
     */
    public void setSelectedIndex(int position) {
        selectedIndex = position;
    }

    public CityHelper.City getSelectedCity() {
        return cities.get(selectedIndex);
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TimeZoneViewHolder holder = null;
        if (convertView == null) {
            // Inflating with the parent and false gives the row layout params from the parent
            // without attaching it; the list adds the row itself.
            convertView = LayoutInflater.from(context).inflate(AppResourceIds.LayoutRes.device_settings_timezone_item_phone, parent, false);
            holder = new TimeZoneViewHolder();
            holder.nameText = (TextView) convertView.findViewById(AppResourceIds.ViewIdRes.time_zone_name);
            holder.selectIcon = (ImageView) convertView.findViewById(AppResourceIds.ViewIdRes.time_zone_select);
            convertView.setTag(holder);
        } else {
            holder = (TimeZoneViewHolder) convertView.getTag();
        }
        // The zone in brackets is followed directly by the name with no space, e.g. "(" + zone +
        // ")" + name.
        holder.nameText.setText("(" + cities.get(position).getTimeZone() + ")" + cities.get(position).getName());
        if (position == selectedIndex) {
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            // GONE, unlike INVISIBLE, drops the icon's space on unselected rows.
            holder.selectIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class TimeZoneViewHolder {
        TextView nameText;
        ImageView selectIcon;
    }
}
