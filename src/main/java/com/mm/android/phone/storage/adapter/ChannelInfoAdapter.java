/*
 * Fills a list with one row per cloud-storage channel: each row shows the owning device's name,
 * the channel name and a snapshot thumbnail loaded through the shared ImageLoader. The device name
 * is found by serial number through DeviceDao. getView looks the name up into the shared
 * deviceName and currentChannel fields and then calls bindView, which reads deviceName, so the two
 * must run in that order. Each row gets one ChannelClickListener holding its position. Tapping the
 * channel frame opens that channel's recording list, either by posting a BundleEvent in compatible
 * mode or by starting ContainActivity, while tapping the purchase icon opens the cloud page for
 * the channel.
 */
package com.mm.android.phone.storage.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.base.callback.BundleEvent;
import com.mm.android.base.util.WebPageLauncher;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.phone.main.ContainActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class ChannelInfoAdapter extends BaseAdapter {
    /**
     * Replaced wholesale by the constructor and setChannels and may be null, which getCount treats
     * as zero rows and getItem answers with null.
     */
    private List<ChannelEntity> channels = new ArrayList();
    private Activity activity;
    private LayoutInflater inflater;
    private ImageView channelImageView;
    private TextView channelNameView;
    private TextView deviceNameView;
    private ImageView purchaseInfoView;
    private ChannelClickListener clickListener;
    private FrameLayout channelLayout;
    /**
     * Written by getView just before bindView and read there for the device label; null when the
     * channel, the DAO or the device record is missing.
     */
    private String deviceName;
    private ChannelEntity currentChannel;

    public ChannelInfoAdapter(Activity activity, List<ChannelEntity> channels) {
        this.activity = activity;
        this.channels = channels;
        inflater = LayoutInflater.from(activity);

        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(activity);
        // 初始化ImageLoader
        ImageLoader.getInstance().init(config);
    }

    /**
     * Only swaps the list; the caller must call notifyDataSetChanged for rows to redraw. Listeners
     * already attached read the list at click time, so after a swap they index into the new list.
     */
    public void setChannels(List<ChannelEntity> channels) {
        this.channels = channels;
    }

    @Override
    public int getCount() {
        return channels != null?channels.size():0;
    }

    @Override
    public Object getItem(int position) {
        return channels != null?channels.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        if (channels != null) {
            currentChannel = channels.get(i);
            DeviceDao deviceDao = DeviceDao.getInstance(activity, ProviderFactory.getAccountCustomProvider().getUsername(3));
            // Cleared before the lookup so a failed lookup leaves the label empty instead of
            // showing the previous row's device.
            deviceName = null;
            if(currentChannel != null && deviceDao != null){
                DeviceEntity deviceEntity = deviceDao.getDeviceBySN(currentChannel.getDeviceSN());
                if( deviceEntity != null){
                    deviceName = deviceEntity.getDeviceName();
                }
            }

            ViewHolder deviceViewHolder = new ViewHolder();
            // A fresh row is inflated on every call, so a recycled view passed in is not reused
            // and each row gets its own click listener.
            view = inflater.inflate(R.layout.cloud_storage_channelinfo_item, viewGroup, false);
            bindView(view, currentChannel, i);
            view.setTag(deviceViewHolder);
        }
        return view;
    }

    /**
     * Relies on getView having set deviceName for this row; called on its own it shows whatever
     * name the last getView left. Name and thumbnail are filled only for a non-null entity, but
     * the click listeners are attached in every case.
     */
    public void bindView(View view, ChannelEntity channelEntity, int i) {

        deviceNameView = (TextView)view.findViewById(R.id.device_name);
        deviceNameView.setText(deviceName);
        channelNameView = (TextView)view.findViewById(R.id.channel_name);
        channelImageView = (ImageView)view.findViewById(R.id.channel_img);

        if (channelEntity != null) {
            channelNameView.setText(channelEntity.getName());

            String uri = channelEntity.getDeviceSN()+"_"+channelEntity.getNum();
            String snapPath = "file:///"+SDCardUtil.getSDCardPath() + "/snapshot/thumb/" + uri + ".jpg";
            ImageLoader.getInstance().displayImage(snapPath, channelImageView, new DisplayImageOptions.Builder().
                    showImageForEmptyUri(com.mm.android.mobilecommon.R.drawable.cloudstorage_body_fail_bg).
                    showImageOnFail(com.mm.android.mobilecommon.R.drawable.cloudstorage_body_fail_bg).
                    showStubImage(com.mm.android.mobilecommon.R.drawable.cloudstorage_body_fail_bg).
                    considerExifParams(true).
                    cacheOnDisk(true).cacheInMemory(true).build());
        }

        channelLayout = (FrameLayout)view.findViewById(R.id.channel_fl);
        // One listener serves both the frame and the purchase icon; onClick tells them apart by
        // view id.
        clickListener = new ChannelClickListener(i);
        channelLayout.setOnClickListener(clickListener);

        purchaseInfoView = (ImageView)view.findViewById(R.id.purchase_info);
        purchaseInfoView.setOnClickListener(clickListener);
    }

    /**
     * Holds the row position, not the entity, so each click reads channels as it is at that
     * moment.
     */
    public class ChannelClickListener implements View.OnClickListener {

        int channelIndex;
        public ChannelClickListener(int childPosition) {
            this.channelIndex = childPosition;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.channel_fl:
                    if (ProviderFactory.getDMSSCompatibleProvider().isCompatibleMode()) {
                        Bundle data = new Bundle();
                        // The channel number goes in as a string (3 becomes "3") with the device
                        // serial; this branch adds a key naming the record list fragment and posts
                        // the bundle as an event, while the other branch hands the same bundle to
                        // ContainActivity under index_params.
                        data.putString("CHANNEL_INDEX", channels.get(channelIndex).getNum()+"");
                        data.putString("DEVICE_SNCODE", channels.get(channelIndex).getDeviceSN());
                        data.putInt("CLOUD_STORAGE_PARENT_INDEX", 0);
                        data.putString("cloud_storage_2page_flag_key", "cloud_storage_record_list_fragment_flag");
                        BundleEvent event = new BundleEvent("cloud_storage_2page_action", data);
                        event.post();
                    } else {
                        Bundle data = new Bundle();
                        data.putString("CHANNEL_INDEX", channels.get(channelIndex).getNum()+"");
                        data.putString("DEVICE_SNCODE", channels.get(channelIndex).getDeviceSN());
                        data.putInt("CLOUD_STORAGE_PARENT_INDEX", 0);

                        Intent intent = new Intent();
                        intent.setClass(activity, ContainActivity.class);
                        intent.putExtra("index_type", 12);
                        intent.putExtra("index_params", data);
                        activity.startActivity(intent);
                    }
                    break;
                case R.id.purchase_info :
                    WebPageLauncher.openCloudPage(activity, channels.get(channelIndex).getNum(), channels.get(channelIndex).getDeviceSN());
                    break;
                default:
                    break;
            }
        }
    }

}
