/*
 * Lists the playback records from a search in a grid, where each title takes a narrow leading cell
 * and its records share the rest of the row. The presenter is created in initPresenter and given
 * the launching intent in initData. It pushes results back through showRecordFiles,
 * showRecordRange and the other view callbacks. Tapping the date control's info area opens
 * PlaybackDateActivity with request code 307, and the date and record type it returns are passed
 * to searchRecords. Tapping a record routes to the file-play screen with the presenter's extras
 * plus the record's index in the presenter's file list.
 */
package com.mm.android.playphone.playback.camera;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Display;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.mobilecommon.entity.RecordFileInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.base.PBExtandInfo;
import com.mm.android.playmodule.base.PBRecordType;
import com.mm.android.playmodule.mvp.contract.RecordSearchContract;
import com.mm.android.playmodule.mvp.presenter.PlayBackRecordPresenter;
import com.mm.android.playphone.adapter.PlayBackRecordInfoAdapter;
import com.mm.android.playphone.playback.camera.controlviews.PBDateControlView;
import com.mm.android.cloud2.ProviderFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PlayBackRecordInfoActivity<T extends RecordSearchContract.Presenter> extends BaseMvpActivity<T>
        implements View.OnClickListener, CommonTitle.OnTitleClickListener, RecordSearchContract.View2, PBDateControlView.DateNavigationListener {

    private View noDeviceTip;
    private RecyclerView recordList;
    private PlayBackRecordInfoAdapter recordAdapter;
    CommonTitle titleBar;
    private PBDateControlView dateControlView;
    /**
     * The span lookup reads this field on every call, while the item decoration keeps the list it
     * was handed at construction.
     */
    private List<RecordFileInfo> records = new ArrayList<>();

    private int titleSpanSize;
    private int itemSpanSize;
    /**
     * The title cell counts as one column, so 3 means one title plus two record columns; on a pad
     * it becomes 7.
     */
    private int columnCount = 3;
    private int itemHeight;
    /**
     * Guards startSearch so that releasePresenter starts it at most once.
     */
    private boolean requested = false;

    @Override
    protected void initLayout() {
        setContentView(PlayModuleResources.Layout.activity_playback_record_info);
    }

    @Override
    protected void initView() {
        initTitle();
        noDeviceTip = findViewById(PlayModuleResources.Id.no_device_tip);
        recordList = findViewById(PlayModuleResources.Id.rv_list);
        dateControlView = findViewById(PlayModuleResources.Id.date_view);
        dateControlView.showNavButtons();
        dateControlView.setListener(this);
        dateControlView.setDateStyle();
        setupRecordList();

    }

    private void setupRecordList() {
        Display display = getWindowManager().getDefaultDisplay();

        titleSpanSize = UIUtils.dip2px(getApplicationContext(), 68);
        if (ProviderFactory.getDMSSLocalDataProvider().isPad()) {
            columnCount = 7;
        }
        // The display width, minus (columnCount - 1) gaps of dip2px(7) and the title width, is
        // split evenly over the record columns. For example, if the width is 1080 and dip2px gives
        // 21 for 7 and 204 for 68, with 3 columns: (1080 - 2 * 21 - 204) / 2 = 417, and itemHeight
        // = 417 * 3 / 4 = 312 after integer division.
        itemSpanSize = (display.getWidth() -  (columnCount - 1) * UIUtils.dip2px(getApplicationContext(), 7) -titleSpanSize) / (columnCount -1);
        itemHeight = itemSpanSize * 3 / 4;
        recordAdapter = new PlayBackRecordInfoAdapter(getApplicationContext(), records, titleSpanSize, itemSpanSize, itemHeight);
        // The span count is measured in pixels: one title width plus one item width per record
        // column, 204 + 2 * 417 = 1038 in the example above. A title followed by two records
        // therefore exactly fills a row.
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), titleSpanSize + itemSpanSize * (columnCount -1));
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return records.get(position).isTitle()?titleSpanSize:itemSpanSize;
            }
        });
        layoutManager.setRecycleChildrenOnDetach(true);
        recordList.setLayoutManager(layoutManager);
        recordList.addItemDecoration(new GridDividerItemDecoration(this,records));
        recordList.setAdapter(recordAdapter);
        recordAdapter.setOnItemClickListener(new PlayBackRecordInfoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                Bundle bundle = mPresenter.getExtras();
                // The index is taken in the presenter's own file list, not in records, which also
                // holds title entries; indexOf gives -1 if the info is absent there.
                bundle.putInt("pos", mPresenter.getRecordFiles().indexOf(records.get(position).getInfo()));
                ARouter.getInstance().build("/DMSSPlayModule/activity/ DMSSFilePlayActivity").withBundle("play_param", bundle).navigation(PlayBackRecordInfoActivity.this);
            }
        });
    }

    private void initTitle() {
        titleBar = findViewById(PlayModuleResources.Id.title);
        titleBar.setVisibleRight(0);
        titleBar.setOnTitleClickListener(this);
        titleBar.setTitleTextCenter(PlayModuleResources.PlaybackStrings.playback_record);
        titleBar.setIconLeft(PlayModuleResources.Drawable2.common_nav_back_n);

    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new PlayBackRecordPresenter<>(this);
    }

    @Override
    protected void initData() {
        // Hands the launching intent to the presenter to unpack.
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCommonTitleClick(int position) {
        // Only position 0 closes the screen; other title positions do nothing.
        if (position == 0) {
           finish();
        }
    }

    @Override
    public void onNextClick() {
       mPresenter.stopSearch();
    }

    @Override
    public void onPreviousClick() {
       mPresenter.clearResults();
    }

    @Override
    public void showRecordRange(String date, String type, int numberType) {
        dateControlView.setDateAndType(date, type, numberType);
    }

    @Override
    public void onInfoClick() {
        Intent intent = new Intent(this, PlaybackDateActivity.class);
        PBExtandInfo extandInfo = mPresenter.getExtandInfo();
        boolean isPaas = mPresenter.hasResults();
        boolean isNotEurope = mPresenter.isSearching();
        Bundle bundle = new Bundle();
        // The picker gets the current date and record type, flags from the presenter, the device
        // and the channel count, all nested as one bundle under the intent's seria_param extra.
        bundle.putSerializable("seria_param", extandInfo.getDate());
        bundle.putSerializable("type", extandInfo.getPbRecordType());
        bundle.putBoolean("bool_param", mPresenter.isOnline());
        bundle.putSerializable("devSN", mPresenter.getDevice());
        bundle.putBoolean("is_paas", isPaas);
        bundle.putBoolean("is_northAmerica_device", isNotEurope);
        bundle.putInt("channelNum", mPresenter.getChannelCount());
        intent.putExtra("seria_param", bundle);
        // The same code, 307, is matched in onActivityResult.
        startActivityForResult(intent, 307);

        // On the pad edition the picker fades in and the orientation is left alone;
        // otherwise it slides up and the screen is locked to portrait.
        if (!ProviderFactory.getDMSSLocalDataProvider().isPad()) {
            overridePendingTransition(PlayModuleResources.Anim.slide_in_bottom, PlayModuleResources.Anim.slide_out_bottom);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            overridePendingTransition(PlayModuleResources.Anim.fade_in, PlayModuleResources.Anim.fade_out);
        }

    }
    @Override
    public void setSearchEnabled(boolean enabled) {
        // Ties the date control's next button to the presenter's search state.
        dateControlView.setNextEnabled(enabled);
    }

    @Override
    public void setSearchVisible(boolean visible) {

    }

    @Override
    public void showRecordFiles(List<RecordFileInfo> files) {
        // Replaces the field, so the span lookup reads the new list from now on, and hands the
        // same list to the adapter. A null or empty list hides the grid and shows the empty-state
        // tip.
        records = files;
        recordAdapter.updateRecords(records);
        if (files == null || files.size() == 0) {
            recordList.setVisibility(View.GONE);
            noDeviceTip.setVisibility(View.VISIBLE);
        } else {
            noDeviceTip.setVisibility(View.GONE);
            recordList.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void showChannel(int count) {
        // Whatever the count, the grid is hidden and the empty-state tip is shown.
        recordList.setVisibility(View.GONE);
        noDeviceTip.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's request with a non-null intent is used; a picker that finishes without
        // setting a result leaves the search as it was. The date and type come back under the
        // seria_param and type keys.
        if (requestCode == 307) {
            if (data!=null){
                PBRecordType listType = (PBRecordType) data.getSerializableExtra("type");

                Date date = (Date) data.getSerializableExtra("seria_param");
                ((RecordSearchContract.Presenter) mPresenter).searchRecords(date, listType);
            }
        }

    }

    private void releasePresenter() {

            // Runs at most once, even if called again; onDestroy calls it after the superclass
            // teardown.
            if (!requested) {
                mPresenter.startSearch();
                requested = true;
            }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePresenter();

    }
}
