/*
 * Binds a list of about entries, each a name and a check icon, through DHBaseAdapter, whose
 * convert hook forwards to bindView. Tapping the icon flips the checked state of every entry whose
 * sn matches, compared without case, and then redraws the list.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter.doorbell;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.doorbell.AboutDSInfo;

public class DoorbellAboutAdapter extends DHBaseAdapter<AboutDSInfo> {

    public DoorbellAboutAdapter(Context context, int layout) {
        super(context, layout);
    }

    public void bindView(DHBaseViewHolder viewHolder, final AboutDSInfo item, int position, ViewGroup parent) {
        TextView content = (TextView) viewHolder.findViewById(ResourceIds.Id.bellconfig_about_item_name);
        ImageView icon = (ImageView) viewHolder.findViewById(ResourceIds.Id.check_icon);
        content.setText(item.getName());
        // The icon's selected state mirrors the item's checked flag on every bind.
        icon.setSelected(item.isChecked());
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (AboutDSInfo info : getData()) {
                    // All entries sharing the tapped entry's sn toggle together, not only the
                    // tapped one.
                    if (info.getSn().equalsIgnoreCase(item.getSn())) {
                        info.setChecked(!info.isChecked());
                    }
                }
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public void convert(DHBaseViewHolder helper, AboutDSInfo item, int position, ViewGroup parent) {
        bindView(helper, item, position, parent);
    }
}
