/*
 * Binds one DataBean per area into RecyclerView cards showing the area name, the open-zone count
 * and the arming state. createViewHolder builds SecutityViewHolder, and the generic bindItem casts
 * both holder and item before calling the typed bindItem. Card margins are set on every bind,
 * because a holder can be reused at any position. getArmingStateText picks the state text and its
 * colour together.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.BaseSingleTypeAdapter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.BaseViewHolder;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.model.DataBean;
import com.mm.android.mobilecommon.widget.combinebitmap.helper.Utils;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundRelativeLayout;

public class SecurityAdapter extends BaseSingleTypeAdapter {

    public SecurityAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    public BaseViewHolder createViewHolder(View itemView) {
        // Must return a SecutityViewHolder, since bindItem casts every holder to that type.
        return newViewHolder(itemView);
    }

    @Override
    public void bindItem(BaseViewHolder holder, Object item, int position) {
        bindItem((SecutityViewHolder) holder, (DataBean) item, position);
    }

    public SecutityViewHolder newViewHolder(View itemView) {
        return new SecutityViewHolder(itemView);
    }

    public void bindItem(SecutityViewHolder holder, DataBean dataBean, int position) {

        // Both branches always set the top margin because a reused holder keeps its old params. A
        // holder first bound at position 0 with a 0dp top margin gets its 10dp gap back when
        // reused at position 3.
        if (position == 0) {
            RecyclerView.LayoutParams layoutParams = ((RecyclerView.LayoutParams) holder.rootView.getLayoutParams());
            layoutParams.topMargin = Utils.dp2px(context, 0);
            holder.rootView.setLayoutParams(layoutParams);
        } else {
            RecyclerView.LayoutParams layoutParams = ((RecyclerView.LayoutParams) holder.rootView.getLayoutParams());
            layoutParams.topMargin = Utils.dp2px(context, 10);
            holder.rootView.setLayoutParams(layoutParams);
        }
        // Only the last card gets a 20dp bottom margin; all others are reset to 0. With a single
        // item, position 0 is both first and last, so it gets a 0dp top and a 20dp bottom margin.
        if (position == getDataSize() - 1) {
            RecyclerView.LayoutParams layoutParams = ((RecyclerView.LayoutParams) holder.rootView.getLayoutParams());
            layoutParams.bottomMargin = Utils.dp2px(context, 20);
            holder.rootView.setLayoutParams(layoutParams);
        } else {
            RecyclerView.LayoutParams layoutParams = ((RecyclerView.LayoutParams) holder.rootView.getLayoutParams());
            layoutParams.bottomMargin = Utils.dp2px(context, 0);
            holder.rootView.setLayoutParams(layoutParams);
        }
        holder.nameView.setText(dataBean.getParentAreaName());
        // The count gets a fixed English suffix, so 3 shows as "3 zone open".
        holder.scheduleView.setText((dataBean.getParentZoneOpenNum()) + " zone open");
        // Besides returning the text, this call also sets statusView's text colour.
        holder.statusView.setText(getArmingStateText(dataBean.getParentArmingState(), holder.statusView));
    }

    /**
     * 0x01、0x05-全部布防
     * 0x02-布防 P1
     * 0x03-布防 P2
     * 0x04-布防 P
     * 0x06-撤防
     */
    private String getArmingStateText(int state, TextView tv) {
        // An unlisted state returns an empty string and sets no colour, so a reused holder keeps
        // the colour from its previous bind.
        String name = "";
        switch (state) {
            case 0x01:
            case 0x05:
                name = context.getString(ResourceIds.DeviceModuleStrings.arming_total);
                setMainTextColor(tv);

                break;
            case 0x02:
                name = context.getString(ResourceIds.DeviceModuleStrings.arming_P1);
                setMainTextColor(tv);
                break;
            case 0x03:
                name = context.getString(ResourceIds.DeviceModuleStrings.arming_P2);
                setMainTextColor(tv);
                break;
            case 0x04:
                name = context.getString(ResourceIds.DeviceModuleStrings.arming_P);
                setMainTextColor(tv);
                break;
            // Disarmed uses the level-2 text colour; every armed state uses the main text colour.
            case 0x06:
                setLevel2TextColor(tv);
                name = context.getString(ResourceIds.DeviceModuleStrings.arming_disarm);
                break;
            default:
                break;
        }
        return name;
    }

    private void setMainTextColor(TextView tv) {
        tv.setTextColor(context.getResources().getColor(ResourceIds.Color2.color_common_nav_main_text));
    }

    private void setLevel2TextColor(TextView tv) {
        tv.setTextColor(context.getResources().getColor(ResourceIds.Color2.color_common_level2_text));
    }


    /**
     * Holds the views of one area card. The outer adapter reads its private fields directly, which
     * Java allows for a nested class.
     */
    public static class SecutityViewHolder extends BaseViewHolder {
        private TextView nameView;
        private TextView scheduleView;
        private TextView statusView;
        /**
         * bindItem casts this view's layout params to RecyclerView.LayoutParams when adjusting
         * margins.
         */
        private RoundRelativeLayout rootView;

        public SecutityViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(ResourceIds.Id.tv_name);
            scheduleView = (TextView) itemView.findViewById(ResourceIds.Id.tv_schedule);
            statusView = (TextView) itemView.findViewById(ResourceIds.Id.rtv_status);
            rootView = (RoundRelativeLayout) itemView.findViewById(ResourceIds.Id.root_view);
        }
    }
}
