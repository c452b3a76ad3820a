/*
 * Feeds a ListView of alarm parts in which each row carries a switch showing whether that part
 * belongs to one AlarmBoxHelper mode. updateData supplies the parts and the mode and must run
 * before the list asks for a count, because getCount reads parts directly. Toggling a switch
 * writes the new mode state back into the same AlarmPart objects, so getParts returns the edited
 * list for the caller to save.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicebase.helper.AlarmBoxHelper;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.utils.UIUtils;

import java.util.ArrayList;

public class BoxModeChildAdapter extends BaseAdapter {
    Context context;
    ArrayList<AlarmPart> parts;
    private LayoutInflater inflater;
    AlarmBoxHelper.AlarmBoxMode mode;

    public BoxModeChildAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * A null list becomes an empty one, so a cleared dataset renders zero rows instead of failing.
     */
    public void updateData(ArrayList<AlarmPart> parts, AlarmBoxHelper.AlarmBoxMode mode) {
        this.parts = parts;
        if (this.parts == null) {
            this.parts = new ArrayList<>();
        }
        this.mode = mode;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, including the mode-state changes made by switch taps.
     */
    public ArrayList<AlarmPart> getParts() {
        return parts;
    }


    @Override
    public int getCount() {
        return parts.size();
    }

    /**
     * getItem and getItemId return fixed values; rows read parts by position instead.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder2 viewHolder;
        // The layout, arrow size and margin are set only when a row is first inflated; recycled
        // rows keep them and recover the holder through the view tag.
        if (view == null) {
            viewHolder = new ViewHolder2();
            if (ProviderFactory.getDMSSCompatibleProvider().isPad()) {
                view = inflater.inflate(ResourceIds.Layout.device_module_device_item_pad, null);
            } else {
                view = inflater.inflate(ResourceIds.Layout.device_module_device_item, null);
            }
            viewHolder.iconView = (ImageView) view.findViewById(ResourceIds.Id.device_icon);
            viewHolder.descText = (TextView) view.findViewById(ResourceIds.Id.device_item_desc);
            viewHolder.arrowView = (ImageView) view.findViewById(ResourceIds.Id.device_arrow);
            viewHolder.divider = view.findViewById(ResourceIds.Id.line);
            // Pad rows get a 52x32 dp switch and phone rows a 47x28 dp switch, both with the same
            // right margin; dip2px converts these sizes to pixels for the current screen.
            if (ProviderFactory.getDMSSCompatibleProvider().isPad()) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.arrowView.getLayoutParams();
                layoutParams.width = UIUtils.dip2px(context, 52f);
                layoutParams.height = UIUtils.dip2px(context, 32f);
                layoutParams.rightMargin = context.getResources().getDimensionPixelSize(ResourceIds.Dimen.control_view_padding);
                viewHolder.arrowView.setLayoutParams(layoutParams);
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.arrowView.getLayoutParams();
                layoutParams.width = UIUtils.dip2px(context, 47f);
                layoutParams.height = UIUtils.dip2px(context, 28f);
                layoutParams.rightMargin = context.getResources().getDimensionPixelSize(ResourceIds.Dimen.control_view_padding);
                viewHolder.arrowView.setLayoutParams(layoutParams);
            }
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder2) view.getTag();
        }
        // The divider is hidden only under the last row. It is set visible otherwise because a
        // recycled view may come from the last position.
        if (position == parts.size() - 1) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
        viewHolder.descText.setText(parts.get(position).getName());
        viewHolder.arrowView.setImageResource(ResourceIds.Drawable2.common_body_switch);
        // The switch state is taken from the part's current membership in mode, so it resyncs with
        // the data on every bind.
        viewHolder.arrowView.setSelected(AlarmBoxHelper.isPartInMode(mode, parts.get(position)));
        viewHolder.iconView.setVisibility(View.GONE);
        // A new listener on each bind captures this row's position. A tap flips the switch first,
        // then passes the new state to updateModeState and stores the result on the part.
        viewHolder.arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewHolder.arrowView.setSelected(!viewHolder.arrowView.isSelected());
                parts.get(position).setModeState(AlarmBoxHelper.updateModeState(mode, parts.get(position), viewHolder.arrowView.isSelected()));
            }
        });
        return view;
    }

    static class ViewHolder2 {
        ImageView iconView;
        TextView descText;
        ImageView arrowView;
        View divider;
    }
}
