/*
 * Shows system messages in swipe-capable rows with swiping switched off: each row gets a title, or
 * the content when the title is empty, plus the message time formatted as yy/MM/dd HH:mm:ss.
 */
package com.mm.android.messagemodule.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.messagemodule.MessageModuleResources;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.util.List;

public class SystemMessageAdapter extends CommonSwipeAdapter {

    public SystemMessageAdapter(int layoutId, List<?> mList, Context context) {
        super(layoutId, mList, context);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return MessageModuleResources.Id.swipe;
    }

    @Override
    public boolean getSwipeLayoutEnable(int position) {
        // False for every position, so the swipe layout id above only names the view the base
        // adapter looks up and never opens.
        return false;
    }

    @Override
    public void convert(ViewHolder helper, Object item, int position, ViewGroup parent) {
        bindView(helper, (UniSystemMessageInfo)item,position,parent);
    }


    public void bindView(ViewHolder helper, UniSystemMessageInfo item, int position, ViewGroup parent) {
        UniSystemMessageInfo t=(UniSystemMessageInfo) getItem(position);
        TextView mDistributionTxt = (TextView) helper.findViewById(MessageModuleResources.Id.system_msg_title_tv);
        TextView mTimeTxt = (TextView) helper.findViewById(MessageModuleResources.Id.system_msg_time_tv);
        String title = t.getTitle();
        // An empty or null title falls back to the content: title "" with content "Update ready"
        // shows "Update ready".
        mDistributionTxt.setText(TextUtils.isEmpty(title) ? t.getContent() : title);
        mTimeTxt.setText(TimeUtils.long2String(item.getTime(), "yy/MM/dd HH:mm:ss"));
    }
}
