/*
 * Contract for a group's element list: the presenter holds a list of ListElement values, filters a
 * given list by an index and exposes the Group, while the view shows elements and a group index.
 */
package com.mm.android.base.mvp.contract;

import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface GroupListContract {
    interface GroupListPresenter extends IBasePresenter {
        List<ListElement> filterElements(List<ListElement> list, int index);

        Group getGroup();

        List<ListElement> getElements();

        void setElements(List<ListElement> elements);
    }

    interface GroupListView extends IBaseView {
        void showElements(List<ListElement> list);

        void showGroupIndex(int index);
    }
}
