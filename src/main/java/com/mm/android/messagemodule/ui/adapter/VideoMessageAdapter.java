/*
 * Binds video messages into swipeable rows showing the channel name, the time and a cover picture,
 * and passes the menu listener to the base adapter for the swipe menu. Cover pictures are decoded
 * with the device name held in currentDeviceSn, which only updateDeviceSn sets, from the first
 * list item; until that call it is null. Each ImageView keeps, in two view tags, the URL and
 * device name it last loaded, and bindView skips the loader call when both still match.
 */
package com.mm.android.messagemodule.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.messagemodule.MessageModuleResources;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class VideoMessageAdapter extends CommonSwipeAdapter {
    /**
     * Device name of the first message, or its serial code when no name is known; every row uses
     * it both to build the decoder and as the second reload tag.
     */
    private String currentDeviceSn;

    private DisplayImageOptions displayOptions;
    /**
     * View tag keys; setTag(int, Object) requires application resource ids as keys, hence the
     * generated resource ids.
     */
    private final int imageUrlTagKey = MessageModuleResources.Id.message_module_image_url;
    private final int passwordTagKey = MessageModuleResources.Id.message_module_password;

    public VideoMessageAdapter(int layoutId, List<?> mList, Context context, OnMenuItemClickListener listener) {
        super(layoutId, mList, context, listener);
        // Stores the list in the inherited mList field, which updateDeviceSn reads.
        this.mList = mList;
        displayOptions = createDisplayOptions();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return MessageModuleResources.Id.swipe;
    }

    private DisplayImageOptions createDisplayOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(MessageModuleResources.Drawable2.message_module_common_cover_locked_small)
                .showImageForEmptyUri(MessageModuleResources.Drawable2.message_module_common_cover_locked_small)
                .showImageOnFail(MessageModuleResources.Drawable2.message_module_common_cover_locked_small)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
    }

    @Override
    public boolean getSwipeLayoutEnable(int position) {
        return true;
    }

    @Override
    public void convert(ViewHolder helper, Object item, int position, ViewGroup parent) {
        bindView(helper, (VideoMessageInfo)item,position,parent);
    }

    public void bindView(ViewHolder helper, VideoMessageInfo item, int position, ViewGroup parent) {
        VideoMessageInfo t = (VideoMessageInfo) getItem(position);
        ImageView coverImage = (ImageView) helper.findViewById(MessageModuleResources.Id.icon_badge_view);
        TextView videoTitle = (TextView) helper.findViewById(MessageModuleResources.Id.video_msg_title_tv);
        TextView videoTime = (TextView) helper.findViewById(MessageModuleResources.Id.video_msg_time_tv);
        videoTitle.setText(t.mChannelName);
        videoTime.setText(TimeUtils.long2String(item.getTime(), "yy/MM/dd HH:mm:ss"));

        coverImage.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        String url = t.getPicUrl();
        if (!TextUtils.isEmpty(url)) {
            // Loads only when either tag differs: rebinding a row with the same URL and device
            // name makes no loader call and keeps the bitmap already shown, while a view recycled
            // from a row with another URL reloads.
            if (isImageUrlChanged(coverImage, url) || isPasswordChanged(coverImage, currentDeviceSn)) {
                coverImage.setTag(imageUrlTagKey, url);
                coverImage.setTag(passwordTagKey, currentDeviceSn);
                ImageLoader.getInstance().displayImage(url, coverImage, new DisplayImageOptions.Builder().cloneFrom(displayOptions)
                        .extraForDownloader(ProviderFactory.getDecodeProvider().createImageDecoder(currentDeviceSn, t.getDeviceSnCode())).build());
            }
        } else {
            // Clearing both tags makes a later bind with a non-empty URL always count as changed;
            // the empty URL shows the placeholder.
            coverImage.setTag(imageUrlTagKey, null);
            coverImage.setTag(passwordTagKey, null);
            ImageLoader.getInstance().displayImage(url, coverImage, displayOptions);
        }

    }
    /**
     * Takes the serial code of element 0 only and applies its resolved name to all rows; an empty
     * or null list resets it to null. Rows already on screen are not rebound here.
     */
    public void updateDeviceSn(){
        if(mList!=null&&mList.size()!=0){
            currentDeviceSn = resolveDeviceName(((VideoMessageInfo)(mList.get(0))).getDeviceSnCode());
        }else{
            currentDeviceSn = null;
        }

    }

    /**
     * A view that never had a URL tag counts as changed, so its first bind always loads.
     */
    private boolean isImageUrlChanged(ImageView imageView, String url) {
        if (imageView.getTag(imageUrlTagKey) == null) {
            return true;
        }

        Object previousUrl = imageView.getTag(imageUrlTagKey);
        return !url.equals(previousUrl);
    }

    private boolean isPasswordChanged(ImageView imageView, String password) {
        if (imageView.getTag(passwordTagKey) == null) {
            return true;
        }

        Object previousPassword = imageView.getTag(passwordTagKey);
        return !password.equals(previousPassword);
    }

    /**
     * Falls back to the serial code when the device provider returns an empty or null name.
     */
    private String resolveDeviceName(String snCode){
        String deviceName = ProviderFactory.getDeviceProvider().getDeviceName(snCode);
        return TextUtils.isEmpty(deviceName)? snCode : deviceName;
    }
}
