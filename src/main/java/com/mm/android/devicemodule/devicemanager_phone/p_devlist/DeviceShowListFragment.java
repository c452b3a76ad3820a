/*
 * Shows a list of devices or channels for the user to pick from, and hands the choice back to the
 * hosting activity through setResult and finish. initPresenter creates a DeviceListPresenter3
 * bound to this view, and initData passes the fragment arguments to it. The presenter then drives
 * the screen through the view callbacks: showChannels, showChannelCount, showPageIndex,
 * updateChannelItem and the rest. Clicks on rows, the search box and the bottom buttons go back to
 * the presenter as selections, search keys and select-all flags. The presenter's selection state
 * also sets the label and enabled state of the play button.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devlist;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ChannelListContract2;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceListPresenter3;
import com.mm.android.devicemodule.devicemanager_phone.adapter.DeviceListAdapter2;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.ConstantHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.c.d;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the presenter's view contract, so the presenter decides when lists, counts and bottom
 * bars change. The last interface, d, is what lets the refresh layout's callback a(j) reach this
 * fragment.
 */
public class DeviceShowListFragment<T extends ChannelListContract2.ChannelListPresenter> extends BaseMvpFragment<T> implements View.OnClickListener, AdapterView.OnItemClickListener, ChannelListContract2.ChannelListView, d {


    private ClearPasswordEditText searchEdit;
    private TextView playButton;
    private ListView deviceListView;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout bottomContainerLand;
    private View noContentView;
    private LinearLayout bottomContainerPort;
    private TextView noContentTip;
    private View searchNormalView;
    private View searchInputView;
    private View searchCancelView;
    private View searchLayoutContainer;
    private ProgressBar progressBar;
    private TextView cancelButtonLand;
    private View guideLine;

    /**
     * Left null until the first non-empty showChannels call. Every later use checks for null, so
     * search and count updates before that point simply do nothing.
     */
    DeviceListAdapter2 deviceAdapter;

