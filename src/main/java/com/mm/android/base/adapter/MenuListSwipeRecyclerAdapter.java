/*
 * Shows MenuItem rows in a RecyclerView with one of two looks, decided by whether
 * ProviderFactory's compatible provider reports a pad. On a pad a row is icon only, centred and 70
 * dp high; otherwise it shows the title with a left-aligned icon and is 50 dp high. The row at
 * selectedPosition gets the highlight background, a selected icon state and, on a pad, the item's
 * selected image. setSelectedPosition records the position and that item's id but does not redraw,
 * so a notify call is needed for the highlight to move.
 */
package com.mm.android.base.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.base.util.ActivityStyler;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.entity.MenuItem;

import java.util.List;

public class MenuListSwipeRecyclerAdapter extends RecyclerView.Adapter {
    /**
     * Highlighted row; starts at 0, and -1 highlights no row.
     */
    private int selectedPosition;
    /**
     * Id of the item at selectedPosition, or -1 when nothing is selected.
     */
    private int selectedId;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference; a null list makes getItemCount return 0.
     */
    private List<MenuItem> menuItems;

    public MenuListSwipeRecyclerAdapter(Context context, List<MenuItem> menuItems) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.menuItems = menuItems;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMenuViewHolder(parent, viewType);
    }

    public ViewHolder createMenuViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated against the parent without attaching, so RecyclerView gets the row's own layout
        // params.
        return new ViewHolder(inflater.inflate(R.layout.slidingmenu_menu_child_item, viewGroup, false));
    }

    /**
     * Marked for API 17 because RelativeLayout.LayoutParams.removeRule exists only from that
     * level.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void bindViewHolder(ViewHolder holder, int position) {
        ViewGroup.LayoutParams params = holder.layout.getLayoutParams();
        RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams) holder.iconView
                .getLayoutParams();
        int bgResut;
        if (ProviderFactory.getDMSSCompatibleProvider().isPad()) {
            holder.nameView.setVisibility(View.GONE);
            bgResut = com.mm.android.mobilecommon.R.color.color_common_btn_main_bg_h;
            params.height = ActivityStyler.dpToPx(context, 70.0F);
            iconLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText(menuItems.get(position).getTitle());
            bgResut = com.mm.android.mobilecommon.R.color.color_common_all_list_bg_h;
            params.height = ActivityStyler.dpToPx(context, 50.0F);
            // CENTER_IN_PARENT is removed first, so a centring rule left from an earlier pad bind
            // cannot override the left alignment.
            iconLayoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
            iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        holder.iconView.setLayoutParams(iconLayoutParams);
        holder.layout.setLayoutParams(params);
        holder.iconView.setImageResource(menuItems.get(position).getImageID());
        // Background, selected state and badge visibility are set in both branches, so a recycled
        // row keeps none of its previous row's look.
        if (selectedPosition == position) {
            holder.layout.setBackgroundResource(bgResut);
            holder.iconView.setSelected(true);
            holder.selectedIconView.setVisibility(View.GONE);
            if (ProviderFactory.getDMSSCompatibleProvider().isPad())
                holder.iconView.setImageResource(menuItems.get(position).getSelectedImageId());
        } else {
            holder.layout.setBackgroundResource(com.mm.android.mobilecommon.R.color.color_transParent);
            holder.iconView.setSelected(false);
            holder.selectedIconView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return menuItems == null ? 0 : menuItems.size();
    }

    /**
     * Any value other than -1 must be a valid index into menuItems, because the id is read from
     * there.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        if (selectedPosition == -1) {
            setSelectedId(-1);
        } else {
            setSelectedId(menuItems.get(selectedPosition).getId());
        }
    }

    public void setSelectedId(int id) {
        this.selectedId = id;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView iconView;
        public View layout;
        public ImageView selectedIconView;

        /**
         * Looks up the four views once for each inflated row.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.menu_child_name);
            iconView = itemView.findViewById(R.id.menu_child_icon);
            layout = itemView.findViewById(R.id.slidemenu_menu_child_item_layout);
            selectedIconView = itemView.findViewById(R.id.menu_child_selected_icon);
        }
    }

}
