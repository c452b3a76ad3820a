/*
 * Shows a device's leave-word entries in a grid and drives their loading through a
 * LeaveWordPresenter. The presenter reports through showWords, appendWords and showCount, which
 * refill leaveWordInfos, the one list shared by the adapter, the span lookup and the divider
 * decoration. Callback a clears timestamp and refreshes, callback b passes the last timestamp to
 * loadWords, and onDestroy passes it to deleteWord. A "leave_word_img_update" event, as
 * DownloadLeaveWordTask posts, redraws the grid; tapping an entry opens the file player at that
 * entry's place in the presenter's list.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_leaveword;

import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.entity.LeaveWordInfo;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.LeaveWordContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.LeaveWordPresenter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.LeaveWordAdapter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.GridDividerItemDecoration;
import com.mm.android.devicemodule.devicemanager_phone.widget.RecyclViewWrap;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.c.b;
import com.scwang.smartrefresh.layout.c.d;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered with refreshLayout under both b and d in initRefreshLayout; the methods a and b at
 * the end of the class implement them.
 */
public class LeaveWordActivity<T extends LeaveWordContract.Presenter> extends BaseMvpActivity<T>
        implements View.OnClickListener, LeaveWordContract.View2 , b, d{

    private final String tag  = LeaveWordActivity.class.getSimpleName();

    private SmartRefreshLayout refreshLayout;
    private RecyclViewWrap recyclerView;
    private LeaveWordAdapter adapter;

    /**
     * Cleared and refilled in place, never reassigned, because the adapter, span lookup and
     * decoration were handed this same reference.
     */
    private ArrayList<LeaveWordInfo> leaveWordInfos = new ArrayList<>();

    private View noDeviceTip;
    private TextView deviceTipText;
    private View noDeviceTipLayout;

    private int spanCount = 3;
    private int firstColumnWidth;
    private int columnWidth;
    private int imageHeight;
    /**
     * endTime from the last showWords; 0 after callback a, and only a positive value reaches
     * deleteWord in onDestroy.
     */
    private long timestamp;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMesageEvent(BaseEvent event) {
        // Only the code DownloadLeaveWordTask posts triggers a redraw; other events are ignored.
        if ("leave_word_img_update".equals(event.getCode())) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initLayout() {
        setContentView(ResourceIds.Layout.activity_leave_word);
    }

    @Override
    protected void initView() {
        initTitleBar();
        initRefreshLayout();
        recyclerView = (RecyclViewWrap) findViewById(ResourceIds.Id.rv_list);
        noDeviceTip = findViewById(ResourceIds.Id.no_device_tip);
        deviceTipText = (TextView)findViewById(ResourceIds.Id.device_tip_tv);
        // Same id as noDeviceTip, so both fields refer to one view.
        noDeviceTipLayout = findViewById(ResourceIds.Id.no_device_tip);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new LeaveWordPresenter<>(this);
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void initData() {
        Display display = getWindowManager().getDefaultDisplay();
        firstColumnWidth = UIUtils.dip2px(getApplicationContext(),  68);
        boolean webAccount = ProviderFactory.getDMSSLocalDataProvider().isPad();
        if(webAccount){
            // The pad edition gets 7 columns instead of 3, which changes every width computed below.
            spanCount = 7;
        }
        // Splits the width left after the first column and spanCount-1 gaps of 7dp among
        // spanCount-1 equal columns. Assuming 1080px width, 7dp = 21px and 68dp = 204px, spanCount
        // 3 gives (1080 - 42 - 204) / 2 = 417, and imageHeight 417 * 3 / 4 = 312 by integer
        // division.
        columnWidth = (display.getWidth() - UIUtils.dip2px(getApplicationContext(), 7) * (spanCount -1) - firstColumnWidth) / (spanCount - 1);
        imageHeight = columnWidth * 3 / 4;
        adapter = new LeaveWordAdapter(getApplicationContext(), leaveWordInfos, firstColumnWidth, columnWidth, imageHeight);
        // Span units are pixels: the total is the first column plus the others, 204 + 417 * 2 =
        // 1038 in the example above, so a checked entry plus spanCount-1 others fill a row
        // exactly.
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), firstColumnWidth + columnWidth * (spanCount - 1));
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return leaveWordInfos.get(position).isChecked() ? firstColumnWidth : columnWidth ;
            }
        });
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridDividerItemDecoration(this, leaveWordInfos));
        recyclerView.setAdapter(adapter);
        //留言预览
        adapter.setOnWordClickListener(new LeaveWordAdapter.OnWordClickListener() {
            @Override
            public void onWordClick(int position) {
                Bundle arguments = mPresenter.getArguments();
                // Translates the grid position into the index in the presenter's own list; indexOf
                // gives -1 if the entry is absent there.
                arguments.putInt("pos",mPresenter.getWords().indexOf(leaveWordInfos.get(position)));
                arguments.putBoolean("hide_fisheye", true);
                ARouter.getInstance().build("/DMSSPlayModule/activity/ DMSSFilePlayActivity").withBundle("play_param", arguments).navigation(LeaveWordActivity.this);
            }
        });

        // An empty listener; touches reaching the grid trigger nothing here.
        recyclerView.setOnActionDownListener(new RecyclViewWrap.OnActionDownListener() {
            @Override
            public void onActionDown() {
            }
        });

        // Starts the first load with true; callback a passes false instead.
        mPresenter.setRefreshing(true);

    }

    private void initTitleBar() {
        ImageView leftImage = (ImageView) findViewById(ResourceIds.Id.title_left_image);
        leftImage.setBackgroundResource(ResourceIds.Drawable2.title_manage_back_btn);
        leftImage.setOnClickListener(this);
        ImageView rightImage = (ImageView) findViewById(ResourceIds.Id.title_right_image);
        rightImage.setVisibility(View.INVISIBLE);
        TextView textViewCenter = (TextView) findViewById(ResourceIds.Id.title_center);
        textViewCenter.setText(getResources().getString(ResourceIds.DeviceModuleStrings.leave_word));
    }

    /**
     * 初始化刷新相关设置
     */
    private void initRefreshLayout() {
        refreshLayout = (SmartRefreshLayout) findViewById(ResourceIds.Id.srl);
        refreshLayout.c(true);
        refreshLayout.d(false);
        refreshLayout.b(true);
        refreshLayout.a((d) this);
        refreshLayout.a((b) this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.Id.title_left_image) {
            finish();
        }
    }

    @Override
    public void showWords(ArrayList<LeaveWordInfo> words, long endTime) {
        LogUtil.d(tag, "showLeaveWordInfos is enter leaveWordInfos:" + words);
        refreshLayout.b(1000);
        // Stored even when the list is empty.
        timestamp = endTime;
        // Null or empty results only show the tip; the grid keeps whatever entries it held.
        if(null == words || words.size()<=0){
            noDeviceTip.setVisibility(View.VISIBLE);
        }else{
            leaveWordInfos.clear();
            leaveWordInfos.addAll(words);
            adapter.notifyDataSetChanged();
            noDeviceTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void showCount(int count) {
        // count is not read; any call hides the grid and shows the tip.
        recyclerView.setVisibility(View.GONE);
        noDeviceTipLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void appendWords(ArrayList<LeaveWordInfo> words, long endTime) {
        refreshLayout.c();
        // Replaces rather than merges, and endTime is not stored, so the next loadWords still gets
        // the timestamp from showWords. Null or empty keeps the current entries.
        if(null != words && words.size()>0){
            leaveWordInfos.clear();
            leaveWordInfos.addAll(words);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void a(@NonNull j refreshlayout) {
        // Clears timestamp before refreshing, so loading and onDestroy start over from 0.
        timestamp = 0;
        mPresenter.setRefreshing(false);
    }

    @Override
    public void b(@NonNull j refreshlayout) {
        // Passes 0 if no showWords has arrived since callback a last ran.
        mPresenter.loadWords(timestamp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // deleteWord runs only once a positive endTime has been recorded, and after
        // super.onDestroy.
        if(null != mPresenter && timestamp > 0){
            mPresenter.deleteWord(timestamp);
        }
    }
}
