/*
 * Renders CommonSpinnerItem rows for the list screen and holds the same item objects that the
 * activity reads through getItem and changes directly. In single-select a row shows a tick when
 * checked. In multi-select it shows either a checkbox that flips isChecked and reports the change
 * through ItemCheckListener, or, in face mode, an arrow and the names of the groups stored for
 * that position. Only the items and the multi-select flag survive saveState and the Bundle
 * constructor; face mode, the face map and the listener must be set again afterwards.
 */
package com.mm.android.messagemodule.common.commonSpinner;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.messagemodule.MessageModuleResources;
import com.mm.android.mobilecommon.mm.db.FaceDBInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommonSpinnerAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<CommonSpinnerItem> items;
    private boolean multiSelect;
    private Context context;
    private boolean faceDbMode = false;

    /**
     * Expects a Bundle written by saveState; the "data" entry becomes the item list.
     */
    public CommonSpinnerAdapter(Bundle state, Context context){
        this.context = context;
        items = (List<CommonSpinnerItem>) state.getSerializable("data");
        multiSelect = state.getBoolean("isMutSelect", false);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Starts empty, so face-mode lookups before setFaceDbList find no groups instead of failing.
     */
    private HashMap<Integer, ArrayList<FaceDBInfo>> faceDbList = new HashMap<Integer, ArrayList<FaceDBInfo>>();

    public CommonSpinnerAdapter(List<CommonSpinnerItem> entries, boolean multiSelect, Context context) {
        this.context = context;
        items = entries;
        this.multiSelect = multiSelect;
        inflater = LayoutInflater.from(context);
    }

    public void saveState(Bundle outState) {
        // The cast needs a Serializable list, which the ArrayList supplied by the activity is.
        outState.putSerializable("data", (Serializable) items);
        outState.putBoolean("isMutSelect", multiSelect);
    }

    public void setFaceDbMode(boolean faceMode)
    {
        this.faceDbMode = faceMode;
    }

    public void setFaceDbList(HashMap<Integer, ArrayList<FaceDBInfo>> faceDbList) {
        this.faceDbList = faceDbList;
    }

    public void setCheckListener(ItemCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The item's own id, which equals its position when items were built from the title list.
        return items.get(i).id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CommonSpinnerItem item = items.get(position);
        //选项不可见时返回空视图
        if (!item.isVisible) {
            return new View(context);
        }
        // A new row is inflated on every call and convertView is not reused, so each call makes a
        // new holder.
        convertView = inflater.inflate(MessageModuleResources.layout.message_module_device_item, null);
        ViewHolder2 holder = new ViewHolder2();

        holder.rootView = convertView.findViewById(MessageModuleResources.id.root);
        holder.icon = (ImageView) convertView.findViewById(MessageModuleResources.id.device_icon);
        holder.descText = (TextView) convertView.findViewById(MessageModuleResources.id.device_item_desc);
        holder.arrow = (ImageView) convertView.findViewById(MessageModuleResources.id.device_arrow);
        holder.stateText = (TextView) convertView.findViewById(MessageModuleResources.id.device_state);
        holder.stateText.setVisibility(View.VISIBLE);
        holder.divider = convertView.findViewById(MessageModuleResources.id.line);
        convertView.setTag(holder);

        if (ProviderFactory.getDMSSCompatibleProvider().isPad()) {
            holder.rootView.setBackgroundResource(MessageModuleResources.color.pad_level3_screen_bg);
        }

        holder.arrow.setVisibility(View.GONE);
        holder.icon.setVisibility(View.GONE);
        // The last row has no divider.
        if (position == getCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        if (multiSelect) {
            holder.arrow.setVisibility(View.VISIBLE);
            if(faceDbMode)
            {
                holder.arrow.setBackgroundResource(MessageModuleResources.drawable.common_body_next_n);
                // Groups are looked up by row position and joined with two spaces; e.g. groups G1
                // and G2 show "G1  G2  ".
                ArrayList<FaceDBInfo> names = faceDbList.get(position);
                StringBuilder sb = new StringBuilder();
                if(names != null)
                {
                    for(int i = 0; i < names.size(); i++)
                    {
                        sb.append(names.get(i).getGroupName());
                        sb.append("  ");
                    }

                }
                LogHelper.d("blue", "faceDB = " + sb, null);
                holder.stateText.setText(sb.toString());
            }
            else
            {
                holder.arrow.setBackgroundResource(MessageModuleResources.drawable.common_checkbox);
                if (item.isChecked) {
                    holder.arrow.setSelected(true);
                } else {
                    holder.arrow.setSelected(false);
                }

                // The listener keeps this row's item and holder; taps on disabled items are
                // ignored, and each change is reported so the activity's selectedIds stays in
                // step.
                holder.arrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!item.isEnable) {
                            return;
                        }
                        item.isChecked = !item.isChecked;

                        if (item.isChecked) {
                            holder.arrow.setSelected(true);
                        } else {
                            holder.arrow.setSelected(false);
                        }

                        if (checkListener != null) {
                            checkListener.onItemCheckChanged(position, item.isChecked);
                        }
                    }
                });
            }
        } else {
            // In single-select only the checked row shows the tick icon; the arrow stays hidden on
            // other rows.
            if (item.isChecked) {
                holder.arrow.setVisibility(View.VISIBLE);
                holder.arrow.setBackgroundResource(MessageModuleResources.drawable.common_list_choice_n);
            }
        }

        holder.descText.setText(item.title.toString());

        // Disabled items are drawn at half opacity.
        if (!item.isEnable) {
            convertView.setAlpha(0.5f);
        } else {
            convertView.setAlpha(1f);
        }

        return convertView;
    }

    static class ViewHolder2 {
        View rootView;
        ImageView icon;
        TextView descText;
        ImageView arrow;
        View divider;
        TextView stateText;
    }

    public interface ItemCheckListener {
        void onItemCheckChanged(int position, boolean isChecked);
    }

    /**
     * Null until setCheckListener is called; getView checks for null before use.
     */
    private ItemCheckListener checkListener;
}
