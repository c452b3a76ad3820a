/*
 * Adapter that lists favourite groups as "name(count)" rows for an AdapterView. The account name
 * is read once in the constructor and decides whether channel ids of 1000000 or more are counted.
 * setGroups swaps in a new list and refreshes the view. A non-zero theme gives rows a transparent
 * background and white text. A listener can be stored, but ItemListener declares no callbacks.
 */
package com.mm.android.playmodule.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.playmodule.PlayModuleResources;

import java.util.List;

public class GroupAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ItemListener listener;
    private List<Group> groups;
    /**
     * This is captured only at construction and is not refreshed, so counts reflect the login
     * state at the time the adapter was built.
     */
    private String userId;
    private int lightTheme;

    public GroupAdapter(Context context, List<Group> groups,int theme) {
        this.context = context;
        this.groups = groups;
        inflater = LayoutInflater.from(this.context);
        userId = ProviderFactory.getAccountProvider().getAccountName();
        lightTheme = theme;
    }

    public void setGroups(List<Group> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // The groups list must be non-null, both here and after setGroups.
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so it changes when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder;
        // Rows are recycled: a new view and holder are made only when no view is passed in;
        // otherwise the cached holder comes from the tag.
        if(convertView == null) {
            convertView = inflater.inflate(PlayModuleResources.Layout.play_preview_favorite_group_item, null);
            holder = new ViewHolder2();
            holder.groupName = (TextView) convertView.findViewById(PlayModuleResources.Id.group_name);
            holder.groupPlayText = (TextView) convertView.findViewById(PlayModuleResources.Id.group_play_text);
            holder.groupPlay = convertView.findViewById(PlayModuleResources.Id.group_play);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }

        // The theme is fixed per adapter, so recycled rows never need their colours reset to the
        // default.
        if (lightTheme != 0){
            convertView.setBackgroundResource(android.R.color.transparent);
            holder.groupName.setTextColor(Color.WHITE);
            holder.groupPlayText.setTextColor(Color.WHITE);
        }

        // For example, ids [3, 7, 1000005] give a count of 3 when an account name exists and 2
        // when it is empty, so the row shows "Name(3)" or "Name(2)".
        List<Integer> channelIds = groups.get(position).getChannelIds();
        int channelCount = 0;
        for (int i = 0; i < channelIds.size(); i++) {
            int value = channelIds.get(i);
            // 编号不小于 1000000 的通道只在已登录时计入
            if (value >= 1000000) {
                if (!TextUtils.isEmpty(userId)){
                    channelCount++;
                }
            } else {
                channelCount++;
            }
        }
        holder.groupName.setText(groups.get(position).getGroupName()+"("+channelCount+")");
        // The play label is always hidden, whatever the theme.
        holder.groupPlayText.setVisibility(View.GONE);
        return convertView;
    }

    public interface ItemListener {

    }

    static class ViewHolder2 {
        TextView groupName;
        TextView groupPlayText;
        View groupPlay;
    }
}
