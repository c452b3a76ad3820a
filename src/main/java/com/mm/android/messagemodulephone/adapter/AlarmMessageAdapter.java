/*
 * Takes a mixed list and decides each row's kind by its type. Cloud rows read their fields
 * directly, and any other item is cast to PushMsgHolder and built from the device name, channel
 * name, alarm type and read counts. Both kinds end with the same default cover and an unread badge
 * kept on the icon view. Swiping is enabled on every row.
 */
package com.mm.android.messagemodulephone.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.messagemodule.MessageModuleResources;
import com.mm.android.messagemodule.display.AlarmMessageHelper;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.widget.BadgeView;
import com.mm.db.PushMsgHolder;

import java.util.List;

/**
 * Rows of the message tab: the latest cloud alarm of a channel (UniChannelLatestMessageInfo) or
 * the local summary of a channel (PushMsgHolder from PushMessageDao.queryChannelSummaries), each
 * with its unread count; a swipe shows the delete button.
 */
public class AlarmMessageAdapter extends CommonSwipeAdapter<Object> {

    public AlarmMessageAdapter(int layoutId, List<Object> list, Context context, OnMenuItemClickListener listener) {
        super(layoutId, list, context, listener);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return MessageModuleResources.Id.swipe;
    }

    @Override
    public boolean getSwipeLayoutEnable(int position) {
        return true;
    }

    @Override
    public void convert(ViewHolder helper, Object item, int position, ViewGroup parent) {
        ImageView icon = (ImageView) helper.findViewById(MessageModuleResources.Id.icon_badge_view);
        TextView name = (TextView) helper.findViewById(MessageModuleResources.Id.channel_name_tv);
        TextView message = (TextView) helper.findViewById(MessageModuleResources.Id.message_tv);
        TextView time = (TextView) helper.findViewById(MessageModuleResources.Id.time_tv);
        // Holds the unread count for the badge and is set by whichever branch matches.
        int unread;
        if (item instanceof UniChannelLatestMessageInfo) {
            UniChannelLatestMessageInfo info = (UniChannelLatestMessageInfo) item;
            name.setText(info.getName());
            message.setText(AlarmMessageHelper.describeLatestMessage(mContext, info));
            time.setText(TimeUtils.displayTime(mContext, info.getTime(), "HH:mm", null, "yy/MM/dd"));
            unread = info.getUnReadCount();
        } else {
            PushMsgHolder holder = (PushMsgHolder) item;
            String channelName = holder.getmChannelName();
            // A channel name that is empty or the text "null" shows the device name alone.
            // Otherwise the row shows device and channel, e.g. "Door" and "Cam1" give "Door-Cam1".
            name.setText(TextUtils.isEmpty(channelName) || "null".equals(channelName)
                    ? holder.getmStrDevName() : holder.getmStrDevName() + "-" + channelName);
            // The local alarm type AlarmLocal has its own string, and all other types go through
            // StringUtility.
            if ("AlarmLocal".equals(holder.getmStrAlarmType())) {
                message.setText(MessageModuleResources.Strings.push_type_alarmbox_invade);
            } else {
                message.setText(StringUtility.getAlarmStringByType(mContext, holder.getmStrAlarmType()));
            }
            time.setText(holder.getmStrDateTime());
            // Unread is the total count minus the read count, e.g. 12 total and 5 read gives 7.
            unread = holder.getmChannelCount() - holder.getmChannelReadCount();
        }
        // Every row gets the default cover, and no thumbnail is loaded here.
        icon.setImageResource(MessageModuleResources.Drawable2.message_module_common_defaultcover_small);
        BadgeView badge;
        // One badge per recycled icon view, kept in its tag.
        if (icon.getTag() instanceof BadgeView) {
            badge = (BadgeView) icon.getTag();
        } else {
            badge = new BadgeView(mContext, icon);
            badge.setBadgeMargin(-20, -10);
            icon.setTag(badge);
        }
        // Counts above 99 show as "99+", so 150 gives "99+" and 7 gives "7". A count of zero or
        // below hides the badge.
        badge.setText(unread > 99 ? "99+" : String.valueOf(unread));
        if (unread > 0) {
            badge.show();
        } else {
            badge.hide();
        }
    }
}
