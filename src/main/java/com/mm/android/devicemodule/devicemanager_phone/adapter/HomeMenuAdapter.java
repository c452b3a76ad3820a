/*
 * Binds the home shortcut menu, where each NewMenuItem's index picks a fixed icon and a label from
 * menuNames and the row position picks the icon tint. As an ItemMoveListener, a drag move swaps
 * entries in the backing list and saves the new order through DssConfigPreferencesUtils, while a
 * dismiss only removes the entry without saving. On tablets each item's width is derived from
 * columnWidth so that seven items share a row.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.BaseSingleTypeAdapter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.BaseViewHolder;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.ItemMoveListener;
import com.mm.android.mobilecommon.entity.NewMenuItem;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.UIUtils;

import java.util.Collections;

public class HomeMenuAdapter extends BaseSingleTypeAdapter<NewMenuItem, HomeMenuAdapter.HomeModelOprationViewHolder> implements ItemMoveListener{

    /**
     * Labels indexed by NewMenuItem.getIndex(); it needs an entry for every index from 0 to 7 that
     * occurs in the data, or the lookup throws.
     */
    private String[] menuNames;
    /**
     * Width in pixels that pad mode divides among seven items; it is not used otherwise.
     */
    private int columnWidth;

    public HomeMenuAdapter(int layoutId, String[] menuNames, int columnWidth) {
        super(layoutId);
        this.menuNames = menuNames;
        this.columnWidth = columnWidth;
    }

    @Override
    public HomeModelOprationViewHolder createViewHolder(View view) {
        return new HomeModelOprationViewHolder(view);
    }

    @Override
    public void bindItem(HomeModelOprationViewHolder holder, final NewMenuItem menuItem, int position) {
        // Only the first item gets a 7dp left margin; the else branch resets it to 0 because a
        // recycled holder may still carry the first item's margin.
        if (position == 0) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.rootLayout.getLayoutParams();
            layoutParams.leftMargin = UIUtils.dip2px(context, 7);
            holder.rootLayout.setLayoutParams(layoutParams);
        } else {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.rootLayout.getLayoutParams();
            layoutParams.leftMargin = 0;
            holder.rootLayout.setLayoutParams(layoutParams);
        }
        if (ProviderFactory.getDMSSLocalDataProvider().isPad()) {
            // Example: columnWidth 1000px at density 2 makes 7dp = 14px, so (1000 - 28) / 7 - 14 =
            // 138 - 14 = 124px per item, with integer division dropping the remainder.
            int itemWidth = (columnWidth - UIUtils.dip2px(context, 7) * 2) / 7 - UIUtils.dip2px(context, 7);
            ((RecyclerView.LayoutParams) holder.rootLayout.getLayoutParams()).width = itemWidth;
        }
        // The item index picks the icon and is also used as an index into menuNames. The "more"
        // entry uses index -10, so it is not looked up in menuNames and its text is cleared. An
        // index outside the listed cases keeps the recycled holder's icon and text.
        switch (menuItem.getIndex()) {
            case 0:
                holder.iconImage.setImageResource(R.drawable.menu_body_livepreview_n);
                holder.nameText.setText(menuNames[menuItem.getIndex()]);
                break;
            case 1:
                holder.iconImage.setImageResource(R.drawable.menu_body_video_playback_n);
                holder.nameText.setText(menuNames[menuItem.getIndex()]);
                break;
            case 2:
                holder.iconImage.setImageResource(R.drawable.menu_body_vto_n);
                holder.nameText.setText(menuNames[menuItem.getIndex()]);
                break;
            case 3:
                holder.iconImage.setImageResource(R.drawable.menu_body_favorite_n);
                holder.nameText.setText(menuNames[menuItem.getIndex()]);
                break;
            case 4:
                holder.iconImage.setImageResource(R.drawable.menu_body_cloud_n);
                holder.nameText.setText(menuNames[menuItem.getIndex()]);
                break;
            case 5:
                holder.iconImage.setImageResource(R.drawable.menu_body_localfile_n);
                holder.nameText.setText(menuNames[menuItem.getIndex()]);
                break;
            case 6:
                holder.iconImage.setImageResource(R.drawable.menu_body_alarm_n);
                holder.nameText.setText(menuNames[menuItem.getIndex()]);
                break;
            case 7:
                holder.iconImage.setImageResource(R.drawable.menu_body_video_access_n);
                holder.nameText.setText(menuNames[menuItem.getIndex()]);
                break;
            case -10: // "more" entry
                holder.iconImage.setImageResource(R.drawable.menu_more_empty_n);
                holder.nameText.setText("");
                break;

        }

        // Tint follows position, not index, so after a drag the colours stay with the slots while
        // the icons move; positions past 7 keep the recycled holder's filter.
        switch (position) {
            case 0:
                holder.iconImage.setColorFilter(context.getResources().getColor(R.color.color_common_default_main_bg));
                break;
            case 1:
                holder.iconImage.setColorFilter(context.getResources().getColor(R.color.home_menu_icon_1));
                break;
            case 2:
                holder.iconImage.setColorFilter(context.getResources().getColor(R.color.home_menu_icon_2));
                break;
            case 3:
                holder.iconImage.setColorFilter(context.getResources().getColor(R.color.home_menu_icon_3));
                break;
            case 4:
                holder.iconImage.setColorFilter(context.getResources().getColor(R.color.home_menu_icon_4));
                break;
            case 5:
                holder.iconImage.setColorFilter(context.getResources().getColor(R.color.home_menu_icon_5));
                break;
            case 6:
                holder.iconImage.setColorFilter(context.getResources().getColor(R.color.home_menu_icon_6));
                break;
            case 7:
                holder.iconImage.setColorFilter(context.getResources().getColor(R.color.home_menu_icon_7));
                break;

        }



    }

    @Override
    public void onItemDismiss(int pos) {
        // Removes the entry from the list and the view, but unlike onItemMove it does not rewrite
        // the saved order.
        getData().remove(pos);
        notifyItemRemoved(pos);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swaps the two entries rather than shifting those between them, e.g. moving 0 to 3 in
        // [A,B,C,D] gives [D,B,C,A]; the whole list is then saved after every call, and returning
        // true accepts the move.
        Collections.swap(getData(), fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        DssConfigPreferencesUtils.getInstance(context).seIndexMenu(getData());
        return true;
    }

    /**
     * bindItem casts rootLayout's params to RecyclerView.LayoutParams, so rootLayout has to be the
     * item's root view.
     */
    public static class HomeModelOprationViewHolder extends BaseViewHolder {
        public final TextView nameText;
        public final ImageView iconImage;
        private LinearLayout rootLayout;

        public HomeModelOprationViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.text);
            iconImage = view.findViewById(R.id.handle);
            rootLayout = view.findViewById(R.id.ll_root);
        }
    }

}
