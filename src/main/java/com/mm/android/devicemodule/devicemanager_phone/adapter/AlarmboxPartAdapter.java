/*
 * Binds a list of AlarmPart records into RecyclerView rows. Each row shows an icon chosen by part
 * type, the part name, an optional status line and a corner tag for low power or offline.
 * onBindViewHolder reads one part per position and derives every visual from getPartType,
 * isEnable, getState and getPowerState. The ViewHolder looks up the row views once and forwards
 * taps on the row background to the listener set through setPartClickListener. The list passed to
 * the constructor is held by reference, so callers change it and then notify the adapter
 * themselves.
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

import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.mobilecommon.mm.db.AlarmPart;

import java.util.List;

public class AlarmboxPartAdapter extends RecyclerView.Adapter<AlarmboxPartAdapter.ViewHolder> {

    private LayoutInflater inflater;
    /**
     * Held by reference, not copied; null is allowed and yields an empty list through
     * getItemCount.
     */
    private List<AlarmPart> parts;
    /**
     * Kept for the string and color lookups in the status-text branch of onBindViewHolder.
     */
    private Context context;

    public interface OnPartClickListener {
        void onPartClick(int position);
    }

    /**
     * Read at click time, not at bind time, so it can be set or replaced after rows already exist;
     * while it is null, taps do nothing.
     */
    private OnPartClickListener partClickListener;


    public AlarmboxPartAdapter(Context context, List<AlarmPart> parts) {
        this.context = context;
        this.parts = parts;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; with true,
        // inflate would return the parent instead of the row view.
        return new ViewHolder(inflater.inflate(ResourceIds.Layout.device_module_item_alarmbox_part, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // No null check on parts: RecyclerView only binds positions below getItemCount, which is 0
        // when the list is null.
        AlarmPart part = parts.get(position);
        // Types 5, 3, 13, 7, 9 and 11 count as active when isEnable alone is true; type 8 and all
        // remaining types also need getState. Both outcomes set the selection, alpha and
        // background, so a recycled row never keeps the look of a part bound to it earlier.
        if (holder.iconView != null) {
            if (part.getPartType() == 5) {
                holder.iconView.setImageResource(ResourceIds.Drawable2.alarm_body_siren);
                if (part.isEnable()) {
                    holder.iconView.setSelected(true);
                    holder.locationText.setAlpha(1f);
                    holder.backgroundView.setBackgroundResource(ResourceIds.Drawable2.color_alarmbox_device_bg_selector);
                } else {
                    holder.iconView.setSelected(false);
                    holder.locationText.setAlpha(0.5f);
                    holder.backgroundView.setBackgroundResource(ResourceIds.Drawable2.round_rectangle_common_btn_device_bg_d_8);
                }
            } else if (part.getPartType() == 3) {
                holder.iconView.setImageResource(ResourceIds.Drawable2.alarm_body_control);
                if (part.isEnable()) {
                    holder.iconView.setSelected(true);
                    holder.locationText.setAlpha(1f);
                    holder.backgroundView.setBackgroundResource(ResourceIds.Drawable2.color_alarmbox_device_bg_selector);
                } else {
                    holder.iconView.setSelected(false);
                    holder.locationText.setAlpha(0.5f);
                    holder.backgroundView.setBackgroundResource(ResourceIds.Drawable2.round_rectangle_common_btn_device_bg_d_8);
                }
            } else if(part.getPartType() == 13){
                holder.iconView.setImageResource(ResourceIds.Drawable2.alarm_body_wireless_repeater);
                if (part.isEnable()) {
                    holder.iconView.setSelected(true);
                    holder.locationText.setAlpha(1f);
                    holder.backgroundView.setBackgroundResource(ResourceIds.Drawable2.color_alarmbox_device_bg_selector);
                } else {
                    holder.iconView.setSelected(false);
                    holder.locationText.setAlpha(0.5f);
                    holder.backgroundView.setBackgroundResource(ResourceIds.Drawable2.round_rectangle_common_btn_device_bg_d_8);
                }
            }else if(part.getPartType() == 7){
                holder.iconView.setImageResource(ResourceIds.Drawable2.alarm_body_panicbtn_selector);
                if (part.isEnable()) {
                    holder.iconView.setSelected(true);
                    holder.locationText.setAlpha(1f);
                    holder.backgroundView.setBackgroundResource(ResourceIds.Drawable2.color_alarmbox_device_bg_selector);
                } else {
                    holder.iconView.setSelected(false);
                    holder.locationText.setAlpha(0.5f);
                    holder.backgroundView.setBackgroundResource(ResourceIds.Drawable2.round_rectangle_common_btn_device_bg_d_8);
                }
            } else if(part.getPartType() == 8){
                holder.iconView.setImageResource(ResourceIds.Drawable2.alarm_body_smartlock);
                // Example: a type 8 part with isEnable true but getState false takes the else
                // branch, giving an unselected icon, the name at half opacity and the d_8
                // background.
                if (part.isEnable() && part.getState()) {
                    holder.iconView.setSelected(true);
                    holder.locationText.setAlpha(1f);
                    holder.backgroundView.setBackgroundResource(ResourceIds.Drawable2.color_alarmbox_device_bg_selector);
                } else {
                    holder.iconView.setSelected(false);
                    holder.locationText.setAlpha(0.5f);
                    holder.backgroundView.setBackgroundResource(ResourceIds.Drawable2.round_rectangle_common_btn_device_bg_d_8);
                }
            } else if(part.getPartType() == 9){
                holder.iconView.setImageResource(ResourceIds.Drawable2.alarm_body_zone);
                if (part.isEnable()) {
                    holder.iconView.setSelected(true);
                    holder.locationText.setAlpha(1f);
                    holder.backgroundView.setBackgroundResource(ResourceIds.Drawable2.color_alarmbox_device_bg_selector);
                } else {
                    holder.iconView.setSelected(false);
                    holder.locationText.setAlpha(0.5f);
                    holder.backgroundView.setBackgroundResource(ResourceIds.Drawable2.round_rectangle_common_btn_device_bg_d_8);
                }
            } else if(part.getPartType() == 11){
                holder.iconView.setImageResource(ResourceIds.Drawable2.alarm_body_flood_detector);
                if (part.isEnable() ) {
                    holder.iconView.setSelected(true);
                    holder.locationText.setAlpha(1f);
                    holder.backgroundView.setBackgroundResource(ResourceIds.Drawable2.color_alarmbox_device_bg_selector);
                } else {
                    holder.iconView.setSelected(false);
                    holder.locationText.setAlpha(0.5f);
                    holder.backgroundView.setBackgroundResource(ResourceIds.Drawable2.round_rectangle_common_btn_device_bg_d_8);
                }
            }else {
                // Catch-all group: types 4, 6, 10, 12 and 14 get their own icons, and any other
                // value, including unknown ones, falls back to the pir image.
                if (part.getPartType() == 4) {
                    holder.iconView.setImageResource(ResourceIds.Drawable2.alarm_body_door);
                } else if(part.getPartType() == 6){
                    holder.iconView.setImageResource(ResourceIds.Drawable2.alarm_body_infra_red);
                }else if(part.getPartType() == 10){
                    holder.iconView.setImageResource(ResourceIds.Drawable2.alarm_body_smoke_detector);
                } else if(part.getPartType() == 12){
                    holder.iconView.setImageResource(ResourceIds.Drawable2.alarm_body_triple_tech_pir_detector);
                } else if(part.getPartType() == 14){
                    holder.iconView.setImageResource(ResourceIds.Drawable2.alarm_body_mobile_sensor);
                }else {
                    holder.iconView.setImageResource(ResourceIds.Drawable2.alarm_body_pir);
                }
                // All types in this catch-all group share one rule: the part must be both enabled
                // and in state true to show as active.
                if (part.isEnable() && part.getState()) {
                    holder.iconView.setSelected(true);
                    holder.locationText.setAlpha(1f);
                    holder.backgroundView.setBackgroundResource(ResourceIds.Drawable2.color_alarmbox_device_bg_selector);
                } else {
                    holder.iconView.setSelected(false);
                    holder.locationText.setAlpha(0.5f);
                    holder.backgroundView.setBackgroundResource(ResourceIds.Drawable2.round_rectangle_common_btn_device_bg_d_8);
                }
            }
        }
        // The name is written on every bind, so recycled rows never show a previous part's name.
        if (holder.locationText != null) {
            holder.locationText.setText(part.getName());
        }
        // Types 5, 3, 7, 11 and 13 show online whenever they are enabled. Every other type, 9
        // included, shows online only when both isEnable and getState are true; otherwise it shows
        // offline in the secondary text color.
        if (holder.statusText != null) {
            if (part.getPartType() == 5) {
                if (part.isEnable()) {
                    holder.statusText.setText(context.getString(ResourceIds.DeviceModuleStrings.part_state_online));
                    holder.statusText.setTextColor(context.getResources().getColor(ResourceIds.Color2.color_common_body_main_text));
                } else {
                    holder.statusText.setText(context.getString(ResourceIds.DeviceModuleStrings.part_state_offline));
                    holder.statusText.setTextColor(context.getResources().getColor(ResourceIds.Color2.color_common_level2_text));
                }
            } else if (part.getPartType() == 3) {
                if (part.isEnable()) {
                    holder.statusText.setText(context.getString(ResourceIds.DeviceModuleStrings.part_state_online));
                    holder.statusText.setTextColor(context.getResources().getColor(ResourceIds.Color2.color_common_body_main_text));
                } else {
                    holder.statusText.setText(context.getString(ResourceIds.DeviceModuleStrings.part_state_offline));
                    holder.statusText.setTextColor(context.getResources().getColor(ResourceIds.Color2.color_common_level2_text));
                }
            } else if (part.getPartType() == 7) {
                if (part.isEnable()) {
                    holder.statusText.setText(context.getString(ResourceIds.DeviceModuleStrings.part_state_online));
                    holder.statusText.setTextColor(context.getResources().getColor(ResourceIds.Color2.color_common_body_main_text));
                } else {
                    holder.statusText.setText(context.getString(ResourceIds.DeviceModuleStrings.part_state_offline));
                    holder.statusText.setTextColor(context.getResources().getColor(ResourceIds.Color2.color_common_level2_text));
                }
            } else if (part.getPartType() == 11) {
                if (part.isEnable()) {
                    holder.statusText.setText(context.getString(ResourceIds.DeviceModuleStrings.part_state_online));
                    holder.statusText.setTextColor(context.getResources().getColor(ResourceIds.Color2.color_common_body_main_text));
                } else {
                    holder.statusText.setText(context.getString(ResourceIds.DeviceModuleStrings.part_state_offline));
                    holder.statusText.setTextColor(context.getResources().getColor(ResourceIds.Color2.color_common_level2_text));
                }
            } else if(part.getPartType() == 13){
                if (part.isEnable()) {
                    holder.statusText.setText(context.getString(ResourceIds.DeviceModuleStrings.part_state_online));
                    holder.statusText.setTextColor(context.getResources().getColor(ResourceIds.Color2.color_common_body_main_text));
                } else {
                    holder.statusText.setText(context.getString(ResourceIds.DeviceModuleStrings.part_state_offline));
                    holder.statusText.setTextColor(context.getResources().getColor(ResourceIds.Color2.color_common_level2_text));
                }
            }else {
                if (part.isEnable() && part.getState()) {
                    holder.statusText.setText(context.getString(ResourceIds.DeviceModuleStrings.part_state_online));
                    holder.statusText.setTextColor(context.getResources().getColor(ResourceIds.Color2.color_common_body_main_text));
                } else {
                    holder.statusText.setText(context.getString(ResourceIds.DeviceModuleStrings.part_state_offline));
                    holder.statusText.setTextColor(context.getResources().getColor(ResourceIds.Color2.color_common_level2_text));
                }
            }
        }
        // An enabled part shows the low-power tag only when getPowerState is true. A disabled part
        // shows the offline tag unless it is type 9, which shows no tag. getState is not consulted
        // here, so an enabled part with getState false can have a dimmed icon and no tag. Every
        // branch sets visibility explicitly, which matters for recycled rows.
        if (holder.tagView != null) {
            if(part.isEnable()){
                if(part.getPowerState()){
                    holder.tagView.setImageResource(ResourceIds.Drawable2.alarmbox_body_state_lowpower);
                    holder.tagView.setVisibility(View.VISIBLE);
                }else {
                    holder.tagView.setVisibility(View.GONE);
                }
            }else {
                if(part.getPartType() == 9){
                    holder.tagView.setVisibility(View.GONE);
                }else {
                    holder.tagView.setImageResource(ResourceIds.Drawable2.alarmbox_body_state_offline);
                    holder.tagView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list reads as empty rather than failing.
        return parts == null ? 0 : parts.size();
    }

    public void setPartClickListener(OnPartClickListener partClickListener) {
        this.partClickListener = partClickListener;
    }

    /**
     * An inner, non-static class, so the click handler can read partClickListener from the owning
     * adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView locationText;
        ImageView tagView;
        TextView statusText;
        View backgroundView;

        public ViewHolder(View itemView) {
            super(itemView);
            // These lookups run once per inflated row; each later bind reuses the same references.
            iconView = itemView.findViewById(ResourceIds.Id.state_img);
            locationText = itemView.findViewById(ResourceIds.Id.location_text);
            tagView = itemView.findViewById(ResourceIds.Id.state_tagimg1);
            backgroundView = itemView.findViewById(ResourceIds.Id.alarm_gridview_item_background);

            // The handler is attached once per holder rather than on each bind, so the position is
            // read through getAdapterPosition at tap time and stays correct after items move. It
            // can be RecyclerView.NO_POSITION (-1) when the row is no longer bound, and that value
            // is passed to the listener as is.
            backgroundView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (partClickListener != null) {
                        partClickListener.onPartClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}