    /**
     * Arguments are attached only when non-null, so initData can hand a null bundle to
     * dispatchBundleData.
     */
    public static DeviceShowListFragment newInstance(Bundle args) {
        DeviceShowListFragment fragment = new DeviceShowListFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On a pad, the activity window background is made transparent.
        if (ProviderFactory.getDMSSLocalDataProvider().isPad()) {
            getActivity().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return inflater.inflate(ResourceIds.Layout.device_module_fragment_device_showlist, container, false);

    }

    /**
     * The three init steps must run before initConfiguration, because onConfigurationChanged reads
     * searchLayoutContainer and bottomContainerLand and fails if they are unset. It also calls
     * mPresenter.getChannelCount() in portrait, so the presenter must already exist.
     */
    @Override
    protected void initView(View rootView) {
        initSearchViews(rootView);
        initListViews(rootView);
        initBottomViews(rootView);
        initConfiguration();

    }

    /**
     * Applies the layout rules for the current orientation once at startup by reusing the rotation
     * handler.
     */
    private void initConfiguration() {

        Resources resources = getActivity().getResources();
        Configuration configuration = resources.getConfiguration();
        onConfigurationChanged(configuration);
    }

    /**
     * In landscape the search bar's top margin is 0. In portrait the landscape bottom bar is
     * hidden, the presenter is asked to refresh the channel count, and the margin becomes 10dp
     * converted to pixels. Both branches clear the fullscreen window flag.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) searchLayoutContainer.getLayoutParams();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.topMargin = 0;
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            bottomContainerLand.setVisibility(View.GONE);
            mPresenter.getChannelCount();
            layoutParams.topMargin = UIUtils.dip2px(getContext(), 10.0f);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        searchLayoutContainer.setLayoutParams(layoutParams);
    }

    private void initSearchViews(View rootView) {
        searchLayoutContainer = rootView.findViewById(ResourceIds.Id.search_layout_container);
        searchNormalView = rootView.findViewById(ResourceIds.Id.device_search_normal);
        searchInputView = rootView.findViewById(ResourceIds.Id.device_search_search);
        searchCancelView = rootView.findViewById(ResourceIds.Id.device_search_cancel);
        searchCancelView.setOnClickListener(this);
        searchNormalView.setOnClickListener(this);
        searchEdit = (ClearPasswordEditText) rootView.findViewById(ResourceIds.Id.device_search_search_edit);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Only typing while the box has focus changes the presenter's search key. Setting text
            // from code while it is unfocused leaves the key as it is, but the play-button count
            // is refreshed in every case.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (searchEdit.hasFocus()) {
                    mPresenter.setSearchKey(s.toString());
                }
                if (deviceAdapter != null) {
                    showChannelCount(deviceAdapter.getDataSize());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // The keyboard's search action only hides the keyboard and consumes the event. Filtering
        // already happens as the user types.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftKeyBoard();
                    return true;
                }
                return false;
            }
        });
    }

    private void initListViews(View rootView) {
        deviceListView = (ListView) rootView.findViewById(ResourceIds.Id.list_tree);
        deviceListView.setOnItemClickListener(this);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(ResourceIds.Id.refresh_layout);
        refreshLayout.a(this);
        // Refresh starts enabled only when the OEM module needs a cloud account and a non-empty
        // account token exists. setSearchVisible can later override this.
        refreshLayout.setEnabled(OEMMoudle.instance().isNeedCloudAccount() && !TextUtils.isEmpty(ProviderFactory.getAccountProvider().getToken()));
    }

    private void initBottomViews(View rootView) {
        progressBar = (ProgressBar) rootView.findViewById(ResourceIds.Id.progressbar);
        noContentView = rootView.findViewById(ResourceIds.Id.no_content);

        noContentTip = (TextView) rootView.findViewById(ResourceIds.Id.no_content_tip);
        bottomContainerPort = (LinearLayout) rootView.findViewById(ResourceIds.Id.bottom_container_port);
        playButton = (TextView) rootView.findViewById(ResourceIds.Id.play_btn);
        playButton.setOnClickListener(this);
        bottomContainerLand = (LinearLayout) rootView.findViewById(ResourceIds.Id.bottom_container_land);
        // Tapping the landscape bottom bar is handled in onClick, where it closes the activity
        // without setting a result.
        bottomContainerLand.setOnClickListener(this);
        cancelButtonLand = (TextView) rootView.findViewById(ResourceIds.Id.cancel_btn_land);
        guideLine = rootView.findViewById(ResourceIds.Id.guide_line);

    }

    @Override
    protected void initPresenter() {
        // The cast ties T to DeviceListPresenter3 at runtime. showChannels also casts mPresenter
        // back to that class for the adapter.
        mPresenter = (T) new DeviceListPresenter3(this);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        mPresenter.dispatchBundleData(bundle);
    }

    /**
     * An empty device list shows the no-content view and returns early, leaving the adapter and
     * its old rows untouched. Otherwise the presenter turns the devices into list rows. The
     * adapter is created once, with the given choose mode; later calls only swap its data, so a
     * new chooseMode is not applied to an existing adapter.
     */
    @Override
    public void showChannels(List<Device> devices, boolean isMixAllDevice, int chooseMode) {
        List<ListElement> list = new ArrayList<>();
        if (devices.size() <= 0) {
            deviceListView.setVisibility(View.GONE);
            noContentView.setVisibility(View.VISIBLE);
            noContentTip.setText(getResources().getString(ResourceIds.DeviceModuleStrings.common_no_project));
            return;
        }
        deviceListView.setVisibility(View.VISIBLE);
        noContentView.setVisibility(View.GONE);
        list = mPresenter.buildChannelList(devices);

        if (deviceAdapter == null) {
            deviceAdapter = new DeviceListAdapter2(ResourceIds.Layout.device_module_device_show_item, list, getActivity());
            deviceAdapter.setPresenter((DeviceListPresenter3) mPresenter);
            deviceAdapter.setChooseMode(chooseMode);
            deviceListView.setAdapter(deviceAdapter);
        } else {
            deviceAdapter.replaceData(list);
            deviceAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void setEditing(boolean enable) {
        refreshLayout.b(200);
    }

    /**
     * Starting a channel load resets the search UI: it clears the text, hides the keyboard and
     * turns select-all off in the presenter.
     */
    @Override
    public void showChannelsLoading() {

        exitSearchMode();
    }

    /**
     * The allChecked flag only toggles the progress bar's visibility.
     */
    @Override
    public void setAllChecked(boolean allChecked) {
        progressBar.setVisibility(allChecked ? View.VISIBLE : View.GONE);
    }

    /**
     * The label becomes pb_start_play when the presenter reports all selected, and
     * dev_start_preview otherwise. For example, a count of 3 gives an enabled, fully opaque button
     * labelled with "(3)" appended. A count of 0 greys it to alpha 0.5, disables it and adds no
     * suffix. A negative count leaves the button enabled with no suffix.
     */
    @Override
    public void showChannelCount(int count) {
        String text = getString(ResourceIds.DeviceModuleStrings.dev_start_preview);
        if (mPresenter.isAllSelected()) {
            text = getString(ResourceIds.DeviceModuleStrings.pb_start_play);
        }
        if (count == 0) {
            playButton.setEnabled(false);
            playButton.setAlpha(0.5f);
        } else {
            playButton.setEnabled(true);
            playButton.setAlpha(1.0f);
            if (count > 0) {
                text += "(" + count + ")";
            }
        }
        playButton.setText(text);
    }

    /**
     * Calling buildChannelList(null) fetches the presenter's current rows without passing new
     * devices. If there are none, the no-access-control-device tip is shown in place of the list.
     */
    @Override
    public void hideChannelsLoading() {
        if (deviceAdapter != null) {
            deviceAdapter.replaceData(mPresenter.buildChannelList(null));
            deviceAdapter.notifyDataSetChanged();
        }

        if (mPresenter.buildChannelList(null) == null || mPresenter.buildChannelList(null).size() == 0) {
            deviceListView.setVisibility(View.GONE);
            noContentView.setVisibility(View.VISIBLE);
            noContentTip.setText(getResources().getString(ResourceIds.DeviceModuleStrings.device_module_no_access_control_device));
        } else {
            if (mPresenter.buildChannelList(null) != null && mPresenter.buildChannelList(null).size() > 0) {
                deviceListView.setVisibility(View.VISIBLE);
                noContentView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows a blocking alert that can only be closed with the confirm button, which has no
     * listener.
     */
    @Override
    public void showChannelSelected(int count) {

        new CommonAlertDialog.Builder(getActivity())
                .setMessage(count)
                .setCancelable(false)
                .setPositiveButton(ResourceIds.DeviceModuleStrings.common_confirm, null)
                .show();

    }

    /**
     * When the presenter is not searching, the row's channel id, number, name and parent name go
     * back with RESULT_OK. While searching, the visibleType ordinal picks the payload. For access
     * rows, the activity finishes without a result if the device id equals the presenter's
     * getSelectedCount value, and a null device leaves the screen open. For alarm rows, the device
     * is returned even when it is null. Any other type does nothing.
     */
    @Override
    public void updateChannelItem(ListElement channel, int visibleType) {
        hideSoftKeyBoard();
        if (!mPresenter.isSearching()) {

            Intent data = new Intent();
            data.putExtra("channelId", channel.getId());
            data.putExtra("channelNum", channel.getNum());
            data.putExtra("channelName", channel.getName());
            data.putExtra("deviceName", channel.getParentName());

            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        } else {
            if (visibleType == ConstantHelper.DeviceListDataType.access.ordinal()) {
                Device device = channel.getDevice();
                if (device != null && device.getId() == mPresenter.getSelectedCount()) {
                    getActivity().finish();
                    return;
                }

                if (device != null) {
                    Intent data = new Intent();

                    data.putExtra("device", device);
                    data.putExtra("gIds", device.getId());
                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();
                }
            } else if (visibleType == ConstantHelper.DeviceListDataType.alarm.ordinal()) {
                Device device = channel.getDevice();
                Intent data = new Intent();

                data.putExtra("device", device);
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }
        }
    }

    /**
     * Scrolls the list so the row at the given position is selected.
     */
    @Override
    public void showChannelListError(final int position) {
        deviceListView.setSelection(position);
    }

    /**
     * A pad or a landscape phone follows the first branch. In multiple-choice mode, the two bottom
     * bars sit side by side: the portrait bar ends at the guide line and the landscape bar starts
     * from it. In any other mode, only the landscape bar is shown, constrained to both parent
     * edges (0 is the parent id). A portrait phone shows the portrait bar only in multiple mode
     * and hides both bars otherwise.
     */
    @Override
    public void showPageIndex(int type) {

        Resources resources = getActivity().getResources();
        Configuration configuration = resources.getConfiguration();
        if (ProviderFactory.getDMSSLocalDataProvider().isPad() || configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (type == ConstantHelper.DeviceListChooseMode.multiple.ordinal()) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bottomContainerPort.getLayoutParams();
                layoutParams.rightToLeft = ResourceIds.Id.guide_line;
                bottomContainerPort.setLayoutParams(layoutParams);
                bottomContainerPort.setVisibility(View.VISIBLE);

                layoutParams = (ConstraintLayout.LayoutParams) bottomContainerLand.getLayoutParams();
                layoutParams.leftToRight = ResourceIds.Id.guide_line;
                bottomContainerLand.setLayoutParams(layoutParams);
                bottomContainerLand.setVisibility(View.VISIBLE);
            } else {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bottomContainerLand.getLayoutParams();
                layoutParams.rightToRight = 0;
                layoutParams.leftToLeft = 0;
                bottomContainerLand.setLayoutParams(layoutParams);
                bottomContainerLand.setVisibility(View.VISIBLE);
            }
        } else {
            if (getActivity() != null && configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (type == ConstantHelper.DeviceListChooseMode.multiple.ordinal()) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bottomContainerPort.getLayoutParams();
                    layoutParams.leftToLeft = 0;
                    layoutParams.rightToRight = 0;
                    bottomContainerPort.setVisibility(View.VISIBLE);
                    bottomContainerLand.setVisibility(View.GONE);
                } else {
                    bottomContainerPort.setVisibility(View.GONE);
                    bottomContainerLand.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void setSearchVisible(boolean visible) {
        // Despite the name, this only enables or disables the refresh layout. It overrides the
        // initial token-based state.
        refreshLayout.setEnabled(visible);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (ResourceIds.Id.device_search_cancel == viewId) {
            exitSearchMode();
        } else if (ResourceIds.Id.device_search_normal == viewId) {
            enterSearchMode();
        } else if (ResourceIds.Id.play_btn == viewId) {
            playSelectedDevices();
        } else if (ResourceIds.Id.bottom_container_land == viewId) {
            hideSoftKeyBoard();
            getActivity().finish();
        }
    }

    /**
     * Entering search turns select-all on in the presenter and resets the key to empty. The label
     * recount then uses pb_start_play while isAllSelected holds.
     */
    private void enterSearchMode() {
        searchInputView.setVisibility(View.VISIBLE);
        searchNormalView.setVisibility(View.GONE);
        searchCancelView.setVisibility(View.VISIBLE);
        searchEdit.requestFocus();
        showSoftKeyBoard();
        mPresenter.setSelectAll(true);
        mPresenter.setSearchKey("");
        if (deviceAdapter != null) {
            showChannelCount(deviceAdapter.getDataSize());
        }
    }

    /**
     * Mirrors enterSearchMode. Clearing the text here fires onTextChanged, which recounts, and
     * select-all is turned off before the final recount.
     */
    private void exitSearchMode() {
        searchInputView.setVisibility(View.GONE);
        searchNormalView.setVisibility(View.VISIBLE);
        searchCancelView.setVisibility(View.GONE);
        searchEdit.setText("");
        hideSoftKeyBoard();
        mPresenter.setSelectAll(false);
        if (deviceAdapter != null) {
            showChannelCount(deviceAdapter.getDataSize());
        }
    }

    /**
     * Returns the presenter's selected ids under "gIds" with result code 1, not RESULT_OK. Callers
     * must check for that code to tell a play request from a single pick.
     */
    private void playSelectedDevices() {
        ArrayList<Integer> selectedIds = mPresenter.getSelectedChannels();
        Intent data = new Intent();
        data.putIntegerArrayListExtra("gIds", selectedIds);
        getActivity().setResult(1, data);

        getActivity().finish();

        LogHelper.d("pbopt", "DeviceShowListFragment.playAction over...", null);

    }

    @Override
    public void a(@NonNull j refreshLayout) {
        mPresenter.loadChannels();
    }

    /**
     * Only the position is forwarded. The presenter resolves the row and may call back
     * updateChannelItem or showChannelSelected.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mPresenter.selectChannel(position);
    }

    /**
     * Hides the keyboard when the view goes away, so it does not stay open over the next screen.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideSoftKeyBoard();
    }


}
