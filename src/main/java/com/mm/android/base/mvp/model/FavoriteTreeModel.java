/*
 * Builds flattened trees of device and channel rows for choosing the channels of a favorite group.
 * Cloud devices are read through the DAOs only when an account token exists, and local devices are
 * always read. A build loads the group by id into group and channelMap, counts how many of each
 * device's channels the map already holds, and appends every device and channel element to
 * allElements. toggleExpand then inserts or removes children in a caller's visible list by
 * matching ids from allElements. saveGroupChannels writes chosen leaf rows back into the loaded
 * group, so a build that finds the group must run first.
 */
package com.mm.android.base.mvp.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tree building model for favorite channel group selection.
 */
public class FavoriteTreeModel implements FavoriteTreeSource {

    /**
     * Flat store of every device and channel element built by any build method, each device
     * followed by its channels. toggleExpand searches it for children and getAllElements returns
     * it directly. Nothing in this class clears it, so every build call appends more.
     */
    private ArrayList<ListElement> allElements = new ArrayList<>();
    /**
     * Starts empty and is filled from the group's channel map by the door variant of buildTree;
     * isChannelSelected scans it.
     */
    private ArrayList<Integer> selectedChannelIds = new ArrayList<>();
    /**
     * Starts empty and is replaced by the group's map once a group is found. The build loops call
     * containsKey on it.
     */
    private Map<Integer, String> channelMap = new HashMap<>();
    /**
     * Set by buildTree or buildGroupTree from the group id. It stays null until then, or when the
     * lookup finds nothing. saveGroupChannels and getGroup read it.
     */
    private Group group;
    /**
     * Used for the group lookup and for every DAO instance.
     */
    private Context context;
    /**
     * Top-level device rows returned by buildTree in build order, cloud devices first and local
     * ones after.
     */
    private ArrayList<ListElement> treeElements = new ArrayList<>();
    private ArrayList<ListElement> deviceElements = new ArrayList<>();

    public FavoriteTreeModel(Context context) {
        this.context = context;
    }

