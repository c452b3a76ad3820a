/*
 * Feeds a RecyclerView with alarm parts, each shown as a grid cell or a list row depending on
 * viewMode. setParts copies the caller's list into the adapter's own list and triggers a full
 * rebind; onCreateViewHolder delegates to createPartViewHolder, which picks the layout from the
 * current viewMode, and onBindViewHolder delegates to bindPartView. bindPartView turns each part's
 * type code, isEnable(), getState() and getPowerState() into an icon, a selected or unselected
 * look, an online or offline label and status tags, and wires a click that reports the part to the
 * registered listener.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.mobilecommon.mm.db.AlarmPart;

import java.util.ArrayList;
import java.util.List;

public class AlarmPartAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    /**
     * Adapter-owned list; setParts replaces its contents rather than the reference, so later
     * changes to the caller's list are not seen until setParts is called again.
     */
    private List<AlarmPart> parts = new ArrayList<AlarmPart>();
    private Resources resources;
    /**
     * 0 selects the grid item layout and any other value the list item layout; it is read only
     * when a view holder is created, so holders made earlier keep their layout.
     */
    private int viewMode = 0;
    private Context context;
    public AlarmPartAdapter(Context context){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Resources are fetched once here; bindPartView reads label strings through this field and
        // colors through context, both from the same Context.
        resources = context.getResources();
    }

    /**
     * May stay null; it is read when an item is clicked, not when it is bound, so a listener set
     * after binding still receives clicks.
     */
    private OnPartClickListener listener;

    public void setOnPartClickListener(OnPartClickListener listener){
        this.listener = listener;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever returns PartViewHolder instances.
        PartViewHolder holder = (PartViewHolder) viewHolder;
        bindPartView(holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is passed on, but createPartViewHolder chooses the layout from viewMode alone.
        return createPartViewHolder(parent, viewType);
    }

    public void setParts(List<AlarmPart> parts){
        // Clearing before copying makes this a full replacement; an empty list leaves zero items,
        // and a null list makes addAll throw a NullPointerException after the old items are
        // already cleared.
        this.parts.clear();
        this.parts.addAll(parts);
        // Rebinds every visible item, since no per-position change is computed.
        notifyDataSetChanged();
    }

    /**
     * Does not notify the RecyclerView, so existing holders keep their layout and only holders
     * created afterwards use the new mode.
     */
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    /**
     * Counts the adapter's own copy, so it is 0 until setParts is first called.
     */
    @Override
    public int getItemCount() {
        return parts.size();
    }
    /**
     * Receives the AlarmPart that was bound to the tapped item.
     */
    public interface OnPartClickListener{
        void onPartClick(AlarmPart part);
    }
    /**
     * Binding runs as separate steps, each guarded by a null check on its own view: icon and
     * highlight (stateImage), name (locationText), online label (defendText), the two status tags,
     * and finally the click handler, which is always set.
     */
    public void bindPartView(PartViewHolder holder, final int position) {
        // Held as final so the click handler set at the end reports this exact object, even if
        // setParts later replaces the list.
        final AlarmPart part = parts.get(position);
        if (holder.stateImage != null) {
            // Types 5, 3, 13, 7, 9 and 11 are highlighted when isEnable() alone is true; type 8
            // and all remaining types also need getState(). Highlighted means a selected icon, the
            // pop text color for the name and the selector background; otherwise an unselected
            // icon, the d_50 text color and the d_8 background.
            if (part.getPartType() == 5) {
                // 警号
                holder.stateImage.setImageResource(ResourceIds.Drawable2.alarm_body_siren);
                if (part.isEnable()) {
                    holder.stateImage.setSelected(true);
                    holder.locationText.setTextColor(context.getResources()
                            .getColor(ResourceIds.Color2.color_common_body_pop_text));
                    holder.background.setBackgroundResource(ResourceIds.Drawable2.color_alarmbox_device_bg_selector);
                } else {
                    holder.stateImage.setSelected(false);
                    holder.locationText.setTextColor(context.getResources()
                            .getColor(ResourceIds.Color2.color_common_dropdown_box_text_d_50));
                    holder.background.setBackgroundResource(ResourceIds.Drawable2.round_rectangle_common_btn_device_bg_d_8);
                }
            } else if (part.getPartType() == 3) {
                // 遥控器
                holder.stateImage.setImageResource(ResourceIds.Drawable2.alarm_body_control);
                if (part.isEnable()) {
                    holder.stateImage.setSelected(true);
                    holder.locationText.setTextColor(context.getResources()
                            .getColor(ResourceIds.Color2.color_common_body_pop_text));
                    holder.background.setBackgroundResource(ResourceIds.Drawable2.color_alarmbox_device_bg_selector);
                } else {
                    holder.stateImage.setSelected(false);
                    holder.locationText.setTextColor(context.getResources()
                            .getColor(ResourceIds.Color2.color_common_dropdown_box_text_d_50));
                    holder.background.setBackgroundResource(ResourceIds.Drawable2.round_rectangle_common_btn_device_bg_d_8);
                }
            } else if (part.getPartType() == 13) {
                // 中继器
                holder.stateImage.setImageResource(ResourceIds.Drawable2.alarm_body_wireless_repeater);
                if (part.isEnable()) {
                    holder.stateImage.setSelected(true);
                    holder.locationText.setTextColor(context.getResources()
                            .getColor(ResourceIds.Color2.color_common_body_pop_text));
                    holder.background.setBackgroundResource(ResourceIds.Drawable2.color_alarmbox_device_bg_selector);
                } else {
                    holder.stateImage.setSelected(false);
                    holder.locationText.setTextColor(context.getResources()
                            .getColor(ResourceIds.Color2.color_common_dropdown_box_text_d_50));
                    holder.background.setBackgroundResource(ResourceIds.Drawable2.round_rectangle_common_btn_device_bg_d_8);
                }
            } else if (part.getPartType() == 7) {
                // 紧急按钮
                holder.stateImage.setImageResource(ResourceIds.Drawable2.alarm_body_panicbtn_selector);
                if (part.isEnable()) {
                    holder.stateImage.setSelected(true);
                    holder.locationText.setTextColor(context.getResources()
                            .getColor(ResourceIds.Color2.color_common_body_pop_text));
                    holder.background.setBackgroundResource(ResourceIds.Drawable2.color_alarmbox_device_bg_selector);
                } else {
                    holder.stateImage.setSelected(false);
                    holder.locationText.setTextColor(context.getResources()
                            .getColor(ResourceIds.Color2.color_common_dropdown_box_text_d_50));
                    holder.background.setBackgroundResource(ResourceIds.Drawable2.round_rectangle_common_btn_device_bg_d_8);
                }
            } else if (part.getPartType() == 8) {
                // 智能锁
                holder.stateImage.setImageResource(ResourceIds.Drawable2.alarm_body_smartlock);
                // Unlike the branches above, type 8 needs getState() as well, so an enabled part
                // with state false looks the same as a disabled one.
                if (part.isEnable() && part.getState()) {
                    holder.stateImage.setSelected(true);
                    holder.locationText.setTextColor(context.getResources()
                            .getColor(ResourceIds.Color2.color_common_body_pop_text));
                    holder.background.setBackgroundResource(ResourceIds.Drawable2.color_alarmbox_device_bg_selector);
                } else {
                    holder.stateImage.setSelected(false);
                    holder.locationText.setTextColor(context.getResources()
                            .getColor(ResourceIds.Color2.color_common_dropdown_box_text_d_50));
                    holder.background.setBackgroundResource(ResourceIds.Drawable2.round_rectangle_common_btn_device_bg_d_8);
                }
            } else if (part.getPartType() == 9) {
                // 防区
                holder.stateImage.setImageResource(ResourceIds.Drawable2.alarm_body_zone);
                if (part.isEnable()) {
                    holder.stateImage.setSelected(true);
                    holder.locationText.setTextColor(context.getResources()
                            .getColor(ResourceIds.Color2.color_common_body_pop_text));
                    holder.background.setBackgroundResource(ResourceIds.Drawable2.color_alarmbox_device_bg_selector);
                } else {
                    holder.stateImage.setSelected(false);
                    holder.locationText.setTextColor(context.getResources()
                            .getColor(ResourceIds.Color2.color_common_dropdown_box_text_d_50));
                    holder.background.setBackgroundResource(ResourceIds.Drawable2.round_rectangle_common_btn_device_bg_d_8);
                }
            } else if (part.getPartType() == 11) {
                // 水浸
                holder.stateImage.setImageResource(ResourceIds.Drawable2.alarm_body_flood_detector);
                if (part.isEnable()) {
                    holder.stateImage.setSelected(true);
                    holder.locationText.setTextColor(context.getResources()
                            .getColor(ResourceIds.Color2.color_common_body_pop_text));
                    holder.background.setBackgroundResource(ResourceIds.Drawable2.color_alarmbox_device_bg_selector);
                } else {
                    holder.stateImage.setSelected(false);
                    holder.locationText.setTextColor(context.getResources()
                            .getColor(ResourceIds.Color2.color_common_dropdown_box_text_d_50));
                    holder.background.setBackgroundResource(ResourceIds.Drawable2.round_rectangle_common_btn_device_bg_d_8);
                }
            } else {
                // Fallback for every other type: 4, 6, 10, 12 and 14 get their own icons, and any
                // other code, unknown ones included, gets the alarm_body_pir icon.
                if (part.getPartType() == 4) {
                    holder.stateImage.setImageResource(ResourceIds.Drawable2.alarm_body_door);
                } else if (part.getPartType() == 6) {
                    holder.stateImage.setImageResource(ResourceIds.Drawable2.alarm_body_infra_red);
                } else if (part.getPartType() == 10) {
                    holder.stateImage.setImageResource(ResourceIds.Drawable2.alarm_body_smoke_detector);
                } else if (part.getPartType() == 12) {
                    holder.stateImage.setImageResource(ResourceIds.Drawable2.alarm_body_triple_tech_pir_detector);
                } else if (part.getPartType() == 14) {
                    holder.stateImage.setImageResource(ResourceIds.Drawable2.alarm_body_mobile_sensor);
                } else {
                    holder.stateImage.setImageResource(ResourceIds.Drawable2.alarm_body_pir);
                }
                // Highlighting here needs both flags; for example type 4 with isEnable() true and
                // getState() false shows the unselected icon, the d_50 text color and the d_8
                // background.
                if (part.isEnable() && part.getState()) {
                    holder.stateImage.setSelected(true);
                    holder.locationText.setTextColor(context.getResources()
                            .getColor(ResourceIds.Color2.color_common_body_pop_text));
                    holder.background.setBackgroundResource(ResourceIds.Drawable2.color_alarmbox_device_bg_selector);
                } else {
                    holder.stateImage.setSelected(false);
                    holder.locationText.setTextColor(context.getResources()
                            .getColor(ResourceIds.Color2.color_common_dropdown_box_text_d_50));
                    holder.background.setBackgroundResource(ResourceIds.Drawable2.round_rectangle_common_btn_device_bg_d_8);
                }
            }
        }
        // Only the text is set here; its color comes from the icon step above, which is skipped
        // when stateImage is null.
        if (holder.locationText != null) {
            holder.locationText.setText(part.getName());
        }
        // The online label splits types differently from the icon: types 5, 3, 7, 11 and 13 show
        // online when isEnable() is true, while every other type, 9 included, also needs
        // getState(). So type 9, enabled with state false, has a highlighted icon but an offline
        // label.
        if (holder.defendText != null) {
            // Online uses part_state_online with the main text color; offline uses
            // part_state_offline with the level2 text color.
            if (part.getPartType() == 5) {
                if (part.isEnable()) {
                    holder.defendText
                            .setText(resources.getString(ResourceIds.DeviceModuleStrings.part_state_online));
                    holder.defendText.setTextColor(context.getResources()
                            .getColor(ResourceIds.Color2.color_common_body_main_text));
                } else {
                    holder.defendText
                            .setText(resources.getString(ResourceIds.DeviceModuleStrings.part_state_offline));
                    holder.defendText.setTextColor(context.getResources()
                            .getColor(ResourceIds.Color2.color_common_level2_text));
                }
            } else if (part.getPartType() == 3) {
                if (part.isEnable()) {
                    holder.defendText
                            .setText(resources.getString(ResourceIds.DeviceModuleStrings.part_state_online));
                    holder.defendText.setTextColor(context.getResources()
                            .getColor(ResourceIds.Color2.color_common_body_main_text));
                } else {
                    holder.defendText
                            .setText(resources.getString(ResourceIds.DeviceModuleStrings.part_state_offline));
                    holder.defendText.setTextColor(context.getResources()
                            .getColor(ResourceIds.Color2.color_common_level2_text));
                }
            } else if (part.getPartType() == 7) {
                if (part.isEnable()) {
                    holder.defendText
                            .setText(resources.getString(ResourceIds.DeviceModuleStrings.part_state_online));
                    holder.defendText.setTextColor(context.getResources()
                            .getColor(ResourceIds.Color2.color_common_body_main_text));
                } else {
                    holder.defendText
                            .setText(resources.getString(ResourceIds.DeviceModuleStrings.part_state_offline));
                    holder.defendText.setTextColor(context.getResources()
                            .getColor(ResourceIds.Color2.color_common_level2_text));
                }
            } else if (part.getPartType() == 11) {
                if (part.isEnable()) {
                    holder.defendText
                            .setText(resources.getString(ResourceIds.DeviceModuleStrings.part_state_online));
                    holder.defendText.setTextColor(context.getResources()
                            .getColor(ResourceIds.Color2.color_common_body_main_text));
                } else {
                    holder.defendText
                            .setText(resources.getString(ResourceIds.DeviceModuleStrings.part_state_offline));
                    holder.defendText.setTextColor(context.getResources()
                            .getColor(ResourceIds.Color2.color_common_level2_text));
                }
            } else if (part.getPartType() == 13) {
                if (part.isEnable()) {
                    holder.defendText
                            .setText(resources.getString(ResourceIds.DeviceModuleStrings.part_state_online));
                    holder.defendText.setTextColor(context.getResources()
                            .getColor(ResourceIds.Color2.color_common_body_main_text));
                } else {
                    holder.defendText
                            .setText(resources.getString(ResourceIds.DeviceModuleStrings.part_state_offline));
                    holder.defendText.setTextColor(context.getResources()
                            .getColor(ResourceIds.Color2.color_common_level2_text));
                }
            } else {
                // Default branch for types 8, 9, 4, 6, 10, 12, 14 and any unlisted code: both
                // flags must be true for the online label.
                if (part.isEnable() && part.getState()) {
                    holder.defendText
                            .setText(resources.getString(ResourceIds.DeviceModuleStrings.part_state_online));
                    holder.defendText.setTextColor(context.getResources()
                            .getColor(ResourceIds.Color2.color_common_body_main_text));
                } else {
                    holder.defendText
                            .setText(resources.getString(ResourceIds.DeviceModuleStrings.part_state_offline));
                    holder.defendText.setTextColor(context.getResources()
                            .getColor(ResourceIds.Color2.color_common_level2_text));
                }
            }
        }

        //部件电量状态
        if (holder.stateTagImage != null) {

            // An enabled part shows the low-power image only when getPowerState() is true and
            // hides the tag otherwise; a disabled part shows the offline image, except type 9,
            // which shows no tag. INVISIBLE keeps the tag's space in the layout.
            if (part.isEnable()) {
                if (part.getPowerState()) {
                    holder.stateTagImage
                            .setImageResource(ResourceIds.Drawable2.alarmbox_body_state_lowpower);
                    holder.stateTagImage.setVisibility(View.VISIBLE);
                } else {
                    holder.stateTagImage.setVisibility(View.INVISIBLE);
                }
            } else {
                if (part.getPartType() == 9) {
                    holder.stateTagImage.setVisibility(View.INVISIBLE);
                } else {
                    holder.stateTagImage
                            .setImageResource(ResourceIds.Drawable2.alarmbox_body_state_offline);

                    holder.stateTagImage.setVisibility(View.VISIBLE);
                }
            }
        }
        // Same rules as the first tag, but hiding uses GONE so this tag gives up its space;
        // whenever both tags exist in a layout they show the same image.
        if (holder.stateTagImageSecond != null) {

            if (part.isEnable()) {
                if (part.getPowerState()) {
                    holder.stateTagImageSecond
                            .setImageResource(ResourceIds.Drawable2.alarmbox_body_state_lowpower);
                    holder.stateTagImageSecond.setVisibility(View.VISIBLE);
                } else {
                    holder.stateTagImageSecond.setVisibility(View.GONE);
                }
            } else {
                if (part.getPartType() == 9) {
                    holder.stateTagImageSecond.setVisibility(View.GONE);
                } else {
                    holder.stateTagImageSecond
                            .setImageResource(ResourceIds.Drawable2.alarmbox_body_state_offline);
                    holder.stateTagImageSecond.setVisibility(View.VISIBLE);
                }
            }
        }

        // A new click listener is set on every bind, so a recycled view reports the part it now
        // shows rather than the one it was first bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click before any listener is set, or after it is set to null, does nothing.
                if (listener != null){

                    listener.onPartClick(part);
                }
            }
        });

    }

    /**
     * Items are inflated with the parent for layout params but not attached to it, as RecyclerView
     * adds item views itself.
     */
    public PartViewHolder createPartViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (viewMode == 0) {
            itemView = inflater.inflate(ResourceIds.Layout.device_module_alarm_gridview_item, parent, false);

            if (ProviderFactory.getDMSSCompatibleProvider().isPad()) {
                itemView.findViewById(ResourceIds.Id.alarm_gridview_item_background);
            }
        } else {
            itemView = inflater.inflate(ResourceIds.Layout.device_module_alarm_listview_item, parent, false);
        }
        return new PartViewHolder(itemView);
    }
    /**
     * Looks up its six views once at creation; an id missing from the inflated layout leaves the
     * matching field null, which bindPartView checks for stateImage, locationText, defendText and
     * both tags.
     */
    class PartViewHolder extends RecyclerView.ViewHolder {

        View background;
        ImageView stateImage;
        TextView locationText;
        TextView defendText;
        ImageView stateTagImage;
        ImageView stateTagImageSecond;

        public PartViewHolder(View view) {
            super(view);
            stateImage = (ImageView) view.findViewById(ResourceIds.Id.state_img);
            locationText = (TextView) view.findViewById(ResourceIds.Id.location_text);
            defendText = (TextView) view.findViewById(ResourceIds.Id.defend_text);
            stateTagImage = (ImageView) view.findViewById(ResourceIds.Id.state_tagimg);
            stateTagImageSecond = (ImageView) view.findViewById(ResourceIds.Id.state_tagimg1);
            // Looked up by the same id whichever layout was inflated, and used only inside the
            // stateImage step of bindPartView.
            background = view.findViewById(ResourceIds.Id.alarm_gridview_item_background);
        }
    }
}
