/*
 * Shows a single- or multi-select list in the common_list_for_me layout and returns the chosen
 * positions to the caller. The entries come from the launching intent, or from a SpinnerAdapter
 * rebuilt from saved state, and parseIntent must run before initList binds that adapter. Row taps
 * and the optional select-all button edit each item's isChecked flag and keep selectedIds
 * matching. finishWithResult is the single exit and returns selectedIds with the caller's eventId.
 */
package com.mm.android.base.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.base.adapter.SpinnerAdapter;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.widget.CommonSpinnerItem;

import java.util.ArrayList;

public class CommonSpinnerActivityNew extends BaseActivity {
    private ListView listView;
    private SpinnerAdapter adapter;
    private ArrayList<CommonSpinnerItem> items;
    /**
     * Checked positions, kept in step with the items' isChecked flags and returned to the caller.
     */
    private ArrayList<Integer> selectedIds;
    // 是否多选
    private boolean multiSelect;
    private String title;
    /**
     * Returned as-is so the caller can tell which request the result answers; 0 if the intent
     * lacks it.
     */
    private int eventId;
    /**
     * Assigned only when fromSource is 0; every use of it sits behind that same check.
     */
    private ImageView selectAllButton;
    // from为0时在标题栏右侧显示全选按钮
    private int fromSource = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation, the adapter comes back from the saved bundle, and parseIntent copies its
        // items instead of trusting the intent.
        if (savedInstanceState != null){
            adapter = new SpinnerAdapter(savedInstanceState, this);
        }

