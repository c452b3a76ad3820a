/*
 * Drives a device and channel picker list. loadDevices fetches devices through the model.
 * buildElementTree turns them into a flat list, allElements, holding top-level device rows and
 * level-1 channel rows, and visibleElements holds the rows shown now. Expanding a device inserts
 * its children right after it, and collapsing removes the deeper-level rows that follow it.
 * Selection cascades from a device to its children, and each child change recomputes its parent
 * and is mirrored onto every other row with the same id, all capped by maxOpenChannels.
 * dispatchBundleData must run first, because later calls read the dataType, chooseMode and
 * openChannels it sets.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.cloud.buss.task.DeviceListTask;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper.DeviceType;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ChannelListContract2;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceListModel2;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceListModel4;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.ListElement.SELECT_STATE;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.ConstantHelper;
import com.mm.android.mobilecommon.utils.ConstantHelper.DeviceListDataType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class DeviceListPresenter3<T extends ChannelListContract2.ChannelListView,M extends DeviceListModel4> extends BasePresenter<T> implements DeviceListTask.DeviceListCallBack, ChannelListContract2.ChannelListPresenter {
    /**
     * Upper bound on selected channels, checked in toggleElementSelection. It is lowered to 4 for
     * the playback data types.
     */
    private int maxOpenChannels = 256;
    /**
     * Ids of channels already open, taken from the bundle. They preselect rows in
     * buildElementTree, and in single-choose mode selectChannel refuses to open them again.
     */
    private ArrayList<Integer> openChannels = new ArrayList<>();
    /**
     * Comes from the bundle, defaults to -1, and is returned by getSelectedCount.
     */
    private int deviceId = -1;
    DeviceType deviceType = DeviceConstantHelper.DeviceType.all_common;
    /**
     * Holds ordinals of ConstantHelper enums. They are compared with ordinal() throughout, so the
     * bundle must carry the same ordinals.
     */
    int dataType = ConstantHelper.DeviceListDataType.preview.ordinal();
    int chooseMode = ConstantHelper.DeviceListChooseMode.multiple.ordinal();

    private List<ListElement> savedElements=new ArrayList<>();//保存全选前显示的结果，以便在取消全选之后进行恢复
    private List<ListElement> visibleElements =new ArrayList<>() ; // 显示在ListView 中的树型结构
    private List<ListElement> allElements =new ArrayList<>() ; //所有的树型结构，包括全部收藏
    /**
     * The model is always a DeviceListModel2, cast to M whatever M is.
     */
    M model = (M) new DeviceListModel2();
    private List<Device> devices = new ArrayList<>();


    public DeviceListPresenter3(T view) {
        super(view);
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle == null)
            return;
        // A missing data_type or chooseMode key reads as 0, which is then taken as an ordinal.
        deviceId = bundle.getInt("deviceId", -1);
        dataType = bundle.getInt("data_type");
        chooseMode = bundle.getInt("chooseMode");
        openChannels = bundle.getIntegerArrayList("openChannels");
        // Search is offered only when the OEM needs a cloud account, a token is present and the
        // data type is not alarm or access.
        mView.get().setSearchVisible((OEMMoudle.instance().isNeedCloudAccount() && !TextUtils.isEmpty(ProviderFactory.getAccountProvider().getToken()) && !isSearching()));

        // The bundle may carry no list, so an empty one keeps later loops over openChannels from
        // failing.
        if(openChannels==null)
            openChannels = new ArrayList<>();
        // Playback data types cap the selection at 4 instead of 256.
        if (isAllSelected())
            maxOpenChannels = 4;

        mView.get().showPageIndex(chooseMode);

        // Maps the data type to a device filter: door gives all_only_door, alarm gives all_alarm,
        // access gives local_door_access and playback gives common_with_door. Anything else,
        // including preview, gives all_common.
        if(dataType == DeviceListDataType.door.ordinal())
            deviceType = DeviceConstantHelper.DeviceType.all_only_door;
        else if(dataType == DeviceListDataType.alarm.ordinal())
            deviceType = DeviceType.all_alarm;
        else if(dataType == DeviceListDataType.access.ordinal())
            deviceType = DeviceType.local_door_access;
        else if (dataType == DeviceListDataType.playback.ordinal())
            deviceType = DeviceType.common_with_door;
        else
            deviceType = DeviceConstantHelper.DeviceType.all_common;

        mView.get().showChannelCount(0);

        loadDevices(deviceType, true);

    }

    /**
     * True for playback and playback_only_camera. It picks the 4-channel cap and the playback
     * toast text.
     */
    @Override
    public boolean isAllSelected() {
        return dataType == ConstantHelper.DeviceListDataType.playback.ordinal() || dataType == ConstantHelper.DeviceListDataType.playback_only_camera.ordinal();
    }

    /**
     * Returns the chooseMode ordinal from the bundle.
     */
    @Override
    public int getChannelCount() {
        return chooseMode ;
    }

    /**
     * Alarm and access lists are flat: buildElementTree adds no channel rows for them, and device
     * rows are created non-expandable.
     */
    @Override
    public boolean isSearching() {
        return (dataType == ConstantHelper.DeviceListDataType.alarm.ordinal() || dataType == DeviceListDataType.access.ordinal());
    }

    /**
     * Returns deviceId as given in the bundle, or -1.
     */
    @Override
    public int getSelectedCount() {
        return deviceId ;
    }


    /**
     * Matches by identity, not equality. Only a top-level row makes the view react, using that
     * row's index in visibleElements.
     */
    public void highlightElement(ListElement element){
        for (ListElement ele : visibleElements) {
            if(element == ele){
                if( !element.isMhasParent()){
                    mView.get().showChannelListError(visibleElements.indexOf(ele));
                    break;
                }

            }
        }

    }
    /**
     * Runs at the start of every load result, so each reload rebuilds the tree from scratch rather
     * than appending to old rows.
     */
    private void clearLists()
    {
        devices.clear();
        allElements.clear();
        visibleElements.clear();
        savedElements.clear();
    }
    public void loadDevices(final DeviceType type, boolean showLoadingView) {

        // setAllChecked(true) is used as a loading marker here, and the handler turns it off again
        // whatever the result.
        if (showLoadingView) mView.get().setAllChecked(true);

        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                DeviceListPresenter3.this.mView.get().setAllChecked(false);
                // Lists are cleared even when msg.what is not 1, so a failed load leaves the
                // picker empty.
                clearLists();//清空所有的数据
                // Code 1 carries a List<Device> in msg.obj. The count shown is the number of
                // channels already open, not the number selected.
                if (msg.what == 1) {
                    List<Device> lists = (List<Device>) msg.obj;
                    devices.addAll(lists);
                    DeviceListPresenter3.this.mView.get().showChannels(devices, false,chooseMode);
                    DeviceListPresenter3.this.mView.get().showChannelCount(openChannels.size());
                }
            }
        };
        model.requestDevices(type, false,false, "", handler);
    }

    /**
     * Starts a manual cloud refresh on a new cached thread pool using username(3) and the token.
     * The result arrives in deviceListResult.
     */
    @Override
    public void loadChannels() {
        String loginName = ProviderFactory.getAccountCustomProvider().getUsername(3);
        String pwd = ProviderFactory.getAccountProvider().getToken();
        DeviceListTask t = new DeviceListTask(ProviderFactory.getAppProvider().getContext(), loginName,pwd,this);
        t.setIsManualRefresh(true);
        t.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /***
     * 设置过滤的关键字
     */
    @Override
    public void setSearchKey(String key) {
        // Visible rows are cleared first, so a null or blank key leaves the list empty.
        // setSelectAll(false) restores the snapshot taken by setSelectAll(true).
        visibleElements.clear();
        if (key == null || "".equals(key.trim())) {
            mView.get().hideChannelsLoading();
            return;
        }
        if (allElements != null)
            for (ListElement element : allElements) {
                String chnName = element.getName();
                // Case-insensitive substring match, keeping only top-level rows and collapsing
                // them. For example, key "cam" keeps a device named "Front Camera" but none of its
                // channels.
                if (!TextUtils.isEmpty(chnName) && chnName.toLowerCase().contains(key.toLowerCase())) {
                    if (!element.isMhasParent()) {
                        element.setExpanded(false);
                        visibleElements.add(element);
                    }
                }
            }
        mView.get().hideChannelsLoading();
    }

    /**
     * 构建设备树形列表。
     */

    public List<ListElement> buildElementTree(List<Device> dataListWithChangeMark) {
        // Appends to allElements and visibleElements without clearing them. loadDevices clears
        // them before each reload.
        for (Device deviceTemp : dataListWithChangeMark) {
            int dId = deviceTemp.getId();
            String dName = deviceTemp.getDeviceName();
            boolean dShared = false;
            int dType = -2;
            if(deviceTemp.isFromCloud()){
                DeviceEntity deviceEntity = deviceTemp.getCloudDevice();
                // Cloud device ids are shifted by 1000000, so cloud id 5 becomes 1000005.
                // DeviceStreamPresenter treats ids of 1000000 and above as cloud devices.
                dId = deviceEntity.getId() + 1000000 ;
                dName = deviceEntity.getDeviceName();
                dShared = deviceEntity.getIsShared() == 1 ;
                // The parent value of a top-level row is -5 for cloud devices and -2 for local
                // ones.
                dType = -5 ;
            }
            ListElement parentElement = new ListElement(dId, -1, dName, false, !isSearching(), dType, dName, 0,false,1,0,-1);
            parentElement.setDevice(deviceTemp);
            parentElement.setShared(dShared);
            visibleElements.add(parentElement);
            allElements.add(parentElement);
            List<ListElement> cloudElements = new ArrayList<>();
            if(!isSearching()){
                // Channels are looked up by dId, which is the shifted id for cloud devices.
                List<Channel> channels = ChannelManager.instance().getChannelsByDid(dId);
                for (Channel channel : channels) {
                    ListElement childElement = new ListElement(channel.getId(), channel.getNum(), channel.getName(), true, false, dId, dName,  1,false,1,0,-1);
                    childElement.setDevice(deviceTemp);
                    if (isChannelSelected(channel.getId()))
                        childElement.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                    else
                        childElement.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);

                    // A local channel with a preview number is kept only for the preview data type
                    // and is added at once. Other local channels and all cloud channels are
                    // collected and appended after the loop, so preview-numbered rows come first
                    // among a device's children.
                    if(!deviceTemp.isFromCloud()){
                        int streamNO = channel.getPreviewNo();
                        if(streamNO != -1){
                            if (dataType == DeviceListDataType.preview.ordinal()) {
                                childElement.setPreviewNum(streamNO);
                                allElements.add(childElement);
                            }
                        }  else {
                            cloudElements.add(childElement);
                        }

                    }else {
                        cloudElements.add(childElement);

                    }
                }
            }
            allElements.addAll(cloudElements);
            // The device state comes from its non-favourite children that have no preview number.
            parentElement.setSelectState(computeSelectState(dId,0));

        }

        // Returns the shared list itself, so callers see later changes.
        return allElements ;
    }

    /**
     * 构建显示管理列表
     *
     * @param dataListWithChangeMark
     * @return
     */
    @Override
    public List<ListElement> buildChannelList(List<Device> dataListWithChangeMark) {
        // With null input nothing is built and the current visible rows are returned.
        if(dataListWithChangeMark != null)
            buildElementTree(dataListWithChangeMark);
        return visibleElements;
    }

    /**
     * 点击后判断如果当前已经展开，那么就要判断是选择还是取消选择
     *
     *
     *  first 关闭展开的  elementExpanded
     *
     *  second 然后展开自己，同时根据自己的显示结构，向下显示自己的孩子结点
     *
     * @param position
     */

    @Override
    public void selectChannel(int position) {
        //选中后自己根据自己的显示树状结构，向下将自己的树全部铺开
        ListElement element = visibleElements.get(position);

        //判断当前是否有已经展开的结点
        ListElement elementExpanded = null;
        // Remembers the first expanded row before this click changes anything, so it can be
        // collapsed afterwards.
        for (ListElement elt : allElements) {
            if (elt.isExpanded()) {
                elementExpanded = elt;
                break;
            }
        }
        //点击的是通道
        if (!element.isMhasChild()) {
            // In multiple mode a channel click toggles selection. In single mode an already open
            // channel is refused with a message, and a preview-numbered channel whose zero
            // channels are open is refused silently. Otherwise the view gets the row.
            if (chooseMode == ConstantHelper.DeviceListChooseMode.multiple.ordinal())
                toggleElementSelection(element);
            else {//只打开选中的那个通道
                for (Integer id : openChannels) {
                    if (id == element.getId()) {
                        int messageResId = ResourceIds.DeviceModuleStrings.preview_chn_already_open;
                        mView.get().showChannelSelected(messageResId);
                        return;
                    }
                }
                if (element.previewNum != -1){
                    final int channelId = element.getId() ;
                    List<Channel> channels = ChannelManager.instance().getZeroChannelsByCid(channelId) ;
                    for (Channel channel : channels) {
                        if(openChannels.contains(channel.getId()))
                            return ;
                    }
                }
                mView.get().updateChannelItem(element, dataType);
            }
            // Channel clicks stop here, skipping collapse and highlight.
            return;
        } else {
            if (element.isExpanded()) {
                element.setExpanded(false);

                // 移除已经展开的项的子项
                int start = position + 1;
                ArrayList<ListElement> hasRemoved = new ArrayList<>();
                // Removes the run of following rows with a higher level. For example, a device at
                // position 2 with level-1 rows at 3 and 4 and a device at 5 loses rows 3 and 4.
                while (start < visibleElements.size() && element.getLevel() < visibleElements.get(start).getLevel()) {
                    hasRemoved.add(visibleElements.get(start));
                    start++;
                }
                visibleElements.removeAll(hasRemoved);
                hasRemoved.clear();
                mView.get().hideChannelsLoading();
            } else {
                // 展开文件夹，向下铺开
                element.setExpanded(true);
                int start = position;
                int j = allElements.size() - 1;
                int startParent = element.getLevel() + 1;
                // Scans allElements backwards down to index 1, inserting each match at position+1,
                // so children end up in their allElements order. Index 0 holds a device row as
                // buildElementTree builds it.
                while (j > 0) {
                    int elementTemp = element.getIsFavorite() ;
                    //    如果j 号element 的父亲是当前实现列表的elemnet
                    //并且同为收藏组或者本地通道，那么将这一项插入进去，成为当前点击的兄弟
                    if (element.getId() == allElements.get(j).getParent() && allElements.get(j).getIsFavorite() == elementTemp) {
                        allElements.get(j).setLevel(startParent);
                        allElements.get(j).setExpanded(false);
                        visibleElements.add(start + 1, allElements.get(j));
                    }
                    j--;
                }
            }
        }
        //如果之前有另一个已经展开的父亲，现在要关闭那个之前展开的，将所有的孩子收回去
        if (elementExpanded != null && elementExpanded.isExpanded() && !elementExpanded.isMhasParent()) {
            if( !element.isMhasParent() && elementExpanded != element){
                elementExpanded.setExpanded(false);
                int startTemp = visibleElements.indexOf(elementExpanded);
                ArrayList<ListElement> hasRem = new ArrayList<>();
                while (startTemp + 1 < visibleElements.size() && elementExpanded.getLevel() < visibleElements.get(startTemp + 1).getLevel()) {
                    hasRem.add(visibleElements.get(startTemp + 1));
                    startTemp++;
                }
                visibleElements.removeAll(hasRem);
                hasRem.clear();
            }

        }


        highlightElement(element);
        mView.get().hideChannelsLoading();

    }


    /**
     * 选中el 如果是最后一层就将相同 channelId 的选中，
     * 如果不是最后一层
     * 向下连带将自己的树形结构进行选中
     * 同时不管是谁，在更新和自己同一个channelID 的同时，都要相应的更新当前element 的树形结构的各个节点,
     */
    public void toggleElementSelection(ListElement element) {
        // For a device row, deselecting cascades at once. Selecting counts unselected children
        // without a preview number plus the channels already selected. For example, a cap of 4
        // with 2 selected and 3 free children gives 5, so a toast is shown and nothing changes.
        if (!element.isMhasParent()) {//父节点
            if (isElementSelected(element)) {
                element.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                updateChildSelection(element);
            }
            else {
              int visibleCount = countSelectableChildren(element) + getSelectedChannels().size() ;
                //如果要是选中了当前的element,要是不超选中的通道数就让他选中
                if(visibleCount<=maxOpenChannels){
                    element.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);

                    updateChildSelection(element);
                }else {
                    mView.get().showToastInfo(isAllSelected() ? ResourceIds.DeviceModuleStrings.playback_channel_maxnum : ResourceIds.DeviceModuleStrings.preview_atmost_open_max_camera, Toast.LENGTH_SHORT);
                }

            }
        } else {//子节点
            boolean toSelected = !isElementSelected(element);
            if (toSelected==false) {
                element.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
            }
            else {
                // Zero channels are cleared before the cap check, so they are cleared even when
                // this selection is then refused.
                if(element.previewNum != -1){
                    //将与当前获得焦点的收藏组里面相同通道的非收藏通道取消选中
                    deselectZeroChannels(element.getId()) ;
                }
                // A single channel adds one to the selected count. With the count at the cap, the
                // row stays unselected.
                int visibleCount = 1 + getSelectedChannels().size();
                if(visibleCount<=maxOpenChannels){
                    element.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                }else {
                    mView.get().showToastInfo(isAllSelected() ? ResourceIds.DeviceModuleStrings.playback_channel_maxnum : ResourceIds.DeviceModuleStrings.preview_atmost_open_max_camera, Toast.LENGTH_SHORT);
                }
            }
            // Runs for both select and deselect, keeping the parent state and same-id copies in
            // step.
            updateParentSelection(element);
            syncSameChannelElements(element);
        }
        mView.get().showChannelCount(getSelectedChannels().size());
        mView.get().hideChannelsLoading();

    }
    /**
     * Copies the device's ALL or NO state onto its same-favourite children. When the device
     * becomes selected, preview-numbered children are left alone. Each changed child is then
     * mirrored onto its same-id copies.
     */
    private void updateChildSelection(ListElement element) {
        List<ListElement> updateElements = new ArrayList<ListElement>();//对于更新了状态的孤岛,他的父亲所有孩子的和自己一样的状态,并且更新父亲为对应的状态
        for (ListElement ele : allElements) {
            //同样属于在组内的同一个收藏组
            int elementTemp = element.getIsFavorite();
            if (element.getId() == ele.getParent() && ele.getIsFavorite() == elementTemp) {
                //假如不是收藏组里面的通道,或者收藏组里面的通道没有全部被选中，就允许改变select 状态
                if(!(ele.previewNum != -1 && isElementSelected(element))){
                    ele.setSelectState(getChildSelectState(element));
                    updateElements.add(ele);
                }
            }
        }
        for (ListElement ele : updateElements) {
            syncSameChannelElements(ele);
        }
        updateElements.clear();
    }
    /**
     * Copies the state onto every other leaf with the same id and recomputes that copy's parent.
     * It does not call itself, so mirroring stops after one pass.
     */
    private void syncSameChannelElements(ListElement element){
        //当前的这个 element 的兄弟结点
        for (ListElement child : allElements) {
            // 相同channel 在不同的 mergedListElements 同步
            if (element != child && element.getId() == child.getId() && !child.isMhasChild()) {
                child.setSelectState(element.getSelectState());
                updateParentSelection(child);
            }

        }
    }

    /**
     * 更新父亲的状态
     * @param element
     */
    private void updateParentSelection(ListElement element) {
        //更新父亲窗口情况
        int parentHashCode = element.getParent();
        // Finds a top-level row whose id equals the element's parent and whose favourite flag
        // matches. Without one, no parent state changes.
        ListElement pE = findParentElement(element);
        if (pE==null) {
            return ;
        }
        pE.setSelectState(computeSelectState(parentHashCode,element.getIsFavorite()));
    }
    //此步仅仅是 pe 的所有 收藏组 和不是收藏组的通道的个数，如果父亲已经是全选的状态了，调用也是可以分辨出有没有可以新开窗口的

    private int countSelectableChildren(ListElement el) {
        // 打开的通道计算是否超出范围
        List<Integer> selectedChannels =  getSelectedChannels();

        // Counts only children that selecting the device would newly open, so a device that is
        // already fully selected yields 0.
        int count = 0;
        for (ListElement element : allElements) {
            //不是收藏组，并且孩子的父亲是自己，同时当前儿子并没有被选中，这样可以新打开的channle
            int elementTemp = el.getIsFavorite() ;
            if(el.getId() == element.getParent() && element.getIsFavorite()==elementTemp){
                if(element.previewNum == -1 && !selectedChannels.contains(element.getId())){
                    count ++ ;
                }
            }
        }
        return count;
    }

    /**
     * Counts selected rows among getChildElements. For example, 3 children with 1 selected give
     * HALF_SELECTED, and with 3 selected give ALL_SELECTED. No children at all give NO_SELECTED.
     */
    private SELECT_STATE computeSelectState(int parentHashCode,int isFavorite) {
        int selectCount = 0;
        ArrayList<ListElement>  parentIdMap = getChildElements(parentHashCode,isFavorite);
        int parenLength=parentIdMap.size();
        for (ListElement element : parentIdMap) {
            if (element.getParent() == parentHashCode && element.getIsFavorite() == isFavorite && !element.isMhasChild() && element.previewNum == -1) {
                boolean selected = isElementSelected(element);
                if (selected)
                    selectCount++;
            }
        }
        if (selectCount == 0) {
            return ListElement.SELECT_STATE.NO_SELECTED;
        } else if (selectCount > 0 && selectCount < parenLength) {
            return ListElement.SELECT_STATE.HALF_SELECTED;
        } else
            return ListElement.SELECT_STATE.ALL_SELECTED;

    }

    @Override
    public ArrayList<Integer>  getSelectedChannels() {
        // Collects unique ids of fully selected leaves and skips favourite rows, since one channel
        // may appear under several parents.
        ArrayList<Integer>  selectedChannels = new ArrayList<Integer>();
        for (ListElement element : allElements) {//获得选中的通道
            boolean selectable = !element.isMhasChild() && isElementSelected(element);
            if (selectable && element.getIsFavorite() != 1 && !selectedChannels.contains(element.getId())) {
                selectedChannels.add(element.getId());
            }
        }

        return selectedChannels;
    }
    @Override
    public void setSelectAll(boolean isAll)
    {
        // true snapshots the visible rows and empties them. false restores the snapshot only when
        // it is non-empty, and keeps it for later.
        if(isAll){
            savedElements.clear();//下一次使用之前要对移除进行恢复
            savedElements.addAll(visibleElements);
            visibleElements.clear();
        }
        else {
            if (savedElements != null && savedElements.size() > 0)
            {
                visibleElements.clear();
                visibleElements.addAll(savedElements);
            }
            mView.get().hideChannelsLoading();
        }

    }

    /**
     * HALF_SELECTED does not count as selected.
     */
    private boolean isElementSelected(ListElement el) {
        return el.getSelectState()== ListElement.SELECT_STATE.ALL_SELECTED;
    }

    /**
     * Children of a parent with the given favourite flag, excluding preview-numbered rows.
     */
    private ArrayList<ListElement> getChildElements(int parentHashCode,int isFavorite) {
        ArrayList<ListElement>  childIds  = new ArrayList<ListElement>() ;
        for (ListElement el : allElements){
            if(parentHashCode == el.getParent() && isFavorite == el.getIsFavorite()&& el.previewNum == -1)
                childIds.add(el);
        }
        return  childIds;
    }

    /**
     * Children can only be fully on or off, so HALF maps to NO_SELECTED.
     */
    private SELECT_STATE getChildSelectState(ListElement element) {
        SELECT_STATE elementSelectState = element.getSelectState();
        if (elementSelectState == ListElement.SELECT_STATE.ALL_SELECTED)
            return ListElement.SELECT_STATE.ALL_SELECTED;
        return ListElement.SELECT_STATE.NO_SELECTED;
    }

    /**
     * Finds the device owning the channel and does nothing if none is found. It then clears every
     * leaf row whose id is one of that device's zero channels, mirroring each change.
     */
    private void deselectZeroChannels(int channelID) {

        Device device = DeviceManager.instance().getDeviceByChannelID(channelID) ;
        if(device == null)
            return ;
        int did = device.getId();
        List<Channel> channelsToDeSelected = ChannelManager.instance().getZeroChannelsByDid(did) ;

        for (ListElement ele : allElements) {
            for (Channel channel : channelsToDeSelected) {
                if(channel.getId() == ele.getId() && !ele.isMhasChild() ){
                    ele.setSelectState(SELECT_STATE.NO_SELECTED);
                    syncSameChannelElements(ele);
                }
            }
        }
    }

    private boolean isChannelSelected(int channelId) {
        for (Integer selectChl : openChannels) {
            if (selectChl == channelId)
               return true;
        }
        return false;
    }


    /**
     * Returns the first match, or null.
     */
    private ListElement findParentElement(ListElement el){
        ListElement  pE = null;
        for( ListElement element : allElements){
            if(element.getId() == el.getParent() && !element.isMhasParent() && element.getIsFavorite()==el.getIsFavorite()){
                pE = element;
                break;
            }
        }
        return pE;
    }



    @Override
    public void deviceListResult(int retCode) {
        // Ignores results that arrive after the view is gone or inactive.
        if(mView == null || mView.get()==null || !mView.get().isViewActive())
            return ;
        mView.get().setEditing(false);
        // Code 20000 reloads without the loading marker and broadcasts LIST_REFRESH_ACTION. 40004
        // and 40005 pass silently, and any other code shows a failure toast.
        if (retCode == 20000) {
            mView.get().showChannelsLoading();
            loadDevices(deviceType, false);
            DMSSCommonEvent event = new DMSSCommonEvent(DMSSCommonEvent.LIST_REFRESH_ACTION);
            EventBus.getDefault().post(event);
        } else if (retCode != 40004 && retCode != 40005) {
            mView.get().showToastInfo(ResourceIds.DeviceModuleStrings.cloud_device_list_refresh_fail_toast);
        }
    }

}
