/*
 * Shows device search results as rows holding a name, an optional second line and a divider. It
 * builds on the single-type base adapter, which supplies the data size and context and calls
 * createViewHolder and bindItem. Devices with an id of 1000000 or more show the second line. That
 * line holds either the shared-by-others text or the current account email formatted into a prefix
 * string. Other devices hide the line.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.view.View;
import android.widget.TextView;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.BaseSingleTypeAdapter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.BaseViewHolder;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.widget.DHLine;

public class HomeSearchDeviceResultAdapter extends BaseSingleTypeAdapter<Device, HomeSearchDeviceResultAdapter.HomeSearchResultViewHolder> {

    @Override
    public void bindItem(HomeSearchResultViewHolder holder, Device device, int position) {
        // Only the last row hides its divider. Every other row sets it visible again, because a
        // recycled holder may have been the last row before.
        if (position == getDataSize() - 1){
            holder.divider.setVisibility(View.GONE);
        }else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        holder.nameText.setText(device.getDeviceName());
        // The threshold is inclusive: id 999999 hides the second line, and 1000000 shows it.
        if (device.getId() >= 1000000) {//云端设备
            holder.statusText.setVisibility(View.VISIBLE);
            if (device.getCloudDevice().getIsShared() == 1){//共享
                String other = context.getResources().getString(R.string.device_moudle_clouddev_othershare);
                holder.statusText.setText(other);
            } else {
                // The current account email passes through getSecretEmail before it fills the
                // prefix resource's format placeholder.
                String email = StringHelper.getSecretEmail(ProviderFactory.getAccountProvider().getCurrentEmail());
                String loginMail = String.format(context.getResources().getString(R.string.device_moudle_clouddev_prefiex), email);
                holder.statusText.setText(loginMail);
            }
        }else {
            holder.statusText.setVisibility(View.GONE);
        }
    }

    @Override
    public HomeSearchResultViewHolder createViewHolder(View itemView) {
        return new HomeSearchResultViewHolder(itemView);
    }

    /**
     * The constructor is protected and gives the base adapter a data size of zero, so only
     * subclasses or code in the same package can build one.
     */
    protected HomeSearchDeviceResultAdapter() {
        super(0);
    }

    public static class HomeSearchResultViewHolder extends BaseViewHolder {

        private TextView nameText;
        private TextView statusText;
        private DHLine divider;

        public HomeSearchResultViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView)itemView.findViewById(R.id.tv_text);
            statusText = (TextView) itemView.findViewById(R.id.tv_text_extra);
            divider = (DHLine)itemView.findViewById(R.id.line);
        }

    }
}
