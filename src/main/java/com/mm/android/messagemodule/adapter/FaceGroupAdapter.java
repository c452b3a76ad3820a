/*
 * Binds each FaceDBInfo row of a list as a group name with a checkbox, hiding the leading icon. A
 * tap on the checkbox flips the selected flag on both the model object and the view. Because the
 * flag lives in the model, a recycled row shows the right state the next time bindItem runs. The
 * divider line is hidden only on the last row.
 */
package com.mm.android.messagemodule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.messagemodule.MessageModuleResources;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.mm.db.FaceDBInfo;

public class FaceGroupAdapter extends DHBaseAdapter {
    public FaceGroupAdapter(Context context, int itemResource) {
        super(context, itemResource);
    }

    @Override
    public void convert(DHBaseViewHolder holder, Object item, int position, ViewGroup parent) {
        // Every item must be a FaceDBInfo, or the cast throws ClassCastException.
        bindItem(holder, (FaceDBInfo) item, position, parent);
    }

    public void bindItem(final DHBaseViewHolder holder, final FaceDBInfo faceDb, int pos, ViewGroup parent) {
        ImageView img = (ImageView) holder.findViewById(MessageModuleResources.id.device_icon);
        img.setVisibility(View.GONE);

        TextView nameTextView = (TextView) holder.findViewById(MessageModuleResources.id.device_item_desc);
        nameTextView.setText(faceDb.getGroupName());
        final ImageView imageView = (ImageView) holder.findViewById(MessageModuleResources.id.device_arrow);
        imageView.setBackgroundResource(MessageModuleResources.drawable.common_checkbox);
        // The state is reapplied on every bind, because the same view may have shown another item
        // before.
        imageView.setSelected(faceDb.isSelected());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model flag changes together with the view, so other code reading isSelected
                // sees what the user ticked.
                if (faceDb.isSelected()) {
                    faceDb.setSelected(false);
                    v.setSelected(false);
                } else {
                    faceDb.setSelected(true);
                    v.setSelected(true);
                }
            }
        });
        View line = holder.findViewById(MessageModuleResources.id.line);
        // The divider is shown or hidden on every bind because rows are recycled. For a list of 4
        // items, only position 3 hides it.
        if (pos == getCount() - 1) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
    }
}