    /**
     * Reads groupId (default 1) and devType (default 0) from the intent. A devType of 1 builds the
     * door variant, which reads door devices, fills selectedChannelIds and sets each channel's
     * select state; any other value builds the general tree. Returns treeElements, which holds
     * only device rows, while channels go to allElements for later expansion.
     */
    @Override
    public List<ListElement> buildTree(Intent argIntent) {
        // Cloud devices are added only when this token is non-empty.
        String mToken = ProviderFactory.getAccountProvider().getToken();

        int id = argIntent.getIntExtra("groupId", 1);
        int devType = argIntent.getIntExtra("devType", 0);

        if (devType == 1) {
            this.group = GroupManager.instance().getGroupById(id, this.context,
                    ProviderFactory.getAccountCustomProvider().getUsername(3));

            // When no group matches, channelMap keeps its current contents (empty on a fresh
            // instance), so every channel counts as unselected.
            if (this.group != null) {
                this.channelMap = this.group.getChannelMap();
                // Copies the group's keys so isChannelSelected can test cloud and local channels
                // alike. Cloud keys already carry the 1000000 offset.
                this.selectedChannelIds.addAll(this.channelMap.keySet());
            }

            if (!TextUtils.isEmpty(mToken)) {
                DeviceDao mDeviceDao = DeviceDao.getInstance(this.context,
                        ProviderFactory.getAccountCustomProvider().getUsername(3));
                List<DeviceEntity> boundDeviceList = mDeviceDao.getDoorDeviceList();

                for (DeviceEntity entity : boundDeviceList) {
                    // Cloud door devices of type 6 get no row, and none of their channels are
                    // read.
                    if (entity.getDeviceType() == 6) {
                        continue;
                    }

                    // Cloud ids are shifted up by 1000000, so a device with id 12 becomes 1000012.
                    // Its channels use that same shifted value where they refer to the device, and
                    // cloud keys in channelMap follow the same shift.
                    ListElement element = new ListElement(entity.getId() + 1000000, -1,
                            entity.getDeviceName(), false, true, -5, null, 0, false, 1, 0, -1, 1);

                    // Only a getIsShared value of 1 counts as shared; every other value sets the
                    // flag to false.
                    if (entity.getIsShared() == 1) {
                        element.setShared(true);
                    } else {
                        element.setShared(false);
                    }

                    this.deviceElements.add(element);
                    this.allElements.add(element);
                    this.treeElements.add(element);

                    List<ChannelEntity> channelList =
                            ChannelDao.getInstance(this.context, ProviderFactory.getAccountCustomProvider().getUsername(3))
                                    .getChannelListBySN(entity.getSN());

                    List<ListElement> tempList = new ArrayList<>();
                    int count = 0;

                    for (ChannelEntity channel : channelList) {
                        // count tracks how many of this device's channels are already in the
                        // group; for example, cloud channel id 7 is looked up as key 1000007.
                        boolean selected = this.channelMap.containsKey(channel.getId() + 1000000);
                        if (selected) {
                            ++count;
                        }

                        ListElement child = new ListElement(channel.getId() + 1000000, channel.getNum(),
                                channel.getName(), true, false, entity.getId() + 1000000,
                                entity.getDeviceName(), 1, false, 1, selected ? 1 : 0, -1, 1);

                        // The select state comes from selectedChannelIds, which holds the keys of
                        // the group's channel map.
                        if (isChannelSelected(channel.getId() + 1000000)) {
                            child.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                        } else {
                            child.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                        }

                        tempList.add(child);
                    }

                    this.allElements.addAll(tempList);
                    // The device is marked favorite once the selected count reaches its reported
                    // channel count. With 4 channels, a count of 4 gives 1 and a count of 2 gives
                    // 0.
                    int isFavorite = count >= entity.getChannelCount() ? 1 : 0;
                    element.setIsFavorite(isFavorite);

                    // A partly selected device, such as 2 of 4, shows the half-selected state.
                    // With no channel selected, the state set by the constructor is kept.
                    if (isFavorite == 0 && count > 0) {
                        element.setSelectState(ListElement.SELECT_STATE.HALF_SELECTED);
                    }
                }
            }

            // Local door devices follow the cloud ones and keep their unshifted ids.
            List<Device> allDevices = DeviceManager.instance().getAllDevice(1);
            for (Device device : allDevices) {
                ListElement deviceElement = new ListElement(device.getId(), -1,
                        device.getDeviceName(), false, true, -2, null, 0, false, 1, 0, -1, 1);

                this.deviceElements.add(deviceElement);
                this.allElements.add(deviceElement);
                this.treeElements.add(deviceElement);

                List<Channel> channelList =
                        ChannelManager.instance().getChannelsByDid(device.getId());

                // A local device with no stored channel gets one channel named "Channel 01"
                // written through ChannelManager, and its list is then read again, so this build
                // also changes stored data.
                if (channelList.size() <= 0) {
                    String[] channelNames = new String[]{"Channel 01"};
                    ChannelManager.instance().updateChannelNames(device.getId(), channelNames);
                    channelList = ChannelManager.instance().getChannelsByDid(device.getId());
                }

                List<ListElement> tempList = new ArrayList<>();
                int count = 0;

                for (Channel channel : channelList) {
                    boolean selected = this.channelMap.containsKey(channel.getId());
                    if (selected) {
                        ++count;
                    }

                    ListElement child = new ListElement(channel.getId(), channel.getNum(),
                            channel.getName(), true, false, device.getId(),
                            device.getDeviceName(), 1, false, 1, selected ? 1 : 0, -1, 1);

                    if (isChannelSelected(channel.getId())) {
                        child.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                    } else {
                        child.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                    }

                    // Channels with a preview number other than -1 go straight into allElements.
                    // The rest wait in tempList and are appended after, so each device's previewed
                    // channels come first in allElements and therefore first when the device is
                    // expanded.
                    int previewNo = channel.getPreviewNo();
                    if (previewNo != -1) {
                        child.setPreviewNum(previewNo);
                        this.allElements.add(child);
                    } else {
                        tempList.add(child);
                    }
                }

                this.allElements.addAll(tempList);

                int isFavorite;
                // With preview support the count must exceed the channel count; without it, the
                // count only has to reach it. With 4 channels and 4 selected, the first rule gives
                // 0 and the second gives 1.
                if (device.isSupportPreview()) {
                    isFavorite = count > device.getChannelCount() ? 1 : 0;
                } else {
                    isFavorite = count >= device.getChannelCount() ? 1 : 0;
                }
                deviceElement.setIsFavorite(isFavorite);

                if (isFavorite == 0 && count > 0) {
                    deviceElement.setSelectState(ListElement.SELECT_STATE.HALF_SELECTED);
                }
            }
        } else {
            // In the general variant the group's keys are not copied into selectedChannelIds, so
            // channel rows keep the select state they were constructed with.
            this.group = GroupManager.instance().getGroupById(id, this.context,
                    ProviderFactory.getAccountCustomProvider().getUsername(3));

            if (this.group != null) {
                this.channelMap = this.group.getChannelMap();
            }

            if (!TextUtils.isEmpty(mToken)) {
                DeviceDao mDeviceDao = DeviceDao.getInstance(this.context,
                        ProviderFactory.getAccountCustomProvider().getUsername(3));
                // Reads the full cloud device list. Unlike the door variant, it skips no device
                // type and sets no shared flag.
                List<DeviceEntity> boundDeviceList = mDeviceDao.getDeviceList();

                for (DeviceEntity entity : boundDeviceList) {
                    ListElement element = new ListElement(entity.getId() + 1000000, -1,
                            entity.getDeviceName(), false, true, -5, null, 0, false, 1, 0, -1);

                    this.allElements.add(element);
                    this.treeElements.add(element);

                    List<ChannelEntity> channelList =
                            ChannelDao.getInstance(this.context, ProviderFactory.getAccountCustomProvider().getUsername(3))
                                    .getChannelListBySN(entity.getSN());

                    List<ListElement> tempList = new ArrayList<>();
                    int count = 0;

                    for (ChannelEntity channel : channelList) {
                        boolean selected = this.channelMap.containsKey(channel.getId() + 1000000);
                        if (selected) {
                            ++count;
                        }

                        ListElement child = new ListElement(channel.getId() + 1000000, channel.getNum(),
                                channel.getName(), true, false, entity.getId() + 1000000,
                                entity.getDeviceName(), 1, false, 1, selected ? 1 : 0, -1);
                        tempList.add(child);
                    }

                    this.allElements.addAll(tempList);
                    int isFavorite = count >= entity.getChannelCount() ? 1 : 0;
                    element.setIsFavorite(isFavorite);

                    if (isFavorite == 0 && count > 0) {
                        element.setSelectState(ListElement.SELECT_STATE.HALF_SELECTED);
                    }
                }
            }

            // Local devices here are not added to deviceElements and get no default channel when
            // they have none.
            List<Device> allDevices = DeviceManager.instance().getAllDevice(0);
            for (Device device : allDevices) {
                ListElement deviceElement = new ListElement(device.getId(), -1,
                        device.getDeviceName(), false, true, -1, null, 0, false, 1, 0, -1);

                this.treeElements.add(deviceElement);
                this.allElements.add(deviceElement);

                List<Channel> channelList =
                        ChannelManager.instance().getChannelsByDid(device.getId());

                List<ListElement> tempList = new ArrayList<>();
                int count = 0;

                for (Channel channel : channelList) {
                    boolean selected = this.channelMap.containsKey(channel.getId());
                    if (selected) {
                        ++count;
                    }

                    ListElement child = new ListElement(channel.getId(), channel.getNum(),
                            channel.getName(), true, false, device.getId(),
                            device.getDeviceName(), 1, false, 1, selected ? 1 : 0, -1);
                    child.setPreviewNum(channel.getPreviewNo());

                    int previewNo = channel.getPreviewNo();
                    if (previewNo != -1) {
                        child.setPreviewNum(previewNo);
                        this.allElements.add(child);
                    } else {
                        tempList.add(child);
                    }
                }

                this.allElements.addAll(tempList);

                int isFavorite;
                // Both branches compare with >=, so preview support does not change the result in
                // this variant.
                if (device.isSupportPreview()) {
                    isFavorite = count >= device.getChannelCount() ? 1 : 0;
                } else {
                    isFavorite = count >= device.getChannelCount() ? 1 : 0;
                }
                deviceElement.setIsFavorite(isFavorite);

                if (isFavorite == 0 && count > 0) {
                    deviceElement.setSelectState(ListElement.SELECT_STATE.HALF_SELECTED);
                }
            }
        }

        return this.treeElements;
    }

