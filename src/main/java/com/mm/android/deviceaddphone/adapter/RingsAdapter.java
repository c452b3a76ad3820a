/*
 * Shows a single-choice list of ringtones for RingsInfo items and plays the chosen tone when a row
 * is tapped. bindRings names each row from its index and shows the tick from the checked flag. The
 * click listener marks only the tapped index as checked in the adapter's data, asks the
 * RingtonePlayPresenter given to the constructor to play that index, and redraws the list.
 */
package com.mm.android.deviceaddphone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.resources.AppResourceIds;
import com.mm.android.deviceaddbase.presenter.RingtonePlayPresenter;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;

import java.util.List;

public class RingsAdapter extends DHBaseAdapter<RingsInfo> {

    /**
     * Presenter called on every tap without a null check, so a working adapter needs it non-null.
     */
    RingtonePlayPresenter listener = null;
    @Override
    public void convert(DHBaseViewHolder holder, RingsInfo item, int position, ViewGroup parent) {
        bindRings(holder, item, position, parent);
    }

    public RingsAdapter(Context context, int itemId, RingtonePlayPresenter listener) {
        super(context, itemId);
        this.listener = listener;
    }


    public void bindRings(DHBaseViewHolder holder, final RingsInfo ringsInfo, int position, ViewGroup parent) {
        RelativeLayout ringsDeviceListRl = (RelativeLayout) holder.findViewById(AppResourceIds.ViewIdRes.rings_list_rl);
        TextView ringsNameTv = (TextView) holder.findViewById(AppResourceIds.ViewIdRes.rings_name_tv);
        final ImageView ringsCheckedIv = (ImageView) holder.findViewById(AppResourceIds.ViewIdRes.rings_checked_iv);

        // Only indexes 0, 1 and 2 get a name, as fixed English text; any other index leaves the
        // text unchanged, so a reused row keeps its earlier name.
        if(ringsInfo.getIndex() == 0) {
            ringsNameTv.setText("Ringtone 1");
        } else if (ringsInfo.getIndex() == 1){
            ringsNameTv.setText("Ringtone 2");
        } else if (ringsInfo.getIndex() == 2){
            ringsNameTv.setText("Ringtone 3");
        }
        // The tick depends only on the item's checked flag, so whatever the tap listener writes
        // into the data is what the next redraw shows.
        ringsCheckedIv.setVisibility(ringsInfo.isChecked() ? View.VISIBLE : View.INVISIBLE);
        ringsDeviceListRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every entry is set to checked or cleared, so only entries sharing the tapped
                // index stay checked; tapping index 1 in [0, 1, 2] leaves only the second entry
                // checked.
                List<RingsInfo> data = getData();
                for(RingsInfo ds:data){
                    if(ds.getIndex() == ringsInfo.getIndex()){
                        ds.setChecked(true);
                    }else{
                        ds.setChecked(false);
                    }
                }
                // Playback is requested for the tapped item's index before the list is redrawn.
                listener.playRingtone(ringsInfo.getIndex());
                notifyDataSetChanged();
            }
        });
    }
}
