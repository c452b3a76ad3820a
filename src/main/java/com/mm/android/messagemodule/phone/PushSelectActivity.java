/*
 * Shows a list of push-notification nodes and lets the user choose which sub-items of each node
 * are subscribed. It takes the title, the node list, the alarm-box channel lists and a channel
 * number from the launching intent, and it saves and restores the nodes across recreation. Tapping
 * a node opens either a nested copy of this activity or a multi-select spinner; the spinner's
 * result is written back into the node's children. Leaving by the back key or the title back
 * button returns the whole node list as the "data" extra with RESULT_OK.
 */
package com.mm.android.messagemodule.phone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.messagemodule.MessageModuleResources;
import com.mm.android.messagemodule.common.PushNode;
import com.mm.android.messagemodule.common.PushNodeAdapter;
import com.mm.android.messagemodule.common.PushNodeAdapter.OnNodeCheckListener;
import com.mm.android.messagemodule.common.commonSpinner.CommonSpinnerActivity;
import com.mm.android.messagemodule.common.commonSpinner.CommonSpinnerItem;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;

public class PushSelectActivity extends BaseMvpActivity implements OnNodeCheckListener {

    private ListView listView;
    private String title;
    private ArrayList<PushNode> nodes;

    private ArrayList<Integer> alarmBoxChannels;
    private ArrayList<Integer> alarmBoxChannelCount;
    private PushNodeAdapter adapter;
    private PushNode selectedNode;
    /**
     * Channel number from the intent, or -1 when none was given; -1 also lets every node open the
     * spinner on tap.
     */
    private int channelNum = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This adapter is replaced unconditionally in bindListView; the list shows the nodes
        // restored below instead.
        if (savedInstanceState != null) {
            adapter = new PushNodeAdapter(savedInstanceState, this);
        }
        setContentView(MessageModuleResources.layout.message_module_common_list_for_device_module);

