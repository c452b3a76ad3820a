/*
 * Shows a device tree for favourites. The context is passed in explicitly and is used to build a
 * FavoriteTreeModel. Every intent dispatch, after the base handling, rebuilds the device list and
 * sends it to the view.
 */
package com.mm.android.base.mvp.presenter;

import android.content.Context;
import android.content.Intent;

import com.mm.android.base.mvp.contract.ListContract;
import com.mm.android.base.mvp.model.FavoriteTreeModel;
import com.mm.android.base.mvp.model.FavoriteTreeSource;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class FavoriteTreePresenter<T extends ListContract.ListView2, F extends FavoriteTreeSource> extends BasePresenter<T> implements
        ListContract.ListPresenter {

    protected F model;

    public FavoriteTreePresenter(T view, Context context) {
        super(view);
        initModel(context);
    }

    @SuppressWarnings("unchecked")
    protected void initModel(Context context) {
        model = (F) new FavoriteTreeModel(context);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        // The intent's contents are not read here, and the list is rebuilt from the model on every
        // dispatch.
        mView.get().showList(model.buildDeviceList());
    }

}
