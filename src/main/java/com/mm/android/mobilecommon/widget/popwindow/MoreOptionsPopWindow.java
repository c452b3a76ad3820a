/*
 * Shows a popup list of option labels with a cancel button, and turns a row tap into an EventBus
 * event. setType should run first: it fills mData with string resource ids for the chosen type,
 * and drawContent then binds that list to the content view's ListView through OptionsAdapter.
 * Tapping a row posts an event chosen by its position and dismisses the popup, while cancel only
 * dismisses.
 */
package com.mm.android.mobilecommon.widget.popwindow;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.adapter.CommonAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MoreOptionsPopWindow extends BasePopWindow implements View.OnClickListener, AdapterView.OnItemClickListener {
    FragmentActivity mParent;
    PopWindowFactory.PopWindowType mType;
    ListView mOptionList;
    OptionsAdapter mAdapter;
    /**
     * String resource ids, one per row, in display order.
     */
    List<Integer> mData = new ArrayList();

    MoreOptionsPopWindow(View v, int width, int height) {
        super(v, width, height);
    }

    /**
     * Appends to mData without clearing it, so calling it twice repeats the rows; a null type
     * throws when switched on, and a type with no case leaves the list as it was.
     */
    public void setType(PopWindowFactory.PopWindowType type) {
        this.mType = type;
        switch (type) {
            case OPTION1:
                this.mData.add(R.string.smartconfig_restart);
                this.mData.add(R.string.device_add_change_wired);
                this.mData.add(R.string.device_add_change_softap);
                break;
            case OPTION2:
                this.mData.add(R.string.smartconfig_restart);
                this.mData.add(R.string.device_add_change_wireless);
                this.mData.add(R.string.device_add_change_softap);
                break;
            case OPTION3:
                this.mData.add(R.string.smartconfig_restart);
                this.mData.add(R.string.device_add_change_wired);
                this.mData.add(R.string.device_add_change_wireless);
                break;
            case OPTION4:
                this.mData.add(R.string.smartconfig_restart);
                break;
            case OPTION5:
                this.mData.add(R.string.take_photo);
                this.mData.add(R.string.user_account_info_select_from_album);
                break;
            default:
                break;
        }

    }

    public void drawContent(Activity activity) {
        // Throws ClassCastException unless the activity is a FragmentActivity.
        this.mParent = (FragmentActivity) activity;
        View contentView = this.getContentView();
        // The content view must contain option_list and cancel views, or the calls below fail with
        // a NullPointerException.
        this.mOptionList = (ListView) contentView.findViewById(R.id.option_list);
        this.mAdapter = new MoreOptionsPopWindow.OptionsAdapter(R.layout.mobile_common_option_item, this.mData, activity);
        this.mOptionList.setAdapter(mAdapter);
        this.mOptionList.setOnItemClickListener(this);
        contentView.findViewById(R.id.cancel).setOnClickListener(this);
    }

    public void updateContent(Activity activity, boolean isAutoLogin) {
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Only the position picks the event: row 0 posts the photograph event and row 1 the
        // pictures event, whatever mType is; other rows post nothing.
        if (position == 0) {
            EventBus.getDefault().post(new DMSSCommonEvent(DMSSCommonEvent.POPWINDOW_FROM_PHOTOGRAPH));
        } else if (position == 1) {
            EventBus.getDefault().post(new DMSSCommonEvent(DMSSCommonEvent.POPWINDOW_FROM_PICTUIRES));
        }
        // Every row tap closes the popup, after any event is posted.
        this.dismiss();
    }

    public void onClick(View v) {
        if (v.getId() == R.id.cancel) {
            this.dismiss();
        }
    }

    class OptionsAdapter extends CommonAdapter<Integer> {
        private Context mContext;

        public OptionsAdapter(int layoutId, List<Integer> data, Context context) {
            super(layoutId, data, context);
            this.mContext = context;
        }

        public void convert(ViewHolder holder, Integer item, int position, ViewGroup parent) {
            TextView txt = (TextView) holder.findViewById(R.id.option_name);
            // The item is a string resource id, so setText looks up the localised label.
            txt.setText(item.intValue());
        }
    }
}