        setContentView(R.layout.common_list_for_me);
        // The adapter, restored or created in parseIntent, must exist before initList attaches it.
        parseIntent();
        initList();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // Back confirms in multi-select mode (RESULT_OK) and cancels in single-select mode;
            // both paths still send selectedIds.
            if(multiSelect){
                finishWithResult(Activity.RESULT_OK);
            }
            else{
                finishWithResult(Activity.RESULT_CANCELED);
            }
            // The key is consumed because the activity has already been finished with a result.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets onCreate rebuild the adapter after recreation.
        adapter.saveState(outState);
    }

    @SuppressWarnings("unchecked")
    private void parseIntent(){
        // 传入CommonSpinnerItem时直接使用，否则由标题字符串构造
        items = (ArrayList<CommonSpinnerItem>) getIntent().getSerializableExtra("items");

        title = getIntent().getStringExtra("title");

        multiSelect = getIntent().getBooleanExtra("isMutSelect", false);

        eventId = getIntent().getIntExtra("eventId", 0);

        if (getIntent().hasExtra("from")) {
            fromSource = getIntent().getIntExtra("from", -1);
        }

        // With a non-empty items extra, the checked flags decide the selection, and
        // item_selected_ids is not read.
        if (items != null && items.size() > 0) {
            selectedIds = getCheckedIds();
        }else{
            // This path needs both item_titles and item_selected_ids, since neither list is
            // null-checked.
            selectedIds = getIntent().
                    getIntegerArrayListExtra("item_selected_ids");

            ArrayList<String> itemTitles = getIntent().
                    getStringArrayListExtra("item_titles");

            items = new ArrayList<CommonSpinnerItem>();
            // Item ids are title positions. For titles [X, Y] and selected ids [0], X starts
            // checked and Y does not.
            for (int i=0; i<itemTitles.size(); i++){
                CommonSpinnerItem item = new CommonSpinnerItem(itemTitles.get(i), i);
                items.add(item);

                if (selectedIds.contains(i)) {
                    item.isChecked = true;
                }
            }

        }

        // A restored adapter's items replace those from the intent, and the selection is
        // recomputed from them, so saved state takes priority.
        if (adapter == null) {
            adapter = new SpinnerAdapter(items, multiSelect, this);
        } else {
            items = new ArrayList<CommonSpinnerItem>();
            for (int i = 0; i < adapter.getCount(); i++) {
                items.add((CommonSpinnerItem) adapter.getItem(i));
            }
            selectedIds = getCheckedIds();
        }
    }

    private void initList(){
        initTitleBar();
        listView = (ListView)findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles only the tapped row. (Integer) position removes the matching value: with
                // selectedIds [1, 4], tapping checked row 4 leaves [1] rather than indexing past
                // the end.
                if(multiSelect){
                    CommonSpinnerItem item = (CommonSpinnerItem)adapter.getItem(position);
                    if(item.isChecked){
                        item.isChecked = false;
                        selectedIds.remove((Integer)position);
                    }else{
                        item.isChecked = true;
                        selectedIds.add(position);
                    }
                    adapter.notifyDataSetChanged();
                }else{
                    // 只需要改变选中项的isChecked属性为true，其它项为false即可。
                    int count = adapter.getCount();
                    // Leaves only the tapped row checked, stores that one position and closes
                    // right away with RESULT_OK.
                    for (int i=0; i<count; i++) {
                        CommonSpinnerItem item = (CommonSpinnerItem)adapter.getItem(i);
                        if (i==position) {
                            item.isChecked = true;
                        }else{
                            item.isChecked = false;
                        }
                    }
                    selectedIds.clear();
                    selectedIds.add(position);

                    finishWithResult(Activity.RESULT_OK);
                }

                // 点击列表后更新全选按钮状态
                if (fromSource == 0) {
                    updateSelectAllState();
                }

            }
        });
    }

    // 更新“全选”还是“取消全选”UI状态
    private void updateSelectAllState() {
        // Hidden rows don't count. The button shows all selected once every visible row is
        // checked, including when there are no rows.
        boolean isSelectedAll = true;
        for (int i = 0; i < adapter.getCount();i++) {
            CommonSpinnerItem item = (CommonSpinnerItem) adapter.getItem(i);
            if ((!item.isChecked) && item.isVisible) {
                isSelectedAll = false;
                break;
            }
        }

        // Kept equal to the icon, because the button's click handler branches on this flag.
        selectAllButton.setSelected(isSelectedAll);

        showSelectAllIcon(isSelectedAll);
    }

    /** The select-all button's icon and its word: with all selected, a tap unselects them all. */
    private void showSelectAllIcon(boolean allSelected) {
        selectAllButton.setBackgroundResource(allSelected ? com.mm.android.mobilecommon.R.drawable.common_nav_selectall_n : com.mm.android.mobilecommon.R.drawable.common_nav_cancelall_n);
        selectAllButton.setContentDescription(getString(allSelected ? com.mm.android.mobilecommon.R.string.device_module_unselect_all : com.mm.android.mobilecommon.R.string.device_module_select_all));
    }

    private void initTitleBar(){
        View titleLayout = findViewById(R.id.title_layout);

        TextView titleCenter = (TextView)titleLayout.findViewById(R.id.title_center);
        titleCenter.setText(title);

        ImageView titleLeftImg = (ImageView)titleLayout.findViewById(R.id.title_left_image);
        titleLeftImg.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_back_btn_s);
        titleLeftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the back key: multi-select confirms with RESULT_OK, and single-select
                // cancels.
                if (multiSelect) {
                    finishWithResult(Activity.RESULT_OK);
                }
                else {
                    finishWithResult(Activity.RESULT_CANCELED);
                }
            }
        });


        // 添加全选
        if (fromSource == 0) {
            selectAllButton = (ImageView) titleLayout.findViewById(R.id.title_right_image);
            showSelectAllIcon(false);
            // 更新当前的全选按钮状态
            int num = 0;
            for (CommonSpinnerItem item : items) {
                if (item.isVisible) {
                    num = num + 1;
                }
            }
            // Compares counts only. Five items with four visible and four ids selected start the
            // button as all selected.
            if (selectedIds.size() == num)  {
                selectAllButton.setSelected(true);
                showSelectAllIcon(true);
            }else {
                selectAllButton.setSelected(false);
                showSelectAllIcon(false);
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) selectAllButton.getLayoutParams();
            // 8 dp converted to pixels for this screen's density.
            params.rightMargin = DisplayUtil.dip2px(this, 8.0f);
            selectAllButton.setLayoutParams(params);

            selectAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cleared first, so select-all refills it with exactly the visible positions,
                    // and unselect-all leaves it empty.
                    selectedIds.clear();
                    if (!selectAllButton.isSelected()) {
                        for (int i = 0; i < adapter.getCount(); i++){
                            CommonSpinnerItem item = (CommonSpinnerItem) adapter.getItem(i);
                            if (item.isVisible) {
                                item.isChecked = true;
                                selectedIds.add(i);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        showSelectAllIcon(true);

                    }else {
                        for (int i = 0; i< adapter.getCount(); i++){
                            CommonSpinnerItem item = (CommonSpinnerItem) adapter.getItem(i);
                            if (item.isVisible) {
                                item.isChecked = false;
                                selectedIds.remove((Integer) i);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        showSelectAllIcon(false);
                    }
                    // Toggled after the branch has used the old value.
                    selectAllButton.setSelected(!selectAllButton.isSelected());
                }
            });
            selectAllButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Positions of checked entries in items, in ascending order; empty if none. items must be set
     * before this is called.
     */
    public ArrayList<Integer> getCheckedIds() {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        for (int i=0; i<items.size(); i++) {
            if (items.get(i).isChecked) {
                ids.add(i);
            }
        }

        return ids;
    }

    // 会产生两种结果，一种是RESULT_OK，另外一种是RESULT_CANCELED
    private void finishWithResult(int result) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The same extras are sent for RESULT_OK and RESULT_CANCELED.
        bundle.putIntegerArrayList("item_selected_ids", selectedIds);
        bundle.putInt("eventId", eventId);

        intent.putExtras(bundle);
        setResult(result, intent);
        finish();
    }
}
