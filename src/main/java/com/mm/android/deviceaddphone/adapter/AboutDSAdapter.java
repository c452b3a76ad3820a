/*
 * Binds rows of AboutDSInfo items, each showing a name and a check icon, and lets the user toggle
 * an item's checked flag by tapping that icon. convert passes every row to bindItem, which copies
 * the item's checked flag into the icon's selected state. The click listener flips the flag on
 * matching entries in the adapter's data and then redraws the list, so the icons always follow the
 * data.
 */
package com.mm.android.deviceaddphone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.resources.AppResourceIds;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.doorbell.AboutDSInfo;

import java.util.List;

public class AboutDSAdapter extends DHBaseAdapter<AboutDSInfo> {
    @Override
    public void convert(DHBaseViewHolder holder, AboutDSInfo item, int position, ViewGroup parent) {
        bindItem(holder, item, position, parent);
    }

    public AboutDSAdapter(Context context, int itemId) {
        super(context, itemId);
    }

    public void bindItem(DHBaseViewHolder holder, final AboutDSInfo item, int position, ViewGroup parent) {
        TextView aboutDSNameTv = (TextView) holder.findViewById(AppResourceIds.ViewIdRes.bellconfig_about_item_name);
        ImageView checkedIv = (ImageView) holder.findViewById(AppResourceIds.ViewIdRes.check_icon);
        aboutDSNameTv.setText(item.getName());
        // Both branches set the selected state, so a reused row never keeps the previous item's
        // state.
        if (item.isChecked()) {
            checkedIv.setSelected(true);
        } else {
            checkedIv.setSelected(false);
        }
        checkedIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entries are matched by serial number with case ignored, so every entry whose
                // serial equals this one's is flipped; two entries with the same serial toggle
                // together.
                List<AboutDSInfo> data = getData();
                for(AboutDSInfo ds:data){
                    if(ds.getSn().equalsIgnoreCase(item.getSn())){
                        ds.setChecked(!ds.isChecked());
                    }
                }
                notifyDataSetChanged();
            }
        });
    }
}
