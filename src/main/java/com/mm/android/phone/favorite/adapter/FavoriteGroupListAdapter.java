/*
 * Binds favorite groups in a RecyclerView, one card per Group showing its name, channel count, a
 * cached avatar, and detail, play and delete actions. Detail opens the group's channel screen.
 * Play starts playback in one of two ways, chosen by the group's device type. Delete asks for
 * confirmation and then hands the row position to OnGroupDeleteListener. The adapter never removes
 * a group itself, and each click handler uses the position captured when the row was bound.
 */
package com.mm.android.phone.favorite.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.base.util.ActivityHelper;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.BaseSingleTypeAdapter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.BaseViewHolder;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.MapUtils;
import com.mm.android.mobilecommon.widget.CornerRectImageView;
import com.mm.android.mobilecommon.widget.combinebitmap.helper.Utils;
import com.mm.android.phone.favorite.view.FavoriteGroupChannelActivity;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.phone.main.GroupAvatarLoader;
import com.mm.android.phone.util.CommonUtils2;

public class FavoriteGroupListAdapter extends BaseSingleTypeAdapter {
    /**
     * May stay null, in which case confirming a delete does nothing.
     */
    private OnGroupDeleteListener deleteListener;

    public FavoriteGroupListAdapter(int resId) {
        super(resId);
    }

    @Override
    public void bindItem(BaseViewHolder holder, Object item, int position) {
        bindGroupView((FavoriteGroupViewHolder) holder, (Group) item, position);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return createGroupViewHolder(view);
    }

    /**
     * Builds the holder that bindGroupView expects; bindItem casts every holder to
     * FavoriteGroupViewHolder.
     */
    public FavoriteGroupViewHolder createGroupViewHolder(View view) {
        return new FavoriteGroupViewHolder(view);
    }

