/*
 * Serves a string key/value store to a map list view. refreshMapList hands every entry to the
 * view, getFieldValue looks up one key, and selectItem removes the chosen key from the model. The
 * model is a CountrySelectModel built from the view's context, and the "type" extra is captured
 * when the intent is dispatched.
 */
package com.mm.android.base.mvp.presenter;

import android.content.Intent;

import com.mm.android.base.mvp.contract.MapListContract;
import com.mm.android.base.mvp.model.CountrySelectModel;
import com.mm.android.base.mvp.model.StringStore;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class CountrySelectPresenter<T extends MapListContract.MapListView, F extends StringStore> extends BasePresenter<T> implements
        MapListContract.MapListPresenter {

    private String selectType;

    protected F model;

    public CountrySelectPresenter(T view) {
        super(view);
        initModel();
    }

    @SuppressWarnings("unchecked")
    protected void initModel() {
        model = (F) new CountrySelectModel(mView.get().getContextInfo());
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        // getStringExtra gives null when the intent has no "type" extra.
        this.selectType = intent.getStringExtra("type");
    }

    @Override
    public void refreshMapList() {
        mView.get().showMapList(model.getAllEntries());
    }

    @Override
    public String getFieldValue(String key) {
        return model.getValue(key);
    }

    @Override
    public void selectItem(String key) {
        // Selecting an entry removes its key from the model rather than marking it as chosen.
        model.removeValue(key);
    }

}
