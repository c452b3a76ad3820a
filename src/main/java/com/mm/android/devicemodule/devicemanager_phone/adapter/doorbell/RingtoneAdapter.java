/*
 * Shows ringtone choices as a single-selection list built on DHBaseAdapter. Each row takes its
 * title from the ringtone index and its background and text color from the checked flag. Tapping a
 * row checks it, unchecks all others, asks the RingPlayerPresenter to play and save that ring, and
 * redraws the list.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter.doorbell;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.RingPlayerPresenter;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;

public class RingtoneAdapter extends DHBaseAdapter<RingsInfo> {

    /**
     * Must be set through setListener before any row is tapped, because the click handler calls it
     * without a null check.
     */
    RingPlayerPresenter listener;

    public RingtoneAdapter(Context context, int layout) {
        super(context, layout);
    }

    public void setListener(RingPlayerPresenter listener) {
        this.listener = listener;
    }

    public void bindView(DHBaseViewHolder viewHolder, final RingsInfo item, int i, ViewGroup viewGroup) {
        View root = viewHolder.findViewById(ResourceIds.Id.bellconfig_item_root);
        TextView title = (TextView) viewHolder.findViewById(ResourceIds.Id.bellconfig_item_name);
        // Indices 0 to 2 map to fixed titles; any other index sets no text.
        if (item.getIndex() == 0) {
            title.setText("Ringtone 1");
        } else if (item.getIndex() == 1) {
            title.setText("Ringtone 2");
        } else if (item.getIndex() == 2) {
            title.setText("Ringtone 3");
        }
        // Checked rows use the device background with the body text color; other rows use the
        // white background with the main text color.
        if (item.isChecked()) {
            viewHolder.getConvertView().setBackgroundResource(ResourceIds.Drawable.shape_corner_device_bg_8dp);
            title.setTextColor(mContext.getResources().getColor(ResourceIds.Color.color_common_body_main_text));
        } else {
            viewHolder.getConvertView().setBackgroundResource(ResourceIds.Drawable.shape_corner_white_8dp);
            title.setTextColor(mContext.getResources().getColor(ResourceIds.Color.color_common_main_text));
        }
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only entries with the tapped index end up checked, so the selection stays
                // single.
                for (RingsInfo info : getData()) {
                    if (info.getIndex() == item.getIndex()) {
                        info.setChecked(true);
                    } else {
                        info.setChecked(false);
                    }
                }
                // Play comes before save, and the list redraws last so the new checked state
                // shows.
                listener.playRing(item.getIndex());
                listener.saveRingSetting(item.getIndex());
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public void convert(DHBaseViewHolder helper, RingsInfo item, int position, ViewGroup parent) {
        bindView(helper, item, position, parent);
    }
}
