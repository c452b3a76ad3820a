/*
 * Holds what a presenter works with: its view, held weakly, plus the model, play controller,
 * delegate and helper passed in at construction, all kept in protected fields for subclasses.
 */
package com.mm.android.playmodule.base;

import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.android.playmodule.mvp.preview.PlayModel;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter;
import com.mm.android.playmodule.presenter.PlayController;
import com.mm.android.playmodule.presenter.PlayDelegate;

import java.lang.ref.WeakReference;

public class BasePresenter2<T extends IBaseView, F extends PlayModel> {

    protected WeakReference<T> viewRef;

    protected F model;

    protected PlayController repository;

    protected PlayDelegate listener;

    protected PlayPresenter presenterHelper;

    public BasePresenter2(WeakReference<T> viewRef, F t, PlayController PlayRepository, PlayDelegate listener, PlayPresenter presenterHelper) {
        this.viewRef = viewRef;
        this.model = t;
        this.repository = PlayRepository;
        this.listener = listener;
        this.presenterHelper = presenterHelper;
    }

    /**
     * Clears the four strong references so this presenter stops holding them; viewRef is left as
     * it is because it is weak and does not keep the view alive.
     */
    public void release() {
        repository = null;
        listener = null;
        model = null;
        presenterHelper= null;
    }

}
