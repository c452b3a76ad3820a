/*
 * Shows a list of titled options for single or multiple choice and returns the chosen indexes to
 * the caller. Input arrives as intent extras in one of two forms: serialized CommonSpinnerItem
 * objects whose isChecked flags give the starting selection, or a list of titles plus a list of
 * selected indexes. parseIntent builds the adapter and selectedIds, setupViews wires the row
 * clicks, the title bar and the select-all text, and finishWithResult packs selectedIds and
 * eventId into the result. In face-database mode, a row click in multi-select opens
 * FaceDBSpinnerActivity for that position, and its result is stored in faceDBList under that
 * position. selectedIds is shared state, changed by the adapter's check callback, by the
 * select-all handler and by row clicks.
 */
package com.mm.android.messagemodule.common.commonSpinner;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.company.NetSDK.NET_OUT_FIND_GROUP_INFO;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.messagemodule.MessageModuleResources;
import com.mm.android.messagemodule.phone.FaceDBSpinnerActivity;
import com.mm.android.mobilecommon.mm.db.FaceDBInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 通用的ListView界面，单选对话框，多选对话框均使用此界面
 */
public class CommonSpinnerActivity extends BaseMvpActivity implements CommonSpinnerAdapter.ItemCheckListener {

    /**
     * Created from the saved state in onCreate, and parseIntent keeps it, so restored check marks
     * are the ones shown.
     */
    private CommonSpinnerAdapter adapter;
    private ArrayList<CommonSpinnerItem> items;
    /**
     * Positions in items of the checked rows, sent back as item_selected_ids.
     */
    private ArrayList<Integer> selectedIds;
    private String title;
    private ListView listView;
    private boolean multiSelect;
    private int eventId;

    /**
     * Stays -1 unless the intent carries "from"; only the value 0 turns on the select-all text in
     * the title bar.
     */
    private int from = -1;
    private TextView selectAllView;
    /**
     * Decides whether the next tap on the select-all text checks or unchecks the rows.
     */
    private boolean allSelected;

    private boolean isFaceDB = false;
    /**
     * Maps a row position to the face database groups chosen for it; read from the intent and
     * updated in onActivityResult.
     */
    private HashMap<Integer, ArrayList<FaceDBInfo>> faceDBList;
    private NET_OUT_FIND_GROUP_INFO faceDBInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before parseIntent, which reuses a restored adapter instead of building one
        // from the intent extras.
        if (savedInstanceState != null) {
            adapter = new CommonSpinnerAdapter(savedInstanceState, CommonSpinnerActivity.this);
        }
        setContentView(MessageModuleResources.layout.message_module_common_list_for_device_module);
        // parseIntent has to come before setupViews, because the title bar reads title, items,
        // selectedIds and from.
        parseIntent();
        setupViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In multi-select, back confirms the current choices with RESULT_OK; in single-select,
            // leaving without a row click reports RESULT_CANCELED. selectedIds goes into the
            // result either way.
            if (multiSelect) {
                finishWithResult(RESULT_OK);
            } else {
                finishWithResult(RESULT_CANCELED);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the items with their check flags and the multi-select flag, which onCreate reads
        // back on recreation.
        adapter.saveState(outState);
    }

    private void parseIntent() {
        Intent data = getIntent();
        isFaceDB = data.getBooleanExtra("isFaceDB", false);
        // faceDBInfo is never read here; it is only handed on to FaceDBSpinnerActivity.
        faceDBInfo = (NET_OUT_FIND_GROUP_INFO) getIntent().getSerializableExtra("faceDBInfo");
        faceDBList = (HashMap<Integer, ArrayList<FaceDBInfo>>)getIntent().getSerializableExtra("mapFaceDBList");

        items = (ArrayList<CommonSpinnerItem>) getIntent().getSerializableExtra("items");
        title = getIntent().getStringExtra("title");
        multiSelect = getIntent().getBooleanExtra("isMutSelect", false);
        eventId = getIntent().getIntExtra("eventId", 0);
        if (getIntent().hasExtra("from")) {
            from = getIntent().getIntExtra("from", -1);
        }
        // Serialized items carry their own check flags, so selectedIds is derived from them;
        // otherwise the title and index lists are used.
        if (items != null && items.size() > 0) {
            selectedIds = getCheckedIndexes();
        } else {

            // This branch needs both the item_titles and item_selected_ids extras; if either is
            // missing, titles.size() or contains throws a NullPointerException.
            selectedIds = getIntent()
                    .getIntegerArrayListExtra("item_selected_ids");
            ArrayList<String> titles = getIntent().getStringArrayListExtra(
                    "item_titles");
            items = new ArrayList<>();
            // Each title becomes an item whose id is its index, checked when that index is in the
            // selected list; e.g. titles [A, B, C] with ids [2] check only C.
            for (int i = 0; i < titles.size(); i++) {
                CommonSpinnerItem item = new CommonSpinnerItem(titles.get(i), i);
                items.add(item);
                if (selectedIds.contains(i)) {
                    item.isChecked = true;
                }
            }
        }

        if (adapter == null) {
            adapter = new CommonSpinnerAdapter(items, multiSelect, CommonSpinnerActivity.this);
        } else {
            items = new ArrayList<>();
            for (int i = 0; i < adapter.getCount(); i++) {
                items.add((CommonSpinnerItem) adapter.getItem(i));
            }
            selectedIds = getCheckedIndexes();
        }
        // Applied to new and restored adapters alike, because saveState keeps only the items and
        // the multi-select flag, not face mode, the face map or the listener.
        adapter.setFaceDbMode(isFaceDB);
        if (faceDBList != null)
        {
            adapter.setFaceDbList(faceDBList);
        }
        adapter.setCheckListener(this);
    }

