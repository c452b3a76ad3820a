/*
 * Holds a single auth mode integer for a value-picking view. dispatchIntentData reads it from the
 * "auth_mode" extra, getValue returns it, and setValue both stores a new value and reports it to
 * the model as the selected index. The model is a ChangeAuthModeModel built from the view's
 * context.
 */
package com.mm.android.base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.mm.android.base.mvp.contract.ValueContract;
import com.mm.android.base.mvp.model.ChangeAuthModeModel;
import com.mm.android.base.mvp.model.IndexListener;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class AuthModePresenter<T extends ValueContract.ValueView, F extends IndexListener> extends BasePresenter<T> implements ValueContract.ValuePresenter {

    private int authMode;

    protected F model;

    public AuthModePresenter(T view) {
        super(view);
        initModel();
    }

    @SuppressWarnings("unchecked")
    protected void initModel() {
        // This runs from the constructor, so an overriding initModel in a subclass executes before
        // that subclass's own fields are initialised. The unchecked cast means F must accept a
        // ChangeAuthModeModel.
        model = (F) new ChangeAuthModeModel(mView.get().getContextInfo());
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        // A missing extra gives 0.
        authMode = intent.getIntExtra("auth_mode", 0);
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {

    }

    @Override
    public int getValue() {
        return authMode;
    }

    @Override
    public void setValue(int value) {
        // The field is stored before the model is notified, so getValue already reflects the new
        // index during the callback.
        this.authMode = value;
        model.onIndexSelected(value);
    }

}
