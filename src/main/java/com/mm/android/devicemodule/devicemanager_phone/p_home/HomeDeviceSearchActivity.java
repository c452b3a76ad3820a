/*
 * Searches a device list handed over in the launching intent and opens the chosen device or
 * channel. Text changes and the keyboard's search action pass the keyword and the list to the
 * presenter. The presenter answers through showList or showItems, which switch between the default
 * tip, the result list and the no-result view. With an empty query the presenter gets the whole
 * list again, both in onResume and when the text is cleared. Picking a result hides the keyboard,
 * then after a short delay opens the item by its device type or item type and reports it to the
 * presenter.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_home;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.HomeContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.HomeDevicePresenter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.HomeDeviceSearchTypeAdapter;
import com.mm.android.devicemodule.devicemanager_phone.p_home.model.HomeData;
import com.mm.android.devicemodule.devicemanager_phone.p_home.model.HomeItem;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The presenter type is generic; initPresenter casts a HomeDevicePresenter to it.
 */
public class HomeDeviceSearchActivity<T extends HomeContract.Presenter> extends BaseMvpActivity<T> implements HomeContract.View2 {

    private ClearPasswordEditText searchEdit;
    private RoundTextView cancelButton;
    private RecyclerView resultList;
    private LinearLayout defaultTipLayout;
    private HomeDeviceSearchTypeAdapter typeAdapter;
    /**
     * Stays null unless the intent bundle holds "DEVICES_LIST". It is passed to the presenter as
     * is.
     */
    private ArrayList<Device> devices;
    private View noResultView;

