/*
 * Lists home search results, where each HomeItem carries either a Device or a Channel, using one
 * row layout for both through the single-type base adapter. Device rows show the name, an account
 * line for ids of 1000000 or more, and an icon chosen from the device type and channel count.
 * Channel rows show the channel name, a "from" line when the item has a name, and the channel
 * icon. When the mode is 2, each row also shows a delete button. A tap on it reports the item's
 * state to the listener set by setOnDeleteListener.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.BaseSingleTypeAdapter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.BaseViewHolder;
import com.mm.android.devicemodule.devicemanager_phone.p_home.model.HomeItem;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.DHLine;

public class HomeSearchResultAdapter extends BaseSingleTypeAdapter<HomeItem, HomeSearchResultAdapter.ItemViewHolder> {

    /**
     * This listener is optional: delete taps do nothing while it is null.
     */
    private OnDeleteListener deleteListener;
    /**
     * The mode is fixed at construction. Only the value 2 shows the delete button, and it does so
     * on every row.
     */
    private int itemMode;

    public HomeSearchResultAdapter(int itemMode, int dataSize) {
        super(dataSize);
        this.itemMode = itemMode;
    }

    @Override
    public void bindItem(ItemViewHolder holder, HomeItem item, int position) {
        // The last row hides its divider and every other row shows it, so recycled holders are
        // always reset.
        if (position == getDataSize() - 1){
            holder.divider.setVisibility(View.GONE);
        }else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        // The icon and both extra lines start hidden so a recycled holder keeps nothing from its
        // previous item, and each branch turns on only what it needs. An item with neither a
        // device nor a channel keeps them hidden and leaves the name text unchanged.
        holder.iconView.setVisibility(View.GONE);
        holder.channelText.setVisibility(View.GONE);
        holder.deviceText.setVisibility(View.GONE);
        if (item.getDevice() != null){
            holder.nameText.setText(item.getDevice().getDeviceName());
            Device device = item.getDevice();
            if (device.getId() >= 1000000) {//云端设备
                holder.deviceText.setVisibility(View.VISIBLE);
                if (item.getDevice().getCloudDevice().getIsShared() == 1){//共享
                    String other = context.getResources().getString(R.string.device_moudle_clouddev_othershare);
                    holder.deviceText.setText(other);
                } else {
                    String email = StringHelper.getSecretEmail(ProviderFactory.getAccountProvider().getCurrentEmail());
                    String loginMail = String.format(context.getResources().getString(R.string.device_moudle_clouddev_prefiex), email);
                    holder.deviceText.setText(loginMail);
                }
            }else {
                holder.deviceText.setVisibility(View.GONE);
            }

            // The icon is picked by type. Types 4, 1, and 2 or 3 each have their own drawable.
            // Type 0 with exactly one channel gets the live-preview drawable. Any other case, such
            // as type 0 with four channels, falls to the last drawable.
            if (device.getType() == 4){
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setImageDrawable(context.getDrawable(R.drawable.common_list_access_n));
            }else if (device.getType() == 1){
                //VTO
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setImageDrawable(context.getDrawable(R.drawable.common_list_vto_n));
            }else if (device.getType() == 2 || device.getType() == 3){
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setImageDrawable(context.getDrawable(R.drawable.common_list_alrambox_n));
            }else if (device.getType() == 0 && device.getChannelCount() == 1) {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setImageDrawable(context.getDrawable(R.drawable.common_list_livepreview_n));
            }else{
                //NVR
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setImageDrawable(context.getDrawable(R.drawable.common_list_nvr_n));
            }
        } else if (item.getChannel() != null){
            holder.nameText.setText(item.getChannel().getName());
            // The item's name is wrapped in double quotes before it fills the format placeholder,
            // so the name Garage is inserted as "Garage". A null or empty name hides the line.
            if (StringUtils.notNullNorEmpty(item.getName())){
                holder.channelText.setVisibility(View.VISIBLE);
                String from = String.format(context.getResources().getString(R.string.home_search_channel_from), "\"" + item.getName() + "\"");
                holder.channelText.setText(from);
            } else {
                holder.channelText.setVisibility(View.GONE);
            }
            //子通道
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageDrawable(context.getDrawable(R.drawable.common_list_channel_n));
        }

        // The click handler is set again on each bind and captures this item. A recycled delete
        // button therefore reports the item it now shows.
        if (itemMode == 2){
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteListener != null){
                        // The listener receives the item's state value, not the row position.
                        deleteListener.onDelete(item.getItemState());
                    }
                }
            });
        }else {
            holder.deleteView.setVisibility(View.GONE);
        }
    }

    @Override
    public HomeSearchResultAdapter.ItemViewHolder createViewHolder(View itemView) {
        return new HomeSearchResultAdapter.ItemViewHolder(itemView);
    }

    public void setOnDeleteListener(OnDeleteListener listener){
        this.deleteListener = listener;
    }

    static class ItemViewHolder extends BaseViewHolder {

        private TextView nameText;
        private TextView channelText;
        private TextView deviceText;
        private DHLine divider;
        private ImageView iconView;
        private View deleteView;

        ItemViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView)itemView.findViewById(R.id.tv_text);
            channelText = (TextView) itemView.findViewById(R.id.tv_text_extra_channel);
            deviceText = (TextView) itemView.findViewById(R.id.tv_text_extra_device);
            divider = (DHLine)itemView.findViewById(R.id.line);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            deleteView = itemView.findViewById(R.id.iv_delete);
        }

    }

    /**
     * Called with the itemState of the HomeItem whose delete button was tapped.
     */
    public interface OnDeleteListener{
        void onDelete(int itemState);
    }
}
