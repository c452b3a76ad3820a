/*
 * Lets the user pick one or several entries from a list and returns the chosen positions to the
 * calling activity. parseIntent reads the entries, title, mode and event id from the launching
 * intent, or takes the entries from a SpinnerAdapter restored from saved state. initList and
 * initTitleBar then bind that adapter and wire the clicks. List taps and the select-all button
 * flip isChecked on the adapter's items and keep selectedIds in step with those flags. Every exit
 * goes through finishWithResult, which returns selectedIds and eventId.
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

public class CommonSpinnerActivity extends BaseActivity {
    private ListView listView;
    private SpinnerAdapter adapter;
    private ArrayList<CommonSpinnerItem> items;
    /**
     * Positions in the list that are currently checked; this list is what goes back in the result.
     */
    private ArrayList<Integer> selectedIds;
    // 是否多选
    private boolean multiSelect;
    private String title;
    /**
     * Echoed back unchanged in the result, so the caller can match the answer to its request; it
     * is 0 when the intent has none.
     */
    private int eventId;
    /**
     * Only looked up when fromSource is 0; otherwise it stays null, and no code that touches it
     * runs.
     */
    private ImageView selectAllButton;
    // from为0时在标题栏右侧显示全选按钮
    private int fromSource = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-null bundle means the activity is being recreated. The adapter is rebuilt from
        // what onSaveInstanceState stored, and parseIntent then takes the items from it.
        if (savedInstanceState != null){
            adapter = new SpinnerAdapter(savedInstanceState, this);
        }

        setContentView(R.layout.common_list);
        // parseIntent builds the adapter unless it was restored, and initList binds it to the list, so the adapter must
        // exist before initList runs.
        parseIntent();
        initList();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // In multi-select mode, back counts as confirming and returns RESULT_OK. In
            // single-select mode it cancels, though the result still carries selectedIds.
            if(multiSelect){
                finishWithResult(Activity.RESULT_OK);
            }
            else{
                finishWithResult(Activity.RESULT_CANCELED);
            }
            // Returning true stops the default back handling, since finishWithResult has already
            // finished the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved here so that onCreate can rebuild the adapter through the SpinnerAdapter bundle
        // constructor.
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

        // A non-empty items extra wins: the selection is read off each item's isChecked flag, and
        // item_selected_ids is ignored.
        if (items != null && items.size() > 0) {
            selectedIds = getCheckedIds();
        }else{
            // Otherwise both item_titles and item_selected_ids must be present, because both lists
            // are dereferenced below.
            selectedIds = getIntent().
                    getIntegerArrayListExtra("item_selected_ids");

            ArrayList<String> itemTitles = getIntent().
                    getStringArrayListExtra("item_titles");

            items = new ArrayList<CommonSpinnerItem>();
            // Each title becomes an item whose id is its position. For titles [A, B, C] with
            // selected ids [2], only C starts checked.
            for (int i=0; i<itemTitles.size(); i++){
                CommonSpinnerItem item = new CommonSpinnerItem(itemTitles.get(i), i);
                items.add(item);

                if (selectedIds.contains(i)) {
                    item.isChecked = true;
                }
            }

        }

        // After recreation, the restored adapter's items replace the intent's, and selectedIds is
        // recomputed from their flags. The state saved before recreation therefore wins over the
        // intent.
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
                // Toggles just the tapped row. The Integer cast makes remove delete by value, not
                // by index: with selectedIds [0, 3], unchecking row 3 leaves [0].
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
                    // Single-select checks only the tapped row, records just that position and
                    // finishes at once with RESULT_OK.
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
        // Rows with isVisible false are skipped, so a hidden unchecked row never blocks the
        // all-selected state; an empty adapter counts as all selected.
        boolean isSelectedAll = true;
        for (int i = 0; i < adapter.getCount();i++) {
            CommonSpinnerItem item = (CommonSpinnerItem) adapter.getItem(i);
            if ((!item.isChecked) && item.isVisible) {
                isSelectedAll = false;
                break;
            }
        }

        // The click handler reads this flag to choose between selecting and clearing, so it must
        // match the icon.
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
        // Same outcome as the back key: it confirms in multi-select mode and cancels in
        // single-select mode.
        titleLeftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
            // Only counts are compared. With four items, three of them visible, and three ids
            // selected, the button starts as all selected.
            if (selectedIds.size() == num)  {
                selectAllButton.setSelected(true);
                showSelectAllIcon(true);
            }else {
                selectAllButton.setSelected(false);
                showSelectAllIcon(false);
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) selectAllButton.getLayoutParams();
            // Converts 8 dp to pixels for the screen density, so the gap from the edge looks the
            // same on every device.
            params.rightMargin = DisplayUtil.dip2px(this, 8.0f);
            selectAllButton.setLayoutParams(params);

            selectAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Emptied before either branch, so selecting all leaves exactly the visible
                    // positions in ascending order, and clearing leaves the list empty.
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
                    // Flipped last, after the branch above has read the old value.
                    selectAllButton.setSelected(!selectAllButton.isSelected());
                }
            });
            selectAllButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the positions in items whose isChecked is set, in ascending order, or an empty list.
     * It reads the items field, so items must be assigned first.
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

    // CommonSpinnerActivity会产生两种结果，一种是RESULT_OK，另外一种是RESULT_CANCELED
    private void finishWithResult(int result) {
        // Both result codes carry the same extras, so a caller reading item_selected_ids on
        // RESULT_CANCELED still gets the list as it stood.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("item_selected_ids", selectedIds);
        bundle.putInt("eventId", eventId);

        intent.putExtras(bundle);
        setResult(result, intent);
        finish();
    }
}
