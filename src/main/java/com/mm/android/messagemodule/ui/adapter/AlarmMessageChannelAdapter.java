package com.mm.android.messagemodule.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.messagemodule.MessageModuleResources;
import com.mm.android.messagemodule.display.AlarmMessageHelper;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.widget.BadgeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * List adapter showing one row per channel or access point with its latest alarm message, unread
 * badge and cover image. Items must be UniChannelLatestMessageInfo.
 */
public class AlarmMessageChannelAdapter extends CommonSwipeAdapter {

    private DisplayImageOptions displayOptions = createDisplayOptions();
    /**
     * Read once per adapter instance; app type 1 shows fixed alarm labels instead of the helper's
     * description, so a type change needs a new adapter.
     */
    private boolean useAlarmLabels = ProviderFactory.getAppProvider().getAppType() == 1;

    public AlarmMessageChannelAdapter(int layoutId, List<?> mList, Context context, OnMenuItemClickListener listener) {
        super(layoutId, mList, context, listener);
    }

    /**
     * 加载图片的options
     */
    private DisplayImageOptions createDisplayOptions() {
        // The same small default cover stands for loading, empty URL and failed decode, so a row
        // never shows a blank or stale frame.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(MessageModuleResources.Drawable2.message_module_common_defaultcover_small)
                .showImageForEmptyUri(MessageModuleResources.Drawable2.message_module_common_defaultcover_small)
                .showImageOnFail(MessageModuleResources.Drawable2.message_module_common_defaultcover_small)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return MessageModuleResources.Id.swipe;
    }

