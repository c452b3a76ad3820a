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

/**
 * Time zone list with a single selection index, starting at 0.
 */
public class TimeZoneAdapter extends BaseAdapter {
    private Context context;
    private List<CityHelper.City> cities;
    private int selectedIndex = 0;

    public TimeZoneAdapter(Context context, List<CityHelper.City> list) {
        this.context = context;
        this.cities = list;
    }

    public CityHelper.City getSelectedCity() {
        // Throws if the list is empty or the index is out of range.
        return cities.get(selectedIndex);
    }

    /**
     * The index is not checked and the list is not redrawn here.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int i) {
        return cities.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            if (ProviderFactory.getDMSSCompatibleProvider().isPad())
                view = LayoutInflater.from(context).inflate(R.layout.device_settings_timezone_item_pad, viewGroup, false);
            else
                view = LayoutInflater.from(context).inflate(R.layout.device_settings_timezone_item, viewGroup, false);
            holder = new ViewHolder();
            holder.nameView = view.findViewById(R.id.time_zone_name);
            holder.selectedView = view.findViewById(R.id.time_zone_select);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Shown as "(zone)name", for example "(GMT+01:00)Paris".
        holder.nameView.setText("(" + cities.get(i).getTimeZone() + ")" + cities.get(i).getName());
        if (i == selectedIndex) {
            holder.selectedView.setVisibility(View.VISIBLE);
        } else {
            holder.selectedView.setVisibility(View.GONE);
        }
        return view;
    }

    static class ViewHolder {
        TextView nameView;
        ImageView selectedView;
    }
}