    public void bindGroupView(FavoriteGroupViewHolder holder, final Group s, final int position) {
        RecyclerView.LayoutParams layoutParams =
                (RecyclerView.LayoutParams) holder.rootView.getLayoutParams();
        // In the three-column layout the whole first row gets a top margin
        if (ProviderFactory.getDMSSLocalDataProvider().isPad()) {
            if (position < 3) {
                layoutParams.setMargins(
                        0,
                        Utils.dp2px(context, 11.0F),
                        DisplayUtil.dip2px(context, 14),
                        Utils.dp2px(context, 11.0F));
            } else {
                layoutParams.setMargins(
                        0, 0, DisplayUtil.dip2px(context, 14), Utils.dp2px(context, 11.0F));
            }
        } else {
            // On phones only the first row gets the 11 dp top margin. Every card keeps a 14 dp
            // right margin and an 11 dp bottom margin.
            if (position == 0) {
                layoutParams.setMargins(
                        0,
                        Utils.dp2px(context, 11.0F),
                        DisplayUtil.dip2px(context, 14),
                        Utils.dp2px(context, 11.0F));
            } else {
                layoutParams.setMargins(
                        0, 0, DisplayUtil.dip2px(context, 14), Utils.dp2px(context, 11.0F));
            }
        }

        // A group with no name shows the no-project string; otherwise it shows the name and
        // channel count, for example "Lobby(4)".
        holder.groupName.setText(
                s.getGroupName() == null
                        ? context.getResources().getString(R.string.common_no_project)
                        : s.getGroupName() + "(" + s.getChannelMap().size() + ")");
        // Only an avatar already in the loader's cache is shown. A miss falls back to the
        // placeholder, and nothing here starts a load.
        Bitmap cachedBitmap =
                GroupAvatarLoader.getInstance().getCachedBitmap(s.getGroupId());
        if (cachedBitmap != null) {
            holder.groupImage.setImageBitmap(cachedBitmap);
        } else {
            holder.groupImage.setImageResource(R.drawable.menu_list_favorite_noimage_bg);
        }

        holder.detailView.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // The extra key is "gruopId" exactly as written, so the receiving screen
                        // must read the same spelling.
                        intent.putExtra("gruopId", ((Group) getItem(position)).getGroupId());
                        intent.setClass(context, FavoriteGroupChannelActivity.class);
                        context.startActivity(intent);
                    }
                });

        holder.playView.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // The group is read again at click time from the captured position. A
                        // group with no channel ids gets a toast through the context, which must
                        // implement IBaseView for the cast to hold.
                        Object object = getItem(position);
                        if (null != object && object instanceof Group) {
                            Group selectedGroup = (Group) object;
                            if (selectedGroup.getChannelIds2().size() > 0) {
                                Bundle bundle = new Bundle();
                                switch (selectedGroup.getDevType()) {
                                    // Type 0 plays all of the group's channel ids in
                                    // ContainActivity with the settings button shown, then records
                                    // the group as played.
                                    case 0:
                                        bundle.putIntegerArrayList("gIds", selectedGroup.getChannelIds2());
                                        bundle.putString("fav_group_name", selectedGroup.getGroupName());
                                        bundle.putBoolean("play_show_settings", true);
                                        Intent intent = new Intent(context, ContainActivity.class);
                                        intent.putExtra("index_type", 0);
                                        intent.putExtra("index_params", bundle);
                                        context.startActivity(intent);

                                        ActivityHelper.onFavoriteGroupPlayed(
                                                context, String.valueOf(selectedGroup.getGroupId()));
                                        break;
                                    // Type 1 plays only the first channel map entry as a door
                                    // stream; any other type does nothing.
                                    case 1:
                                        if (selectedGroup.getChannelMap() != null) {
                                            String channelStr = MapUtils.getFirstOrNull(selectedGroup.getChannelMap());
                                            if (channelStr != null) {
                                                // the channel id is the fifth " - " separated part
                                                String[] tmp = channelStr.split(" - ");
                                                // Entries with fewer than five parts are skipped. A
                                                // non-numeric fifth part makes parseInt throw
                                                // NumberFormatException.
                                                if (tmp.length >= 5) {
                                                    bundle.putInt("gIds", Integer.parseInt(tmp[4]));
                                                    bundle.putBoolean("play_show_settings", true);
                                                    bundle.putBoolean("play_show_none", true);
                                                    ProviderFactory.getDMSSPlayCompatibleProvider().startPlay(bundle, AppDefine.PlayType.door.ordinal());

                                                }
                                            }
                                        }
                                        break;
                                }
                            } else {
                                ((IBaseView) context).showToastInfo(R.string.fav_no_device_tips);
                            }
                        }
                    }
                });

        holder.deleteView.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // When isFastClick reports a rapid repeat, the tap is ignored so only one
                        // dialog opens.
                        if (CommonUtils2.isFastClick()) {
                            return;
                        }
                        // Confirm reports the deletion; cancel only closes the dialog.
                        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(context);
                        builder.setMessage(R.string.common_msg_del_confirm);
                        builder.setPositiveButton(
                                R.string.common_confirm,
                                new CommonAlertDialog.OnClickListener() {
                                    public void onClick(CommonAlertDialog dialog, int which) {
                                        if (deleteListener != null) {
                                            // Hands over only the position; removing the group and
                                            // refreshing the list are up to the listener.
                                            deleteListener.onDelete(position);
                                        }
                                    }
                                })
                                .setNegativeButton(
                                        R.string.common_cancel,
                                        new CommonAlertDialog.OnClickListener() {
                                            public void onClick(CommonAlertDialog dialog, int which) {
                                                dialog.cancel();
                                            }
                                        }).show();
                    }
                });
    }

    /**
     * Replaces any earlier listener; passing null turns off delete callbacks.
     */
    public void setDeleteListener(OnGroupDeleteListener l) {
        deleteListener = l;
    }

    /**
     * Looks up the card's views once. The layout must use a RelativeLayout root and a
     * CornerRectImageView for the casts to hold.
     */
    public static class FavoriteGroupViewHolder extends BaseViewHolder {
        private RelativeLayout rootView;
        private CornerRectImageView groupImage;
        private TextView groupName;
        private View detailView;
        private View playView;
        private View deleteView;

        public FavoriteGroupViewHolder(View itemView) {
            super(itemView);
            rootView = (RelativeLayout) itemView.findViewById(com.mm.android.direct.toughdogphone.R.id.root_view);
            groupImage = (CornerRectImageView) itemView.findViewById(com.mm.android.direct.toughdogphone.R.id.criv_fav_img);
            groupName = (TextView) itemView.findViewById(com.mm.android.direct.toughdogphone.R.id.tv_group_name);
            detailView = itemView.findViewById(com.mm.android.direct.toughdogphone.R.id.tv_detail);
            playView = itemView.findViewById(com.mm.android.direct.toughdogphone.R.id.tv_play);
            deleteView = itemView.findViewById(com.mm.android.direct.toughdogphone.R.id.tv_delete);
        }
    }

    public interface OnGroupDeleteListener {
        void onDelete(int position);
    }
}
