/*
 * Runs an online device search and shows its results in a list from which the user picks one. On
 * the first inflation the fragment creates a DeviceSearchPresenter2 and starts the search at once.
 * The presenter reports back through the View2 callbacks, which switch between a success and an
 * error panel, fill the list, or move to another screen. The inflated root view is kept in a field
 * and reused when the view is recreated, and the search is stopped each time the view is
 * destroyed. Tapping a row hands the matching DeviceSearchInfo back to the presenter.
 */
package com.mm.android.deviceaddphone.p_onlinesearch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.resource.AppResourceIds;
import com.mm.android.deviceaddbase.bean.DeviceSearchInfo;
import com.mm.android.deviceaddbase.contract.DeviceSearchContract;
import com.mm.android.deviceaddbase.presenter.DeviceSearchPresenter2;
import com.mm.android.deviceaddphone.adapter.DeviceSearchAdapter;
import com.mm.android.deviceaddphone.navigation.DeviceAddNavigator;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import java.util.List;

public class OnlineSearchFragment<T extends DeviceSearchContract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, AdapterView.OnItemClickListener, DeviceSearchContract.View2 {

    /**
     * Inflated once and kept for the fragment's lifetime, so later onCreateView calls return the
     * same view tree with its list and adapter still in place.
     */
    private View rootView;
    private ListView searchListView;
    private DeviceSearchAdapter searchAdapter;
    private View searchOkLayout;
    private View searchErrorLayout;

    public static Fragment newInstance() {
        return new OnlineSearchFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        isDestoryView = false;
        // A cached view may still be attached to the container from the previous view lifecycle;
        // an Android view can have only one parent, so it is detached before being returned again.
        if(rootView != null){
            ViewGroup parent = (ViewGroup)rootView.getParent();
            if(parent != null){
                parent.removeView(rootView);
            }
        }else {
            rootView = inflater.inflate(AppResourceIds.LayoutRes.device_online_layout_phone, container, false);
            // Presenter, views and data are set up only on the first inflation, so the search is
            // started once per cached view; a recreated view does not call initData again after
            // onDestroyView has stopped the search.
            initPresenter();
            initView(rootView);
            initData();
        }
        return rootView;
    }

    /**
     * Empty body, so super.onViewCreated is not called; all setup is done in onCreateView.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }

    protected void initView(View rootView){
        initTitleBar(rootView);
        searchListView = rootView.findViewById(AppResourceIds.ViewIdRes.device_listview);
        searchOkLayout = rootView.findViewById(AppResourceIds.ViewIdRes.search_ok_layout);
        searchErrorLayout = rootView.findViewById(AppResourceIds.ViewIdRes.search_error_layout);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T)new DeviceSearchPresenter2<>(this);
    }

    @Override
    protected void initData() {
        mPresenter.startDeviceSearch();
    }

    private void initTitleBar(View rootView){
        ImageView leftBtn = (ImageView) rootView.findViewById(AppResourceIds.ViewIdRes.title_left_image);
        leftBtn.setBackgroundResource(AppResourceIds.DrawableRes.title_manage_back_btn);
        leftBtn.setOnClickListener(this);
        final ImageView rightRefreshBtn = (ImageView) rootView.findViewById(AppResourceIds.ViewIdRes.title_right_image);
        rightRefreshBtn.setVisibility(View.INVISIBLE);
        TextView titleCenter = (TextView) rootView.findViewById(AppResourceIds.ViewIdRes.title_center);
        titleCenter.setText(AppResourceIds.StringRes2.dev_device_card_title);
    }

    @Override
    public void onDestroyView() {
        // The presenter's search is stopped before the base class tears the view down.
        mPresenter.stopDeviceSearch();
        super.onDestroyView();
    }

    @Override public void onClick(View v) {
        if (v.getId() == AppResourceIds.ViewIdRes.title_left_image) {
            getActivity().finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // searchAdapter is assigned in showSearchResults, the same place this listener is
        // registered, so a row click always has an adapter to read from.
        mPresenter.selectSearchDevice((DeviceSearchInfo)searchAdapter.getItem(position));
    }

    @Override
    public void showSearching() {
        searchOkLayout.setVisibility(View.GONE);
        searchErrorLayout.setVisibility(View.GONE);
    }

    @Override
    public void showSearchCount(int count) {
        // A count of 0 shows the error panel; any other count, e.g. 3, shows the success panel and
        // hides the error panel.
        if(0 == count){
            searchOkLayout.setVisibility(View.GONE);
            searchErrorLayout.setVisibility(View.VISIBLE);
        }else{
            searchOkLayout.setVisibility(View.VISIBLE);
            searchErrorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSearchResults(List<DeviceSearchInfo> listData) {
        // A new adapter is built on every call, so each result list replaces the previous one
        // instead of being appended to it.
        searchAdapter = new DeviceSearchAdapter(getActivity(), listData);
        searchListView.setAdapter(searchAdapter);
        searchListView.setOnItemClickListener(this);
    }

    @Override
    public void hideSearching() {
        // Leaving the searching state opens the device-type selection screen.
        DeviceAddNavigator.showAddDeviceTypeSelect(this);
    }

    @Override
    public void showSearchEmpty() {
        // An empty result opens the device detail screen.
        DeviceAddNavigator.showDeviceDetail(this);
    }

}
