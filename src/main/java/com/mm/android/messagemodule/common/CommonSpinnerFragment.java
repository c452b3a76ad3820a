/*
 * Shows a pad-layout list of choices passed in the arguments and reports the chosen positions back
 * through a CommonSpinerEvent. Choices come either as serialized CommonSpinnerItems or as plain
 * titles with preselected positions. In single-select mode a tap checks one row and finishes with
 * RESULT_OK. In multi-select mode taps toggle rows, and the back button commits the selection.
 * selectedIds is shared by the click handlers and finishWithResult, which fires the event only on
 * RESULT_OK and always pops the back stack.
 */
package com.mm.android.messagemodule.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.messagemodule.MessageModuleResources;
import com.mm.android.messagemodule.common.commonSpinner.CommonSpinnerAdapter;
import com.mm.android.messagemodule.common.commonSpinner.CommonSpinnerItem;
import com.mm.android.mobilecommon.dmss.event.CommonSpinerEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import java.util.ArrayList;

public class CommonSpinnerFragment extends BaseMvpFragment {
    private View rootView;
    private ListView listView;
    private String title;
    private CommonSpinnerAdapter adapter;
    private boolean multiSelect;
    private int eventId;
    private ArrayList<Integer> selectedIds;
    private ArrayList<CommonSpinnerItem> items;
    private boolean fromLocalSetting;
    private Device device;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(MessageModuleResources.layout.message_module_common_list_pad, container, false);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView(View rootView) {
        // setupListView and initTitle look their views up in rootView, so this must be set before
        // initData runs.
        this.rootView = rootView;
    }

    @Override
    protected void initData() {
        // The fragment needs arguments: the bundle is used here without a null check.
        Bundle bundle = getArguments();
        items = (ArrayList<CommonSpinnerItem>) bundle.getSerializable("items");
        title = bundle.getString("title");
        multiSelect = bundle.getBoolean("isMutSelect", false);
        eventId = bundle.getInt("eventId", 0);
        // When full items are given, the selection is derived from their isChecked flags.
        if (items != null && items.size() > 0) {
            selectedIds = getSelectedIds();
        } else {//支持传title string 数组
            // In the fallback, preselected positions come from "item_selected_ids", and an absent
            // list becomes empty so the click handlers can add to it.
            selectedIds = bundle.getIntegerArrayList("item_selected_ids");
            if (selectedIds == null) {
                selectedIds = new ArrayList<>();
            }
            ArrayList<String> strings = bundle.getStringArrayList("item_titles");
            if (strings != null) {
                items = new ArrayList<>();
                // Each title is wrapped with its position. Titles ["A","B","C"] with selected [2]
                // give three items with only "C" checked.
                for (int i = 0; i < strings.size(); i++) {
                    CommonSpinnerItem bean = new CommonSpinnerItem(strings.get(i), i);
                    items.add(bean);
                    if (selectedIds != null && selectedIds.contains(i)) {
                        bean.isChecked = true;
                    }
                }
            }
        }
        adapter = new CommonSpinnerAdapter(items, multiSelect, getActivity());
        setupListView();
        // These two are read only when finishing, so reading them after the list is wired up is
        // enough.
        fromLocalSetting = bundle.getBoolean("fromLocalSetting");
        device = (Device) bundle.getSerializable("Device");
    }


    private void setupListView() {
        initTitle();
        listView = (ListView) rootView.findViewById(MessageModuleResources.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In multi-select mode selectedIds changes together with the item flags.
                // remove(Integer.valueOf(position)) removes the value, not the element at that
                // index: tapping position 3 removes the entry 3 wherever it sits.
                if (multiSelect) {
                    CommonSpinnerItem departFacility = (CommonSpinnerItem) adapter.getItem(position);
                    if (departFacility.isChecked) {
                        departFacility.isChecked = false;
                        selectedIds.remove(Integer.valueOf(position));
                    } else {
                        departFacility.isChecked = true;
                        selectedIds.add(position);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // In single-select mode only the tapped row stays checked, the list is reset
                    // to that one position, and the fragment closes at once.
                    int count = adapter.getCount();
                    for (int i = 0; i < count; i++) {
                        CommonSpinnerItem item = (CommonSpinnerItem) adapter.getItem(i);
                        if (i == position) {
                            item.isChecked = true;
                        } else {
                            item.isChecked = false;
                        }
                    }
                    LogHelper.d("blue", "item click", null);
                    selectedIds.clear();
                    selectedIds.add(position);
                    finishWithResult(Activity.RESULT_OK);
                }

            }
        });
    }

    @Override
    public void initTitle() {
        View top = rootView.findViewById(MessageModuleResources.id.title_layout);
        top.setBackgroundColor(getResources().getColor(MessageModuleResources.color.pad_level3_screen_bg));
        TextView mTitleCenterTextView = (TextView) top.findViewById(MessageModuleResources.id.title_center);
        mTitleCenterTextView.setText(title);
        ImageView mTitleLeftImageView = (ImageView) top.findViewById(MessageModuleResources.id.title_left_image);
        mTitleLeftImageView.setBackgroundResource(MessageModuleResources.drawable.title_back_btn_s);
        mTitleLeftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving a multi-select list commits whatever is ticked. Leaving a single-select
                // list without a tap cancels, so no event is sent.
                if (multiSelect) {
                    finishWithResult(Activity.RESULT_OK);
                } else {
                    finishWithResult(Activity.RESULT_CANCELED);
                }

            }
        });
    }


    /**
     * 获取选中条目的id
     */
    public ArrayList<Integer> getSelectedIds() {
        // Collects the positions of checked items, e.g. flags [true, false, true] give [0, 2]. It
        // is called only when items came from the arguments.
        ArrayList<Integer> selectedIds = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isChecked) {
                selectedIds.add(i);
            }
        }
        return selectedIds;
    }

    /**
     * The result bundle always carries the selected positions and eventId, and also the Device
     * when one was passed in.
     */
    private void finishWithResult(int ok) {
        Bundle b = new Bundle();
        b.putIntegerArrayList("item_selected_ids", selectedIds);
        b.putInt("eventId", eventId);
        if (device != null) {
            b.putSerializable("Device", device);
        }
        if (ok == Activity.RESULT_OK) {
            LogHelper.d("blue", "go back", null);
            CommonSpinerEvent event = new CommonSpinerEvent("", b);
            event.notifyEvent();
            if (fromLocalSetting) {
                onLocalSettingExit();
            }
        }
        // The fragment is popped whatever the result, so a cancel closes it without notifying
        // anyone.
        getFragmentManager().popBackStack();
    }

    private void onLocalSettingExit() {
    }


}
