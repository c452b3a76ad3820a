/*
 * Backs a spinner of CommonSpinnerItem rows in single- or multi-select mode, and can save its
 * items and mode into a Bundle and rebuild from one. Hidden items become empty views; visible
 * items reuse a row layout whose child views are cached in a RowHolder tag. In multi-select each
 * row shows a checkbox that mirrors isChecked, while in single select only checked rows show a
 * choice mark.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.mobilecommon.widget.CommonSpinnerItem;

import java.io.Serializable;
import java.util.List;

/**
 * spinner适配器
 */
public class DeviceSpinnerAdapter extends BaseAdapter {
    private List<CommonSpinnerItem> items;
    private Context context;
    private LayoutInflater inflater;
    /**
     * true gives a checkbox on every visible row; false shows a mark only on checked rows.
     */
    private boolean multiSelect;

    public DeviceSpinnerAdapter(List<CommonSpinnerItem> items, boolean multiSelect, Context context) {
        this.context = context;
        this.items = items;
        this.multiSelect = multiSelect;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 可以从bundle重建,用于保存状态
     */
    public DeviceSpinnerAdapter(Bundle bundle, Context context) {
        this.context = context;
        // Reads the keys written by saveState, and multiSelect falls back to false when the flag
        // is absent.
        this.items = (List) bundle.getSerializable("data");
        this.multiSelect = bundle.getBoolean("isMutSelect", false);
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 保存状态
     */
    public void saveState(Bundle outState) {
        // The items list must be Serializable, otherwise this cast throws ClassCastException.
        outState.putSerializable("data", (Serializable) items);
        outState.putBoolean("isMutSelect", this.multiSelect);
    }


    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the item's own id field, not its position.
        return this.items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowHolder holder = null;
        CommonSpinnerItem item = this.items.get(position);
        if (!item.isVisible) {
            // An empty View takes the slot of a hidden item, so it draws nothing but still counts
            // in getCount.
            return new View(this.context);
        }

        // a recycled placeholder view of a hidden item carries no holder
        if (null == convertView || null == convertView.getTag()) {
            convertView = inflater.inflate(ResourceIds.Layout.device_module_device_item, null);
            holder = new RowHolder();
            holder.dividerView = convertView.findViewById(ResourceIds.Id.line);
            holder.rootView = convertView.findViewById(ResourceIds.Id.root);
            holder.iconView = (ImageView) convertView.findViewById(ResourceIds.Id.device_icon);
            holder.descView = (TextView) convertView.findViewById(ResourceIds.Id.device_item_desc);
            holder.arrowView = (ImageView) convertView.findViewById(ResourceIds.Id.device_arrow);
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }
        // The arrow starts invisible on every bind so a recycled row that was checked does not
        // keep its mark in single select, where only checked items set it visible.
        holder.arrowView.setVisibility(View.INVISIBLE);

        holder.iconView.setVisibility(View.GONE);
        // The last row hides its divider.
        if (position == getCount() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        if (this.multiSelect) {
            holder.arrowView.setVisibility(View.VISIBLE);
            holder.arrowView.setBackgroundResource(ResourceIds.Drawable2.common_checkbox);
            if (item.isChecked) {
                holder.arrowView.setSelected(true);
            } else {
                holder.arrowView.setSelected(false);
            }
        } else {
            if (item.isChecked) {
                holder.arrowView.setVisibility(View.VISIBLE);
                holder.arrowView.setBackgroundResource(ResourceIds.Drawable2.common_list_choice_n);
            }
        }

        holder.descView.setText(item.title);

        return convertView;
    }

    /**
     * Caches the row's child views in the tag so findViewById runs only when a row is inflated.
     */
    static class RowHolder {
        View dividerView;
        View rootView;
        ImageView iconView;
        TextView descView;
        ImageView arrowView;
    }

}
