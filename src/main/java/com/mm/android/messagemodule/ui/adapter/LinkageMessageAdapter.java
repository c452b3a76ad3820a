/*
 * Binds linkage messages into list rows: each row shows the message name, a picture loaded through
 * the universal image loader, and a live preview text whose taps go back through
 * OnPreviewClickListener. The constructor keeps the same list the base adapter gets, and bindView
 * reads each row from it by position. Pictures use one shared set of display options. When a URL
 * is present, a per-call copy of those options also carries a decoder built from the device name
 * and device id.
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
import com.mm.android.mobilecommon.base.adapter.CommonAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LinkageMessageAdapter extends CommonAdapter {
    /**
     * Same list instance that is handed to the superclass; bindView indexes it by position, so it
     * must hold an element for every position the base adapter binds.
     */
    private List<UniLinkageMessageInfo> messages;
    private DisplayImageOptions displayOptions;
    private OnPreviewClickListener clickListener;

    public LinkageMessageAdapter(int layoutId, List<UniLinkageMessageInfo> mList, Context context, OnPreviewClickListener clickListener) {
        super(layoutId, mList, context);
        this.messages = mList;
        this.displayOptions = createDisplayOptions();
        this.clickListener = clickListener;
    }

    /**
     * 加载图片的options
     */
    private DisplayImageOptions createDisplayOptions() {
        // All three placeholder states use one small locked-cover drawable; images are cached in
        // memory and on disk and rotated by their EXIF data.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(MessageModuleResources.Drawable2.message_module_common_cover_locked_small)
                .showImageForEmptyUri(MessageModuleResources.Drawable2.message_module_common_cover_locked_small)
                .showImageOnFail(MessageModuleResources.Drawable2.message_module_common_cover_locked_small)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public void convert(ViewHolder helper, Object item, int position, ViewGroup parent) {
        bindView(helper, (UniLinkageMessageInfo)item,position,parent);
    }

    public void bindView(ViewHolder helper, UniLinkageMessageInfo item, final int position, ViewGroup parent) {
        UniLinkageMessageInfo linkageMessage = messages.get(position);
        final ImageView alarmRecordImage = (ImageView) helper.findViewById(MessageModuleResources.Id.alarm_record_image);
        TextView titleTv = (TextView) helper.findViewById(MessageModuleResources.Id.title_tv);
        TextView livePreviewTv = (TextView) helper.findViewById(MessageModuleResources.Id.livepreview_tv);

        titleTv.setText(linkageMessage.getName());
        String url;
        // A non-empty picture array supplies the first picture, which wins over the
        // thumbnail.
        if (linkageMessage.getPicurlArray() != null && !linkageMessage.getPicurlArray().isEmpty()) {
            url = linkageMessage.getPicurlArray().get(0);
        } else {
            url = linkageMessage.getThumbUrl();
        }
        // With an empty URL the empty-URI placeholder is shown, so a recycled view drops its previous image.
        if (!TextUtils.isEmpty(url)){
            // The decoder needs a device name, and when the device provider has none the device id
            // stands in. cloneFrom copies the shared options, so the decoder extra applies only to
            // this call and displayOptions stays unchanged.
            String deviceName = ProviderFactory.getDeviceProvider().getDeviceName(linkageMessage.getDeviceId());
            if(TextUtils.isEmpty(deviceName)) deviceName = linkageMessage.getDeviceId();
            ImageLoader.getInstance().displayImage(url, alarmRecordImage, new DisplayImageOptions.Builder().cloneFrom(displayOptions)
                    .extraForDownloader(ProviderFactory.getDecodeProvider().createImageDecoder(deviceName, linkageMessage.getDeviceId())).build());
        } else {
            ImageLoader.getInstance().displayImage(url, alarmRecordImage, displayOptions);
        }

        // A fresh listener is set on every bind and captures this bind's position, so a recycled
        // row reports the row it now shows; with no callback given, taps do nothing.
        livePreviewTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onPreviewClick(position);
                }
            }
        });
    }
    /**
     * Callback for taps on a row's live preview text; the argument is the adapter position of that
     * row.
     */
    public interface OnPreviewClickListener {
        void onPreviewClick(int position);
    }
}
