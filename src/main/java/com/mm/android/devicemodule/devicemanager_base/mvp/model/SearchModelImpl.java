/*
 * Backs device search. getHomeGroups matches a query text, ignoring case, against device names and
 * against channel names from ChannelManager, and groups the hits. Picked hits are stored as
 * SearchHistory rows through SearchHistoryDao: updateHomeItem writes a device row (type 1) or a
 * channel row (type -1), updating a matching row or adding a new one. getHomeItems trims the
 * history, rereads it for the current account and maps each row back to a HomeItem through the
 * caller's device list. loadHomeData and loadHomeDataByType delete all rows or one row.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.content.Context;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.devicemanager_phone.p_home.model.HomeData;
import com.mm.android.devicemodule.devicemanager_phone.p_home.model.HomeItem;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.SearchHistory;
import com.mm.android.mobilecommon.mm.db.dao.SearchHistoryDao;
import com.mm.android.mobilecommon.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearchModelImpl implements HomeDeviceModel {

    /**
     * Device-name hits go into a HomeData whose total count is fixed at 1, and channel-name hits
     * into one fixed at -1, so these values mark the group rather than count items. An empty group
     * is left out, which gives zero, one or two entries. With where null or empty nothing matches,
     * but each device still passes through the channel scan.
     */
    @Override
    public List<HomeData> getHomeGroups(ArrayList<Device> lstlocalDevs, String where) {
        List<HomeData> homelist = new ArrayList<>();
        List<HomeItem> cloudDevsearchList = new ArrayList<>();
        List<HomeItem> localSearchList = new ArrayList<>();
        for (Device device : lstlocalDevs) {
            if (StringUtils.notNullNorEmpty(where) && StringUtils.notNullNorEmpty(device.getDeviceName())) {
                // Both sides are lowercased, so where "cam" matches the name "Garage Camera".
                if (device.getDeviceName().toLowerCase().contains(where.toLowerCase())) {
                    HomeItem item = new HomeItem();
                    item.setDevice(device);
                    cloudDevsearchList.add(item);
                }
            }
            // Runs for every device whether or not its name matched, so one device can yield a
            // device hit and several channel hits.
            getVideoChannelSearchCloud(device, where, localSearchList);
        }


        if (cloudDevsearchList.size() > 0) {
            HomeData gridDataCloud = new HomeData();
            gridDataCloud.setTotalCount(1);
            gridDataCloud.setCloudItems(cloudDevsearchList);
            homelist.add(gridDataCloud);
        }

        if (localSearchList.size() > 0) {
            HomeData gridDataCloud = new HomeData();
            gridDataCloud.setTotalCount(-1);
            gridDataCloud.setLocalItems(localSearchList);
            homelist.add(gridDataCloud);
        }

        return homelist;
    }

    /**
     * Returns the ids of the device's channels from ChannelManager, one entry per channel in the
     * order received.
     */
    @Override
    public ArrayList<Integer> getDeviceIcons(int deviceId) {
        ArrayList<Integer> imageIds = new ArrayList<>();
        List<Channel> usefulChannels = ChannelManager.instance().getChannelsByDid(deviceId);
        for (Channel channel : usefulChannels) {
            imageIds.add(channel.getId());
        }
        return imageIds;
    }


    /**
     * Returns null, not an empty list, when the DAO has no history. Otherwise the result can still
     * be empty if no row maps to a device in lstLocalDevs. The trim runs over the whole
     * time-ordered table before the per-account reread, so rows of every user count toward the
     * six.
     */
    @Override
    public List<HomeItem> getHomeItems(Context context, ArrayList<Device> lstLocalDevs) {
        List<HomeItem> itemList = null;
        SearchHistoryDao searchHistoryDao = SearchHistoryDao.getInstance(context);

        List<SearchHistory> searchHistories = searchHistoryDao.queryAllHistoryOrderByTime();
        if (null != searchHistories && searchHistories.size() > 0) {

            // keep only the six newest entries
            if (searchHistories.size() > 6) {
                // Rows are deleted by id while the in-memory list stays unchanged, so the indexes
                // stay stable: with 9 rows, indexes 6, 7 and 8 go and 6 rows remain.
                for (int i = 6; i < searchHistories.size(); i++) {
                    searchHistoryDao.deleteHistoryById(searchHistories.get(i).getId());
                }
            }

            // When logged in, only rows saved under the account's username are read back;
            // otherwise only rows saved with an empty username.
            boolean isCloud = ProviderFactory.getAccountProvider().isLogin();
            if (isCloud) {
                String username = ProviderFactory.getAccountCustomProvider().getUsername(3);
                searchHistories = searchHistoryDao.queryAllHistoryWithUserName(username);
            } else {
                searchHistories = searchHistoryDao.queryAllHistoryWithUserName("");
            }

            itemList = toSearchResults(context, searchHistories, lstLocalDevs);
        }

        return itemList;
    }

    /**
     * Records a picked hit. Type -1 stores the channel number and the device id carried in the
     * item index, type 1 stores the device id, and any other type stores device id 0 with no
     * username. The username is kept only when logged in and the channel or device id exceeds
     * 1000000, so id 1000001 is stored under the account and id 42 with an empty name. A matching
     * row gets its id reused and is updated, which refreshes its time; otherwise a new row is
     * added.
     */
    @Override
    public void updateHomeItem(Context context, int type, HomeItem dataItem) {

        boolean isCloud = ProviderFactory.getAccountProvider().isLogin();
        String username = ProviderFactory.getAccountCustomProvider().getUsername(3);

        Channel channel = null;
        Device device = null;
        int deviceId = 0;
        // Stays Integer.MAX_VALUE for device rows; setChannelNUm runs only in the channel case, so
        // this default reaches only the existence lookup.
        int channelNum = Integer.MAX_VALUE;

        SearchHistory searchHistory = new SearchHistory();
        searchHistory.setType(type);
        searchHistory.setTime(new Date().getTime());

        switch (type) {
            case -1:
                // Type -1 needs dataItem to carry a channel, and type 1 a device.
                deviceId = dataItem.getItemIndex();
                channel = dataItem.getChannel();
                channelNum = channel.getNum();
                searchHistory.setChannelNUm(channelNum);
                if (isCloud && dataItem.getChannel().getId() > 1000000) {
                    searchHistory.setUsername(username);
                } else {
                    searchHistory.setUsername("");
                }

                break;
            case 1:
                device = dataItem.getDevice();
                deviceId = device.getId();
                if (isCloud && dataItem.getDevice().getId() > 1000000) {
                    searchHistory.setUsername(username);
                } else {
                    searchHistory.setUsername("");
                }
                break;
        }
        searchHistory.setDeviceId(deviceId);
        SearchHistoryDao dao = SearchHistoryDao.getInstance(context);
        List<SearchHistory> list = queryExistingHistory(context, type, deviceId, channelNum, username);
        if (null != list && list.size() > 0) {
            searchHistory.setId(list.get(0).getId());
            dao.update(searchHistory);
        } else {
            dao.add(searchHistory);
        }
    }

    /**
     * Deletes every stored search history row and reads nothing back.
     */
    @Override
    public void loadHomeData(Context context) {
        SearchHistoryDao searchHistoryDao = SearchHistoryDao.getInstance(context);
        searchHistoryDao.deleteAllHistory();
    }

    /**
     * Deletes the row whose id is tag; buildHistoryResults puts that id in each item's itemState,
     * so callers can pass it back here.
     */
    @Override
    public void loadHomeDataByType(Context context, int tag) {
        SearchHistoryDao searchHistoryDao = SearchHistoryDao.getInstance(context);
        searchHistoryDao.deleteHistoryById(tag);
    }

    
    /**
     * Returns the rows the DAO matches on type, device id, channel number and username;
     * updateHomeItem treats the first as the row to update.
     */
    public List<SearchHistory> queryExistingHistory(Context context, int type, int deviceId, int channelNum, String username) {
        
        SearchHistoryDao dao = SearchHistoryDao.getInstance(context);
        return dao.isExistHistoryByDeviceId(type, deviceId, channelNum, username);
    }  
    
    private List<HomeItem> toSearchResults(Context context, List<SearchHistory> searchHistories, ArrayList<Device> lstlocalDevs) {
        return buildHistoryResults(context, searchHistories, lstlocalDevs);
    }

    /**
     * Walks the rows in order and resolves each through findDeviceById. A row whose device is not
     * in lstlocalDevs, or whose type is neither -1 nor 1, yields nothing. A channel row yields one
     * item, for the first channel in the device's own list with the stored number. Every item
     * carries the row id as itemState.
     */
    private List<HomeItem> buildHistoryResults(Context context, List<SearchHistory> searchHistories, ArrayList<Device> lstlocalDevs) {
        List<HomeItem> listSearchResult = new ArrayList<>();
        for (SearchHistory history : searchHistories) {
            int type = history.getType();
            Device device = null;
            HomeItem homeData = null;
            switch (type) {
                case -1:
                    device = findDeviceById(history.getDeviceId(), lstlocalDevs);
                    if (null != device) {
                        List<Channel> channelList = device.getChannelList();
                        for (Channel channel : channelList) {
                            if (channel.getNum() == history.getChannelNUm()) {
                                HomeItem item = new HomeItem();
                                item.setChannel(channel);
                                item.setItemState(history.getId());
                                item.setItemType(device.getType());
                                item.setItemIndex(device.getId());
                                item.setName(device.getDeviceName());
                                listSearchResult.add(item);
                                break;
                            }
                        }
                    }
                    break;
                case 1:
                    device = findDeviceById(history.getDeviceId(), lstlocalDevs);
                    if (null != device) {
                        homeData = new HomeItem();
                        homeData.setDevice(device);
                        homeData.setItemState(history.getId());

                        listSearchResult.add(homeData);

                    }

                    break;
            }
        }

        return listSearchResult;
    }

    /**
     * Scans the whole list without stopping, so the last match wins when ids repeat; null when
     * none matches.
     */
    private Device findDeviceById(int deviceId, ArrayList<Device> list) {
        Device result = null;
        for (Device device : list) {
            if (device.getId() == deviceId) {
                result = device;
            }
        }
        return result;
    }

    /**
     * Skips devices that isSpecialType accepts. For other devices, each channel whose name
     * contains where, ignoring case, becomes an item named after its device, with the device id as
     * item index and the device type as item type. Every channel name is logged, whether it
     * matches or not.
     */
    private void getVideoChannelSearchCloud(Device device, String where, List<HomeItem> result) {
        int deviceId = device.getId();
        if (isSpecialType(device)) {
            return;
        }
        List<Channel> channels = ChannelManager.instance().getChannelsByDid(deviceId);
        for (Channel channel : channels) {
            LogHelper.d("blue", channel.getName(), null);
            if (StringUtils.notNullNorEmpty(where) && StringUtils.notNullNorEmpty(channel.getName())) {
                if (channel.getName().toLowerCase().contains(where.toLowerCase())) {
                    HomeItem item = new HomeItem();
                    item.setChannel(channel);
                    item.setName(device.getDeviceName());
                    item.setItemIndex(device.getId());
                    item.setItemType(device.getType());
                    result.add(item);
                }
            }
        }
    }

    /**
     * True only for device types 2 and 4; a null device gives false.
     */
    private boolean isSpecialType(Device device) {
        boolean result = false;
        if (null == device)
            return false;
        if (device.getType() == 2 || device.getType() == 4) {
            result = true;
        }
        return result;
    }
}
