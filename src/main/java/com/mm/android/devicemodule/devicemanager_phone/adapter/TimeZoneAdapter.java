/*
 * Lists cities with their time zones and marks one selected row with an icon. The selection is
 * only an index kept here: setSelectedPosition moves it, getView shows the icon on the matching
 * row, and getSelectedCity reads the city at that index.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.helper.CityHelper;

import java.util.List;

public class TimeZoneAdapter extends BaseAdapter {
    private Context context;
    private List<CityHelper.City> timeZones;
    /**
     * Starts at the first row and is never checked against the list size, so getSelectedCity
     * throws if the index is out of range or the list is empty.
     */
    private int selectedPosition = 0;

    public TimeZoneAdapter(Context context, List<CityHelper.City> timeZones) {
        this.context = context;
        this.timeZones = timeZones;
    }

    public CityHelper.City getSelectedCity() {
        return timeZones.get(this.selectedPosition);
    }

    /**
     * Notifies no observers; call notifyDataSetChanged afterwards so the icon moves.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public int getCount() {
        return timeZones.size();
    }

    @Override
    public Object getItem(int i) {
        return timeZones.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The row layout comes from the compatible provider, so that layout must contain the
            // time_zone_name and time_zone_select views.
            int layoutResId = ProviderFactory.getDMSSDeviceCompatibleProvider().getTimeZoneItemLayout();
            convertView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
            holder = new ViewHolder();
            holder.timeZoneName = (TextView) convertView.findViewById(ResourceIds.Id.time_zone_name);
            holder.selectIcon = (ImageView) convertView.findViewById(ResourceIds.Id.time_zone_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The label is the time zone in parentheses followed by the name: zone X and name Y give
        // "(X)Y".
        holder.timeZoneName.setText("(" + this.timeZones.get(i).getTimeZone() + ")" + this.timeZones.get(i).getName());
        // Visibility is set in both branches because a recycled row may still show the icon from
        // another position.
        if (i == this.selectedPosition)
            holder.selectIcon.setVisibility(View.VISIBLE);
        else
            holder.selectIcon.setVisibility(View.GONE);

        return convertView;
    }

    static class ViewHolder {
        TextView timeZoneName;
        ImageView selectIcon;
    }
}
