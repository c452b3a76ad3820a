/*
 * Shows user push messages in swipe-capable rows with swiping disabled, each row holding the title
 * and the time in yy/MM/dd HH:mm:ss form.
 */
package com.mm.android.messagemodule.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.messagemodule.MessageModuleResources;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.util.List;

public class SystemPushMessageAdapter extends CommonSwipeAdapter {

    public SystemPushMessageAdapter(int layoutId, List<?> mList, Context context) {
        super(layoutId, mList, context);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return MessageModuleResources.Id.swipe;
    }

    @Override
    public boolean getSwipeLayoutEnable(int position) {
        // False for every position, so rows never open the swipe layout whose id is returned
        // above.
        return false;
    }

    @Override
    public void convert(ViewHolder helper, Object item, int position, ViewGroup parent) {
        bindView(helper, (UniUserPushMessageInfo)item,position,parent);
    }

    public void bindView(ViewHolder helper, UniUserPushMessageInfo item, int position, ViewGroup parent) {
        TextView pushTitleTv = (TextView) helper.findViewById(MessageModuleResources.Id.system_msg_title_tv);
        TextView pushTimeTv = (TextView) helper.findViewById(MessageModuleResources.Id.system_msg_time_tv);
        // The title is shown as given with no fallback to other fields, and the row is read from
        // the item argument rather than looked up by position.
        pushTitleTv.setText(item.getTitle());
        pushTimeTv.setText(TimeUtils.long2String(item.getTime(), "yy/MM/dd HH:mm:ss"));
    }
}
