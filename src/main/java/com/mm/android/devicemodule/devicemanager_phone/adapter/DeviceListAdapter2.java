/*
 * Binds a flat list of ListElement rows in which elements without a parent get an expand arrow and
 * an optional second caption, and elements with a parent get a channel icon. Selection lives in
 * the DeviceListPresenter3: each row's check view asks the presenter to toggle its element, and
 * the drawn check image follows the element's select state. The presenter must be attached through
 * initPresenter or setPresenter before any row binds, because binding queries its search state.
 * The choose mode decides whether check views show at all.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceListPresenter3;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.mvp.BaseMvpAdapter;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.ConstantHelper;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.cloud2.ProviderFactory;

import java.util.List;

public class DeviceListAdapter2 extends BaseMvpAdapter {

    /**
     * Stored as an ordinal of DeviceListChooseMode; only multiple shows check views, and every
     * other value hides them.
     */
    int chooseMode = ConstantHelper.DeviceListChooseMode.multiple.ordinal();
    private int rightOpenIcon = ResourceIds.Drawable2.selector_rightopen_icon;
    private int downOpenIcon = ResourceIds.Drawable2.selector_downopen_icon;
    private int channelIcon = ResourceIds.Drawable2.common_list_channel_n;
    private int checkIcon = ResourceIds.Drawable2.common_body_check_h;
    private int halfCheckIcon = ResourceIds.Drawable2.common_body_checkhalf_n;
    private int noCheckIcon = ResourceIds.Drawable2.common_body_check_n;


    /**
     * Redraws at once so visible rows pick up the new mode.
     */
    public void setChooseMode(int mode) {
        chooseMode = mode;
        notifyDataSetChanged();
    }

    public DeviceListAdapter2(int resId, List datas, Context context) {
        super(resId, datas, context);
    }

    public void setPresenter(DeviceListPresenter3 presenter) {
        mPresenter = presenter;
    }

    @Override
    public void initPresenter(BasePresenter presenter) {
        // Any presenter other than a DeviceListPresenter3 fails here with ClassCastException.
        setPresenter((DeviceListPresenter3)presenter);
    }

    @Override
    public void convert(ViewHolder helper, Object item, final int position, ViewGroup parent) {
        ListElement element = (ListElement)item;
        this.bindElement(helper, element, position, parent);
    }

    public void bindElement(ViewHolder helper, ListElement listElement, final int position, ViewGroup parent) {
        View root = helper.findViewById(ResourceIds.Id.root);
        ImageView leftArrow = (ImageView) helper.findViewById(ResourceIds.Id.device_left_arrow);
        ImageView icon = (ImageView) helper.findViewById(ResourceIds.Id.device_icon);
        TextView desc = (TextView) helper.findViewById(ResourceIds.Id.device_item_desc);
        ImageView arrow = (ImageView) helper.findViewById(ResourceIds.Id.device_arrow);
        TextView desc_ex = (TextView) helper.findViewById(ResourceIds.Id.device_item_desc_ex);
        View divider = helper.findViewById(ResourceIds.Id.line);

        // Reads the element from the adapter's list at position rather than from item, so the list
        // must hold ListElement objects.
        final ListElement mListElement = (ListElement) list.get(position);
        leftArrow.setVisibility(View.GONE);
        // The last row drops its divider.
        if(position == list.size() - 1) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }

        desc.setText(mListElement.getName());
        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DeviceListPresenter3) mPresenter).toggleElementSelection(mListElement);
            }
        });
        // Every view is reset to defaults before the branches below, so a recycled row keeps
        // nothing from the element it showed before.
        icon.setVisibility(View.VISIBLE);
        icon.setPadding(0,icon.getPaddingTop(),0,icon.getPaddingBottom());
        arrow.setVisibility(View.VISIBLE);
        desc.setTextColor(mContext.getResources().getColorStateList(ResourceIds.Color2.color_common_main_text));
        desc_ex.setVisibility(View.GONE);
        desc.setPadding(0,0,0,0);
        desc.setTextSize(18);
        root.setBackgroundResource(ResourceIds.Drawable2.cameralist_list_bg_selector);
        // Elements without a parent: check view by mode, expand arrow unless the presenter is
        // searching, and icon hidden.
        if (!mListElement.isMhasParent()) {
            if (chooseMode == ConstantHelper.DeviceListChooseMode.multiple.ordinal()) {
                arrow.setVisibility(View.VISIBLE);

            } else {
                arrow.setVisibility(View.GONE);
            }

            if (((DeviceListPresenter3) mPresenter).isSearching() ) {
                leftArrow.setVisibility(View.GONE);
            } else {
                leftArrow.setVisibility(View.VISIBLE);
                if (mListElement.isExpanded()) {
                    leftArrow.setImageResource(downOpenIcon);
                } else {
                    leftArrow.setImageResource(rightOpenIcon);
                }
            }

            // Only a parent value of -5 shows the second caption; any other value hides it.
            if (mListElement.getParent() == -5) {
                desc_ex.setVisibility(View.VISIBLE);
                String string = null;
                // Shared elements show a fixed string; others show the current account's email
                // passed through StringHelper.getSecretEmail and inserted into the prefix format
                // string.
                if (mListElement.isShared()) {
                    string = mContext.getResources().getString(ResourceIds.DeviceModuleStrings.device_moudle_clouddev_othershare);
                } else {
                    string = StringHelper.getSecretEmail(ProviderFactory.getAccountProvider().getCurrentEmail());
                    String format = mContext.getResources().getString(ResourceIds
                            .DeviceModuleStrings.device_moudle_clouddev_prefiex);
                    string = String.format(format, string);
                }
                desc_ex.setText(string);
            } else {
                desc_ex.setVisibility(View.GONE);
            }
            icon.setVisibility(View.GONE);
        } else {
            // Elements with a parent hide the expand arrow and show the channel icon, with the
            // check view following the same mode rule.
            if (chooseMode == ConstantHelper.DeviceListChooseMode.multiple.ordinal()) {
                arrow.setVisibility(View.VISIBLE);
            } else {
                arrow.setVisibility(View.GONE);
            }

            leftArrow.setVisibility(View.GONE);

            icon.setImageResource(channelIcon);

        }


        // Any state other than the three listed draws the unchecked image, same as NO_SELECTED.
        switch (mListElement.getSelectState()) {
            case ALL_SELECTED:
                arrow.setImageResource(checkIcon);
                break;
            case HALF_SELECTED:
                arrow.setImageResource(halfCheckIcon);
                break;
            case NO_SELECTED:
                arrow.setImageResource(noCheckIcon);
                break;
            default:
                arrow.setImageResource(noCheckIcon);
                break;
        }
    }

    /**
     * Counts the presenter's selected channels, not the rows in this adapter, so it can differ
     * from the list size.
     */
    public int getDataSize() {
        return ((DeviceListPresenter3) mPresenter).getSelectedChannels().size();
    }
}