    private void setupViews() {
        setupTitleBar();
        listView = (ListView) findViewById(MessageModuleResources.id.list);
        listView.setAdapter(adapter);
        // In multi-select, a row click only opens the face database picker when in face mode;
        // checking itself goes through the adapter's checkbox.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            LogHelper.d("blue", "1", null);
            if (multiSelect) {
                LogHelper.d("blue", "2", null);
                if(isFaceDB)
                {
                    openFaceDBSpinner(position);
                }
            } else {
                // Single-select makes the clicked row the only checked one and closes at once with
                // RESULT_OK; e.g. tapping position 3 returns [3].
                int count = adapter.getCount();
                for (int i = 0; i < count; i++) {
                    CommonSpinnerItem entry = (CommonSpinnerItem) adapter.getItem(i);
                    if (i == position) {
                        entry.isChecked = true;
                    } else {
                        entry.isChecked = false;
                    }
                }
                selectedIds.clear();
                selectedIds.add(position);
                finishWithResult(RESULT_OK);
            }
            if (from == 0) {
                updateSelectAllText();
            }
        });
    }

    /**
     * Shows "unselect all" only when every visible, enabled row is checked; hidden or disabled
     * rows are skipped, and an empty list counts as all selected.
     */
    private void updateSelectAllText() {
        boolean flag = true;
        for (int i = 0; i < adapter.getCount(); i++) {
            CommonSpinnerItem item = (CommonSpinnerItem) adapter.getItem(i);
            if (!item.isChecked && item.isVisible && item.isEnable) {
                flag = false;
                break;
            }
        }
        allSelected = flag;
        if (allSelected) {
            selectAllView.setText(MessageModuleResources.string.device_module_unselect_all);
        } else {
            selectAllView.setText(MessageModuleResources.string.device_module_select_all);
        }
    }

    private void setupTitleBar() {
        View titleLayout = findViewById(MessageModuleResources.id.title_layout);
        TextView titlePanel = (TextView) titleLayout.findViewById(MessageModuleResources.id.title_center);


        titlePanel.setText(title);

        // Widens the title to 180dp for two specific titles, compared against the localized
        // strings.
        if (getString(MessageModuleResources.string.push_type_queue_num).equals(title) || getString(MessageModuleResources.string.vehicle_license_recognition).equals(title)) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titlePanel.getLayoutParams();
            layoutParams.width = UIUtils.dip2px(this, 180.0F);
            titlePanel.setLayoutParams(layoutParams);
        }

        ImageView backButton = (ImageView) titleLayout.findViewById(MessageModuleResources.id.title_left_image);
        backButton.setBackgroundResource(MessageModuleResources.drawable.title_back_btn_s);
        // Does the same as the hardware back key in onKeyDown.
        backButton.setOnClickListener(v -> {
            if (multiSelect) {
                finishWithResult(RESULT_OK);
            } else {
                finishWithResult(RESULT_CANCELED);
            }
        });

        if (from == 0) {
            selectAllView = (TextView) titleLayout.findViewById(MessageModuleResources.id.title_right_text);
            selectAllView.setText(MessageModuleResources.string.device_module_select_all);
            // The first label compares the number of checked indexes with the number of visible
            // rows, disabled ones included; e.g. 5 rows with 1 hidden and 4 checked shows
            // "unselect all".
            int selcetedCount = 0;
            for (CommonSpinnerItem item : items) {
                if (item.isVisible) {
                    selcetedCount++;
                }
            }
            if (selectedIds.size() == selcetedCount) {
                selectAllView.setText(MessageModuleResources.string.device_module_unselect_all);
                allSelected = true;
            } else {
                selectAllView.setText(MessageModuleResources.string.device_module_select_all);
                allSelected = false;
            }

            selectAllView.setOnClickListener(v -> {
                selectedIds.clear();
                // Selecting checks only rows that are visible and enabled, while unselecting
                // clears every visible row, including disabled ones.
                if (!allSelected) {
                    for (int i = 0; i < adapter.getCount(); i++) {
                        CommonSpinnerItem item = (CommonSpinnerItem) adapter.getItem(i);
                        if (item.isVisible && item.isEnable) {
                            item.isChecked = true;
                            selectedIds.add(i);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    selectAllView.setText(MessageModuleResources.string.device_module_unselect_all);
                    allSelected = true;
                } else {
                    for (int i = 0; i < adapter.getCount(); i++) {
                        CommonSpinnerItem item = (CommonSpinnerItem) adapter.getItem(i);
                        if (item.isVisible) {
                            item.isChecked = false;
                            selectedIds.remove(Integer.valueOf(i));
                        }
                    }
                    adapter.notifyDataSetChanged();
                    selectAllView.setText(MessageModuleResources.string.device_module_select_all);
                    allSelected = false;
                }
                // selectedIds is then rebuilt from the items' flags, so rows that stayed checked,
                // such as hidden ones, keep their indexes.
                selectedIds.clear();
                selectedIds.addAll(getCheckedIndexes());

                adapter.notifyDataSetChanged();

            });
            // Hidden in face mode, where the returned selection comes from faceDBList instead of
            // the check flags.
            if(isFaceDB)
            {
                selectAllView.setVisibility(View.GONE);
            }
            else
            {
                selectAllView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns the positions of checked items in ascending order, or an empty list when none are
     * checked.
     */
    public ArrayList<Integer> getCheckedIndexes() {
        ArrayList<Integer> ids = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            CommonSpinnerItem item = items.get(i);
            if (item.isChecked) {
                ids.add(i);
            }
        }
        return ids;
    }

    private void finishWithResult(int resultCode) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        // In face mode the result also carries the face map, and selectedIds is replaced by the
        // map's positions that hold at least one group.
        if (isFaceDB) {
            bundle.putBoolean("isFaceDB", isFaceDB);
            bundle.putSerializable("mapFaceDBList", faceDBList);

            // Must run before selectedIds is put into the bundle, so the face selection is what
            // gets returned.
            collectFaceDBSelection();
        }
        bundle.putIntegerArrayList("item_selected_ids", selectedIds);
        bundle.putInt("eventId", eventId);

        intent.putExtras(bundle);
        setResult(resultCode, intent);
        finish();
    }

    private void openFaceDBSpinner(int position) {
        Intent intent = new Intent();

        // The row position travels as channelNum, so the picker's result can be stored back under
        // the same key.
        intent.putExtra("channelNum", position);
        intent.putExtra("faceDBInfo", faceDBInfo);
        intent.putExtra("mapFaceDBList", faceDBList);
        intent.setClass(CommonSpinnerActivity.this, FaceDBSpinnerActivity.class);
        // Request code 216 is matched in onActivityResult.
        startActivityForResult(intent, 216);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result from the face database picker is applied; the returned list
        // replaces that row's entry, and the rows are redrawn to show the new group names.
        if(requestCode == 216 && resultCode == RESULT_OK)
        {
            ArrayList<FaceDBInfo> list = (ArrayList<FaceDBInfo>)data.getSerializableExtra("faceDBInfoList");
            int index = data.getIntExtra("channelNum", 0);
            faceDBList.put(index, list);
            adapter.setFaceDbList(faceDBList);
            adapter.notifyDataSetChanged();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 收集FaceDb
     */
    private void collectFaceDBSelection() {
        selectedIds.clear();
        // The outer loop repeats the whole scan once per map entry; keys already added are
        // skipped, so each non-empty key appears once.
        for (int i = 0; i < faceDBList.size(); i++) {
            for (Map.Entry<Integer, ArrayList<FaceDBInfo>> entry : faceDBList.entrySet()) {
                // Keys are added in the map's iteration order; e.g. entries {0: [g1], 1: [], 2:
                // [g2]} add keys 0 and 2.
                if (entry.getValue().size() > 0 && !selectedIds.contains(entry.getKey())) {
                    selectedIds.add(entry.getKey());
                }
            }
        }
    }

    @Override
    public void onItemCheckChanged(int position, boolean isChecked) {
        // Called by the adapter when a checkbox is tapped. Integer.valueOf makes remove drop the
        // value rather than the element at that index; e.g. unchecking 2 in [0, 5, 2] leaves [0,
        // 5].
        if (isChecked) {
            selectedIds.add(position);
        } else {
            selectedIds.remove(Integer.valueOf(position));
        }
    }
}
