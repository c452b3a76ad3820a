/*
 * Keeps the selection as a set of message ids rather than positions, so recycled rows and a
 * changed list do not move the check marks. getSelectedItems, isAllSelected and deleteSelected all
 * read mList through that set. Entering or leaving edit mode clears the selection and closes open
 * swipes, and swiping is off while editing. The channel name shown on rows is looked up from the
 * channel cache by refreshFirstDeviceName and, when found, overrides each message's own name.
 */
package com.mm.android.messagemodule.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.messagemodule.MessageModuleResources;
import com.mm.android.messagemodule.display.AlarmMessageHelper;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.messagemodule.provider.MessageRepository;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Cloud alarm messages of one channel and day: time, description, cover and unread mark; in edit
 * mode each row has a check box, and a swipe shows the delete button.
 */
public class AlarmMessageListAdapter extends CommonSwipeAdapter<UniAlarmMessageInfo> {

    /**
     * This field is public and read by convert. Setting it directly skips the selection reset and
     * swipe reset that setEditMode does.
     */
    public boolean editMode;
    private final String deviceType;
    private final Set<Long> selectedIds = new HashSet<>();
    /**
     * Lets callers block swipes even outside edit mode.
     */
    private boolean swipeEnabled = true;
    private String deviceName;

    public AlarmMessageListAdapter(int layoutId, List<UniAlarmMessageInfo> list, String deviceType, Context context,
                                   OnMenuItemClickListener listener) {
        super(layoutId, list, context, listener);
        this.deviceType = deviceType;
        // The lookup runs once here. After the data is replaced, refreshFirstDeviceName must be
        // called again, or the old list's name remains.
        refreshFirstDeviceName();
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return MessageModuleResources.Id.swipe;
    }

    @Override
    public boolean getSwipeLayoutEnable(int position) {
        // Swipes are allowed only when enabled and not editing, so the delete button never appears
        // beside a check box.
        return swipeEnabled && !editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        selectedIds.clear();
        resetSwipes();
    }

    public List<UniAlarmMessageInfo> getSelectedItems() {
        List<UniAlarmMessageInfo> selected = new ArrayList<>();
        for (UniAlarmMessageInfo info : mList) {
            // Ids in the set that are no longer in the list are ignored, so stale selections do
            // not count.
            if (selectedIds.contains(info.getId())) {
                selected.add(info);
            }
        }
        return selected;
    }

    public boolean isAllSelected() {
        // An empty list is never all selected. For example, three rows with all three ids selected
        // gives true, while two of three gives false.
        return !mList.isEmpty() && getSelectedItems().size() == mList.size();
    }

    public void setAllSelected(boolean selected) {
        selectedIds.clear();
        if (selected) {
            for (UniAlarmMessageInfo info : mList) {
                selectedIds.add(info.getId());
            }
        }
        // Redraws the rows so every check box reflects the new set.
        notifyDataSetChanged();
    }

    /**
     * Only the adapter's list changes here, and afterwards the selection is empty.
     */
    public void deleteSelected() {
        for (Iterator<UniAlarmMessageInfo> it = mList.iterator(); it.hasNext(); ) {
            if (selectedIds.contains(it.next().getId())) {
                it.remove();
            }
        }
        selectedIds.clear();
        notifyDataSetChanged();
    }

    /**
     * Reads the name of the channel the messages belong to (from the first message) again from
     * the channel cache, since it may have been renamed meanwhile; an AP's messages keep their own name.
     */
    public void refreshFirstDeviceName() {
        deviceName = null;
        // The name is looked up only for channel messages. The first message's device and child
        // ids pick the channel, since the list holds one channel's messages.
        if (mList.isEmpty() || MessageRepository.getChildType(deviceType) != UniChannelLatestMessageInfo.ChildType.Channel) {
            return;
        }
        UniAlarmMessageInfo first = mList.get(0);
        try {
            Object channel = ProviderFactory.getChannelCacheProvider().queryChannel(first.getDeviceId(), first.getChildId());
            // Any other result type leaves deviceName null, so rows fall back to each message's
            // own name.
            if (channel instanceof UniChannelInfo) {
                deviceName = ((UniChannelInfo) channel).getName();
            }
        } catch (BusinessException e) {
            // On a lookup failure the stack trace is printed and the rows keep their own names.
            e.printStackTrace();
        }
    }

    @Override
    public void convert(ViewHolder helper, final UniAlarmMessageInfo item, int position, ViewGroup parent) {
        TextView time = (TextView) helper.findViewById(MessageModuleResources.Id.message_time_tv);
        TextView title = (TextView) helper.findViewById(MessageModuleResources.Id.message_title_tv);
        TextView name = (TextView) helper.findViewById(MessageModuleResources.Id.channel_name_tv);
        ImageView icon = (ImageView) helper.findViewById(MessageModuleResources.Id.icon_view);
        View readTag = helper.findViewById(MessageModuleResources.Id.read_tag);
        CheckBox checkBox = (CheckBox) helper.findViewById(MessageModuleResources.Id.delete_checkbox);

        time.setText(TimeUtils.long2String(item.getTime(), "HH:mm:ss"));
        title.setText(AlarmMessageHelper.describeAlarmMessage(mContext, item));
        name.setText(TextUtils.isEmpty(deviceName) ? item.getName() : deviceName);
        readTag.setVisibility(item.getReadType() == UniMessageInfo.ReadType.Unread ? View.VISIBLE : View.INVISIBLE);

        // a channel's alarms (no device type) have no device cover, as the channel rows of the tab
        int cover = MessageRepository.getChildType(deviceType) == UniChannelLatestMessageInfo.ChildType.Channel
                ? MessageModuleResources.Drawable2.message_module_common_defaultcover_small
                : AlarmMessageHelper.getCoverResId(item.getAlarmMessageType(), deviceType);
        // The same drawable is used for loading, an empty URL and failure, so a recycled row never
        // keeps the previous row's picture.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(cover).showImageForEmptyUri(cover).showImageOnFail(cover)
                .cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoader.getInstance().displayImage(item.getThumbUrl(), icon, options);

        // The listener is detached before setChecked. Otherwise, setting a recycled box's state
        // would fire the previous row's listener and change that row's selection.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        checkBox.setChecked(selectedIds.contains(item.getId()));
        // A new listener is attached on each bind, tying the box to this item's id.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedIds.add(item.getId());
                } else {
                    selectedIds.remove(item.getId());
                }
            }
        });
    }
}
