/*
 * Shows ring tones as a single-choice list. Each row displays the RingBean name and a check image
 * shown only on the row at selectedPosition. Tapping a different row moves the selection and
 * redraws the whole list. Callers read or preset the choice through the getter and setter.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;

public class RingstoneAdapter extends DHBaseAdapter<RingstoneConfig.RingBean> {
    /**
     * The field starts at 0, so the first row is marked until a tap or a setter call changes it.
     */
    private int selectedPosition;
    public RingstoneAdapter(Context context, int res) {
        super(context, res);
    }

    @Override
    public void convert(DHBaseViewHolder dhBaseViewHolder, RingstoneConfig.RingBean bean, int position, ViewGroup parent) {
       TextView ringName = (TextView) dhBaseViewHolder.findViewById(R.id.ring_name);
       ImageView soundSelect = (ImageView) dhBaseViewHolder.findViewById(R.id.sound_select);
       ringName.setText(bean.getName());
       // The mark is reset to INVISIBLE first so a recycled row drops an old mark but keeps its
       // space.
       soundSelect.setVisibility(View.INVISIBLE);
       if (position == selectedPosition) {
           soundSelect.setVisibility(View.VISIBLE);
       }

       (dhBaseViewHolder.getConvertView()).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               if (selectedPosition != position) {
                   selectedPosition = position;
                   notifyDataSetChanged();
               }
           }
       });
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        // The setter does not redraw the list, so a notify call is needed before the mark moves.
        this.selectedPosition = selectedPosition;
    }
}
