/*
 * Binds pushed-alarm rows and tracks which are ticked for deletion by message ID rather than
 * position, so the selection survives rows being removed or reordered. setEditMode switches the
 * check boxes on or off, clears the selection and closes open swipe menus; swiping is off while
 * editing. The tick listeners fill the selection, and getSelectedItems, selectAll and
 * deleteSelected read or change it against the row list.
 */
package com.mm.android.messagemodulephone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.messagemodule.MessageModuleResources;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.db.PushMsgHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Alarms a device pushed for one channel and day (rows of the pushmsgholder table): time, alarm
 * type and unread mark; in edit mode each row has a check box, and a swipe shows the delete button.
 */
public class MessageAdapter extends CommonSwipeAdapter<PushMsgHolder> {

    /**
     * Public and read on every bind; setting it directly skips the selection reset and swipe
     * closing done in setEditMode.
     */
    public boolean inEditMode;
    /**
     * Message IDs of ticked rows; rows sharing an ID are ticked, returned and deleted together.
     */
    private final Set<Integer> selectedIds = new HashSet<>();
    private boolean swipeEnabled = true;

    public MessageAdapter(int layoutId, List<PushMsgHolder> list, Context context, OnMenuItemClickListener listener) {
        super(layoutId, list, context, listener);
    }

    public void setSwipeEnabled(boolean enabled) {
        // Takes effect when rows are next bound; nothing is redrawn here.
        swipeEnabled = enabled;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return MessageModuleResources.Id.swipe;
    }

    @Override
    public boolean getSwipeLayoutEnable(int position) {
        return swipeEnabled && !inEditMode;
    }

    public void setEditMode(boolean editMode) {
        inEditMode = editMode;
        selectedIds.clear();
        resetSwipes();
    }

    public List<PushMsgHolder> getSelectedItems() {
        List<PushMsgHolder> selected = new ArrayList<>();
        for (PushMsgHolder holder : mList) {
            // The result keeps row order, whatever the order of ticking.
            if (selectedIds.contains(holder.getmMessageID())) {
                selected.add(holder);
            }
        }
        return selected;
    }

    public boolean isAllSelected() {
        // An empty list counts as not all selected, since 0 == 0 would otherwise pass.
        return !mList.isEmpty() && getSelectedItems().size() == mList.size();
    }

    public void selectAll(boolean selectAll) {
        selectedIds.clear();
        if (selectAll) {
            for (PushMsgHolder holder : mList) {
                selectedIds.add(holder.getmMessageID());
            }
        }
        notifyDataSetChanged();
    }

    public void deleteSelected() {
        // The iterator's remove lets rows be dropped while walking the list; removing from the
        // list inside a for-each would throw ConcurrentModificationException.
        for (Iterator<PushMsgHolder> it = mList.iterator(); it.hasNext(); ) {
            if (selectedIds.contains(it.next().getmMessageID())) {
                it.remove();
            }
        }
        selectedIds.clear();
        notifyDataSetChanged();
    }

    @Override
    public void convert(ViewHolder helper, final PushMsgHolder item, int position, ViewGroup parent) {
        TextView time = (TextView) helper.findViewById(MessageModuleResources.Id.message_time_tv);
        TextView title = (TextView) helper.findViewById(MessageModuleResources.Id.message_title_tv);
        TextView name = (TextView) helper.findViewById(MessageModuleResources.Id.channel_name_tv);
        ImageView icon = (ImageView) helper.findViewById(MessageModuleResources.Id.icon_view);
        View readTag = helper.findViewById(MessageModuleResources.Id.read_tag);
        CheckBox checkBox = (CheckBox) helper.findViewById(MessageModuleResources.Id.delete_checkbox);

        // For a 19-character value, substring(11) leaves the 8-character time; null, or a value of
        // 11 characters or fewer, is shown as it is.
        String dateTime = item.getmStrDateTime();
        // strDateTime is "yyyy-MM-dd HH:mm:ss"; the row shows the time of day.
        time.setText(dateTime != null && dateTime.length() > 11 ? dateTime.substring(11) : dateTime);
        // Local alarm-box alarms get a fixed title; other types are turned into text by
        // StringUtility.
        if ("AlarmLocal".equals(item.getmStrAlarmType())) {
            title.setText(MessageModuleResources.Strings.push_type_alarmbox_invade);
        } else {
            title.setText(StringUtility.getAlarmStringByType(mContext, item.getmStrAlarmType()));
        }
        name.setText(item.getmStrDevName());
        icon.setImageResource(MessageModuleResources.Drawable2.message_module_common_defaultcover_small);
        readTag.setVisibility(item.ismMsgRead() ? View.INVISIBLE : View.VISIBLE);

        // Rows are recycled: clearing the listener first stops setChecked from firing the previous
        // item's listener and changing that item's selection.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setVisibility(inEditMode ? View.VISIBLE : View.GONE);
        checkBox.setChecked(selectedIds.contains(item.getmMessageID()));
        // The listener captures this row's item, so a tick updates that item's ID.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedIds.add(item.getmMessageID());
                } else {
                    selectedIds.remove(item.getmMessageID());
                }
            }
        });
    }
}
