/*
 * Presenter for the favourites list. It builds a FavoriteListModel from the view's context and
 * does nothing with dispatched intents.
 */
package com.mm.android.base.mvp.presenter;

import android.content.Intent;

import com.mm.android.base.mvp.contract.EmptyContract;
import com.mm.android.base.mvp.model.FavoriteListModel;
import com.mm.android.base.mvp.model.MarkerInterface;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class FavoriteListPresenter<T extends EmptyContract.EmptyView, F extends MarkerInterface> extends BasePresenter<T> implements
        EmptyContract.EmptyPresenter {

    protected F model;

    public FavoriteListPresenter(T view) {
        super(view);
        initModel();
    }

    @SuppressWarnings("unchecked")
    protected void initModel() {
        model = (F) new FavoriteListModel(mView.get().getContextInfo());
    }

    /**
     * super.dispatchIntentData is not called, so BasePresenter's own intent handling is skipped
     * for this presenter.
     */
    @Override
    public void dispatchIntentData(Intent intent) {
    }

}
