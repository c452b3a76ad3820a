package com.mm.android.mobilecommon.mvp;

import android.content.Context;
import android.os.Bundle;

import com.mm.android.mobilecommon.base.BaseActivity;

/**
 * Activity of the MVP screens. onCreate runs the template steps in this order: initLayout (set
 * the content view), initPresenter (create mPresenter), initView (find the views), bindEvent
 * (attach listeners to them) and initData (usually hands the intent to the presenter).
 */
public abstract class BaseMvpActivity<T extends IBasePresenter> extends BaseActivity implements IBaseView {
    protected T mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
        initPresenter();
        initView();
        bindEvent();
        initData();
    }

    protected abstract void initLayout();

    protected abstract void initPresenter();

    protected abstract void initView();

    protected void bindEvent() {
    }

    protected abstract void initData();

    @Override
    public void showToastInfo(String msg) {
        showToast(msg);
    }

    @Override
    public void showToastInfo(int msgId) {
        showToast(msgId);
    }

    @Override
    public void showToastInfo(String msg, int errorCode) {
        showToast(msg, errorCode);
    }

    @Override
    public void showToastInfo(int msgId, int errorCode) {
        showToast(msgId, errorCode);
    }

    @Override
    public void showProgressDialog() {
        showProgressDialog(0);
    }

    @Override
    public void cancelProgressDialog() {
        dismissProgressDialog();
    }

    @Override
    public Context getContextInfo() {
        return this;
    }

    @Override
    public boolean isViewActive() {
        return !isFinishing() && !isDestroyed();
    }
}