    /**
     * Scans selectedChannelIds one entry at a time. Each Integer is unboxed for the == test, so
     * values are compared, not references. Returns false while the list is empty, which is always
     * the case outside the door variant.
     */
    private boolean isChannelSelected(int channelId) {
        if (this.selectedChannelIds == null) {
            return false;
        }

        for (Integer selectedId : this.selectedChannelIds) {
            if (selectedId == channelId) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds the group-edit tree for the given group id and returns a new list holding only device
     * rows, tagged with device type 2 for cloud and 3 for local. Channels go to allElements as in
     * buildTree. Unlike buildTree, it sets no half-selected state and leaves treeElements
     * untouched.
     */
    @Override
    public List<ListElement> buildGroupTree(int groupId) {
        this.group = GroupManager.instance().getGroupById(groupId, this.context,
                ProviderFactory.getAccountCustomProvider().getUsername(3));

        if (this.group != null) {
            this.channelMap = this.group.getChannelMap();
        }

        ArrayList<ListElement> list = new ArrayList<>();
        OEMMoudle.instance().isNeedCloudAccount();

        if (!TextUtils.isEmpty(ProviderFactory.getAccountProvider().getToken())) {
            DeviceDao mDeviceDao = DeviceDao.getInstance(this.context,
                    ProviderFactory.getAccountCustomProvider().getUsername(3));
            List<DeviceEntity> boundDeviceList = mDeviceDao.getDeviceList();

            for (DeviceEntity entity : boundDeviceList) {
                ListElement element = new ListElement(entity.getId() + 1000000, -1,
                        entity.getDeviceName(), false, true, -5, null, 0, false, 1, 0, -1);
                element.setDeviceType(2);
                this.allElements.add(element);
                list.add(element);

                List<ChannelEntity> channelList =
                        ChannelDao.getInstance(this.context, ProviderFactory.getAccountCustomProvider().getUsername(3))
                                .getChannelListBySN(entity.getSN());

                List<ListElement> tempList = new ArrayList<>();
                int count = 0;

                for (ChannelEntity channel : channelList) {
                    boolean selected = this.channelMap.containsKey(channel.getId() + 1000000);
                    if (selected) {
                        ++count;
                    }

                    ListElement child = new ListElement(channel.getId() + 1000000, channel.getNum(),
                            channel.getName(), true, false, entity.getId() + 1000000,
                            entity.getDeviceName(), 1, false, 1, selected ? 1 : 0, -1);
                    tempList.add(child);
                }

                this.allElements.addAll(tempList);
                // A cloud device is marked favorite when its selected count reaches its reported
                // channel count, for example 3 of 3. Partial selection leaves 0 with no other
                // marker.
                element.setIsFavorite(count >= entity.getChannelCount() ? 1 : 0);
            }
        }

        OEMMoudle.instance().isNeedCloudAccount();
        List<Device> allDevices = DeviceManager.instance().getAllDevice(0);

        for (Device device : allDevices) {
            ListElement deviceElement = new ListElement(device.getId(), -1,
                    device.getDeviceName(), false, true, -1, null, 0, false, 1, 0, -1);
            deviceElement.setDeviceType(3);
            list.add(deviceElement);
            this.allElements.add(deviceElement);

            List<Channel> channelList =
                    ChannelManager.instance().getChannelsByDid(device.getId());

            List<ListElement> tempList = new ArrayList<>();
            int count = 0;

            for (Channel channel : channelList) {
                boolean selected = this.channelMap.containsKey(channel.getId());
                if (selected) {
                    ++count;
                }

                ListElement child = new ListElement(channel.getId(), channel.getNum(),
                        channel.getName(), true, false, device.getId(),
                        device.getDeviceName(), 1, false, 1, selected ? 1 : 0, -1);
                child.setPreviewNum(channel.getPreviewNo());

                int previewNo = channel.getPreviewNo();
                if (previewNo != -1) {
                    child.setPreviewNum(previewNo);
                    this.allElements.add(child);
                } else {
                    tempList.add(child);
                }
            }

            this.allElements.addAll(tempList);

            // As in the door variant of buildTree, preview support requires the count to exceed
            // the channel count: 4 of 4 gives 0 there and 1 without preview.
            if (device.isSupportPreview()) {
                deviceElement.setIsFavorite(count > device.getChannelCount() ? 1 : 0);
            } else {
                deviceElement.setIsFavorite(count >= device.getChannelCount() ? 1 : 0);
            }
        }

        return list;
    }

    /**
     * Returns the live internal list, so callers see rows appended by later builds.
     */
    @Override
    public List<ListElement> getAllElements() {
        return this.allElements;
    }

    /**
     * Builds the same device rows as buildGroupTree without reading any group. Every channel is
     * created unselected, and group and channelMap are left as they are.
     */
    @Override
    public List<ListElement> buildDeviceList() {
        ArrayList<ListElement> list = new ArrayList<>();

        if (!TextUtils.isEmpty(ProviderFactory.getAccountProvider().getToken())) {
            DeviceDao mDeviceDao = DeviceDao.getInstance(this.context,
                    ProviderFactory.getAccountCustomProvider().getUsername(3));
            List<DeviceEntity> boundDeviceList = mDeviceDao.getDeviceList();

            for (DeviceEntity entity : boundDeviceList) {
                ListElement element = new ListElement(entity.getId() + 1000000, -1,
                        entity.getDeviceName(), false, true, -5, null, 0, false, 1, 0, -1);
                element.setDeviceType(2);
                this.allElements.add(element);
                list.add(element);

                List<ChannelEntity> channelList =
                        ChannelDao.getInstance(this.context, ProviderFactory.getAccountCustomProvider().getUsername(3))
                                .getChannelListBySN(entity.getSN());

                List<ListElement> tempList = new ArrayList<>();

                for (ChannelEntity channel : channelList) {
                    ListElement child = new ListElement(channel.getId() + 1000000, channel.getNum(),
                            channel.getName(), true, false, entity.getId() + 1000000,
                            entity.getDeviceName(), 1, false, 1, 0, -1);
                    tempList.add(child);
                }

                this.allElements.addAll(tempList);
                // Here the flag depends only on the channel count: a cloud device with 0 channels
                // gets 1, and any device with channels gets 0.
                element.setIsFavorite(entity.getChannelCount() > 0 ? 0 : 1);
            }
        }

        List<Device> allDevices = DeviceManager.instance().getAllDevice(0);

        for (Device device : allDevices) {
            ListElement deviceElement = new ListElement(device.getId(), -1,
                    device.getDeviceName(), false, true, -1, null, 0, false, 1, 0, -1);
            deviceElement.setDeviceType(3);
            list.add(deviceElement);
            this.allElements.add(deviceElement);

            List<Channel> channelList =
                    ChannelManager.instance().getChannelsByDid(device.getId());

            List<ListElement> tempList = new ArrayList<>();

            for (Channel channel : channelList) {
                ListElement child = new ListElement(channel.getId(), channel.getNum(),
                        channel.getName(), true, false, device.getId(),
                        device.getDeviceName(), 1, false, 1, 0, -1);
                child.setPreviewNum(channel.getPreviewNo());

                int previewNo = channel.getPreviewNo();
                if (previewNo != -1) {
                    child.setPreviewNum(previewNo);
                    this.allElements.add(child);
                } else {
                    tempList.add(child);
                }
            }

            this.allElements.addAll(tempList);

            // With preview support, only a negative channel count gives 1; without it, a count of
            // 0 or less does. A device with no channels therefore gets 0 in the first case and 1
            // in the second.
            if (device.isSupportPreview()) {
                deviceElement.setIsFavorite(device.getChannelCount() < 0 ? 1 : 0);
            } else {
                deviceElement.setIsFavorite(device.getChannelCount() <= 0 ? 1 : 0);
            }
        }

        return list;
    }

    /**
     * Needs group from a prior build; while group is null, the first line throws
     * NullPointerException. The map is emptied first, so any channel not flagged in elements is
     * dropped from the group.
     */
    @Override
    public void saveGroupChannels(List<ListElement> elements) {
        this.group.getChannelMap().clear();

        int count = elements.size();

        for (int i = 0; i < count; ++i) {
            ListElement element = elements.get(i);

            // Only rows without children and with a nonzero favorite flag are stored. Each is
            // keyed by its id, and its value is the name, a hyphen and the parent name; for
            // example, name Cam1 under parent Gate gives "Cam1-Gate".
            if (!element.isMhasChild() && element.getIsFavorite() != 0) {
                // For a group with device type 1, the map is cleared before each put, so only the
                // last qualifying row is kept. If A and B are both flagged, only B remains.
                if (this.group.getDevType() == 1) {
                    this.group.getChannelMap().clear();
                }

                this.group.getChannelMap().put(element.getId(),
                        element.getName() + "-" + element.getParentName());
            }
        }

        // Persists the rebuilt map through GroupManager once the loop has finished.
        GroupManager.instance().updateGroup(this.group);
    }

    /**
     * Expands or collapses the row at position in the caller's visible list, edits that list in
     * place and returns it. Only one top-level row stays open: opening another collapses the row
     * that was expanded beforehand.
     */
    @Override
    public List<ListElement> toggleExpand(List<ListElement> elements, int position) {
        ListElement expandedElement = null;

        // The first expanded row is found before any change, so it still refers to the row that
        // was open when the tap arrived.
        for (ListElement element : elements) {
            if (element.isExpanded()) {
                expandedElement = element;
                break;
            }
        }

        ListElement currentElement = elements.get(position);

        // A row without children changes nothing here, though the collapse step below can still
        // apply.
        if (currentElement.isMhasChild()) {
            if (currentElement.isExpanded()) {
                currentElement.setExpanded(false);

                ArrayList<ListElement> toRemove = new ArrayList<>();
                int level = currentElement.getLevel();

                // Collect the contiguous run of deeper elements directly below
                for (int j = position + 1; j < elements.size() && level < elements.get(j).getLevel(); ++j) {
                    toRemove.add(elements.get(j));
                }

                elements.removeAll(toRemove);
            } else {
                currentElement.setExpanded(true);
                int level = currentElement.getLevel();
                ++level;

                // Walks allElements from the end and inserts each matching child at position + 1.
                // Each insert pushes the earlier-inserted ones down, so the final order matches
                // allElements. Children get the next level and start collapsed.
                for (int j = this.allElements.size() - 1; j > 0; --j) {
                    ListElement child = this.allElements.get(j);
                    if (currentElement.getId() == child.getParent()) {
                        child.setLevel(level);
                        child.setExpanded(false);
                        elements.add(position + 1, child);
                    }
                }
            }
        }

        // Collapses the previously open row only when it differs from the tapped one and neither
        // has a parent, so both are top-level rows. Tapping a child row leaves its open device
        // alone.
        if (expandedElement != null && expandedElement.isExpanded()
                && !expandedElement.isMhasParent() && !currentElement.isMhasParent()
                && expandedElement != currentElement) {
            expandedElement.setExpanded(false);
            // The position is looked up again because the insertion above shifted it. For example,
            // with D1 open at 0 with two channels and D2 at 3, tapping D2 inserts its channels
            // from 4, then D1's channels at 1 and 2 are removed, leaving D2 at 1.
            int expandedPosition = elements.indexOf(expandedElement);

            ArrayList<ListElement> toRemove = new ArrayList<>();
            int level = expandedElement.getLevel();

            for (int j = expandedPosition + 1; j < elements.size() && level < elements.get(j).getLevel(); ++j) {
                toRemove.add(elements.get(j));
            }

            elements.removeAll(toRemove);
        }

        return elements;
    }

    /**
     * Null until a build method finds the group.
     */
    @Override
    public Group getGroup() {
        return this.group;
    }
}
