/*
 * Binds HomeSection entries as icon-and-title items, using getType() directly as the icon's
 * drawable resource id. As an ItemMoveListener it swaps entries on move and removes them on
 * dismiss, and both changes stay in memory only.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.BaseSingleTypeAdapter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.BaseViewHolder;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.ItemMoveListener;
import com.mm.android.devicemodule.devicemanager_phone.p_home.model.HomeSection;
import com.mm.android.mobilecommon.utils.UIUtils;

import java.util.Collections;

public class HomeModelAdapter extends BaseSingleTypeAdapter<HomeSection, HomeModelAdapter.HomeModelOprationViewHolder> implements ItemMoveListener{

    protected HomeModelAdapter() {
        super(0);
    }

    @Override
    public HomeModelOprationViewHolder createViewHolder(View view) {
        return new HomeModelOprationViewHolder(view);
    }

    @Override
    public void bindItem(HomeModelOprationViewHolder holder, final HomeSection menuItem, int position) {
        // Only position 0 gets a 19dp left margin; other positions reset it to 0 so a recycled
        // holder does not keep the first item's margin.
        if (position == 0) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)holder.rootLayout.getLayoutParams();
            layoutParams.leftMargin = UIUtils.dip2px(context, 19);
            holder.rootLayout.setLayoutParams(layoutParams);
        } else {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)holder.rootLayout.getLayoutParams();
            layoutParams.leftMargin = 0;
            holder.rootLayout.setLayoutParams(layoutParams);
        }


        // getType() must be a valid drawable resource id, since it goes straight to
        // setImageResource.
        holder.iconImage.setImageResource(menuItem.getType());
        holder.nameText.setText(menuItem.getTitle());
    }

    @Override
    public void onItemDismiss(int pos) {
        getData().remove(pos);
        notifyItemRemoved(pos);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swaps the two entries, e.g. moving 0 to 2 in [A,B,C] gives [C,B,A]; nothing is
        // persisted, and true accepts the move.
        Collections.swap(getData(), fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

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
