/*
 * Lists the user's devices in an expandable list from which a channel's cloud storage purchase
 * page is opened, with a search box that filters the list by device name. The presenter's
 * loadDevices supplies the full list. The adapter is switched between that list, a filtered copy
 * and an empty list as search opens, changes and closes, and it goes back to the full list when a
 * page is opened or the fragment stops. The list view is given an explicit height, so expanding or
 * collapsing a group adjusts that height and then recomputes it. When loadDevices is empty, the
 * no-device layout replaces the search bar and tips.
 */
package com.mm.android.phone.storage.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.base.mvp.contract.DeviceListContract;
import com.mm.android.base.mvp.presenter.DeviceListPresenter;
import com.mm.android.base.util.WebPageLauncher;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.entity.cloud.DeviceListBean;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.MyExpandableListView;
import com.mm.android.phone.cloud.CloudDeviceAdapter;
import com.mm.android.phone.keyevent.PhotoFragmentHost;
import com.mm.android.phone.main.CCTVMainActivity;

import java.util.ArrayList;
import java.util.List;

public class CloudStorageCreateListFragment<T extends DeviceListContract.DeviceListPresenter> extends BaseMvpFragment<T> implements DeviceListContract.DeviceListView,PhotoFragmentHost {
    private RelativeLayout searchNormalLayout;
    private RelativeLayout searchLayout;
    private LinearLayout searchCancelLayout;
    private ClearPasswordEditText searchEdit;
    private MyExpandableListView expandableList;
    private CloudDeviceAdapter deviceAdapter;
    private View deviceSearchLayout;
    private TextView tipsText;
    private View titleView;
    private  View noDeviceLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The keep-screen-on flag is cleared only when the fragment is already attached to an
        // activity.
        Activity fragmentActivity = getActivity();
        if (fragmentActivity != null) {
            fragmentActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.create_cloud_storage_layout, container, false);
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast; it holds only while T is DeviceListPresenter or a type it extends or
        // implements.
        mPresenter = (T) new DeviceListPresenter(this);
    }

    @Override
    protected void initView(View view) {
        // initListViews builds the adapter from mPresenter, so initPresenter must have run before
        // this.
        initTitleBar(view);
        initSearchViews(view);
        initListViews(view);
        initNoDeviceView(view);
    }

    @Override
    protected void initData() {
        // Arguments reach the presenter before loadDevices is read; this step uses noDeviceLayout,
        // deviceSearchLayout and tipsText, so initView must have run first.
        mPresenter.dispatchBundleData(getArguments());
        if (mPresenter.loadDevices().size()>0){
            noDeviceLayout.setVisibility(View.GONE);
            deviceSearchLayout.setVisibility(View.VISIBLE);
            tipsText.setVisibility(View.VISIBLE);
        }else {
            noDeviceLayout.setVisibility(View.VISIBLE);
            deviceSearchLayout.setVisibility(View.GONE);
            tipsText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Brings back the title that opening the search hides.
        if (titleView!=null){
            titleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the text fires onTextChanged with an empty string, which empties the adapter,
        // so the full list has to be reloaded after this line, not before.
        searchEdit.setText("");
        deviceAdapter.setDevices(mPresenter.loadDevices());
        deviceAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int currentIndex, KeyEvent event) {
        // On back, a CCTVMainActivity host is asked to open its logged-in page; false is returned
        // in every case, so the key is never reported as handled.
        if (currentIndex == KeyEvent.KEYCODE_BACK) {
            if (getActivity() instanceof CCTVMainActivity) {
                ((CCTVMainActivity) getActivity()).openLoggedInPage(false);
            }
        }
        return false;
    }

    private void initTitleBar(View view) {
        titleView = view.findViewById(R.id.create_cloud_storage_title);
        ImageView left_imageView = (ImageView) view.findViewById(R.id.title_left_image);
        left_imageView.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
        left_imageView.setVisibility(View.VISIBLE);
        left_imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        TextView title_text_view = (TextView) view.findViewById(R.id.title_center);
        title_text_view.setText(com.mm.android.mobilecommon.R.string.cloud_no_package_go_buy);
        ImageView right_imageView = (ImageView) view.findViewById(R.id.title_right_image);
        // INVISIBLE hides the right icon but keeps its space in the layout.
        right_imageView.setVisibility(View.INVISIBLE);
    }

    private void initSearchViews(View view) {

        deviceSearchLayout = view.findViewById(com.mm.android.mobilecommon.R.id.alarm_device_search_layout);
        searchNormalLayout = (RelativeLayout) view.findViewById(com.mm.android.mobilecommon.R.id.device_search_normal);

        searchNormalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening search hides the title, focuses the field with the keyboard up and shows
                // an empty list until something is typed.
                searchLayout.setVisibility(View.VISIBLE);
                searchNormalLayout.setVisibility(View.GONE);
                searchCancelLayout.setVisibility(View.VISIBLE);
                searchEdit.requestFocus();
                showSoftKeyBoard();
                titleView.setVisibility(View.GONE);
                deviceAdapter.setDevices(new ArrayList<DeviceListBean>());
                deviceAdapter.notifyDataSetChanged();

            }
        });
        searchLayout = (RelativeLayout) view.findViewById(com.mm.android.mobilecommon.R.id.device_search_search);
        searchCancelLayout = (LinearLayout) view.findViewById(com.mm.android.mobilecommon.R.id.device_search_cancel);
        searchCancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel undoes each opening step and puts the full device list back.
                searchLayout.setVisibility(View.GONE);
                searchNormalLayout.setVisibility(View.VISIBLE);
                searchCancelLayout.setVisibility(View.GONE);
                searchEdit.setText("");
                hideSoftKeyBoard();
                deviceAdapter.setDevices(mPresenter.loadDevices());
                deviceAdapter.notifyDataSetChanged();
                titleView.setVisibility(View.VISIBLE);
            }
        });

        searchEdit = (ClearPasswordEditText) view.findViewById(com.mm.android.mobilecommon.R.id.device_search_search_edit);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text filters; deleting back to empty shows an empty list again,
                // not all devices.
                if (!s.toString().equals("")) {
                    filterDevices(s.toString());
                } else {
                    deviceAdapter.setDevices(new ArrayList<DeviceListBean>());
                    deviceAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initListViews(View view) {
        tipsText = (TextView) view.findViewById(R.id.cloud_tips);
        expandableList = (MyExpandableListView) view.findViewById(R.id.cloud_storage_elv);
        deviceAdapter = new CloudDeviceAdapter(getActivity(), mPresenter.loadDevices());
        expandableList.setAdapter(deviceAdapter);
        expandableList.setGroupIndicator(null);
        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {

                // The serial is read from the adapter's current list, which may be a search
                // result, before the list is reset; read afterwards, groupPosition would index the
                // full list instead. The child position is passed as the channel number, so the
                // first child opens channel 0.
                String deviceSN = deviceAdapter.getDevices().get(groupPosition).getDeviceEntity().getSN();
                WebPageLauncher.openCloudPage(getActivity(), childPosition, deviceSN);
                searchLayout.setVisibility(View.GONE);
                searchNormalLayout.setVisibility(View.VISIBLE);
                searchCancelLayout.setVisibility(View.GONE);
                searchEdit.setText("");
                hideSoftKeyBoard();
                deviceAdapter.setDevices(mPresenter.loadDevices());
                deviceAdapter.notifyDataSetChanged();
                // Collapses every group of the reloaded list so none stays open over the restored
                // entries.
                for (int index = 0; index < deviceAdapter.getDevices().size(); index++) {
                    expandableList.collapseGroup(index);
                }
                return false;
            }
        });
        expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Groups without a channel list leave the height alone; otherwise the children's
                // height is added and the whole height is then recomputed from the adapter's
                // items.
                if (deviceAdapter.getDevices().get(groupPosition).getChannelEntities() != null) {
                    expandGroupHeight(expandableList, groupPosition);
                    setListViewHeight(expandableList);
                }
            }
        });

        expandableList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                if (deviceAdapter.getDevices().get(groupPosition).getChannelEntities() != null) {
                    collapseGroupHeight(expandableList, groupPosition);
                    setListViewHeight(expandableList);
                }
            }
        });
    }

    private void initNoDeviceView(View view) {
        noDeviceLayout = view.findViewById(R.id.cloud_no_device_layout);
    }

    /**
     * Case-insensitive substring match: both strings are upper-cased before contains, so "cam"
     * matches "Front Camera".
     */
    private void filterDevices(String searchText) {
        List<DeviceListBean> filterDeviceList = new ArrayList<>();
        for (int i = 0; i < mPresenter.loadDevices().size(); i++) {
            DeviceListBean device = mPresenter.loadDevices().get(i);
            if (device.getDeviceEntity().getDeviceName().toUpperCase().contains(searchText.toUpperCase())) {
                filterDeviceList.add(device);
            }
        }

        if (deviceAdapter != null) {
            deviceAdapter.setDevices(filterDeviceList);
            deviceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sums the natural height of each item the adapter reports, plus one divider between each
     * pair, and fixes the list at that height; three 100 px items with a 2 px divider give 304 px.
     * The layout params must be MarginLayoutParams or the cast throws, and the margins are zeroed.
     */
    public void setListViewHeight(ListView listView) {

        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Builds a throwaway view for each item only to measure it, with 0,0 meaning
            // unspecified specs; a null view adds nothing.
            View item = adapter.getView(i, null, listView);
            if (item != null) {
                item.measure(0, 0);
                totalHeight += item.getMeasuredHeight();
            }
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
        ((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, 0);
        listView.setLayoutParams(params);
    }

    /**
     * 展开时调整，获取子项总高度并加在父item上
     */
    public static void expandGroupHeight(ExpandableListView listView, int pos) {
        ExpandableListAdapter adapter = listView.getExpandableListAdapter();
        if (adapter == null) {
            return;
        }

        int totalHeight = 0;
        // Measures only child 0 and multiplies by the child count, so the adapter must be able to
        // build child 0 and each child is taken to be as tall as the first; four children with a
        // 60 px first child add 240 px.
        View childItem = adapter.getChildView(pos, 0, true, null, listView);

        childItem.measure(0, 0);

        for (int i = 0; i < adapter.getChildrenCount(pos); i++) {
            totalHeight += childItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height += totalHeight;
        listView.setLayoutParams(params);
    }

    /**
     * 收缩时调整，获取子项总高度并从父item中减去
     */
    public static void collapseGroupHeight(ExpandableListView listView, int pos) {
        ExpandableListAdapter adapter = listView.getExpandableListAdapter();
        if (adapter == null) {
            return;
        }

        int totalHeight = 0;
        // Same measurement as expandGroupHeight, so a collapse takes off exactly what the matching
        // expand added as long as the child count and first child's height have not changed in
        // between.
        View childItem = adapter.getChildView(pos, 0, true, null, listView);

        childItem.measure(0, 0);

        for (int i = 0; i < adapter.getChildrenCount(pos); i++) {
            totalHeight += childItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height -= totalHeight;
        listView.setLayoutParams(params);
    }
}
