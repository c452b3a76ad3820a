/*
 * Shows a two-level tree of devices and their channels, split into a camera tab and a door tab,
 * and lets the user tick channels before moving on to FavoriteNewNameActivity with the ticked
 * rows. loadElements rebuilds three shared lists from cloud and local stores: allElements holds
 * every device and channel row, topLevelElements only device rows, and displayedElements the rows
 * the ListView shows, which starts as device rows and grows as a device is expanded. Clicking a
 * device row expands or collapses it, while clicking a channel row in multi mode or tapping any
 * row's check image goes through onElementSelected. That path updates select states, pushes them
 * up to parents and down to children, and copies the result into the current tab's selection list.
 * Each reload reads those per-tab lists back, so ticks survive switching tabs.
 */
package com.mm.android.phone.favorite.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.base.mvp.contract.ListContract;
import com.mm.android.base.mvp.presenter.FavoriteTreePresenter;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.phone.util.CommonUtils2;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.ListElement.SELECT_STATE;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.StringHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FavoriteNewTreeActivity<T extends ListContract.ListPresenter> extends BaseMvpActivity<T> implements View.OnClickListener, ListContract.ListView2 {
    /**
     * Rows the ListView shows, in screen order; loadElements fills it with device rows only, and
     * expanding a device inserts that device's children right after it.
     */
    private ArrayList<ListElement> displayedElements = new ArrayList();
    private ListView listView;
    /**
     * Device rows only; findParentElement and the click listener search here for a child's parent
     * and for the device that is currently expanded.
     */
    private ArrayList<ListElement> topLevelElements = new ArrayList();
    /**
     * Every device and channel row from the last loadElements; select states are read and changed
     * on these objects, which are the same objects held by the other two lists.
     */
    private ArrayList<ListElement> allElements = new ArrayList();
    protected FavoriteNewTreeActivity<T>.TreeAdapter adapter;
    private Button nextButton;

    private View noGroupLayout;

    private TextView cameraText;

    private TextView doorText;

    /**
     * Read by the click listener and the adapter: with multi, channel clicks toggle ticks and
     * check images stay visible; any other value takes the non-multi checking path.
     */
    private String selectMode = "multi";

    /**
     * Ticked channel rows of the camera tab, replaced from collectSelectedElements after each
     * change made while that tab is active; loadElements reads it back so ticks are restored after
     * a reload.
     */
    private ArrayList<ListElement> cameraSelected = new ArrayList();

    /**
     * Door counterpart of cameraSelected; handleDeviceTypeSwitch empties it when a camera row is
     * picked.
     */
    private ArrayList<ListElement> doorSelected = new ArrayList();

    /**
     * Channel ids treated as already checked: loadElements marks rows with these ids as ticked,
     * and the non-multi click path refuses them.
     */
    private ArrayList<Integer> checkedChannelIds = new ArrayList();

    @Override
    protected void initLayout() {
        setContentView(R.layout.favorite_channel_list);
    }

    @Override
    protected void initView() {
        ImageView titlebar_back = (ImageView) findViewById(R.id.title_left_image);
        titlebar_back.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
        titlebar_back.setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.title_center);
        tv_title.setText(com.mm.android.mobilecommon.R.string.fav_choose_channel);

        this.noGroupLayout = findViewById(R.id.no_group_layout);
        this.listView = (ListView) findViewById(R.id.fav_list);

        this.findViewById(R.id.device_playback_select_text).setVisibility(View.VISIBLE);
        this.findViewById(R.id.device_playback_type_camera_layout).setOnClickListener(this);
        this.findViewById(R.id.device_playback_type_door_layout).setOnClickListener(this);
        this.cameraText = ((TextView) this.findViewById(R.id.device_playback_type_camera_text));
        this.doorText = ((TextView) this.findViewById(R.id.device_playback_type_door_text));
        this.findViewById(R.id.title_tag).setVisibility(View.VISIBLE);

        this.nextButton = ((Button) this.findViewById(R.id.next_btn));
        this.findViewById(R.id.next_btn_layout).setVisibility(View.VISIBLE);
        // Next starts disabled and faded until something is ticked.
        updateNextButton(0);
    }

    @Override
    protected void bindEvent() {
        this.nextButton.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        // The presenter gets this activity as both context and view; the cast is unchecked because
        // T is only bounded by ListPresenter.
        mPresenter = (T) new FavoriteTreePresenter<>(this, this);
    }

    /**
     * Hands the launch intent to the presenter, which handles it outside this class.
     */
    @Override
    protected void initData() {
        ((ListContract.ListPresenter) this.mPresenter).dispatchIntentData(getIntent());
    }

    @Override
    public void showList(List<ListElement> elements) {
        // Rows are rebuilt with the camera tab active; the empty layout is shown only when that
        // load produced no device or channel rows at all.
        updateTabSelection();
        if (allElements.size() > 0) {
            noGroupLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            noGroupLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        // The adapter and item listener are created once; later calls reattach the same adapter,
        // which makes the ListView read displayedElements again.
        if (adapter == null) {
            adapter = new TreeAdapter(this);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new TreeItemClickListener());
        } else {
            listView.setAdapter(adapter);
        }
    }

    /**
     * Marks the camera tab selected before loading, because loadElements restores ticks through
     * isSelectedInCurrentTab, which reads the tab selection state.
     */
    private void updateTabSelection() {
        boolean isCamera = true;
        cameraText.setSelected(isCamera);
        doorText.setSelected(!isCamera);
        loadElements("cctv");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            // Tab state is set before refreshList so that isSelectedInCurrentTab restores this
            // tab's ticks, and Next then reflects the count stored for this tab rather than the
            // other one.
            case R.id.device_playback_type_camera_layout:
                cameraText.setSelected(true);
                doorText.setSelected(false);
                cameraText.setTextColor(getResources().getColor(com.mm.android.mobilecommon.R.color.color_common_nav_main_text));
                doorText.setTextColor(getResources().getColor(com.mm.android.mobilecommon.R.color.color_common_body_pop_text));
                refreshList("cctv");
                if (cameraSelected != null) {
                    updateNextButton(cameraSelected.size());
                }
                break;
            case R.id.device_playback_type_door_layout:
                cameraText.setSelected(false);
                doorText.setSelected(true);
                cameraText.setTextColor(getResources().getColor(com.mm.android.mobilecommon.R.color.color_common_body_pop_text));
                doorText.setTextColor(getResources().getColor(com.mm.android.mobilecommon.R.color.color_common_nav_main_text));
                refreshList("door");
                if (doorSelected != null) {
                    updateNextButton(doorSelected.size());
                }
                break;
            // Sends the picks on to the naming screen: getSelectedElements prefers camera picks,
            // the first pick's device type goes in type, and deviceType is 0 for the camera tab or
            // 1 for the door tab. Request code 110 is matched in onActivityResult.
            case R.id.next_btn:
                Intent intent = new Intent(this, FavoriteNewNameActivity.class);
                ArrayList<ListElement> tempSelected = getSelectedElements();
                intent.putExtra("datas", tempSelected);
                if (!(tempSelected == null || tempSelected.size() <= 0)) {
                    intent.putExtra("type", tempSelected.get(0).getDeviceType());
                }
                if (this.cameraText.isSelected()) {
                    intent.putExtra("deviceType", 0);
                } else if (this.doorText.isSelected()) {
                    intent.putExtra("deviceType", 1);
                }
                startActivityForResult(intent, 110);
                break;
        }
    }

    /**
     * Reloads rows for the given tab and shows the empty layout when no device row was loaded.
     * adapter is only created in showList, so this must not run before showList has been called.
     */
    private void refreshList(String type) {
        loadElements(type);
        if (displayedElements == null || displayedElements.size() <= 0) {
            noGroupLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            noGroupLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the camera list when it has entries, otherwise the door list, or null when both are
     * empty.
     */
    private ArrayList<ListElement> getSelectedElements() {
        if (cameraSelected != null && cameraSelected.size() > 0) {
            return cameraSelected;
        }else if (doorSelected == null || doorSelected.size() <= 0) {
            return null;
        } else {
            return doorSelected;
        }
    }

    // Cloud devices and channels use ids offset by 1000000 to keep them apart from local ones.
    private void loadElements(String type) {
        // Clears and rebuilds all three row lists; any type other than door, including null, loads
        // the camera branch. Each device row is added to allElements ahead of its channel rows,
        // and channels are tied to it only by parent id, which getChildElements and
        // findParentElement match on.
        ListElement deviceEle;
        int fitler;
        // fitler2 holds the account token and only decides whether cloud devices are read at all.
        String fitler2 = ProviderFactory.getAccountProvider().getToken();

        // Clearing first means a reload drops expansion state: the rows are new objects and
        // displayedElements again holds only device rows.
        displayedElements.clear();
        allElements.clear();
        topLevelElements.clear();

        if (type == null || !"door".equals(type)) {
            if (!TextUtils.isEmpty(fitler2)) {
                List<DeviceEntity> cloudDeveList = DeviceDao.getInstance(this, ProviderFactory.getAccountCustomProvider().getUsername(3)).getDeviceList();
                for (DeviceEntity device : cloudDeveList) {
                    // Cloud device rows carry parent -5, which the adapter uses to show the
                    // sharing subtitle; local device rows carry -2.
                    deviceEle = new ListElement(device.getId() + 1000000, -1, device.getDeviceName(), false, true, -5, null, 0, false, 1, 0, -1, 0);

                    displayedElements.add(deviceEle);
                    allElements.add(deviceEle);
                    topLevelElements.add(deviceEle);

                    List<ChannelEntity> channelList = ChannelDao.getInstance(this, ProviderFactory.getAccountCustomProvider().getUsername(3)).getChannelListBySN(device.getSN());

                    List<ListElement> children = new ArrayList();
                    for (ChannelEntity channel : channelList) {
                        ListElement chlEle = new ListElement(channel.getId() + 1000000, channel.getNum(), channel.getName(), true, false, device.getId() + 1000000, device.getDeviceName(), 1, false, 1, 0, -1, 0);

                        // A channel starts ticked when its id is in checkedChannelIds or in the
                        // active tab's stored picks; the offset id is used so it matches ids
                        // stored by earlier picks.
                        if (isPreviewChecked(channel.getId() + 1000000) ||
                                isSelectedInCurrentTab(channel.getId() + 1000000)) {
                            chlEle.setSelectState(SELECT_STATE.ALL_SELECTED);
                        } else {
                            chlEle.setSelectState(SELECT_STATE.NO_SELECTED);
                        }
                        children.add(chlEle);
                    }
                    allElements.addAll(children);
                    // The device state is set only after its channels are in allElements, because
                    // getParentSelectState reads the children from there.
                    deviceEle.setSelectState(getParentSelectState(device.getId() + 1000000, 0));
                }
            }

            // Local camera devices; their channel rows are built by opt.
            List<Device> deviceList = DeviceManager.instance().getAllDevice(0);

            for (Device device : deviceList) {
                deviceEle = new ListElement(device.getId(), -1, device.getDeviceName(), false, true, -2, null, 0, false, 1, 0, -1, 0);

                displayedElements.add(deviceEle);
                allElements.add(deviceEle);
                topLevelElements.add(deviceEle);

                List<Channel> channelList = ChannelManager.instance().getChannelsByDid(device.getId());

                opt(device, deviceEle, channelList, false);
            }
        } else {
            if (!TextUtils.isEmpty(fitler2)) {
                List<DeviceEntity> cloudDeviceList = DeviceDao.getInstance(this, ProviderFactory.getAccountCustomProvider().getUsername(3)).getDoorDeviceList();

                for (DeviceEntity device : cloudDeviceList) {
                    // Cloud door devices of type 6 are left out of the tree.
                    if (device.getDeviceType() != 6) {

                        boolean hasChildren = true;
                        boolean isMask = false;
                        fitler = -5;
                        int color = 0;
                        int deviceType = 1;
                        int channelType = 0;
                        int cameraType = -1;
                        int isFavorite = 1;

                        deviceEle = new ListElement(device.getId() + 1000000, -1, device.getDeviceName(), false, hasChildren, fitler, null, color, isMask, deviceType, channelType, cameraType, isFavorite);

                        // Cloud door device rows get the shared flag, which makes the adapter show
                        // the other-share subtitle.
                        if (device.getIsShared() == 1) {
                            deviceEle.setShared(true);
                        } else {
                            deviceEle.setShared(false);
                        }
                        displayedElements.add(deviceEle);
                        allElements.add(deviceEle);
                        topLevelElements.add(deviceEle);

                        List<ChannelEntity> cloudChannelList = ChannelDao.getInstance(this, ProviderFactory.getAccountCustomProvider().getUsername(3)).getChannelListBySN(device.getSN());

                        List children = new ArrayList();

                        for (ChannelEntity channel : cloudChannelList) {
                            ListElement chlEle = new ListElement(channel.getId() + 1000000, channel.getNum(), channel.getName(), true, false, device.getId() + 1000000, device.getDeviceName(), 1, false, 1, 0, -1, 1);
                            if (isPreviewChecked(channel.getId() + 1000000) ||
                                    isSelectedInCurrentTab(channel.getId() + 1000000)) {
                                chlEle.setSelectState(SELECT_STATE.ALL_SELECTED);
                            } else {
                                chlEle.setSelectState(SELECT_STATE.NO_SELECTED);
                            }
                            children.add(chlEle);
                        }
                        allElements.addAll(children);
                        deviceEle.setSelectState(getParentSelectState(device.getId() + 1000000, 0));
                    }
                }
            }
            // Local door devices come from getAllDevice(1), while the camera branch reads
            // getAllDevice(0).
            List<Device> deviceList = DeviceManager.instance().getAllDevice(1);
            for (Device device : deviceList) {
                String name = device.getDeviceName();
                fitler = -2;
                int color = 0;
                int deviceType = 1;
                int cameraType = -1;
                int isFavorite = 1;
                deviceEle = new ListElement(device.getId(), -1, name, false, true, fitler, null, color, false, deviceType, 0, cameraType, isFavorite);

                displayedElements.add(deviceEle);
                allElements.add(deviceEle);
                topLevelElements.add(deviceEle);

                List<Channel> channelList = ChannelManager.instance().getChannelsByDid(device.getId());

                // A local door device with no stored channels gets a single channel named Channel
                // 01 written through ChannelManager, and its channel list is then read again.
                if (channelList.size() <= 0) {
                    ChannelManager.instance().updateChannelNames(
                            device.getId() , new String[]{"Channel 01"});
                    channelList = ChannelManager.instance().getChannelsByDid(device.getId());
                }

                opt(device, deviceEle, channelList, true);
            }
        }
    }

    /**
     * Builds channel rows for one local device and appends them to allElements after the device
     * row; isDoor only changes the last constructor argument, 1 for door and 0 for camera. Rows
     * whose channel has a preview number other than -1 keep it in previewNum, which
     * getChildElements, countPreviewChildren and updateChildrenSelection use to leave them out of
     * parent counts and bulk ticking.
     */
    private void opt(Device device, ListElement deviceEle, List<Channel> channelList, boolean isDoor) {

        List<ListElement> children = new ArrayList();
        List<ListElement> avChildren = new ArrayList();

        for (Channel channel : channelList) {

            ListElement chlEle = new ListElement(channel.getId(), channel.getNum(), channel.getName(), true, false, device.getId(), device.getDeviceName(), 1, false, 1, 0, -1, isDoor ? 1 : 0);

            if (isPreviewChecked(channel.getId()) ||
                    isSelectedInCurrentTab(channel.getId())) {
                chlEle.setSelectState(SELECT_STATE.ALL_SELECTED);
            } else {
                chlEle.setSelectState(SELECT_STATE.NO_SELECTED);
            }

            int previewNum = channel.getPreviewNo();
            if (previewNum != -1) {
                chlEle.setPreviewNum(previewNum);
                avChildren.add(chlEle);
            } else {
                children.add(chlEle);
            }
        }
        /*preview channels come first*/
        allElements.addAll(avChildren);
        allElements.addAll(children);

        // The parent state counts only rows with previewNum -1, so preview channels never change
        // the device checkbox.
        deviceEle.setSelectState(getParentSelectState(device.getId(), 0));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 110 is the naming screen started from Next; when it succeeds this screen closes too
        // and returns RESULT_OK to its own caller.
        if (requestCode == 110 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Linear scan of checkedChannelIds; a null list counts as no checked ids.
     */
    private boolean isPreviewChecked(int chnId) {
        if (checkedChannelIds == null) {
            return false;
        }
        for (Integer channelId : checkedChannelIds) {
            if (channelId.intValue() == chnId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks only in the list for whichever tab is marked selected; with neither tab selected, or
     * the views not bound yet, it returns false.
     */
    private boolean isSelectedInCurrentTab(int id) {
        if (cameraText != null && cameraText.isSelected()) {
            for (ListElement childElement : cameraSelected) {
                if (childElement.getId() == id) {
                    return true;
                }
            }
        } else if (doorText != null && doorText.isSelected()) {
            for (ListElement childElement2 : doorSelected) {
                if (childElement2.getId() == id) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Counts children from getChildElements that are leaves and ALL_SELECTED. Zero gives
     * NO_SELECTED, a count reaching the child total gives ALL_SELECTED, anything between gives
     * HALF_SELECTED; e.g. 3 children with 1 ticked is HALF, with 3 ticked is ALL. A device with no
     * matching children is NO_SELECTED.
     */
    private SELECT_STATE getParentSelectState(int id, int isFavorite) {
        List<ListElement> children = getChildElements(id, isFavorite);
        int selectedChildIdCount = 0;
        for (ListElement item : children) {
            if (item.getParent() == id && item.getIsFavorite() == isFavorite && !item.isMhasChild() && item.previewNum == -1 && isAllSelected(item)) {
                selectedChildIdCount++;
            }
        }
        if (selectedChildIdCount == 0) {
            return SELECT_STATE.NO_SELECTED;
        }
        if (selectedChildIdCount <= 0 || selectedChildIdCount >= children.size()) {
            return SELECT_STATE.ALL_SELECTED;
        }
        return SELECT_STATE.HALF_SELECTED;
    }

    /**
     * Children are matched on parent id and isFavorite, and rows with a preview number are left
     * out; the result is a new list holding the same row objects.
     */
    private ArrayList<ListElement> getChildElements(int parentId, int isFavorite) {
        ArrayList<ListElement> result = new ArrayList();
        Iterator it = allElements.iterator();
        while (it.hasNext()) {
            ListElement element = (ListElement) it.next();
            if (parentId == element.getParent() && isFavorite == element.getIsFavorite() && element.previewNum == -1) {
                result.add(element);
            }
        }
        return result;
    }

    private boolean isAllSelected(ListElement element) {
        return element.getSelectState() == SELECT_STATE.ALL_SELECTED;
    }

    /**
     * The order matters: the other tab's list is cleared first so the limit check in
     * updateElementSelection sees the right stored count, then states change, then the active
     * tab's list is rebuilt from the rows and the list is redrawn.
     */
    private void onElementSelected(ListElement element) {
        handleDeviceTypeSwitch(element);
        updateElementSelection(element);
        updateSelectedCount();
        adapter.notifyDataSetChanged();
    }

    /**
     * Camera and door picks are kept apart: picking a camera row empties the door list, and
     * picking a door row empties the camera list. For a door pick, an earlier door pick that is
     * neither this row nor a child of it is passed to updateElementSelection, which unticks it
     * since it is ALL_SELECTED, before the door list is emptied, so the new pick replaces the old
     * one. Case 1 falls into default, which only returns.
     */
    private void handleDeviceTypeSwitch(ListElement element) {
        switch (element.getDeviceType()) {
            case 0:
                if (doorSelected.size() > 0) {
                    doorSelected.clear();
                }
                break;
            case 1:
                if (cameraSelected.size() > 0) {
                    cameraSelected.clear();
                }
                if (doorSelected.size() > 0 && doorSelected.get(0).getParent() != element.getId() && doorSelected.get(0).getId() != element.getId()) {
                    updateElementSelection(doorSelected.get(0));
                    doorSelected.clear();
                }
            default:
                return;
        }
    }

    /**
     * Toggles one row. A ticked channel row is unticked; an unticked one is ticked only if the
     * count stays within getMaxChannelNum, otherwise a toast is shown and nothing changes, and in
     * every case its parent and same-id rows are recomputed. A device row toggles itself and
     * pushes the result to its children, with the same limit check based on its non-preview child
     * count.
     */
    private void updateElementSelection(ListElement element) {
        if (element.isMhasParent()) {
            if (isAllSelected(element)) {
                element.setSelectState(SELECT_STATE.NO_SELECTED);
            } else {
                // Ticking a preview channel first unticks the zero channels of its device, so the
                // two are not picked together.
                if (element.previewNum != -1) {
                    deselectZeroChannels(element.getId());
                }
                int selectedCount = getSelectedCountByType(element.getDeviceType());
                // The limit adds the rows ticked now to this tab's stored list; e.g. for a camera
                // row with nothing ticked, 0 + 0 is not over 256, so the row is ticked.
                if (collectSelectedElements().size() + selectedCount > getMaxChannelNum(element.getDeviceType())) {
                    showToastInfo(com.mm.android.mobilecommon.R.string.favorite_channel_maxnum, 0);
                } else {
                    element.setSelectState(SELECT_STATE.ALL_SELECTED);
                }
            }
            updateParentSelection(element);
            syncSameIdElements(element);
        } else if (isAllSelected(element)) {
            element.setSelectState(SELECT_STATE.NO_SELECTED);
            updateChildrenSelection(element);
        } else if (countPreviewChildren(element) + getSelectedCountByType(element.getDeviceType()) > getMaxChannelNum(element.getDeviceType())) {
            showToastInfo(com.mm.android.mobilecommon.R.string.favorite_channel_maxnum, 0);
        } else {
            element.setSelectState(SELECT_STATE.ALL_SELECTED);
            updateChildrenSelection(element);
        }
    }

    /**
     * Size of the stored picks for device type 0, the camera list, or 1, the door list; any other
     * type counts as 0.
     */
    private int getSelectedCountByType(int deviceType) {
        switch (deviceType) {
            case 0:
                return cameraSelected.size();
            case 1:
                return doorSelected.size();
            default:
                return 0;
        }
    }

    /**
     * Rebuilds the active tab's stored list from the row states and writes its count into that
     * tab's label, e.g. 3 ticks gives the camera text followed by (3); the other tab's label goes
     * back to its plain text. The count also decides whether Next is enabled.
     */
    private void updateSelectedCount() {
        int count = collectSelectedElements().size();

        if (cameraText.isSelected()) {
            cameraSelected = collectSelectedElements();
            if (count == 0) {
                cameraText.setText(com.mm.android.mobilecommon.R.string.mian_menu_camera);
            } else {
                doorText.setText(com.mm.android.mobilecommon.R.string.mian_menu_door);
                cameraText.setText(getString(com.mm.android.mobilecommon.R.string.mian_menu_camera) + "(" + count + ")");
            }
        } else if (doorText.isSelected()) {
            doorSelected = collectSelectedElements();
            if (count == 0) {
                doorText.setText(com.mm.android.mobilecommon.R.string.mian_menu_door);
            } else {
                cameraText.setText(com.mm.android.mobilecommon.R.string.mian_menu_camera);
                doorText.setText(getString(com.mm.android.mobilecommon.R.string.mian_menu_door) + "(" + count + ")");
            }
        }
        updateNextButton(count);
    }

    /**
     * A count above zero enables Next at full opacity; zero or below disables it and fades it to
     * 0.2.
     */
    private void updateNextButton(int count) {
        nextButton.setText(getResources().getString(com.mm.android.mobilecommon.R.string.smartconfig_next));
        if (count > 0) {
            nextButton.setEnabled(true);
            nextButton.setAlpha(1.0f);
            return;
        }
        nextButton.setEnabled(false);
        nextButton.setAlpha(0.2f);
    }

    /**
     * Only leaf rows count, only those with isFavorite other than 1, and each channel id only once.
     */
    private ArrayList<ListElement> collectSelectedElements() {
        ArrayList<ListElement> tmpElements = new ArrayList();
        Iterator it = allElements.iterator();
        while (it.hasNext()) {
            ListElement element = (ListElement) it.next();
            if (!element.isMhasChild() && isAllSelected(element) && element.getIsFavorite() != 1) {
                if (!containsId(tmpElements, element.getId())) {
                    tmpElements.add(element);
                }
            }
        }
        return tmpElements;
    }

    /**
     * Compares by id rather than by object, so two rows for the same channel count once.
     */
    private boolean containsId(List<ListElement> elements, int id) {
        for (ListElement e : elements) {
            if (e.getId() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the children of a device row to the device's state. When ticking, rows with a preview
     * number are skipped; when unticking, every child is cleared. Same-id rows are synced after
     * all children have been set.
     */
    private void updateChildrenSelection(ListElement element) {
        List<ListElement> flagElements = new ArrayList();
        int isFavorite = element.getIsFavorite();
        for (ListElement childElement : allElements) {
            if (element.getId() == childElement.getParent() && childElement.getIsFavorite() == isFavorite && (childElement.previewNum == -1 || !isAllSelected(element))) {
                childElement.setSelectState(computeSelectState(element));
                flagElements.add(childElement);
            }
        }
        for (ListElement element2 : flagElements) {
            syncSameIdElements(element2);
        }
    }

    /**
     * Maps ALL_SELECTED to itself and anything else to NO_SELECTED, so children are never half
     * selected.
     */
    private SELECT_STATE computeSelectState(ListElement element) {
        if (element.getSelectState() == SELECT_STATE.ALL_SELECTED) {
            return SELECT_STATE.ALL_SELECTED;
        }
        return SELECT_STATE.NO_SELECTED;
    }

    /**
     * Copies a leaf row's state to every other leaf row with the same id and recomputes each one's
     * parent, keeping repeated rows of one channel in step.
     */
    private void syncSameIdElements(ListElement element) {
        for (ListElement tElement : allElements) {
            if (element != tElement && element.getId() == tElement.getId() && !tElement.isMhasChild()) {
                tElement.setSelectState(element.getSelectState());
                updateParentSelection(tElement);
            }
        }
    }

    /**
     * Recomputes the parent's tri-state from its children; a row with no matching device row in
     * topLevelElements is left alone.
     */
    private void updateParentSelection(ListElement childElement) {
        int parentId = childElement.getParent();
        ListElement parentElement = findParentElement(childElement);
        if (parentElement != null) {
            parentElement.setSelectState(getParentSelectState(parentId, childElement.getIsFavorite()));
        }
    }

    /**
     * Matches on id and isFavorite, returning the first hit or null.
     */
    private ListElement findParentElement(ListElement element) {
        Iterator it = topLevelElements.iterator();
        while (it.hasNext()) {
            ListElement tElement = (ListElement) it.next();
            if (tElement.getId() == element.getParent() && element.getIsFavorite() == tElement.getIsFavorite()) {
                return tElement;
            }
        }
        return null;
    }

    /**
     * Device type 0 allows up to 256 ticked channels, every other type 1.
     */
    private int getMaxChannelNum(int deviceType) {
        switch (deviceType) {
            case 0:
                return 256;
            default:
                return 1;
        }
    }

    /**
     * Counts the row's children that have no preview number, which are the rows a device tick
     * would set.
     */
    private int countPreviewChildren(ListElement element) {
        int count = 0;
        Iterator it = allElements.iterator();
        while (it.hasNext()) {
            ListElement tElement = (ListElement) it.next();
            if (element.getId() == tElement.getParent() && element.getIsFavorite() == tElement.getIsFavorite() && tElement.previewNum == -1) {
                count++;
            }
        }
        return count;
    }

    /**
     * Finds the local device owning this channel id and unticks each leaf row that is one of its
     * zero channels, syncing same-id rows; when no device is found nothing changes.
     */
    private void deselectZeroChannels(int elementId) {
        Device device = DeviceManager.instance().getDeviceByChannelID(elementId);
        if (device != null) {
            List<Channel> zeroChannels = ChannelManager.instance().getZeroChannelsByDid(device.getId());
            for (ListElement tEle : allElements) {
                for (Channel channel : zeroChannels) {
                    if (channel.getId() == tEle.getId() && !tEle.isMhasChild()) {
                        tEle.setSelectState(SELECT_STATE.NO_SELECTED);
                        syncSameIdElements(tEle);
                    }
                }
            }
        }
    }

    /**
     * Bound to a row's check image in getView, so tapping it toggles ticks without expanding or
     * collapsing the row.
     */
    class SelectClickListener implements View.OnClickListener {
        private ListElement element;

        public SelectClickListener(ListElement element) {
            this.element = element;
        }

        @Override
        public void onClick(View v) {
            FavoriteNewTreeActivity.this.onElementSelected(element);
        }
    }

    class TreeItemClickListener implements AdapterView.OnItemClickListener {
        TreeItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Taps that CommonUtils2.isFastClick reports are ignored, and rows with id -4 do
            // nothing.
            if (!CommonUtils2.isFastClick()) {
                ListElement clickedEle = displayedElements.get(position);
                if (clickedEle.getId() != -4) {
                    // Remembers the first device row that was expanded before this click, so it
                    // can be collapsed once the clicked device opens.
                    ListElement parentEle = null;
                    Iterator it = topLevelElements.iterator();
                    while (it.hasNext()) {
                        ListElement tEle = (ListElement) it.next();
                        if (tEle.isExpanded()) {
                            parentEle = tEle;
                            break;
                        }
                    }

                    if (clickedEle.isMhasChild()) {
                        ArrayList<ListElement> noExpand;
                        int sublevel;
                        int i;

                        // Collapsing removes the rows after this one up to the first at the same
                        // or a shallower level, which are this device's children.
                        if (clickedEle.isExpanded()) {
                            clickedEle.setExpanded(false);

                            noExpand = new ArrayList();

                            for (i = position + 1; i < displayedElements.size(); i++) {
                                if (clickedEle.getLevel() >= displayedElements.get(i).getLevel()) {
                                    break;
                                }
                                noExpand.add(displayedElements.get(i));
                            }

                            displayedElements.removeAll(noExpand);
                            adapter.notifyDataSetChanged();
                        }else {
                            clickedEle.setExpanded(true);

                            sublevel = clickedEle.getLevel() + 1;

                            // Children are found by scanning allElements from the end and each is
                            // inserted right after the clicked row, so the last one inserted ends
                            // up first and the shown order matches allElements. Index 0 is not
                            // checked; the first row loadElements adds is a device row.
                            for (i = allElements.size() - 1; i > 0; i--) {

                                int clickIsFav = clickedEle.getIsFavorite();
                                if (clickedEle.getId() == allElements.get(i).getParent() && allElements.get(i).getIsFavorite() == clickIsFav) {
                                    allElements.get(i).setLevel(sublevel);
                                    allElements.get(i).setExpanded(false);
                                    displayedElements.add(position + 1, allElements.get(i));
                                }
                            }
                        }

                        // If a different top-level device was already open, its children are
                        // removed and it is marked collapsed, so only one device stays open.
                        if (!(parentEle == null || !parentEle.isExpanded() || parentEle.isMhasParent() || clickedEle.isMhasParent())) {
                            if (parentEle != clickedEle) {
                                parentEle.setExpanded(false);
                                int lastIndex = displayedElements.indexOf(parentEle);
                                ArrayList<ListElement> monitorList = new ArrayList();
                                for (i = lastIndex + 1; i < displayedElements.size(); i++) {
                                    if (parentEle.getLevel() >= displayedElements.get(i).getLevel()) {
                                        break;
                                    }
                                    monitorList.add(displayedElements.get(i));
                                }
                                displayedElements.removeAll(monitorList);
                            }
                        }
                        // Scrolls so the clicked row is in view; its index is looked up again
                        // because removing the other device's children can shift it.
                        for (ListElement ele : displayedElements) {
                            if (clickedEle == ele) {
                                listView.setSelection(displayedElements.indexOf(ele));
                                break;
                            }
                        }
                        adapter.notifyDataSetInvalidated();
                    } else if (selectMode == null || !selectMode.equals("multi")) {
                        // Outside multi mode a channel click only runs checks: an id already in
                        // checkedChannelIds shows a dialog whose text depends on whether the mode
                        // is emap, and a preview channel stops when any of its zero channels is
                        // checked.
                        Iterator it2 = checkedChannelIds.iterator();
                        while (it2.hasNext()) {
                            if (((Integer) it2.next()).intValue() == clickedEle.getId()) {
                                int messageId = (selectMode == null || !selectMode.equals("emap"))
                                        ? com.mm.android.mobilecommon.R.string.preview_chn_already_open
                                        : com.mm.android.mobilecommon.R.string.emap_chn_already_bind;
                                new CommonAlertDialog.Builder(FavoriteNewTreeActivity.this).setMessage(messageId)
                                        .setCancelable(false)
                                        .setPositiveButton(com.mm.android.mobilecommon.R.string.common_confirm, null).show();
                                return;
                            }
                        }
                        if (clickedEle.previewNum != -1) {
                            int pid = clickedEle.getId();
                            for (Channel chn : ChannelManager.instance().getZeroChannelsByCid(pid)) {
                                if (checkedChannelIds.contains(chn.getId())) {
                                    return;
                                }
                            }
                        }
                    } else {
                        // In multi mode a channel click toggles the tick the same way the check
                        // image does.
                        onElementSelected(clickedEle);
                    }
                }
            }
        }
    }

    /**
     * Holds the child views of one reused row so getView does not look them up again.
     */
    class ViewHolder2 {

        ImageView arrow;

        TextView descText;

        TextView descExText;

        ImageView icon;

        ImageView imageMargin;

        View line;

        View root;

        ViewHolder2() {
        }
    }

    /**
     * Draws the rows of displayedElements; view properties changed in one branch are reset at the
     * top or in the other branch, because row views are reused for different elements.
     */
    private class TreeAdapter extends BaseAdapter {
        private Context context;

        private int expandedIcon;

        private int collapsedIcon;

        private int channelIcon;

        private int checkedIcon;

        private int halfCheckedIcon;

        private int uncheckedIcon;

        private LayoutInflater inflater;

        /**
         * Resolves the arrow, channel and checkbox drawables once per adapter.
         */
        public TreeAdapter(Context context) {
            this.context = context;
            expandedIcon = R.drawable.selector_rightopen_icon;
            collapsedIcon = R.drawable.selector_downopen_icon;
            channelIcon = com.mm.android.mobilecommon.R.drawable.common_list_channel_n;
            checkedIcon = com.mm.android.mobilecommon.R.drawable.common_body_check_h;
            halfCheckedIcon = com.mm.android.mobilecommon.R.drawable.common_body_checkhalf_n;
            uncheckedIcon = com.mm.android.mobilecommon.R.drawable.common_body_check_n;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return displayedElements == null ? 0 : displayedElements.size();
        }

        @Override
        public Object getItem(int position) {
            return displayedElements.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, since rows shift as devices expand and collapse.
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder2;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.device_item_new, null);
                holder2 = new ViewHolder2();
                holder2.imageMargin = (ImageView) convertView.findViewById(R.id.device_magin);
                holder2.icon = (ImageView) convertView.findViewById(R.id.device_icon);
                holder2.descText = (TextView) convertView.findViewById(R.id.device_item_desc);
                holder2.arrow = (ImageView) convertView.findViewById(R.id.device_arrow);
                holder2.descExText = (TextView) convertView.findViewById(R.id.device_item_desc_ex);
                holder2.line = convertView.findViewById(com.mm.android.mobilecommon.R.id.line);
                holder2.root = convertView.findViewById(R.id.root);
                convertView.setTag(holder2);
            } else {
                holder2 = (ViewHolder2) convertView.getTag();
            }
            ListElement ele = displayedElements.get(position);
            holder2.descText.setText(ele.getName());
            // A new listener on each bind ties the check image to the element now shown in this
            // reused view.
            SelectClickListener selectClickListener = new SelectClickListener(ele);
            holder2.arrow.setOnClickListener(selectClickListener);
            // Defaults are restored on each bind because a reused view may come from a row that
            // hid or changed them.
            holder2.icon.setVisibility(View.VISIBLE);
            holder2.icon.setPadding(0, holder2.icon.getPaddingTop(), 0, holder2.icon.getPaddingBottom());
            holder2.arrow.setVisibility(View.VISIBLE);
            holder2.descText.setTextColor(getResources().getColorStateList(R.color.color_common_main_text));
            holder2.descExText.setVisibility(View.GONE);
            // Rows with id -4 are drawn as plain text with no icon, indent or check image and a
            // transparent background, and return early.
            if (ele.getId() == -4) {
                holder2.icon.setVisibility(View.GONE);
                holder2.imageMargin.setVisibility(View.GONE);
                holder2.descText.setText(ele.getName());
                holder2.descText.setTextColor(getResources().getColorStateList(R.color.color_common_main_text));
                holder2.arrow.setVisibility(View.GONE);
                holder2.root.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.cameralist_list_transparent_selector);
                return convertView;
            }
            holder2.root.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.cameralist_list_bg_selector);
            // Channel rows get an invisible indent and the channel icon; the check image is hidden
            // outside multi mode.
            if (ele.isMhasParent()) {

                if (selectMode == null || !selectMode.equals("multi")) {
                    holder2.arrow.setVisibility(View.GONE);
                } else {
                    holder2.arrow.setVisibility(View.VISIBLE);
                }

                holder2.imageMargin.setVisibility(View.INVISIBLE);
                holder2.icon.setImageResource(channelIcon);
                // Rows whose isFavorite is 1 also show the owning device name beneath. Ids of
                // 1000000 or more are cloud channels: the offset is removed to look up the
                // channel, then its device by serial, and the account icon is shown; lower ids are
                // looked up in DeviceManager and the icon is hidden.
                if (ele.getIsFavorite() == 1) {
                    if (ele.getId() >= 1000000) {
                        ChannelEntity mchannelEntity = ChannelDao.getInstance(context, ProviderFactory.getAccountCustomProvider().getUsername(3)).getChannelEntityById(ele.getId() - 1000000);
                        if (!(mchannelEntity == null)) {
                            DeviceEntity mDeviceEntity = DeviceDao.getInstance(context, ProviderFactory.getAccountCustomProvider().getUsername(3)).getDeviceBySN(mchannelEntity.getDeviceSN());
                            if (!(mDeviceEntity == null)) {
                                holder2.descExText.setVisibility(View.VISIBLE);
                                holder2.descExText.setText(mDeviceEntity.getDeviceName());
                            }
                        }
                        holder2.icon.setVisibility(View.VISIBLE);
                        holder2.icon.setImageResource(com.mm.android.mobilecommon.R.drawable.common_body_list_account_n);
                    } else {
                        Device mDevice = DeviceManager.instance().getDeviceByChannelID(ele.getId());
                        if (!(mDevice == null)) {
                            holder2.descExText.setVisibility(View.VISIBLE);
                            holder2.descExText.setText(mDevice.getDeviceName());
                        }
                        holder2.icon.setVisibility(View.GONE);
                    }
                }
            } else {
                // Device rows show the expand arrow in the margin: expanded rows get the drawable
                // held in collapsedIcon, collapsed rows the one held in expandedIcon.
                holder2.imageMargin.setVisibility(View.VISIBLE);
                if (ele.isExpanded()) {
                    holder2.imageMargin.setBackgroundResource(collapsedIcon);
                } else {
                    holder2.imageMargin.setBackgroundResource(expandedIcon);
                }
                // Parent -5 marks a cloud device row; its subtitle is the other-share text when
                // shared, otherwise a formatted string built from the current account email passed
                // through StringHelper.getSecretEmail.
                if (ele.getParent() == -5) {
                    holder2.descExText.setVisibility(View.VISIBLE);
                    String desc;
                    if (ele.isShared()) {
                        desc = context.getResources().getString(com.mm.android.mobilecommon.R.string.device_moudle_clouddev_othershare);
                    } else {
                        String Name = ProviderFactory.getAccountProvider().getCurrentEmail();
                        desc = String.format(context.getResources().getString(com.mm.android.mobilecommon.R.string.device_moudle_clouddev_prefiex), StringHelper.getSecretEmail(Name));
                    }
                    holder2.descExText.setText(desc);
                } else {
                    holder2.descExText.setVisibility(View.GONE);
                }
                holder2.icon.setVisibility(View.GONE);
            }
            // The check image shows the tri-state: checked, half-checked, or unchecked for
            // NO_SELECTED and any other state.
            switch (ele.getSelectState()) {
                case ALL_SELECTED:
                    holder2.arrow.setBackgroundResource(checkedIcon);
                    break;
                case HALF_SELECTED:
                    holder2.arrow.setBackgroundResource(halfCheckedIcon);
                    break;
                default:
                    holder2.arrow.setBackgroundResource(uncheckedIcon);
                    break;
            }
            return convertView;
        }
    }
}