    /**
     * Swipe is disabled only when the cached device or channel reports share state 4; an unknown
     * item, a cache miss or a lookup exception leaves swipe enabled.
     */
    @Override
    public boolean getSwipeLayoutEnable(int position) {
        UniChannelLatestMessageInfo messageInfo = (UniChannelLatestMessageInfo) getItem(position);
        if (messageInfo != null) {
            try {
                int type = messageInfo.getChildType();
                // Access-point rows are looked up as devices by serial; every other child type is
                // looked up as a channel by device id and child id.
                if (type == UniChannelLatestMessageInfo.ChildType.Ap.ordinal()) {

                    UniDeviceInfo device = (UniDeviceInfo) ProviderFactory.getDeviceCacheProvider().getDeviceInfoBySnCode(messageInfo.getDeviceId());
                    if (device != null) {
                        return device.getShareState() == 4;
                    }
                } else {
                    UniChannelInfo channel = (UniChannelInfo) ProviderFactory.getChannelCacheProvider().queryChannel(messageInfo.getDeviceId(), messageInfo.getChildId());
                    if (channel != null) {
                        return channel.getShareState() == 4;
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (BusinessException e) {
                LogUtil.d("LorreNo_AlarmMessageChannelAdapter",
                        "deviceId:" + messageInfo.getDeviceId() + "  getChannelId:" + messageInfo.getChildId());
                e.printStackTrace();
            }

        }
        // Fallback for a null item, a cache miss or a caught exception.
        return true;
    }

    @Override
    public void convert(ViewHolder helper, Object item, int position, ViewGroup parent) {
        bindView(helper, (UniChannelLatestMessageInfo) item, position, parent);
    }

    public void bindView(ViewHolder helper, UniChannelLatestMessageInfo item, int position, ViewGroup parent) {
        UniChannelLatestMessageInfo t = (UniChannelLatestMessageInfo) getItem(position);
        String alarmMessageType = t.getAlarmMessageType();
        ImageView coverViewIcon = (ImageView) helper.findViewById(MessageModuleResources.Id.icon_badge_view);
        TextView channelName = (TextView) helper.findViewById(MessageModuleResources.Id.channel_name_tv);
        TextView alarmMsgTipsTv = (TextView) helper.findViewById(MessageModuleResources.Id.message_tv);
        TextView time = (TextView) helper.findViewById(MessageModuleResources.Id.time_tv);

        time.setText(TimeUtils.displayTime(mContext, t.getTime(), "HH:mm", null, "yy/MM/dd"));
        channelName.setText(t.getName());
        // Starts from the raw type string; with labels on, an unmatched type is passed on
        // unchanged as the localization key.
        String msgTypeMap = t.getAlarmMessageType();
        if (!useAlarmLabels) {
            msgTypeMap = AlarmMessageHelper.describeLatestMessage(mContext, t);
        } else {
            // Comparison ignores case, and videoMotion and mobileDetect both map to the same
            // label.
            if (UniAlarmMessageType.videoMotion.name().equalsIgnoreCase(msgTypeMap)) {
                msgTypeMap = "VideoMotion";
            } else if (UniAlarmMessageType.mobileDetect.name().equalsIgnoreCase(msgTypeMap)) {
                msgTypeMap = "VideoMotion";
            } else if (UniAlarmMessageType.human.name().equalsIgnoreCase(msgTypeMap)) {
                msgTypeMap = "HumanDetection";
            } else if (UniAlarmMessageType.callBellEvent.name().equalsIgnoreCase(msgTypeMap)
                    || UniAlarmMessageType.callEvent.name().equalsIgnoreCase(msgTypeMap)
                    || UniAlarmMessageType.callNoAnswered.name().equalsIgnoreCase(msgTypeMap)) {
                msgTypeMap = "DoorbellCall";
            } else if (UniAlarmMessageType.electricity.name().equalsIgnoreCase(msgTypeMap)) {
                msgTypeMap = "LowBattery";
            }else if (UniAlarmMessageType.magnetomerAlarm.name().equalsIgnoreCase(t.getAlarmMessageType())) {
                msgTypeMap = "IntrusionAlarm";
            } else if (UniAlarmMessageType.videoBlind.name().equalsIgnoreCase(t.getAlarmMessageType())) {//视频遮挡状态
                msgTypeMap = "VideoBlind";
            } else if (UniAlarmMessageType.alarmPIR.name().equalsIgnoreCase(t.getAlarmMessageType())) {//探测器上的报警
                msgTypeMap = "AlarmPIR";
            }
        }

        alarmMsgTipsTv.setText(ProviderFactory.getAppProvider().getLocalizedString(msgTypeMap));
        BadgeView mBadgeView;
        // The badge is created once per recycled icon view and kept in its tag, so rebinding
        // reuses it instead of stacking badges.
        if (coverViewIcon.getTag() == null) {
            mBadgeView = new BadgeView(mContext, coverViewIcon);
            coverViewIcon.setTag(mBadgeView);
            mBadgeView.setBadgeMargin(-20, -10);
            mBadgeView.show();
        } else {
            mBadgeView = (BadgeView) coverViewIcon.getTag();
        }
        // Counts above 99 are capped, e.g. 150 shows "99+"; 0 hides the badge.
        String messageNum = t.getUnReadCount() > 99 ? "99+" : (t.getUnReadCount() + "");
        mBadgeView.setText(messageNum);
        if (t.getUnReadCount() > 0) {
            mBadgeView.show();
        } else {
            mBadgeView.hide();
        }

        // Channel rows pick a cover from the owning device's type; other child types use a static
        // cover chosen by alarm type and AP type.
        if (UniChannelLatestMessageInfo.ChildType.Channel.ordinal() == t.getChildType()) {
            UniDeviceInfo device = null;
            try {
                // A failed lookup leaves device null, which falls through to loading the
                // thumbnail.
                device = (UniDeviceInfo) ProviderFactory.getDeviceCacheProvider().getDeviceInfoBySnCode(t.getDeviceId());
            } catch (BusinessException e) {
                e.printStackTrace();
            }
            if (device != null && device.getType() == UniDeviceInfo.DeviceType.SAM1000) {
                coverViewIcon.setImageResource(MessageModuleResources.Drawable2.message_module_message_cover_alarmsystem);
            } else if (device != null && device.getType() == UniDeviceInfo.DeviceType.AD2) {
                coverViewIcon.setImageResource(MessageModuleResources.Drawable2.message_cover_ad2);
            }else{
                // The decoder gets the stored device password, or the device id when none is
                // stored.
                String deviceName = ProviderFactory.getDeviceProvider().getDeviceName(t.getDeviceId());
                if(TextUtils.isEmpty(deviceName)) deviceName = t.getDeviceId();
                ImageLoader.getInstance().displayImage(t.getThumbUrl(), coverViewIcon, new DisplayImageOptions.Builder().cloneFrom(displayOptions)
                        .extraForDownloader(ProviderFactory.getDecodeProvider().createImageDecoder(deviceName, t.getDeviceId())).build());
            }
        } else {
            coverViewIcon.setImageResource(AlarmMessageHelper.getCoverResId(alarmMessageType, t.getApType()));
        }
    }

}
