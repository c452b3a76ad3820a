/*
 * Drives an editable favourite-group tree. The intent path builds the tree from the whole intent
 * and shows it at once. The bundle path only builds the tree for the "groupId" value, defaulting
 * to 1, and the view fetches the elements later through getElements. setElements decides between
 * saving and just reporting, and filterElements expands or collapses the node at a position.
 */
package com.mm.android.base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.mm.android.base.mvp.contract.GroupListContract;
import com.mm.android.base.mvp.model.FavoriteTreeModel;
import com.mm.android.base.mvp.model.FavoriteTreeSource;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.List;

public class FavoriteGroupTreePresenter<T extends GroupListContract.GroupListView, F extends FavoriteTreeSource>
        extends BasePresenter<T> implements GroupListContract.GroupListPresenter {

    protected F model;
    private String groupName;

    public FavoriteGroupTreePresenter(T view) {
        super(view);
        initModel();
    }

    @SuppressWarnings("unchecked")
    protected void initModel() {
        model = (F) new FavoriteTreeModel(mView.get().getContextInfo());
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            // getExtras() can return null even for a non-null intent; getStringExtra then yields null.
            groupName = intent.getStringExtra("groupName");
            // The whole intent is handed to the model, which reads whatever extras it needs from
            // it.
            mView.get().showElements(model.buildTree(intent));
        }
    }
    
    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if(bundle != null){
            groupName = bundle.getString("groupName");
            int groupId = bundle.getInt("groupId", 1);
            // Nothing is pushed to the view here, unlike the intent path.
            model.buildGroupTree(groupId);
        }
    }

    @Override
    public List<ListElement> getElements() {
        return model.getAllElements();
    }

    @Override
    public void setElements(List<ListElement> elements) {
        // For example, an empty or null list reports 0 and leaves the model untouched, while a
        // list of three elements is saved and reports -1.
        if (elements == null || elements.isEmpty()) {
            mView.get().showGroupIndex(0);
        } else {
            model.saveGroupChannels(elements);
            mView.get().showGroupIndex(-1);
        }
    }

    @Override
    public List<ListElement> filterElements(List<ListElement> elements, int position) {
        // Expand and collapse are delegated to the model, which toggles the node at position and
        // returns the resulting list.
        return model.toggleExpand(elements, position);
    }

    @Override
    public Group getGroup() {
        return model.getGroup();
    }

}
