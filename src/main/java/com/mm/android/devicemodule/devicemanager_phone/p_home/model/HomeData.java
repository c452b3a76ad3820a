/*
 * Mutable container for one block of home-screen items: three separately held HomeItem lists,
 * grouped here as local, cloud and remote, plus an item type and a total count. Each setter stores
 * the reference it is given, so callers share the list and later changes to it show through the
 * getters.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_home.model;

import java.util.List;

public class HomeData {
    private int itemType;
    /**
     * Kept apart from the lists; no setter derives it from their sizes.
     */
    private int totalCount;
    private List<HomeItem> localItems;
    private List<HomeItem> cloudItems;
    private List<HomeItem> remoteItems;

    public List<HomeItem> getLocalItems() {
        return localItems;
    }

    public void setLocalItems(List<HomeItem> localItems) {
        this.localItems = localItems;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<HomeItem> getCloudItems() {
        return cloudItems;
    }

    public void setCloudItems(List<HomeItem> cloudItems) {
        this.cloudItems = cloudItems;
    }


    public List<HomeItem> getRemoteItems() {
        return remoteItems;
    }

    public void setRemoteItems(List<HomeItem> remoteItems) {
        this.remoteItems = remoteItems;
    }
}
