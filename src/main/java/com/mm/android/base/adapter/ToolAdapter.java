/*
 * Shows diagnostic tool rows in a DHBaseAdapter list, where each item is a key string that
 * bindTool maps to an icon and a label. "TOOL_WIFI" maps to the Wi-Fi check entry and "TOOL_PUSH"
 * to the push check entry.
 */
package com.mm.android.base.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;

public class ToolAdapter extends DHBaseAdapter {
    @Override
    public void convert(DHBaseViewHolder helper, Object item, int position, ViewGroup parent) {
        bindTool(helper, (String)item,position, parent);
    }

    public ToolAdapter(Context context, int res) {
        super(context, res);
    }

    public void bindTool(DHBaseViewHolder helper, String item, int position, ViewGroup parent) {
        String tool = item;
        ImageView imgIcon = (ImageView) helper.findViewById(R.id.tool_img);
        TextView txtName = (TextView) helper.findViewById(R.id.tool_name);
        // Any other key leaves the icon and text as the view already had them, and a null item
        // throws at equals.
        if (tool.equals("TOOL_WIFI")){
            imgIcon.setImageResource(com.mm.android.mobilecommon.R.drawable.detection_wifi_n);
            txtName.setText(com.mm.android.mobilecommon.R.string.mobile_common_wifi_check_tool);
        }else if (tool.equals("TOOL_PUSH")){
            imgIcon.setImageResource(com.mm.android.mobilecommon.R.drawable.detection_push_n);
            txtName.setText(com.mm.android.mobilecommon.R.string.push_check_tool);
        }
    }

}
