/*
 * Shows a device/channel tree where the user picks channels for a favorite group. The presenter
 * reads the intent, supplies the elements and group, and pushes lists back through showElements.
 * The adapter reports each selection change via onFavoriteChanged, which updates the counters and
 * enables or disables the buttons. With intent type "add", a Next button hands the selection to
 * the naming screen, and leaving without saving deletes the group created beforehand. Otherwise a
 * title-bar save text stores the selection through the presenter.
 */
package com.mm.android.phone.favorite.view;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.base.mvp.contract.GroupListContract;
import com.mm.android.base.mvp.presenter.FavoriteGroupTreePresenter;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.phone.favorite.adapter.FavoriteDeviceTreeAdapter;

import java.util.List;

public class FavoriteTreeActivity<T extends GroupListContract.GroupListPresenter> extends BaseMvpActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, GroupListContract.GroupListView,
        FavoriteDeviceTreeAdapter.OnFavoriteChangedListener {

    private TextView titleView;
    private ListView listView;
    private TextView rightTextView;
    private Button nextButton;
    protected FavoriteDeviceTreeAdapter adapter;

    @Override
    protected void initLayout() {
        setContentView(R.layout.favorite_channel_list);
    }

    @Override
    protected void initView() {
        ImageView backView = (ImageView) findViewById(R.id.title_left_image);
        backView.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
        backView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title_center);
        ImageView iv = (ImageView) findViewById(R.id.title_right_image);
        iv.setVisibility(View.GONE);
        rightTextView = (TextView) findViewById(R.id.title_right_text);
        // The save text and the Next button are mutually exclusive: "add" shows only Next, every
        // other type shows only save.
        if (!"add".equals(getIntent().getStringExtra("type"))) {
            rightTextView.setVisibility(View.VISIBLE);
        } else {
            rightTextView.setVisibility(View.INVISIBLE);
        }
        rightTextView.setOnClickListener(this);
        // Both actions start disabled at 30% alpha, and onFavoriteChanged enables them once at
        // least one leaf is selected.
        rightTextView.setEnabled(false);
        rightTextView.setAlpha(0.3f);
        listView = (ListView) findViewById(R.id.fav_list);
        listView.setOnItemClickListener(this);
        findViewById(R.id.title_tag).setVisibility(View.VISIBLE);

        nextButton = (Button) findViewById(R.id.next_btn);
        if (!"add".equals(getIntent().getStringExtra("type"))) {
            findViewById(R.id.next_btn_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.next_btn_layout).setVisibility(View.VISIBLE);
        }
        nextButton.setText(getResources().getString(com.mm.android.mobilecommon.R.string.smartconfig_next) + " (" + 0 + ")");
        nextButton.setEnabled(false);
        nextButton.setAlpha(0.3f);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is stored in the presenter before the naming screen opens. The
                // group id from this intent is forwarded as "id"; -1 if absent.
                presenter.setElements(adapter.getElements());
                Intent intent = new Intent(FavoriteTreeActivity.this, FavoriteNameActivity.class);
                intent.putExtra("id", getIntent().getIntExtra("groupId", -1));
                startActivityForResult(intent, 110);
            }
        });
    }

    @Override
    protected void initPresenter() {
        presenter = new FavoriteGroupTreePresenter<>(this);
    }

    @Override
    protected void initData() {
        // Needs rightTextView from initView. The adapter is only created in showElements, so the
        // count below needs showElements to have run during dispatch.
        presenter.dispatchIntentData(getIntent());
        rightTextView.setText(getResources().getString(com.mm.android.mobilecommon.R.string.device_force_change_pwd_save));
        // Only groups with dev type 0 show the parent count in the title.
        if (presenter.getGroup().getDevType() == 0) {
            int count = adapter.countFavoriteParents();
            titleView.setText(getResources().getString(com.mm.android.mobilecommon.R.string.fav_choose_channel) + "(" + count + ")");
        } else {
            titleView.setText(getResources().getString(com.mm.android.mobilecommon.R.string.fav_choose_channel));
        }
    }

    @Override
    public void showElements(List<ListElement> elements) {
        // Both branches re-attach the adapter, so the list rebuilds even when only the data
        // changed.
        if (adapter == null) {
            createAdapter();
            adapter.setData(elements);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(elements);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onFavoriteChanged() {
        List<ListElement> eles = adapter.getElements();
        int k = 0;
        // Counts leaf elements, i.e. selected channels; parent nodes are not counted. With three
        // leaves the button reads "Next (3)".
        for (ListElement e : eles) {
            if (!e.isMhasChild())
                k++;
        }
        if (k == 0) {
            nextButton.setText(getResources().getString(com.mm.android.mobilecommon.R.string.smartconfig_next) + " (" + 0 + ")");
            nextButton.setEnabled(false);
            nextButton.setAlpha(0.3f);
            rightTextView.setEnabled(false);
            rightTextView.setAlpha(0.3f);
        } else {
            nextButton.setText(getResources().getString(com.mm.android.mobilecommon.R.string.smartconfig_next) + " (" + k + ")");
            nextButton.setEnabled(true);
            nextButton.setAlpha(1f);
            rightTextView.setEnabled(true);
            rightTextView.setAlpha(1f);
        }

        int count = adapter.countFavoriteParents();
        if (presenter.getGroup().getDevType() == 0) {
            titleView.setText(getResources().getString(com.mm.android.mobilecommon.R.string.fav_choose_channel) + "(" + count + ")");
        }
    }

    /**
     * Created in initPresenter; the adapter and every handler read it, so it must exist before
     * initData or createAdapter run.
     */
    protected GroupListContract.GroupListPresenter presenter;

    /**
     * Subclasses may override this to supply another adapter; this activity is passed as the
     * change listener.
     */
    protected void createAdapter() {
        adapter = new FavoriteDeviceTreeAdapter(this, R.layout.device_item, presenter.getElements(), presenter.getGroup(), this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                cancelAndExit();
                break;
            case R.id.title_right_text:
                presenter.setElements(adapter.getElements());
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The presenter computes the new list from the current data and the tapped position, for
        // example expanding or filtering a node.
        adapter.setData(presenter.filterElements(adapter.getData(), position));
    }

    @Override
    public void showGroupIndex(int groupIndex) {
        // The group index itself is used as the result code.
        setResult(groupIndex);
        onFinishing();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to cancelAndExit and super is skipped, so the "add" cleanup also runs on
        // the hardware key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelAndExit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    // Leaves without saving; a group that was just created for "add" is removed again
    private void cancelAndExit() {
        setResult(RESULT_CANCELED);
        onFinishing();
        finish();
        // finish() only schedules closing, so this cleanup still runs. A groupId of -1 means
        // nothing was created and nothing is deleted.
        if ("add".equals(getIntent().getStringExtra("type"))) {
            int id = getIntent().getIntExtra("groupId", -1);
            if (id != -1) {
                GroupManager.instance().delGroupById(id);
            }
        }
    }

    /**
     * Empty hook called before finish() on both exit paths, for subclasses to run their own
     * cleanup.
     */
    protected void onFinishing() {
    }
}
