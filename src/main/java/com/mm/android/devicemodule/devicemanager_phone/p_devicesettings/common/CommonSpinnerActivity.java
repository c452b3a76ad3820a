/*
 * Shows a list of items for single or multiple choice and returns the chosen positions to the
 * caller in "item_selected_ids", along with the "eventId" it was given. onCreate first restores
 * the adapter from saved state if there is any. It then calls readIntentData, which builds items
 * and selectedIds from the intent, or from the restored adapter. Finally, initListView wires the
 * title bar and the list to that adapter. Click handlers flip isChecked on the adapter's items and
 * keep selectedIds in step by hand. When "from" is 0, a select-all button in the title bar tracks
 * whether every visible item is checked.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.ResourceIds.Drawable2;
import com.mm.android.devicemodule.ResourceIds.Id;
import com.mm.android.mobilecommon.widget.CommonSpinnerItem;
import com.mm.android.devicemodule.devicemanager_phone.adapter.DeviceSpinnerAdapter;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.utils.DisplayUtil;

import java.util.ArrayList;

public class CommonSpinnerActivity extends BaseActivity {
    private String title;
    private ArrayList<CommonSpinnerItem> items;
    /**
     * Positions of checked items, sent back by finishWithResult; in multi-select they are kept in
     * click order, not sorted.
     */
    private ArrayList<Integer> selectedIds;
    private ImageView selectAllButton;
    private boolean isMultiSelect;
    /**
     * Echoed back unchanged in the result, so the caller can tell which request this answers.
     */
    private int eventId;
    private ListView listView;

    private DeviceSpinnerAdapter adapter;
    private int from = -1; ///< 0 shows the select-all button in the title bar

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // This adapter is rebuilt from the saved state, and readIntentData keeps it.
            adapter = new DeviceSpinnerAdapter(savedInstanceState, this);
        }
        setContentView(ResourceIds.Layout.device_module_common_list);
        // Must run before initListView, because the title bar reads title, from, items and
        // selectedIds, and the list needs the adapter chosen here.
        readIntentData();
        initListView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In multi-select, back returns RESULT_OK with the current selection; in single-select it
        // returns RESULT_CANCELED. Both cases still carry selectedIds.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isMultiSelect) {
                finishWithResult(RESULT_OK);
            } else {
                finishWithResult(RESULT_CANCELED);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the state that the DeviceSpinnerAdapter constructor in onCreate reads back after
        // a recreate.
        adapter.saveState(outState);
    }

    private void readIntentData() {
        // Accepts two input forms: a serialized "items" list whose isChecked flags give the
        // selection, or parallel "item_titles" and "item_selected_ids" lists.
        items = (ArrayList<CommonSpinnerItem>) getIntent().getSerializableExtra("items");
        title = getIntent().getStringExtra("title");
        isMultiSelect = getIntent().getBooleanExtra("isMutSelect", false);
        eventId = getIntent().getIntExtra("eventId", 0);
        if (getIntent().hasExtra("from")) {
            from = getIntent().getIntExtra("from", -1);
        }

        if (items != null && items.size() > 0) {
            selectedIds = getCheckedIndexes();
        } else {
            // On this path, both "item_titles" and "item_selected_ids" must be present in the
            // intent.
            ArrayList<Integer> availIndices = getIntent().getIntegerArrayListExtra("item_selected_ids");
            ArrayList<String> availList = getIntent().getStringArrayListExtra("item_titles");
            items = new ArrayList<CommonSpinnerItem>();
            for (int i = 0; i < availList.size(); i++) {
                // The item's number is its position, e.g. titles [A, B, C] with ids [2] gives only
                // C checked and selectedIds [2].
                CommonSpinnerItem comm = new CommonSpinnerItem(availList.get(i), i);
                items.add(comm);
                if (availIndices.contains(i)) {
                    comm.isChecked = true;
                }
            }
            // The intent's list is used as is, so any id with no matching title stays in the
            // selection.
            selectedIds = availIndices;
        }
        if (adapter == null) {
            adapter = new DeviceSpinnerAdapter(items, isMultiSelect, this);
        } else {
            // After a restore, the adapter's items replace the intent's so the restored checks
            // win, and selectedIds is recomputed from their flags.
            items = new ArrayList<CommonSpinnerItem>();
            for (int i = 0; i < adapter.getCount(); i++) {
                items.add((CommonSpinnerItem) adapter.getItem(i));
            }
            selectedIds = getCheckedIndexes();
        }
    }

    private void initListView() {
        initTitleBar();
        listView = (ListView) findViewById(Id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isMultiSelect) {
                    CommonSpinnerItem temp = (CommonSpinnerItem) adapter.getItem(position);
                    if (temp.isChecked) {
                        temp.isChecked = false;
                        // Integer.valueOf removes the entry by value; remove(int) would remove
                        // whatever sits at that index instead.
                        selectedIds.remove(Integer.valueOf(position));
                    } else {
                        temp.isChecked = true;
                        selectedIds.add(position);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // Single-select checks only the tapped row, makes selectedIds exactly
                    // [position] and finishes at once with RESULT_OK.
                    int len = adapter.getCount();
                    for (int i = 0; i < len; i++) {
                        CommonSpinnerItem temp = (CommonSpinnerItem) adapter.getItem(i);
                        if (i == position) {
                            temp.isChecked = true;
                        } else {
                            temp.isChecked = false;
                        }
                    }
                    selectedIds.clear();
                    selectedIds.add(position);
                    finishWithResult(RESULT_OK);
                }
                // Still runs in single-select after finishWithResult, since finish() does not end
                // this method.
                if (from == 0) {
                    updateSelectAllState();
                }

            }
        });
    }

    /**
     * Reports all selected unless some visible item is unchecked; hidden items are ignored, so a
     * list with nothing visible counts as all selected.
     */
    private void updateSelectAllState() {
        boolean selected = true;
        for (int i = 0; i < adapter.getCount(); i++) {
            CommonSpinnerItem temp = (CommonSpinnerItem) adapter.getItem(i);
            if (!temp.isChecked && temp.isVisible) {
                selected = false;
                break;
            }
        }
        selectAllButton.setSelected(selected);
        showSelectAllIcon(selected);
    }

    /** The select-all button's icon and its word: with all selected, a tap unselects them all. */
    private void showSelectAllIcon(boolean allSelected) {
        selectAllButton.setBackgroundResource(allSelected ? Drawable2.common_nav_selectall_n : Drawable2.common_nav_cancelall_n);
        selectAllButton.setContentDescription(getString(allSelected ? ResourceIds.DeviceModuleStrings.device_module_unselect_all : ResourceIds.DeviceModuleStrings.device_module_select_all));
    }

    /**
     * 初始化标题栏.
     */
    private void initTitleBar() {
        View titleLayout = findViewById(Id.title_layout);
        TextView contentView = (TextView) titleLayout.findViewById(Id.title_center);
        contentView.setText(title);

        ImageView backButton = (ImageView) titleLayout.findViewById(Id.title_left_image);
        backButton.setBackgroundResource(Drawable2.title_back_btn_s);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMultiSelect) {
                    finishWithResult(RESULT_OK);
                } else {
                    finishWithResult(RESULT_CANCELED);
                }
            }
        });

        // The button starts selected when the selection count equals the visible count, e.g. 4
        // visible items with 4 selected ids.
        if (from == 0) {
            selectAllButton = (ImageView) titleLayout.findViewById(Id.title_right_image);
            selectAllButton.setBackgroundResource(Drawable2.common_nav_cancelall_n);
            int visibleCount = 0;
            for (CommonSpinnerItem temp : items) {
                if (temp.isVisible) {
                    ++visibleCount;
                }
            }
            if (selectedIds.size() == visibleCount) {
                selectAllButton.setSelected(true);
                showSelectAllIcon(true);
            } else {
                selectAllButton.setSelected(false);
                showSelectAllIcon(false);
            }

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) selectAllButton.getLayoutParams();
            lp.rightMargin = DisplayUtil.dip2px(this, 8.0F);
            selectAllButton.setLayoutParams(lp);
            selectAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cleared first, so after select-all it holds exactly the visible positions in
                    // ascending order, and after unselect-all it is empty.
                    selectedIds.clear();
                    if (!selectAllButton.isSelected()) {
                        for (int i = 0; i < adapter.getCount(); i++) {
                            CommonSpinnerItem temp = (CommonSpinnerItem) adapter.getItem(i);
                            if (temp.isVisible) {
                                temp.isChecked = true;
                                selectedIds.add(i);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        showSelectAllIcon(true);
                    } else {
                        for (int i = 0; i < adapter.getCount(); i++) {
                            CommonSpinnerItem temp = (CommonSpinnerItem) adapter.getItem(i);
                            if (temp.isVisible) {
                                temp.isChecked = false;
                                selectedIds.remove(Integer.valueOf(i));
                            }
                        }
                        adapter.notifyDataSetChanged();
                        showSelectAllIcon(false);
                    }
                    // Flipped only after the branch above has read the old state.
                    selectAllButton.setSelected(!selectAllButton.isSelected());
                }
            });
            selectAllButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gives the positions in items whose isChecked flag is set, e.g. flags [true, false, true]
     * give [0, 2].
     */
    public ArrayList<Integer> getCheckedIndexes() {
        ArrayList<Integer> indexes = new ArrayList<Integer>();
        for (int i = 0; i < items.size(); i++) {
            CommonSpinnerItem item = items.get(i);
            if (item.isChecked)
                indexes.add(i);
        }
        return indexes;
    }

    /**
     * The selection and eventId go back even with RESULT_CANCELED.
     */
    private void finishWithResult(int resultCode) {
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("item_selected_ids", selectedIds);
        bundle.putInt("eventId", eventId);
        data.putExtras(bundle);
        setResult(resultCode, data);
        finish();
    }
}
