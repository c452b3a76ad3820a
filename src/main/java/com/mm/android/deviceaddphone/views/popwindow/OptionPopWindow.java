/*
 * A popup that lists device-add options and turns a tapped row into a DeviceAddEvent posted on the
 * default EventBus. setOptionsByType fills the options list with string resource ids in a fixed
 * order for the given type, and attachActivity binds that list to the ListView and wires the
 * cancel view. onItemClick reads the tapped position together with the stored type to choose the
 * event, then closes the popup. Positions only make sense against the order setOptionsByType used,
 * so the two methods must stay in step.
 */
package com.mm.android.deviceaddphone.views.popwindow;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.mm.android.resources.AppResourceIds;
import com.mm.android.deviceaddbase.event.DeviceAddEvent;
import com.mm.android.mobilecommon.base.adapter.CommonAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OptionPopWindow extends BasePopWindow implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    ListView optionList;
    FragmentActivity fragmentActivity;
    OptionAdapter adapter;
    /**
     * String resource ids in display order; onItemClick maps a position back to an action purely
     * by this order.
     */
    List<Integer> options = new ArrayList<>();
    /**
     * Set by setOptionsByType. onItemClick switches on it for positions 1 and 2, so if it were
     * still null there the switch would throw NullPointerException.
     */
    PopWindowFactory.PopWindowType popWindowType;

    OptionPopWindow(View contentView, int widthPx, int heightPx) {
        super(contentView, widthPx, heightPx);
    }

    /**
     * Appends without clearing, so a second call repeats the rows. Every non-default type puts
     * restart first, which is why position 0 always means restart. OPTION4 yields a single row,
     * and any other type adds none.
     */
    public void setOptionsByType(PopWindowFactory.PopWindowType type) {
        this.popWindowType = type;
        switch (type) {
            case OPTION1:
                options.add(AppResourceIds.StringRes2.smartconfig_restart);
                options.add(AppResourceIds.StringRes2.device_add_change_wired);
                options.add(AppResourceIds.StringRes2.device_add_change_softap);
                break;
            case OPTION2:
                options.add(AppResourceIds.StringRes2.smartconfig_restart);
                options.add(AppResourceIds.StringRes2.device_add_change_wireless);
                options.add(AppResourceIds.StringRes2.device_add_change_softap);
                break;
            case OPTION3:
                options.add(AppResourceIds.StringRes2.smartconfig_restart);
                options.add(AppResourceIds.StringRes2.device_add_change_wired);
                options.add(AppResourceIds.StringRes2.device_add_change_wireless);
                break;
            case OPTION4:
                options.add(AppResourceIds.StringRes2.smartconfig_restart);
                break;
            default:
        }
    }

    @Override
    public void attachActivity(Activity activity) {
        // Throws ClassCastException if the activity is not a FragmentActivity.
        fragmentActivity = (FragmentActivity) activity;
        View view = getContentView();
        optionList = view.findViewById(AppResourceIds.ViewIdRes.option_list);
        // The adapter is given the same options field that setOptionsByType fills, with
        // option_item as the row layout.
        adapter = new OptionAdapter(AppResourceIds.LayoutRes.option_item, options, activity);
        optionList.setAdapter(adapter);
        optionList.setOnItemClickListener(this);
        view.findViewById(AppResourceIds.ViewIdRes.cancel).setOnClickListener(this);
    }

    class OptionAdapter extends CommonAdapter<Integer> {
        private Context context;

        @Override
        public void convert(ViewHolder h, Integer integer, int positon, ViewGroup parent) {
            bindOption(h, integer, positon, parent);
        }

        public OptionAdapter(int layoutId, List<Integer> datas, Context cxt) {
            super(layoutId, datas, cxt);
            context = cxt;
        }

        public void bindOption(ViewHolder h, Integer option, int position, ViewGroup parent) {
            TextView optionName = (TextView) h.findViewById(AppResourceIds.ViewIdRes.option_name);
            // setText(int) treats the value as a string resource id, so every entry in options
            // must be a valid string resource.
            optionName.setText(option.intValue());
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.restartAction));
        } else if (position == 1) {
            // Position 1 is the second row: wired for OPTION1 and OPTION3, wireless for OPTION2.
            // OPTION4 has no second row, and the default branch posts nothing.
            switch (popWindowType) {
                case OPTION1:
                    EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.wiredAction));
                    break;
                case OPTION2:
                    EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.wirelessAction));
                    break;
                case OPTION3:
                    EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.wiredAction));
                    break;
                default:
            }
        } else if (position == 2) {
            // Third row: softap for OPTION1 and OPTION2 maps to apAction, while for OPTION3 the
            // third row is wireless.
            switch (popWindowType) {
                case OPTION1:
                    EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.apAction));
                    break;
                case OPTION2:
                    EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.apAction));
                    break;
                case OPTION3:
                    EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.wirelessAction));
                    break;
                default:
            }
        }
        // Runs after every tap, including taps whose branch posted no event.
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // The id check means only the cancel view closes the popup through this listener.
        if (v.getId() == AppResourceIds.ViewIdRes.cancel) {
            dismiss();
        }
    }
}
