/*
 * Backs a list of favorite channels with an optional multi-select mode. The selection is kept in
 * two parallel lists, the chosen ChannelItem objects and their row positions. bindChannelItem
 * reads both lists to draw each row's check, and row clicks, selectItem, selectAll and
 * setSelectMode update them. Every selection change is reported to the OnSelectionChangedListener
 * given to the constructor, which is called without a null check and so must not be null.
 */
package com.mm.android.phone.favorite.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.base.mvp.entity.ChannelItem;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FavoriteChannelListAdapter extends DHBaseAdapter {

    private boolean selectMode = false;
    /**
     * Set by selectAll, and any row click clears it. While it is true, row checks come only from
     * selectedChannels, not from selectedPositions.
     */
    private boolean allSelected = false;
    private List<ChannelItem> selectedChannels = new ArrayList<>();
    /**
     * Filled by selectItem and row clicks but not by selectAll; setSelectMode clears it.
     */
    private List<Integer> selectedPositions = new ArrayList<>();
    private OnSelectionChangedListener listener;
    protected Context context;

    public FavoriteChannelListAdapter(Context context, int layoutId, OnSelectionChangedListener listener) {
        super(context, layoutId);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void convert(DHBaseViewHolder holder, Object item, int position, ViewGroup listView) {
        bindChannelItem(holder, (ChannelItem) item, position, listView);
    }

    /**
     * Entering or leaving select mode drops the whole selection, so the listener sees an empty
     * selection either way.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        allSelected = false;
        notifyDataSetChanged();
        selectedChannels.clear();
        selectedPositions.clear();
        listener.onSelectionChanged();
    }

    /**
     * Copies every data item into selectedChannels but leaves selectedPositions untouched. Rows
     * then show checked through the selectedChannels test while select mode is on.
     */
    public void selectAll() {
        allSelected = true;
        notifyDataSetChanged();
        selectedChannels.clear();
        selectedChannels.addAll(getData());
        listener.onSelectionChanged();
    }

    /**
     * Adds the item at position to both lists with no duplicate check, so calling it twice for one
     * row records it twice.
     */
    public void selectItem(int position) {
        selectedChannels.add((ChannelItem) getItem(position));
        selectedPositions.add(position);
        listener.onSelectionChanged();
        notifyDataSetChanged();
    }

    @Override
    public void setData(List list) {
        // New data ends select mode and empties selectedChannels before the base adapter takes the
        // list.
        selectMode = false;
        allSelected = false;
        selectedChannels.clear();
        listener.onSelectionChanged();
        super.setData(list);
    }

    /**
     * Returns the field itself, so later selection changes show through the returned list.
     */
    public List<ChannelItem> getSelectedChannels() {
        LogUtil.i("info", "s:" + selectedChannels.size());
        return selectedChannels;
    }

    public void bindChannelItem(DHBaseViewHolder viewHolder, final ChannelItem item, final int position, ViewGroup parent) {
        TextView channelName = (TextView) viewHolder.findViewById(R.id.channel_name);
        TextView deviceName = (TextView) viewHolder.findViewById(R.id.dev_name);
        ImageView cloudIcon = (ImageView) viewHolder.findViewById(R.id.cloud_icon);
        ImageView checkView = (ImageView) viewHolder.findViewById(R.id.fav_no_check);
        ImageView favCheckView = (ImageView) viewHolder.findViewById(R.id.fav_check);

        // Views are recycled, so each bind first resets the check to unchecked with tag false
        // before the state tests below may set it.
        favCheckView.setImageResource(com.mm.android.mobilecommon.R.drawable.common_body_check_n);
        favCheckView.setTag(false);

        if (ProviderFactory.getDMSSCompatibleProvider().isSelectionDisabled()) {
            checkView.setVisibility(View.GONE);
            favCheckView.setVisibility(View.GONE);
        } else {
            if (selectMode) {
                checkView.setVisibility(View.GONE);
                favCheckView.setVisibility(View.VISIBLE);
            } else {
                checkView.setVisibility(View.VISIBLE);
                favCheckView.setVisibility(View.GONE);
            }
        }

        viewHolder.findViewById(R.id.channel_icon).setVisibility(View.VISIBLE);
        viewHolder.findViewById(com.mm.android.mobilecommon.R.id.line).setVisibility(View.VISIBLE);
        deviceName.setVisibility(View.GONE);
        channelName.setText(getChannelName(item));
        cloudIcon.setVisibility(View.GONE);

        // A row is drawn checked if it is in select mode and its item is in selectedChannels. It
        // is also drawn checked if not all rows are selected and its position is in
        // selectedPositions.
        if (selectMode && selectedChannels.contains(item)) {
            favCheckView.setImageResource(com.mm.android.mobilecommon.R.drawable.common_body_check_h);
            favCheckView.setTag(true);
        }

        if (!allSelected && selectedPositions.contains(position)) {
            favCheckView.setImageResource(com.mm.android.mobilecommon.R.drawable.common_body_check_h);
            favCheckView.setTag(true);
        }

        // The tag holds the row's current checked Boolean. Each click flips it, adds or removes
        // the item and position together, then notifies the listener.
        favCheckView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allSelected = false;
                boolean checked = (boolean) v.getTag();
                if (checked) {
                    ((ImageView) v).setImageResource(com.mm.android.mobilecommon.R.drawable.common_body_check_n);
                    selectedChannels.remove(getItem(position));
                    selectedPositions.remove(Integer.valueOf(position));
                    listener.onSelectionChanged();
                } else {
                    ((ImageView) v).setImageResource(com.mm.android.mobilecommon.R.drawable.common_body_check_h);
                    selectedChannels.add((ChannelItem) getItem(position));
                    selectedPositions.add(position);
                    listener.onSelectionChanged();
                }
                v.setTag(!checked);
            }
        });
    }

    // The display name is the second " - " separated part
    private String getChannelName(ChannelItem channelItem) {
        // For example "Cam - Door - 3" yields "Door". A null item, an empty name, or a name
        // without " - " yields an empty string.
        String name = "";
        if (null != channelItem) {
            if (StringUtils.notNullNorEmpty(channelItem.getChannelName())) {
                String[] channelInfo = channelItem.getChannelName().split(" - ");
                if (channelInfo.length >= 2) {
                    name = channelInfo[1];
                }
            }
        }

        return name;
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged();
    }
}
