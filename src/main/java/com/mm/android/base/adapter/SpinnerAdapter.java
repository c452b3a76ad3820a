/*
 * Lists CommonSpinnerItem entries for a single- or multi-select choice list. saveState writes the
 * items and the mode into a Bundle under "data" and "isMutSelect", and the Bundle constructor
 * reads them back from the same keys. getView returns an empty View for items whose isVisible is
 * false. Multi-select rows show a checkbox that follows isChecked, while single-select rows show a
 * choice mark only on checked items.
 */
package com.mm.android.base.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.widget.CommonSpinnerItem;

import java.io.Serializable;
import java.util.List;

public class SpinnerAdapter extends BaseAdapter {
    private Context context;
    private List<CommonSpinnerItem> items;
    private LayoutInflater inflater;
    private boolean multiSelect;

    public SpinnerAdapter(List<CommonSpinnerItem> items, boolean multiSelect, Context context) {
        this.context = context;
        this.items = items;
        this.multiSelect = multiSelect;
        this.inflater = LayoutInflater.from(context);
    }

    public SpinnerAdapter(Bundle bundle, Context context) {
        this.context = context;
        items = (List<CommonSpinnerItem>) bundle.getSerializable("data");
        // Missing mode defaults to single select; a missing "data" entry leaves items null, and
        // getCount would then throw.
        multiSelect = bundle.getBoolean("isMutSelect", false);
        this.inflater = LayoutInflater.from(context);
    }

    public void saveState(Bundle bundle) {
        // The list is cast to Serializable, so it must be held in a Serializable list type such as
        // ArrayList.
        bundle.putSerializable("data", (Serializable) items);
        bundle.putBoolean("isMutSelect", multiSelect);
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
        // Uses the item's own id field, not its position.
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonSpinnerItem item = items.get(position);
        // Hidden items get a blank placeholder view but still count in getCount.
        if (item.isVisible == false) {
            return new View(context);
        }
        // convertView is ignored and a new row is inflated on every call, so nothing from an
        // earlier row carries over.
        convertView = inflater.inflate(R.layout.device_item, null);
        ViewHolder holder = new ViewHolder();
        holder.root = convertView.findViewById(R.id.root);
        holder.icon = convertView.findViewById(R.id.device_icon);
        holder.descView = convertView.findViewById(R.id.device_item_desc);
        holder.arrowView = convertView.findViewById(R.id.device_arrow);
        holder.divider = convertView.findViewById(com.mm.android.mobilecommon.R.id.line);
        convertView.setTag(holder);
        if (ProviderFactory.getDMSSCompatibleProvider().isPad()) {
            holder.root.setBackgroundResource(com.mm.android.mobilecommon.R.color.pad_level3_screen_bg);
        }
        // Arrow and icon start hidden; the arrow is shown again below only for multi-select rows
        // or checked single-select rows.
        holder.arrowView.setVisibility(View.GONE);
        holder.icon.setVisibility(View.GONE);
        // No divider under the last row.
        if (position == getCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        if (multiSelect) {
            holder.arrowView.setVisibility(View.VISIBLE);
            holder.arrowView.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.common_checkbox);
            if (item.isChecked) {
                holder.arrowView.setSelected(true);
            } else {
                holder.arrowView.setSelected(false);
            }
        } else {
            if (item.isChecked) {
                holder.arrowView.setVisibility(View.VISIBLE);
                holder.arrowView.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.common_list_choice_n);
            }
        }

        // title must be non-null, since its toString() is what the row shows.
        holder.descView.setText(item.title.toString());
        return convertView;
    }

    static class ViewHolder {
        View root;
        ImageView icon;
        TextView descView;
        ImageView arrowView;
        View divider;
    }
}
