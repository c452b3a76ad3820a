/*
 * Adapts a list of PushNode groups to rows that show each group's title together with its checked
 * sub-items. While selectedPosition is -1, a row shows its checked sub-items joined into a
 * summary. Once a selection is set, eligible rows instead show a check toggle whose clicks go to
 * OnNodeCheckListener. A row's check state comes from whether any of its checked sub-items has a
 * number equal to selectedPosition.
 */
package com.mm.android.messagemodule.common;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.messagemodule.R;

import java.util.ArrayList;

public class PushNodeAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<PushNode> nodes;
    private Context context;
    /**
     * -1 turns selection mode off. Any other value is compared with sub-item numbers, not with row
     * positions.
     */
    private int selectedPosition = -1;
    private OnNodeCheckListener checkListener;

    public PushNodeAdapter(Context context, ArrayList<PushNode> nodes) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.nodes = nodes;
    }

    public PushNodeAdapter(Bundle bundle, Context context) {
        // Reads the node list stored under the "data" key of the bundle.
        nodes = (ArrayList<PushNode>) bundle.getSerializable("data");
        inflater = LayoutInflater.from(context);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void setCheckListener(OnNodeCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    @Override
    public int getCount() {
        return nodes == null ? 0 : nodes.size();
    }

    @Override
    public Object getItem(int position) {
        return getNode(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder;
        // Recycled rows keep their earlier visibility, text and listeners, so each of them is
        // reset on every bind below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.message_module_device_item, null);
            holder = new ViewHolder2();
            holder.icon = (ImageView) convertView.findViewById(R.id.device_icon);
            holder.desc = (TextView) convertView.findViewById(R.id.device_item_desc);
            holder.state = (TextView) convertView.findViewById(R.id.device_state);
            holder.arrow = (ImageView) convertView.findViewById(R.id.device_arrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }

        PushNode node = nodes.get(position);
        holder.icon.setVisibility(View.GONE);
        holder.state.setVisibility(View.VISIBLE);
        holder.state.setText("");
        holder.arrow.setVisibility(View.VISIBLE);
        holder.arrow.setImageResource(R.drawable.common_body_next_n);
        holder.desc.setText(node.getTitle());
        ArrayList<String> arr = new ArrayList<String>();
        if ("AlarmBoxAlarm".equals(node.getType())) {
            ArrayList<PushNode> nodeList = node.getPushItems();
            for (PushNode subNode : nodeList) {
                if (subNode.isChecked()) {
                    // Alarm box sub-items are labelled by number plus one: number 0 shows as the
                    // alarm box label followed by 1.
                    arr.add(context.getResources().getString(R.string.fun_alarm_box) + (subNode.getNum() + 1));
                }
            }
        } else {
            ArrayList<PushNode> nodeList = node.getPushItems();
            for (PushNode subNode : nodeList) {
                if (subNode.isChecked()) {
                    arr.add(subNode.getTitle());
                }
            }
        }

        // Rows with id 15 and rows of the AlarmNet and AlarmBoxAlarm types never get the toggle.
        // Their arrow listener is cleared because a recycled view may still carry one.
        if (selectedPosition == -1 || node.getId() == 15 ||
                "AlarmNet".equals(node.getType()) ||
                "AlarmBoxAlarm".equals(node.getType())) {
            holder.arrow.setImageResource(R.drawable.common_body_next_n);
            holder.arrow.setOnClickListener(null);
            holder.arrow.setClickable(false);
        } else {
            holder.arrow.setImageResource(R.drawable.common_body_check_selector);
            if (isNodeSelected(node)) {
                holder.arrow.setSelected(true);
            } else {
                holder.arrow.setSelected(false);
            }
            holder.arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.isSelected()) {
                        view.setSelected(false);
                        // checkListener must be set before rows can be clicked in selection mode,
                        // and the position passed is the row index.
                        checkListener.onCheckChanged(position, false);
                    } else {
                        view.setSelected(true);
                        checkListener.onCheckChanged(position, true);
                    }
                }
            });
        }
        if (arr.size() > 0) {
            // Joins the labels with two spaces and no trailing separator, so A, B and C become "A
            // B  C".
            StringBuffer sb = new StringBuffer();
            int size = arr.size();
            for (int i = 0; i < size; i++) {
                sb.append(arr.get(i));
                if (i == size - 1) {
                    break;
                } else {
                    sb.append("  ");
                }
            }
            // In selection mode the summary is hidden on every row except the one with id 15.
            if (selectedPosition != -1 && node.getId() != 15) {
                holder.state.setText("");
            } else {
                holder.state.setText(sb.toString());
            }

        }
        convertView.setAlpha(1);
        return convertView;
    }

    static class ViewHolder2 {
        ImageView icon;
        TextView desc;
        TextView state;
        ImageView arrow;
    }

    public PushNode getNode(int position) {
        return nodes.get(position);
    }

    /**
     * True when any checked sub-item has a number equal to selectedPosition.
     */
    private boolean isNodeSelected(PushNode node) {
        for (PushNode associatedNode : node.getPushItems()) {
            if (associatedNode.isChecked()) {
                if (associatedNode.getNum() == selectedPosition) {
                    return true;
                }
            }
        }
        return false;
    }

    public interface OnNodeCheckListener {
        void onCheckChanged(int groupPosition, boolean isChecked);
    }
}
