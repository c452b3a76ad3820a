/*
 * Lists CityHelper.City entries as time zone and name rows, with a marker on the row at
 * selectedIndex. Whether the provider reports a pad decides which layout is used when a row is
 * first inflated. selectedIndex starts at 0, setSelectedIndex changes it without redrawing, and
 * getSelectedCity returns the city at that index.
 */
package com.mm.android.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.devicemanager_base.helper.CityHelper;
import com.mm.android.direct.toughdogphone.R;

import java.util.List;

public class TimeZoneAdapter extends BaseAdapter {
    private Context context;
    private List<CityHelper.City> cities;
    private int selectedIndex = 0;

    public TimeZoneAdapter(Context context, List<CityHelper.City> list) {
        this.context = context;
        this.cities = list;
    }

    /**
     * An empty list or an index outside it makes List.get throw.
     */
    public CityHelper.City getSelectedCity() {
        return cities.get(selectedIndex);
    }

    /**
     * Does not call notifyDataSetChanged, so callers must redraw the list for the marker to move.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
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
        ViewHolder holder;
        if (convertView == null) {
            // The layout is chosen only when a row is first inflated; recycled rows keep the
            // layout they had.
            if (ProviderFactory.getDMSSCompatibleProvider().isPad())
                convertView = LayoutInflater.from(context).inflate(R.layout.device_settings_timezone_item_pad, parent, false);
            else
                convertView = LayoutInflater.from(context).inflate(R.layout.device_settings_timezone_item, parent, false);
            holder = new ViewHolder();
            holder.nameView = convertView.findViewById(R.id.time_zone_name);
            holder.selectedView = convertView.findViewById(R.id.time_zone_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The time zone goes in parentheses directly before the name, with no space between them.
        holder.nameView.setText("(" + cities.get(position).getTimeZone() + ")" + cities.get(position).getName());
        // Visibility is set in both branches because recycled rows may carry the marker from
        // another city.
        if (position == selectedIndex) {
            holder.selectedView.setVisibility(View.VISIBLE);
        } else {
            holder.selectedView.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView nameView;
        ImageView selectedView;
    }
}
