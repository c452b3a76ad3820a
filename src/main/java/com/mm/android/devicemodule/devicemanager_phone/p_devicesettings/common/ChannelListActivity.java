/*
 * Shows a device's channels in a list, backed by a RecordListPresenter created in initPresenter
 * and given the launching Intent in initData. Channel rows arrive through showChannels. The list
 * adapter also receives the presenter, so row actions can reach it. The back image closes the
 * screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ChannelSelectContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.RecordListPresenter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.ChannelAdapter;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;

import java.util.List;

public class ChannelListActivity<T extends ChannelSelectContract.Presenter> extends BaseMvpFragmentActivity<T> implements
        View.OnClickListener, ChannelSelectContract.View2 {
    ListView channelListView;
    ChannelAdapter adapter;

    @Override
    protected void initLayout() {
        setContentView(ResourceIds.Layout.device_module_activity_channel_list);
    }

    @Override
    protected void initView() {
        initTitleBar();
        initListView();
    }

    private void initTitleBar() {
        ImageView leftImage = (ImageView) findViewById(ResourceIds.Id.title_left_image);
        leftImage.setBackgroundResource(ResourceIds.Drawable2.title_btn_back);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(this);
        TextView name = (TextView)findViewById(ResourceIds.Id.title_center);
        name.setText(ResourceIds.DeviceModuleStrings.device_module_device_channel);
    }

    private void initListView() {
        channelListView = (ListView)findViewById(ResourceIds.Id.list);
    }

    @Override
    protected void initPresenter() {
        // An unchecked cast: the presenter is always a RecordListPresenter, whatever T the caller
        // names.
        mPresenter=  (T) new RecordListPresenter<>(this);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
    }

    private void closePage() {
        finish();
    }


    @Override
    public void onClick(View v) {
        if(ResourceIds.Id.title_left_image == v.getId()){
            closePage();
        }
    }

    @Override
    public void showChannels(List<Channel> channels) {
        // The first call builds the adapter. Later calls swap its data and notify the list, so the
        // rows are redrawn.
        if(adapter == null){
            adapter = new ChannelAdapter(ResourceIds.Layout.device_module_device_item,channels,this);
            // The presenter is given to the adapter only once, when it is created; replacing the
            // data later keeps it.
            adapter.initPresenter((RecordListPresenter)mPresenter);
            channelListView.setAdapter(adapter);
        }else{
            adapter.replaceData(channels);
            adapter.notifyDataSetChanged();
        }
    }
}
