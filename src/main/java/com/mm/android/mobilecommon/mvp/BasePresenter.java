package com.mm.android.mobilecommon.mvp;

import android.content.Intent;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Holds its view weakly, so a presenter kept by a pending task does not keep a closed screen
 * alive; mView.get() is null once the view is gone.
 */
public class BasePresenter<T extends IBaseView> implements IBasePresenter {
    protected WeakReference<T> mView;

    public BasePresenter(T view) {
        mView = new WeakReference<>(view);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
    }
}
