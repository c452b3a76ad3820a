/*
 * Lists rings with a mark on the checked one and makes a tap pick a single ring: it updates the
 * checked flag on every item in the adapter's data, reports the index to RingConfigPresenter3,
 * then redraws.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.RingConfigPresenter3;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;

import java.util.List;

public class RingsAdapter extends DHBaseAdapter {

    RingConfigPresenter3 presenter;

    public RingsAdapter(Context context, int resId, RingConfigPresenter3 presenter) {
        super(context, resId);
        this.presenter = presenter;
    }

    @Override
    public void convert(DHBaseViewHolder helper, Object item, final int position, ViewGroup parent) {

        final RingsInfo ringsInfo = (RingsInfo)item;
        this.bindRings(helper, ringsInfo, position, parent);
    }

    public void bindRings(DHBaseViewHolder helper, final RingsInfo ringsInfo, final int position, ViewGroup parent) {
        RelativeLayout linearLayout = (RelativeLayout) helper.findViewById(ResourceIds.Id.rings_list_rl);
        TextView ringsName = (TextView) helper.findViewById(ResourceIds.Id.rings_name_tv);
        ImageView imageView = (ImageView) helper.findViewById(ResourceIds.Id.rings_checked_iv);

        ringsName.setText(ringsInfo.getRingsName());
        // INVISIBLE, unlike GONE, keeps the mark's space in the layout.
        imageView.setVisibility(ringsInfo.isChecked() ? View.VISIBLE : View.INVISIBLE);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Items are compared by getIndex, not by object, so rings sharing the tapped index
                // all become checked; tapping index 2 among indexes 0, 2 and 5 leaves only the
                // second checked.
                List<RingsInfo> date = getData();
                for(RingsInfo ri : date) {
                    if(ri.getIndex() == ringsInfo.getIndex()) {
                        ri.setChecked(true);
                    } else {
                        ri.setChecked(false);
                    }
                }

                // The presenter is told after the flags change, and the redraw comes last so every
                // row shows the new flags.
                presenter.selectRing(ringsInfo.getIndex());
                notifyDataSetChanged();

            }
        });
    }
}
