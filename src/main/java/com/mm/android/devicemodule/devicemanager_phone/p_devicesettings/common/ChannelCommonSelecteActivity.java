/*
 * Lists a device's channels and opens SirenConfigActivity for the one tapped. initPresenter
 * creates a ChannelListPresenter with this activity as its view. initData hands it the launching
 * Intent, and the channel list arrives through showChannels. A tap passes that row's channel
 * number and the presenter's device to the next screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ChannelListContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ChannelListPresenter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.ChannelAdapter;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.SirenConfigActivity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.List;

public class ChannelCommonSelecteActivity<T extends ChannelListContract.Presenter> extends BaseMvpActivity<T> implements
        View.OnClickListener, AdapterView.OnItemClickListener ,ChannelListContract.View2{
    private ListView channelListView;
    private ChannelAdapter adapter;
    @Override
    protected void initLayout() {
        setContentView(ResourceIds.Layout.device_module_channel_select_layout);
    }

    @Override
    protected void initView() {
        ImageView leftImage = (ImageView) findViewById(ResourceIds.Id.title_left_image);
        leftImage.setBackgroundResource(ResourceIds.Drawable2.title_btn_back);
        leftImage.setOnClickListener(this);
        TextView name = (TextView)findViewById(ResourceIds.Id.title_center);
        name.setText(ResourceIds.DeviceModuleStrings.device_module_device_channel);
        channelListView = (ListView)findViewById(ResourceIds.Id.channel_list);
        channelListView.setOnItemClickListener(this);
    }

    @Override
    protected void initPresenter() {
        // An unchecked cast: the presenter is always a ChannelListPresenter, whatever T the caller
        // names.
        mPresenter=  (T) new ChannelListPresenter<>(this);
    }

    @Override
    protected void initData() {
        // Reading the Intent is left entirely to the presenter.
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    public void onClick(View v) {
        // Only the back image is registered for clicks, so any other view id is ignored.
        if(ResourceIds.Id.title_left_image == v.getId()){
            ChannelCommonSelecteActivity.this.finish();
        }
    }

    @Override
    public void showChannels(List<Channel> channels) {
        // The adapter is built once; later calls swap its data and notify the list so it
        // shows the new rows.
        if(adapter == null){
            adapter = new ChannelAdapter(ResourceIds.Layout.device_module_device_item,channels,this);
            channelListView.setAdapter(adapter);
        }else{
            adapter.replaceData(channels);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The channel number comes from the adapter's current data, so the position must match the
        // rows last passed to showChannels.
        Intent intent = new Intent(this,SirenConfigActivity.class);
        intent.putExtra("channelNum",adapter.getItem(position).getNum());
        intent.putExtra("device",mPresenter.getDevice());
        startActivity(intent);
    }
}
