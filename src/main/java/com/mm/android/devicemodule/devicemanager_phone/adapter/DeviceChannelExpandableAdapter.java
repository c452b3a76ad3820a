/*
 * Feeds an expandable list with devices as groups and their channels as children, where
 * channels.get(i) holds the channels of devices.get(i). One channel, picked by group and child
 * position, is marked with the right-hand icon; the caller sets the first pick in the constructor
 * and can move it with setSelectedPosition. Group rows show a down or up icon that follows the
 * list's expanded state. The count methods tolerate null or short lists, while getGroup and
 * getChild index the lists directly.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.UIUtils;

import java.util.List;

public class DeviceChannelExpandableAdapter extends BaseExpandableListAdapter {

    private List<Device> devices;
    /**
     * Parallel to devices by index; a missing or null inner list gives that group no children.
     */
    private List<List<Channel>> channels;
    private Context context;
    private int groupLayoutRes;
    private int childLayoutRes;
    /**
     * -1 in either field marks no channel, since list positions start at 0.
     */
    private int selectedGroup = -1;
    private int selectedChild = -1;

    public DeviceChannelExpandableAdapter(Context context, int groupLayoutRes, int childLayoutRes,
                                          List<Device> devices, List<List<Channel>> channels,
                                          int selectedGroup, int selectedChild) {
        this.context = context;
        this.groupLayoutRes = groupLayoutRes;
        this.childLayoutRes = childLayoutRes;
        this.devices = devices;
        this.channels = channels;
        this.selectedGroup = selectedGroup;
        this.selectedChild = selectedChild;
    }

    @Override
    public int getGroupCount() {
        if(devices == null) {
            return 0;
        } else {
            return devices.size();
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if(channels == null) {
            return 0;
        } else if(groupPosition >= channels.size()) {
            return 0;
        } else {
            return channels.get(groupPosition) == null ? 0 : channels.get(groupPosition).size();
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return devices.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return channels.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Ids are plain positions, so the first child of every group has id 0, and hasStableIds
     * returns false, so these ids are not promised to stay with an item.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = ViewHolder.getViewHolder(groupLayoutRes , convertView, context, parent);
        Device device = (Device)getGroup(groupPosition);
        TextView mainText = (TextView) viewHolder.findViewById(ResourceIds.Id.item_title);
        mainText.setText(device.getDeviceName());

        ImageView leftIcon = (ImageView) viewHolder.findViewById(ResourceIds.Id.item_left_icon);
        // The icon is forced to 12dp square on each bind, whatever size the group layout gives it.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)leftIcon.getLayoutParams();
        layoutParams.width = UIUtils.dip2px(context, 12);
        layoutParams.height = UIUtils.dip2px(context, 12);
        leftIcon.setLayoutParams(layoutParams);
        if(isExpanded) {
            leftIcon.setBackgroundResource(ResourceIds.Drawable2.common_body_down_n);
        } else {
            leftIcon.setBackgroundResource(ResourceIds.Drawable2.common_body_up_n);
        }
        return viewHolder.getView();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = ViewHolder.getViewHolder(childLayoutRes, convertView, context, parent);
        Channel channel = (Channel)getChild(groupPosition, childPosition);
        TextView mainText = (TextView) viewHolder.findViewById(ResourceIds.Id.item_title);
        mainText.setText(channel.getName());

        ImageView leftIcon = (ImageView) viewHolder.findViewById(ResourceIds.Id.item_left_icon);
        leftIcon.setImageResource(ResourceIds.Drawable2.common_list_channel_n);
        // Children push the icon 48dp in with a left margin, unlike group rows, which only resize
        // it.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) leftIcon.getLayoutParams();
        layoutParams.leftMargin = UIUtils.dip2px(context, 48);
        leftIcon.setLayoutParams(layoutParams);

        ImageView rightIcon = (ImageView) viewHolder.findViewById(ResourceIds.Id.item_right_icon);
        // Both positions must match; the same child index in another group stays unmarked.
        if(selectedGroup == groupPosition && selectedChild == childPosition) {
            rightIcon.setVisibility(View.VISIBLE);
        } else {
            rightIcon.setVisibility(View.GONE);
        }
        return viewHolder.getView();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Only stores the new pick; rows show it after the list rebinds them, for example after
     * notifyDataSetChanged.
     */
    public void setSelectedPosition(int groupPosition, int childPosition) {
        this.selectedGroup = groupPosition;
        this.selectedChild = childPosition;
    }
}
