/*
 * Shows one row per connected bell, with its name shortened for display and a cancel control that
 * hands the row's bell back to the listener given at construction; the adapter itself changes no
 * data.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.cloud.bean.ConnectBellInfo;

public class BellListAdapter extends DHBaseAdapter {

    private BellCancelListener listener;
    public interface BellCancelListener {
        void onCancel(ConnectBellInfo connectBellInfo);
    }

    public BellListAdapter(Context context, int resId, BellCancelListener listener) {
        super(context, resId);
        this.listener = listener;
    }

    @Override
    public void convert(DHBaseViewHolder helper, Object item, final int position, ViewGroup parent) {
        // Each item must be a ConnectBellInfo; any other type fails here with ClassCastException.
        final ConnectBellInfo bell = (ConnectBellInfo)item;
        this.bindBell(helper, bell, position, parent);
    }

    public void bindBell(DHBaseViewHolder helper, final ConnectBellInfo bell, final int position, ViewGroup parent) {
        TextView name = (TextView) helper.findViewById(ResourceIds.Id.bell_list_item_name);
        TextView cancel = (TextView) helper.findViewById(ResourceIds.Id.bell_list_item_cancel);

        String name_str = bell.getBellName();
        try {
            // Names longer than 15 characters keep their first 15 plus "...", so a 20-character
            // name shows as 18 characters; null, empty and short names pass through unchanged.
            if(!TextUtils.isEmpty(name_str) && 15 < name_str.length()) {
                name_str = name_str.substring(0, 15) + "...";
            }
        } catch (IndexOutOfBoundsException e) {

        }
        name.setText(name_str);

        // The listener is set again on every bind, so a recycled row reports the bell it now
        // shows.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel(bell);
            }
        });
    }
}
