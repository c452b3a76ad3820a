/*
 * Declares the tree operations FavoriteTreeModel implements: building device rows with or without
 * a group, expanding and collapsing rows in a shown list, and saving chosen channels back to a
 * group loaded by an earlier build.
 */
package com.mm.android.base.mvp.model;

import android.content.Intent;

import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.mm.db.Group;

import java.util.List;

/**
 * Data source interface for favorite channel group tree building.
 */
public interface FavoriteTreeSource {

    List<ListElement> buildTree(Intent intent);

    List<ListElement> buildGroupTree(int groupId);

    List<ListElement> getAllElements();

    List<ListElement> buildDeviceList();

    void saveGroupChannels(List<ListElement> elements);

    List<ListElement> toggleExpand(List<ListElement> elements, int position);

    Group getGroup();
}
