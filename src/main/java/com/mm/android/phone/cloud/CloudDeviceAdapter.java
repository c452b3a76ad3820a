/*
 * Feeds a list of DeviceListBean entries to an expandable list, with each device as a group row
 * and each entry of its channel list as a child row. Every getGroupView and getChildView call
 * inflates a new row and ignores convertView. The bind methods then fill that row through fields
 * that hold only the views of the row currently being bound. Group rows hide the expand arrow and
 * show an up or down icon that matches the expanded state.
 */
package com.mm.android.phone.cloud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceListBean;

import java.util.ArrayList;
import java.util.List;

public class CloudDeviceAdapter extends BaseExpandableListAdapter {
    /**
     * Holds the caller's list reference, not a copy. It may be null, which getGroupCount reports
     * as zero groups.
     */
    private List<DeviceListBean> devices = new ArrayList<>();
    private LayoutInflater inflater;
    private TextView deviceNameText;
    private ImageView expandImage;
    private View itemView;
    private TextView channelNameText;
    private ImageView deviceIcon;

    public CloudDeviceAdapter(Context context, List<DeviceListBean> devices) {
        this.devices = devices;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces only the list reference; the view shows the new data after notifyDataSetChanged is
     * called.
     */
    public void setDevices(List<DeviceListBean> devices) {
        this.devices = devices;
    }

    public List<DeviceListBean> getDevices() {
        return devices;
    }

    @Override
    public int getGroupCount() {
        return (null == devices) ? 0 : devices.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A device counts zero channels when its device entity or its channel list is null. For
        // example, a bean with a null device entity and three channels shows no children.
        return (null == devices || null == devices.get(groupPosition).getDeviceEntity() || null == devices.get(groupPosition).getChannelEntities()) ? 0 : devices.get(groupPosition).getChannelEntities().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return (null == devices || null == devices.get(groupPosition)) ? null : devices.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return (null == devices || null == devices.get(groupPosition).getChannelEntities()) ? null : devices.get(groupPosition).getChannelEntities();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds below returns false.
        return groupPosition;
    }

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
        DeviceListBean deviceListBean = devices.get(groupPosition);
        // A fresh row is inflated on each call, so no text or icon carries over from a recycled
        // view.
        itemView = inflater.inflate(R.layout.cloud_storage_device_item, parent, false);
        bindGroupView(itemView, deviceListBean,isExpanded, groupPosition);
        return itemView;
    }

    public void bindGroupView(View convertView, DeviceListBean deviceListBean, boolean isExpanded, int position) {
        deviceNameText = (TextView) convertView.findViewById(R.id.file_name);
        // With no device entity, the name keeps the layout's default text.
        if (deviceListBean.deviceEntity != null)
            deviceNameText.setText(deviceListBean.deviceEntity.getDeviceName());
        expandImage = (ImageView) convertView.findViewById(R.id.expand_img);
        deviceIcon = (ImageView) convertView.findViewById(R.id.device_icon);
        expandImage.setVisibility(View.GONE);
        // The device icon, not expand_img, shows the state: the down drawable when expanded and
        // the up drawable when collapsed.
        if(isExpanded){
            deviceIcon.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.common_body_down_n);
        }else{
            deviceIcon.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.common_body_up_n);
        }
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        List<ChannelEntity> channelEntities = devices.get(groupPosition).getChannelEntities();
        itemView = inflater.inflate(R.layout.cloud_storage_channel_item, parent, false);
        bindChannelView(itemView, channelEntities, childPosition);
        return itemView;
    }

    public void bindChannelView(View convertView, List<ChannelEntity> channelEntities, int position) {
        channelNameText = (TextView) convertView.findViewById(R.id.channel_name);
        // A null list or a null entry leaves the layout's default channel name in place.
        if (channelEntities != null && channelEntities.get(position) != null)
            channelNameText.setText(channelEntities.get(position).getName());
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
