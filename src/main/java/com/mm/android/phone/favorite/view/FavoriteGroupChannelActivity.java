/*
 * Shows the channels linked to one favorite group and lets the user rename the group, add
 * channels, and select several channels to remove. The presenter reads the launching intent in
 * initData and holds the group. After each change, this view reloads the adapter from
 * presenter.getGroupList() and recomputes both the linked-channel count label and whether the
 * empty layout shows. The editMode flag drives updateEditMode, which swaps the title bar between
 * back/add icons and select-all/cancel texts and shows or hides the delete bar. initView must bind
 * listView and noGroupLayout before initData uses them.
 */
package com.mm.android.phone.favorite.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.base.mvp.contract.GroupContract;
import com.mm.android.base.mvp.entity.ChannelItem;
import com.mm.android.base.mvp.presenter.FavoriteGroupPresenter;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.phone.favorite.adapter.FavoriteChannelListAdapter;

import java.util.List;

/**
 * Serves as its own title click listener, list item listener and the adapter's selection listener,
 * and the presenter calls back into it through showGroups.
 */
public class FavoriteGroupChannelActivity<T extends GroupContract.GroupPresenter> extends BaseMvpActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, GroupContract.GroupView, FavoriteChannelListAdapter.OnSelectionChangedListener {

    /**
     * Created in initPresenter and used for every group lookup, so nothing here may touch it
     * before initPresenter has run.
     */
    protected GroupContract.GroupPresenter presenter;

    /**
     * Created only on the first showGroups call, so the handlers that call it (select all, delete,
     * item clicks and onActivityResult) need the presenter to have delivered data first.
     */
    protected FavoriteChannelListAdapter adapter;

    private ListView listView;

    private TextView centerTitle;

    private View noGroupLayout;

    /**
     * False until an item is tapped; read by onSelectionChanged and onItemClick and passed to
     * updateEditMode.
     */
    private boolean editMode;

    private Button deleteButton;

    private View editTitleLayout;

    private ImageView leftImage;

    private TextView leftText;

    private TextView rightText;

    private ImageView rightImage;

    @Override
    protected void initLayout() {
        setContentView(R.layout.favorite_channel_list);
    }

    @Override
    protected void initView() {
        leftImage = (ImageView) findViewById(R.id.title_left_image);
        // The back icon; its click goes to onClick, which finishes with RESULT_OK.
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
        leftImage.setOnClickListener(this);
        centerTitle = (TextView) findViewById(R.id.title_center);
        centerTitle.setText(com.mm.android.mobilecommon.R.string.common_detail);
        // The add icon; onClick opens FavoriteTreeActivity for this group.
        rightImage = (ImageView) findViewById(R.id.title_right_image);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.common_nav_add_n);
        rightImage.setOnClickListener(this);

