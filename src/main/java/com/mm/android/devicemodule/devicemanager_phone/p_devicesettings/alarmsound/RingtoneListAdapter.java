/*
 * Binds ringtone entries into swipeable rows, each showing the ring name, a bottom divider and a
 * selection mark. The host passes the selected ring index and two flags at construction, and
 * setSelectedIndex can move the mark later. The base adapter calls convert for each row, which
 * casts the item and hands it to bindView.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmsound;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;

import java.util.List;

public class RingtoneListAdapter extends CommonSwipeAdapter {
    private int selectedIndex;
    private boolean showSelection;
    private boolean swipeEnabled;

    @Override
    public void convert(ViewHolder holder, Object item, int position, ViewGroup parent) {
        bindView(holder, (RingstoneConfig.RingBean) item,position,parent);
    }

    public RingtoneListAdapter(int layoutId, List<RingstoneConfig.RingBean> ringBeen, int selected,boolean show,boolean swipe, Context ctx,OnMenuItemClickListener listener) {
        super(layoutId, ringBeen, ctx,listener);
        this.selectedIndex = selected;
        this.showSelection = show;
        this.swipeEnabled =swipe;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return ResourceIds.Id.swipe;
    }

    /**
     * A row can be swiped only when two things hold: its ring mode equals the custom type name,
     * and the swipe flag given to the constructor is true. Rows of any other mode never swipe.
     */
    @Override
    public boolean getSwipeLayoutEnable(int position) {
        return TextUtils.equals(((RingstoneConfig.RingBean)mList.get(position)).getRingMode(), RingstoneConfig.RingType.custom.name())
                && swipeEnabled;
    }

    public void setSelectedIndex(int index){
        this.selectedIndex = index;
    }

    public int getSelectedIndex(){
        return this.selectedIndex;
    }

    public void bindView(ViewHolder holder, RingstoneConfig.RingBean ringBean,int position,ViewGroup parent){
        View divider = holder.findViewById(ResourceIds.Id.bottom_line);
        TextView nameText = (TextView) holder.findViewById(ResourceIds.Id.ringtone_name_tv);
        ImageView selectImage = (ImageView) holder.findViewById(ResourceIds.Id.ringtone_select_iv);

        // The last row hides its divider, so the list does not end with a line.
        if (position==getCount()-1){
            divider.setVisibility(View.GONE);
        }else {
            divider.setVisibility(View.VISIBLE);
        }

        nameText.setText(ringBean.getName());
        // The mark compares the ring's own index, not the row position, with selectedIndex.
        // INVISIBLE rather than GONE keeps the row layout the same when the mark is hidden.
        selectImage.setVisibility((ringBean.getIndex()==this.selectedIndex&&showSelection)?View.VISIBLE:View.INVISIBLE);
    }
}
