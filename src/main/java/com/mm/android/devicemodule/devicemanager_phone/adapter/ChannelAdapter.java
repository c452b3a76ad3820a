/*
 * Binds each Channel in a list into a row built from the layout resource id given to the
 * constructor. Every row gets the same channel icon and the channel's name, and the row's arrow is
 * hidden. A RecordListPresenter is handed in through initPresenter and kept in the base adapter's
 * presenter field.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.RecordListPresenter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.mvp.BaseMvpAdapter;

import java.util.List;

public class ChannelAdapter extends BaseMvpAdapter<Channel, RecordListPresenter> {
    public ChannelAdapter(int resId, List<Channel> data, Context context) {
        super(resId, data, context);
    }

    @Override
    public void initPresenter(RecordListPresenter presenter) {
        // Stores the presenter in the inherited field, where it replaces any presenter set before.
        this.mPresenter = presenter;
    }

    @Override
    public void convert(ViewHolder viewHolder, Channel channel, int position, ViewGroup parent) {
        ImageView deviceIcon = (ImageView) viewHolder.findViewById(R.id.device_icon);
        TextView deviceDesc = (TextView) viewHolder.findViewById(R.id.device_item_desc);
        ImageView arrowImg = (ImageView) viewHolder.findViewById(R.id.device_arrow);
        deviceIcon.setImageResource(R.drawable.common_list_channel_n);
        deviceDesc.setText(channel.getName());
        // GONE rather than INVISIBLE removes the arrow's space as well. Every bind sets it again,
        // so a recycled row never shows the arrow.
        arrowImg.setVisibility(View.GONE);

    }
}