        leftText = (TextView) findViewById(R.id.title_left_text);
        leftText.setText(com.mm.android.mobilecommon.R.string.fav_select_all);
        leftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selects every row through the adapter; the title count and delete button update
                // only via onSelectionChanged.
                adapter.selectAll();
            }
        });
        rightText = (TextView) findViewById(R.id.title_right_text);
        rightText.setText(com.mm.android.mobilecommon.R.string.common_cancel);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves selection mode: the adapter stops showing selection first, then
                // the title bar and delete bar are restored.
                editMode = false;
                adapter.setSelectMode(editMode);
                updateEditMode(editMode);
            }
        });

        noGroupLayout = findViewById(R.id.no_group_layout);
        editTitleLayout = findViewById(R.id.ll_edit_title);
        listView = (ListView) findViewById(R.id.fav_list);
        listView.setOnItemClickListener(this);
        // Makes the group-name row visible so that tapping it can open the rename screen.
        findViewById(R.id.edit_title).setVisibility(View.VISIBLE);
        editTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the group id and current name under "id" and "name", the extras
                // FavoriteNameActivity reads; its RESULT_OK is handled in onActivityResult, which
                // rereads the name.
                Intent intent = new Intent(FavoriteGroupChannelActivity.this, FavoriteNameActivity.class);
                intent.putExtra("id", presenter.getGroup().getGroupId());
                intent.putExtra("name", presenter.getGroup().getGroupName());
                startActivityForResult(intent, 110);
            }
        });

        deleteButton = (Button) findViewById(R.id.next_btn);
        // The delete bar starts hidden, and the button starts disabled at 20% alpha until
        // onSelectionChanged sees at least one selected channel.
        findViewById(R.id.next_btn_layout).setVisibility(View.GONE);
        deleteButton.setText(getResources().getString(com.mm.android.mobilecommon.R.string.alarmbox_message_delete));
        deleteButton.setEnabled(false);
        deleteButton.setAlpha(0.2f);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 删除操作
                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(FavoriteGroupChannelActivity.this);
                builder.setMessage(com.mm.android.mobilecommon.R.string.fav_delete_tips);
                builder.setPositiveButton(com.mm.android.mobilecommon.R.string.common_confirm, new CommonAlertDialog.OnClickListener() {

                    @Override
                    public void onClick(CommonAlertDialog dialog, int index) {
                        // Copies the selected channel ids into an int array in the adapter's
                        // order; for example, selected channels with ids 4 and 9 give {4, 9}. The
                        // array goes to the presenter, and the adapter is then reloaded from
                        // getGroupList.
                        List<ChannelItem> selectChannels = adapter.getSelectedChannels();
                        int[] ids = new int[selectChannels.size()];
                        int i = 0;
                        for (ChannelItem item : selectChannels) {
                            ids[i] = item.getChannelId();
                            i++;
                        }
                        presenter.setSelectedIndexes(ids);
                        adapter.setData(presenter.getGroupList());
                        dialog.cancel();
                        // Leaves selection mode and recounts the group's channel ids; when none
                        // are left, the list is replaced by the empty layout.
                        editMode = false;
                        updateEditMode(editMode);
                        ((TextView)findViewById(R.id.link_channel)).setText(getResources().getString(com.mm.android.mobilecommon.R.string.common_link_channel) + " (" + presenter.getGroup().getChannelIds().size() + ")");

                        if (presenter.getGroup().getChannelIds().size() == 0) {
                            listView.setVisibility(View.GONE);
                            noGroupLayout.setVisibility(View.VISIBLE);
                        } else {
                            noGroupLayout.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                    }
                }).setNegativeButton(com.mm.android.mobilecommon.R.string.common_cancel, new CommonAlertDialog.OnClickListener() {

                    @Override
                    public void onClick(CommonAlertDialog dialog, int index) {
                        dialog.cancel();
                    }
                }).show();
            }
        });
        // Applies the non-edit title state at start-up, because editMode begins false.
        updateEditMode(editMode);
    }

    /**
     * Callers pass the editMode field. In edit mode the name row is disabled so that renaming
     * can't start mid-selection, and the title shows the choose-channel text with the selected
     * count appended; for example, 3 selected channels give "(3)".
     */
    private void updateEditMode(boolean editMode) {
        if (editMode) {
            editTitleLayout.setEnabled(false);
            leftImage.setVisibility(View.GONE);
            rightImage.setVisibility(View.GONE);
            leftText.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.VISIBLE);
            findViewById(R.id.next_btn_layout).setVisibility(View.VISIBLE);
            centerTitle.setText(getResources().getString(com.mm.android.mobilecommon.R.string.fav_choose_channel) + "(" + adapter.getSelectedChannels().size() + ")");
        } else {
            editTitleLayout.setEnabled(true);
            leftText.setVisibility(View.GONE);
            rightText.setVisibility(View.GONE);
            leftImage.setVisibility(View.VISIBLE);
            rightImage.setVisibility(View.VISIBLE);
            centerTitle.setText(com.mm.android.mobilecommon.R.string.common_detail);
            findViewById(R.id.next_btn_layout).setVisibility(View.GONE);
        }
    }

    @Override
    public void onSelectionChanged() {
        // Ignored outside selection mode. The delete button is enabled at full alpha only for a
        // non-zero count; at zero it goes back to disabled at 20% alpha.
        if (editMode) {
            centerTitle.setText(getResources().getString(com.mm.android.mobilecommon.R.string.fav_choose_channel) + "(" + adapter.getSelectedChannels().size() + ")");
            if (adapter.getSelectedChannels().size() != 0) {
                deleteButton.setEnabled(true);
                deleteButton.setAlpha(1f);
            } else {
                deleteButton.setEnabled(false);
                deleteButton.setAlpha(0.2f);
            }
        }
    }

    @Override
    protected void initPresenter() {
        presenter = new FavoriteGroupPresenter<>(this);
    }

    @Override
    protected void initData() {
        // Must run first so that getGroup returns the launched group; for example, 5 channel ids
        // make the label end in " (5)".
        presenter.dispatchIntentData(getIntent());
        ((TextView)findViewById(R.id.fav_name)).setText(presenter.getGroup().getGroupName());
        ((TextView)findViewById(R.id.link_channel)).setText(getResources().getString(com.mm.android.mobilecommon.R.string.common_link_channel) + " (" + presenter.getGroup().getChannelIds().size() + ")");
        if (presenter.getGroup().getChannelIds().size() == 0) {
            listView.setVisibility(View.GONE);
            noGroupLayout.setVisibility(View.VISIBLE);
        } else {
            noGroupLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showGroups(List<ChannelItem> groups) {
        // Builds the adapter on the first delivery. Both branches set the data and re-attach the
        // adapter, so the list is redrawn either way.
        if (adapter == null) {
            initAdapter();
            adapter.setData(groups);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(groups);
            listView.setAdapter(adapter);
        }
    }

    protected void initAdapter() {
        adapter = new FavoriteChannelListAdapter(this, R.layout.favorite_channel_item, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code that returns RESULT_OK refreshes the name, the count and the list; here
        // emptiness is judged by the adapter's data size.
        if (resultCode == Activity.RESULT_OK) {
            adapter.setData(presenter.getGroupList());
            ((TextView)findViewById(R.id.link_channel)).setText(getResources().getString(com.mm.android.mobilecommon.R.string.common_link_channel) + " (" + presenter.getGroup().getChannelIds().size() + ")");
            ((TextView)findViewById(R.id.fav_name)).setText(presenter.getGroup().getGroupName());
            if (adapter.getData().size() == 0) {
                listView.setVisibility(View.GONE);
                noGroupLayout.setVisibility(View.VISIBLE);
            } else {
                noGroupLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Back returns RESULT_OK to the caller. Add passes the presenter's group index, the group
        // name and devType to FavoriteTreeActivity with request code 1.
        switch (view.getId()) {
            case R.id.title_left_image:
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.title_right_image:
                Intent intent = new Intent();
                intent.putExtra("groupId", presenter.getGroupIndex());
                intent.putExtra("groupName", presenter.getGroup().getGroupName());
                intent.putExtra("devType", presenter.getGroup().getDevType());
                intent.setClass(this, FavoriteTreeActivity.class);
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap only enters selection mode, and taps while already selecting return here at once.
        // Because editMode is false past this check, the toggle always turns it on, and the tapped
        // row becomes the first selection.
        if (editMode) {
            return;
        }
        editMode = !editMode;
        adapter.setSelectMode(editMode);
        if (editMode) {
            adapter.selectItem(position);
        }
        updateEditMode(editMode);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The channel id is captured as final for the dialog callback; confirming passes it to
        // presenter.setGroupIndex, then the adapter reloads from getGroupList.
        final int channelId = ((ChannelItem) adapter.getItem(position)).getChannelId();
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
        builder.setMessage(com.mm.android.mobilecommon.R.string.common_msg_del_confirm);
        builder.setPositiveButton(com.mm.android.mobilecommon.R.string.common_confirm, new CommonAlertDialog.OnClickListener() {

            @Override
            public void onClick(CommonAlertDialog dialog, int index) {
                presenter.setGroupIndex(channelId);
                adapter.setData(presenter.getGroupList());
                dialog.cancel();
            }
        }).setNegativeButton(com.mm.android.mobilecommon.R.string.common_cancel, new CommonAlertDialog.OnClickListener() {

            @Override
            public void onClick(CommonAlertDialog dialog, int index) {
                dialog.cancel();
            }
        }).show();
        // Returning true consumes the long press.
        return true;
    }

}