        // Saved nodes are read after the intent extras, so after recreation they replace the
        // intent's list.
        loadIntentExtras();
        if (savedInstanceState != null) {
            ArrayList<PushNode> savedNodes = (ArrayList<PushNode>) savedInstanceState.getSerializable("saved_nodes");
            if (savedNodes != null) {
                nodes = savedNodes;
            }
            int selectedPosition = savedInstanceState.getInt("saved_selected_position", -1);
            // The saved position is -1 when no node was selected or it was not in the list, so
            // only an in-range index is restored.
            if ((selectedPosition >= 0) && (nodes != null) && (selectedPosition < nodes.size())) {
                selectedNode = nodes.get(selectedPosition);
            }
        }
        bindListView(getContentChildView(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        hideSoftKeyBoard();
    }

    /**
     * Returns the root view of the inflated layout, which is the first child of the window's
     * content frame.
     */
    public View getContentChildView(Activity ctx) {

        ViewGroup view = (ViewGroup) ctx.findViewById(android.R.id.content);
        return view.getChildAt(0);
    }

    private void loadIntentExtras() {
        title = getIntent().getStringExtra("title");
        nodes = (ArrayList<PushNode>) getIntent().getSerializableExtra("data");
        alarmBoxChannels = getIntent().getIntegerArrayListExtra("AlarmBoxChannels");
        alarmBoxChannelCount = getIntent().getIntegerArrayListExtra("AlarmBoxChannelCount");
        channelNum = getIntent().getIntExtra("channelNum", -1);
    }

    private void bindListView(View v) {
        bindTitleBar();

        listView = (ListView) v.findViewById(MessageModuleResources.id.list);
        adapter = new PushNodeAdapter(this, nodes);
        // Passes the channel number, which may be -1, as the adapter's selected position.
        adapter.setSelectedPosition(channelNum);
        adapter.setCheckListener(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                selectedNode = nodes.get(position);
                // A node with id 15 is not edited here: its children open in a nested copy of this
                // activity, whose returned list comes back through the 0x94 request.
                if (selectedNode.getId() == 15) {
                    Bundle arg = new Bundle();
                    arg.putSerializable("data", selectedNode.getPushItems());
                    arg.putInt("eventId", 0);
                    arg.putString("title", selectedNode.getTitle());
                    arg.putInt("channelNum", channelNum);
                    Intent intent = new Intent();
                    intent.putExtras(arg);
                    intent.setClass(PushSelectActivity.this, PushSelectActivity.class);
                    startActivityForResult(intent, 0x94);
                } else {
                    // Other nodes open the spinner only when no channel was given or the node is
                    // an AlarmNet or AlarmBoxAlarm type; otherwise a tap does nothing and checking
                    // goes through onCheckChanged.
                    if ((channelNum == -1) || "AlarmNet".equals(selectedNode.getType())
                            || "AlarmBoxAlarm".equals(selectedNode.getType())) {
                        if ("AlarmBoxAlarm".equals(selectedNode.getType())) {
                            startCommonSpinner(toAlarmBoxItems(selectedNode.getPushItems()), true, selectedNode.getTitle(), 0);
                        } else {
                            startCommonSpinner(toSpinnerItems(selectedNode.getPushItems()), true, selectedNode.getTitle(), 0);
                        }

                    }
                }
            }
        });
    }

    private void bindTitleBar() {
        View title_bar = findViewById(MessageModuleResources.id.title_layout);

        TextView tv = (TextView) title_bar.findViewById(MessageModuleResources.id.title_center);
        tv.setText(title);

        ImageView backBtn = (ImageView) title_bar.findViewById(MessageModuleResources.id.title_left_image);
        backBtn.setBackgroundResource(MessageModuleResources.drawable.title_back_btn_s);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The title back button and the back key both finish through finishWithResult, so
                // the caller receives the node list either way.
                finishWithResult(RESULT_OK);
            }
        });
    }

    /**
     * Launches the shared spinner screen with request code 0x76; its selected ids are handled in
     * onActivityResult.
     */
    private void startCommonSpinner(ArrayList<CommonSpinnerItem> items, boolean isMut, String title, int eventId) {
        Intent intent = new Intent();
        Bundle arg = createSpinnerArgs(items, title, isMut, eventId);
        arg.putInt("from", 0);
        intent.putExtras(arg);
        intent.setClass(this, CommonSpinnerActivity.class);
        startActivityForResult(intent, 0x76);
    }

    private Bundle createSpinnerArgs(ArrayList<CommonSpinnerItem> items, String title, boolean isMut, int eventId) {
        Bundle arg = new Bundle();
        arg.putSerializable("items", items);
        arg.putBoolean("isMutSelect", isMut);
        arg.putInt("eventId", eventId);
        arg.putString("title", title);
        return arg;
    }

    private ArrayList<CommonSpinnerItem> toSpinnerItems(ArrayList<PushNode> nodes) {
        ArrayList<CommonSpinnerItem> items = new ArrayList<CommonSpinnerItem>();
        for (PushNode node : nodes) {
            CommonSpinnerItem item = new CommonSpinnerItem(node.getTitle(), node.getId());
            item.isChecked = node.isChecked();
            items.add(item);
        }
        return items;
    }

    /**
     * Builds one spinner item per child, in the same order, so the item list keeps the length and
     * order of the push items. Children whose number is in the alarm-box channel list get a new
     * title, the resource string plus the number plus one (channel 0 becomes "...1"); this also
     * changes the node's own title. All other children are kept but hidden.
     */
    private ArrayList<CommonSpinnerItem> toAlarmBoxItems(ArrayList<PushNode> nodes) {
        ArrayList<CommonSpinnerItem> items = new ArrayList<CommonSpinnerItem>();
        for (PushNode node : nodes) {
            if ((alarmBoxChannels != null) && alarmBoxChannels.contains(node.getNum())) {
                node.setTitle(getResources().getString(MessageModuleResources.string.fun_alarm_box) + (node.getNum() + 1));
                CommonSpinnerItem item = new CommonSpinnerItem(node.getTitle(), node.getId());
                item.isChecked = node.isChecked();
                items.add(item);
            } else {
                CommonSpinnerItem item = new CommonSpinnerItem(node.getTitle(), node.getId());
                item.isChecked = node.isChecked();
                item.isVisible = false;
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Clears every child's check, then checks the child at each returned value, taken as a list
     * index, and redraws the list.
     */
    private void applyCheckedIds(ArrayList<PushNode> nodes, ArrayList<Integer> checkedIds) {
        for (PushNode node : nodes) {
            node.setChecked(false);
        }
        for (Integer checkedId : checkedIds) {
            nodes.get(checkedId).setChecked(true);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Sends the current node list, with any edits made here, back as the "data" extra.
     */
    private void finishWithResult(int resultCode) {
        Intent intent = new Intent();
        Bundle arg = new Bundle();
        arg.putSerializable("data", nodes);
        intent.putExtras(arg);
        setResult(resultCode, intent);
        finish();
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
    protected void initPresenter() {

    }

    @Override
    public void onSaveInstanceState(Bundle saveState) {
        super.onSaveInstanceState(saveState);
        saveState.putSerializable("saved_nodes", nodes);
        // Stores the selected node as its index in the list; indexOf gives -1 when it is not
        // present.
        saveState.putInt("saved_selected_position", (nodes == null) ? -1 : nodes.indexOf(selectedNode));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finishWithResult(RESULT_OK);
                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 0x76) && (resultCode == Activity.RESULT_OK)) {
            ArrayList<Integer> selectedIds = data.getIntegerArrayListExtra("item_selected_ids");

            // For FaceOverHeating nodes, first collects which child positions were checked before
            // this selection. A prompt is shown when something was selected but nothing was
            // checked before, or when any selected position was not checked before; for example,
            // previously checked {1} and returned {1, 2} prompts, because 2 is new. The prompt
            // appears at most once, and the selection is applied anyway.
            if ("FaceOverHeating".equals(selectedNode.getType())) {
                ArrayList<Integer> selectedPositions = new ArrayList<Integer>();
                for (int i = 0; i < selectedNode.getPushItems().size(); i++) {
                    if (selectedNode.getPushItems().get(i).isChecked()) {
                        selectedPositions.add(i);
                    }
                }

                if ((selectedIds.size() > 0) && (selectedPositions.size() == 0)) {

                    showAlertDialog(MessageModuleResources.string.push_subscribe_face_fever_prompt, MessageModuleResources.string.common_confirm);

                } else {
                    for (int i = 0; i < selectedIds.size(); i++) {
                        if (!selectedPositions.contains(selectedIds.get(i))) {
                            showAlertDialog(MessageModuleResources.string.push_subscribe_face_fever_prompt, MessageModuleResources.string.common_confirm);
                            break;
                        }
                    }
                }
            }

            applyCheckedIds(selectedNode.getPushItems(), selectedIds);
        } else if ((requestCode == 0x94) && (resultCode == Activity.RESULT_OK)) {
            // The nested screen's list replaces the children of every top-level node with id 15.
            ArrayList<PushNode> nodes = (ArrayList<PushNode>) data.getSerializableExtra("data");
            for (PushNode parent : this.nodes) {
                if (parent.getId() == 15) {
                    parent.setPushItems(nodes);
                }
            }
        }
    }

    /**
     * Toggles only the first child of the tapped node whose number equals the channel number, then
     * redraws the list; the tapped node also becomes the selected node.
     */
    @Override
    public void onCheckChanged(int position, boolean isChecked) {
        selectedNode = nodes.get(position);
        ArrayList<PushNode> items = selectedNode.getPushItems();
        for (PushNode node : items) {
            if (node.getNum() == channelNum) {
                node.setChecked(isChecked);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }
}
