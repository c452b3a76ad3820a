package com.mm.android.usermodule.base.presenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.usermodule.base.view.BaseView2;

/**
 * Fragment that keeps the page logic and leaves the views to a BaseView2 delegate of the class
 * getPresenterClass() names. The delegate is created and inflated in onCreateView; once the view
 * exists setupViews() (listeners) and then initData() (contents) run.
 */
public abstract class FragmentPresenter<V extends BaseView2> extends BaseFragment {

    protected V viewCache;

    protected abstract Class<? extends V> getPresenterClass();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        try {
            viewCache = getPresenterClass().newInstance();
        } catch (java.lang.InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("cannot create the view of " + getClass().getName(), e);
        }
        viewCache.onCreateView(inflater, container, savedInstanceState);
        viewCache.onPageReady();
        return viewCache.getRootView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
        initData();
    }

    /**
     * Sets the listeners of the delegate's views.
     */
    protected void setupViews() {
    }

    /**
     * Fills the delegate's views.
     */
    protected void initData() {
    }
}
