package com.mm.android.mobilecommon.mvp;

import android.content.Context;

import com.mm.android.mobilecommon.base.adapter.CommonAdapter;

import java.util.List;

/**
 * CommonAdapter that is given the presenter of its screen through initPresenter, for rows whose
 * actions go to the presenter.
 */
public abstract class BaseMvpAdapter<T, P extends BasePresenter> extends CommonAdapter<T> {
    protected P mPresenter;

    public BaseMvpAdapter(int layoutId, List<T> list, Context context) {
        super(layoutId, list, context);
    }

    public abstract void initPresenter(P presenter);
}
