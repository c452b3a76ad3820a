/*
 * Header/footer adapter whose data items each carry their own view type, holder factory and
 * binding, so one list can mix row kinds.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter.base;

import android.view.ViewGroup;

public class MultiTypeAdapter extends BaseAdapter<AdapterContract> {

    @Override
    public int getViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The first item with the requested type builds the holder; if none matches, null is
        // returned.
        for (AdapterContract item : items) {
            if (item.getViewType() == viewType) {
                return item.createViewHolder(parent);
            }
        }
        return null;
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position, int viewType) {
        // The position is the data index with the header slot already removed.
        items.get(position).bindViewHolder(holder, position, viewType);
    }
}
