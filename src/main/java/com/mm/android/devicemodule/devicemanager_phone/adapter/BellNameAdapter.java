/*
 * Lists bell names as plain text, one string per row, with no click handling.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;

public class BellNameAdapter extends DHBaseAdapter {
    public BellNameAdapter(Context context, int resId) {
        super(context, resId);
    }

    @Override
    public void convert(DHBaseViewHolder helper, Object item, final int position, ViewGroup parent) {
        // Items are raw Strings; any other element type makes this cast throw ClassCastException.
        String bell_name = (String)item;
        this.bindName(helper, bell_name, position, parent);
    }

    public void bindName(DHBaseViewHolder helper, final String bell_name, final int position, ViewGroup parent) {
        TextView name = (TextView) helper.findViewById(ResourceIds.Id.bell_item_name);
        // A null name leaves the row blank, since TextView shows null as empty text.
        name.setText(bell_name);
    }
}