    @Override
    public void initData() {
        // Relies on initView having already found searchEdit.
        showSoftInputFromWindow(searchEdit);
        Intent intent = getIntent();
        // The device list sits inside a bundle stored under AppConstant.BUNDLE_KEY, not directly
        // in the intent extras.
        Bundle bundle = intent.getBundleExtra(AppConstant.BUNDLE_KEY);
        if (null != bundle && bundle.containsKey("DEVICES_LIST")) {
            devices = (ArrayList<Device>) bundle.getSerializable("DEVICES_LIST");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (searchEdit != null) {
            // The text is trimmed here, so a query of only spaces still counts as empty and the
            // full list is reloaded.
            if (StringUtils.isNullOrEmpty(searchEdit.getText().toString().trim())) {
                // A null or empty list is not sent to the presenter on resume.
                if (devices != null && devices.size() > 0) {
                    mPresenter.addDevices(this, devices);
                }
            }
        }
    }

    @Override
    public void bindEvent() {
        // Must run first: it creates typeAdapter, which the listeners below and showList and
        // showItems all use.
        setupResultList();
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String keyword = s.toString();
                // The keyword is not trimmed, so a single space already starts a search and hides
                // the default tip.
                if (keyword.length() > 0) {
                    setDefaultTipVisible(false);
                    mPresenter.searchDevices(devices, keyword);
                } else {
                    // Clearing the field hands the whole list back to the presenter instead of
                    // searching.
                    mPresenter.addDevices(HomeDeviceSearchActivity.this, devices);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 如果actionId是搜索的id，则进行下一步的操作
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Searches with the current text as typed, then hides the keyboard. Returning
                    // true consumes the action.
                    mPresenter.searchDevices(devices, v.getText().toString());
                    hideSoftKeyBoard();
                    return true;
                }
                return false;
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyBoard();
                // Finishes 50 ms after the keyboard hide request, not at once.
                cancelButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 50);
            }
        });
        typeAdapter.setItemClickListener(new HomeDeviceSearchTypeAdapter.OnChannelClickListener() {
            @Override
            public void onChannelClick(final HomeItem channel) {
                hideSoftKeyBoard();
                // The item opens 100 ms after the keyboard hide request.
                resultList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A device takes precedence over a channel. openItem gets 1 for a device
                        // and -1 for a channel; an item with neither does nothing.
                        if (channel.getDevice() != null) {
                            openDevice(channel);
                            mPresenter.openItem(HomeDeviceSearchActivity.this, 1, channel);
                        } else if (channel.getChannel() != null) {
                            openChannel(channel);
                            mPresenter.openItem(HomeDeviceSearchActivity.this, -1, channel);
                        }
                    }
                }, 100);
            }
        });
        typeAdapter.setHistoryListener(new HomeDeviceSearchTypeAdapter.OnHistoryActionListener() {
            @Override
            public void onClearHistory() {
                // Clearing history reinitialises the presenter and brings back the default tip.
                mPresenter.init(HomeDeviceSearchActivity.this);
                setDefaultTipVisible(true);
            }

            @Override
            public void onHistoryItemClick(int position) {
                // Loads the tapped history entry, then hands the full device list to the presenter
                // again.
                mPresenter.loadItems(HomeDeviceSearchActivity.this, position);
                mPresenter.addDevices(HomeDeviceSearchActivity.this, devices);
            }
        });
    }

    private void setupResultList() {
        resultList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built with the row layout for result types and is shared by all result
        // rendering.
        typeAdapter = new HomeDeviceSearchTypeAdapter(ResourceIds.Layout.adapter_home_device_result_type);
        resultList.setAdapter(typeAdapter);
    }

    private void openChannel(HomeItem home) {
        Bundle data = new Bundle();
        Intent intent;
        // Item type 0 opens the channel in the index screen as a one-window group. Type 1 starts
        // door playback by device id, which a channel entry keeps as its item index. Other types
        // do nothing.
        switch (home.getItemType()) {
            case 0: {
                data.putIntegerArrayList("gIds", getChannelIdList(home));
                data.putBoolean("play_with_single_window", true);
                data.putString("fav_group_name", home.getChannel().getName());
                data.putBoolean("play_show_settings", true);
                Class<?> cls = ProviderFactory.getDMSSCompatibleProvider().getIndexActivityClass();
                intent = new Intent(this, cls);
                intent.putExtra("index_type", 0);
                intent.putExtra("index_params", data);
                goToActivity(intent);
                break;
            }
            case 1: {
                data.putInt("gIds", home.getItemIndex());
                data.putBoolean("play_show_settings", true);
                ProviderFactory.getDMSSPlayCompatibleProvider().startPlay(data, AppDefine.PlayType.door.ordinal(), getApplicationContext());
                break;
            }

        }
    }

    /**
     * Wraps the single channel id in a list, as the index screen's "gIds" expects a list.
     */
    private ArrayList<Integer> getChannelIdList(HomeItem item) {
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(item.getChannel().getId());
        return ids;
    }

    private void openDevice(HomeItem deviceItem) {
        Bundle data = new Bundle();
        // Device types: 0 starts preview, 1 starts door playback, 2 and 3 open the alarm box, and
        // 4 opens the index page. Other types do nothing.
        switch (deviceItem.getDevice().getType()) {
            case 0: {
                ArrayList<Integer> ids = mPresenter.getChannelIds(deviceItem.getDevice().getId());
                // Zero or one channel id plays in a single window; two or more use the default
                // layout.
                if (ids.size() <= 1) {
                    data.putBoolean("play_with_single_window", true);
                }
                // For cloud devices the IP field is passed as "deviceSN" along with the "cloud"
                // preview type.
                if (deviceItem.getDevice().isFromCloud()) {
                    data.putString("previewType", "cloud");
                    data.putString("deviceSN", deviceItem.getDevice().getIp());
                }
                data.putIntegerArrayList("gIds", ids);
                data.putBoolean("play_show_settings", true);
                startPreview(data);
                break;
            }
            case 1: {
                ArrayList<Integer> ids = mPresenter.getChannelIds(deviceItem.getDevice().getId());
                // Door playback starts only when the presenter finds channel ids. Unlike preview,
                // "gIds" here is the device id as a single int.
                if (ids != null && ids.size() > 0) {
                    if (deviceItem.getDevice().isFromCloud()) {
                        data.putString("previewType", "cloud");
                        data.putString("deviceSN", deviceItem.getDevice().getIp());
                    }
                    data.putInt("gIds", deviceItem.getDevice().getId());
                    data.putBoolean("play_show_settings", true);
                    ProviderFactory.getDMSSPlayCompatibleProvider().startPlay(data, AppDefine.PlayType.door.ordinal(), getApplicationContext());
                }
                break;
            }
            case 2:
            case 3: {
                //进入报警主机界面
                openAlarmBox(deviceItem.getDevice());
                break;
            }
            case 4: {
                openIndexPage();
            }

        }
    }

    /**
     * Sends the whole device as "alarmBoxInfo" to main-provider page 4, with settings shown and
     * "play_show_none" false.
     */
    public void openAlarmBox(Device deviceInfo) {
        Bundle data = new Bundle();
        data.putSerializable("alarmBoxInfo", deviceInfo);
        data.putBoolean("play_show_settings", true);
        data.putBoolean("play_show_none", false);
        ProviderFactory.getDMSSMainProvider().startPage(this, data, 4);
    }

    private void openIndexPage() {
        Class<?> cls = ProviderFactory.getDMSSCompatibleProvider().getIndexActivityClass();
        Intent intent = new Intent(this, cls);
        // Index type 14 is opened with an empty parameter bundle.
        intent.putExtra("index_type", 14);
        intent.putExtra("index_params", new Bundle());
        goToActivity(intent);
    }

    public void startPreview(Bundle data) {
        LogHelper.d("blue", "goLocalPreview", null);
        // Passes the ordinal of the preview play type, as the door cases do with the door type.
        ProviderFactory.getDMSSPlayCompatibleProvider().startPlay(data, AppDefine.PlayType.preview.ordinal(), getApplicationContext());
    }

    @Override
    protected void initLayout() {
        setContentView(ResourceIds.Layout.activity_home_device_search);
    }

    @Override
    public void initView() {
        searchEdit = (ClearPasswordEditText) findViewById(ResourceIds.Id.device_search_search_edit);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        resultList = (RecyclerView) findViewById(ResourceIds.Id.rv_search_result);
        defaultTipLayout = (LinearLayout) findViewById(ResourceIds.Id.ll_default_tip);
        cancelButton = (RoundTextView) findViewById(ResourceIds.Id.tv_cancel);
        noResultView = findViewById(ResourceIds.Id.ll_no_search_result);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new HomeDevicePresenter<>(this);
    }

    @Override
    public void showList(List<HomeData> datas) {
        // A null or empty list shows the no-result view and leaves the adapter data unchanged.
        if (datas != null && datas.size() > 0) {
            setResultVisible(false);
            typeAdapter.setData(datas);
        } else {
            setResultVisible(true);
        }
    }


    /**
     * True shows the no-result view and hides the list; false does the reverse. Either way the
     * default tip is hidden.
     */
    public void setResultVisible(boolean noResult) {
        defaultTipLayout.setVisibility(View.GONE);
        if (noResult) {
            noResultView.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.GONE);
        } else {
            resultList.setVisibility(View.VISIBLE);
            noResultView.setVisibility(View.GONE);
        }
    }

    public void setDefaultTipVisible(boolean visibility) {
        if (visibility) {
            defaultTipLayout.setVisibility(View.VISIBLE);
        } else {
            defaultTipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A non-empty list becomes a single HomeData group with a total count of 2 and the items as
     * its remote items. That one group replaces all adapter data.
     */
    @Override
    public void showItems(List<HomeItem> list) {
        if (list != null && list.size() > 0) {
            setResultVisible(false);
            List<HomeData> datas = new ArrayList<>();
            HomeData search = new HomeData();
            search.setTotalCount(2);
            search.setRemoteItems(list);
            datas.add(search);
            typeAdapter.setData(datas);
        } else {
            // A null or empty list only shows the default tip; the result and no-result views keep
            // their current visibility.
            setDefaultTipVisible(true);
        }
    }

}
