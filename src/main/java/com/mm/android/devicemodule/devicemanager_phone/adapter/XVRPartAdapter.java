/*
 * Lists gateways in a RecyclerView. Every cell shows the same placeholder image and the gateway's
 * name. The click listener is attached once per holder at creation, and on a tap it reports the
 * holder's current adapter position to an optional OnChannelClickListener. Reading the position at
 * tap time keeps the reported index in line with items that have moved since the holder was
 * created.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.entity.alarmbox.GatewayInfo;

import java.util.ArrayList;

public class XVRPartAdapter extends RecyclerView.Adapter<XVRPartAdapter.ViewHolder> {

    private Context context;
    private ArrayList<GatewayInfo> gateways;
    private LayoutInflater inflater;
    /**
     * This drawable resource id is shown in every cell's image view; no gateway-specific image is
     * loaded.
     */
    private int placeholderRes;

    private OnChannelClickListener clickListener;

    public XVRPartAdapter(Context context, ArrayList<GatewayInfo> gateways, int placeholderRes) {
        this.context = context;
        this.gateways = gateways;
        inflater = LayoutInflater.from(context);
        this.placeholderRes = placeholderRes;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.device_module_item_channel_img, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The image and the name visibility are reset on every bind, so recycled cells always show
        // the placeholder and the name.
        holder.imageView.setImageDrawable(context.getResources().getDrawable(placeholderRes));
        holder.nameText.setVisibility(View.VISIBLE);
        holder.nameText.setText(gateways.get(position).getName());
    }

    @Override
    public int getItemCount() {
        // A null gateway list counts as empty, so no cells are created.
        return gateways == null ? 0 : gateways.size();
    }

    public void setOnChannelClickListener(OnChannelClickListener listener) {
        this.clickListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView nameText;
        View rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.item_channel_img);
            rootView = itemView.findViewById(R.id.item_channel_img_root);
            nameText = itemView.findViewById(R.id.item_tv_channel_name);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // During a pending layout, getAdapterPosition returns NO_POSITION (-1),
                        // and that value reaches the listener unchanged.
                        clickListener.onChannelClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    public interface OnChannelClickListener {
        void onChannelClick(int position);
    }


}
