/*
 * Binds a caller-owned list of Device entries into selectable card rows. Devices not from the
 * cloud show a check icon whose selected state mirrors each device's check flag, plus an optional
 * local-device badge. Cloud devices are dimmed, show a fixed check drawable and carry a line
 * saying whether another user shared them or which account they belong to. Row taps go to
 * OnItemClickListener as an adapter position, and the adapter itself never changes a device's
 * check flag. The caller reads the list back through getDevices and counts selections with
 * getCheckedCount.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.StringHelper;

import java.util.List;

public class GenerateDevicecardAdapter extends RecyclerView.Adapter<GenerateDevicecardAdapter.ViewHolder> {

    private Context context;
    private List<Device> devices;
    private LayoutInflater inflater;
    private OnItemClickListener listener;

    /**
     * Keeps the caller's list by reference and caches an inflater from the context, so list
     * changes made outside show once the adapter is notified.
     */
    public GenerateDevicecardAdapter(Context context, List<Device> devices) {
        this.context = context;
        this.devices = devices;
        inflater = LayoutInflater.from(context);
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.device_module_device_generate_card_item,
                parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final Device device = devices.get(position);
        // Padding, background, arrow visibility and the sync view are reset on every bind because
        // a holder can be recycled between local and cloud rows; the branches below only override
        // what differs.
        holder.itemRoot.setPadding(context.getResources().getDimensionPixelSize(R.dimen.dp12), context.getResources().getDimensionPixelSize(R.dimen.dp8), context.getResources().getDimensionPixelSize(R.dimen.dp4), context.getResources().getDimensionPixelSize(R.dimen.dp8));
        holder.itemRoot.setBackgroundResource(R.drawable.cameralist_list_bg_selector);
        holder.arrowImage.setVisibility(View.VISIBLE);
        holder.localSyncView.setVisibility(View.GONE);
        // Non-cloud rows are fully opaque and use the check selector, whose selected state follows
        // isCheck(), so rebinding after the flag changes redraws the tick.
        if (!device.isFromCloud()) {
            holder.extraText.setVisibility(View.GONE);
            holder.arrowImage.setImageResource(R.drawable.common_body_check_selector);
            if (device.isCheck()) {
                holder.arrowImage.setSelected(true);
            } else {
                holder.arrowImage.setSelected(false);
            }
            holder.nameText.setText(device.getDeviceName());
            String username = ProviderFactory.getAccountProvider().getAccountName();
            // The local-device badge shows only when getFromCloudLocal() equals 1 and an account
            // name exists; a null or empty account name hides it.
            if (1 == device.getFromCloudLocal() && (!TextUtils.isEmpty(username))) {
                holder.stateImage.setVisibility(View.VISIBLE);
                holder.stateImage.setBackgroundResource(R.drawable.devicemanager_synchro_list_localdevice_n);
            } else {
                holder.stateImage.setVisibility(View.GONE);
            }
            holder.itemRoot.setAlpha(1f);
        } else {
            // Cloud rows take their name and share state from getCloudDevice(), are drawn at half
            // alpha and never show the state badge.
            holder.extraText.setVisibility(View.VISIBLE);
            String desc;
            // An isShared value of 1 picks the shared-by-others text; any other value fills the
            // owner format string with the current email passed through
            // StringHelper.getSecretEmail.
            if (1 == device.getCloudDevice().getIsShared()) {
                desc = context.getResources().getString(R.string.device_moudle_clouddev_othershare);
            } else {
                String accutName = StringHelper.getSecretEmail(ProviderFactory.getAccountProvider().getCurrentEmail());
                desc = String.format(context.getResources().getString(R.string.device_moudle_clouddev_prefiex), accutName);
            }
            holder.extraText.setText(desc);
            holder.arrowImage.setImageResource(R.drawable.common_body_check_d1);
            holder.nameText.setText(device.getCloudDevice().getDeviceName());
            holder.stateImage.setVisibility(View.GONE);
            holder.itemRoot.setAlpha(0.5f);
        }


    }

    public List<Device> getDevices() {
        return devices;
    }

    /**
     * Counts devices whose id is positive and whose check flag is set; checked entries with id 0
     * or below are skipped, e.g. ids {3, 0, 5}, all checked, give 2.
     */
    public int getCheckedCount() {
        int i = 0;
        for (Device device : devices) {
            if (device.getId() > 0) {
                if (device.isCheck()) {
                    i++;
                }
            }
        }
        return i;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty here.
        return devices == null ? 0 : devices.size();
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private final View itemRoot;
        private final TextView nameText;
        private final TextView extraText;
        private final ImageView arrowImage;
        private final ImageView stateImage;
        private final View localSyncView;
        private final View lineView;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemRoot = itemView.findViewById(R.id.root);
            nameText = (TextView) itemView.findViewById(R.id.device_item_desc);
            extraText = (TextView) itemView.findViewById(R.id.device_item_desc_ex);
            arrowImage = (ImageView) itemView.findViewById(R.id.device_arrow);
            stateImage = (ImageView) itemView.findViewById(R.id.device_state_img);
            localSyncView = itemView.findViewById(R.id.device_item_local_synchronize);
            lineView = itemView.findViewById(R.id.line);
            // The handler is attached once per holder and reads getAdapterPosition() and the
            // listener at tap time, so it reports the row's current position and picks up a
            // listener set after binding.
            itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }

}
