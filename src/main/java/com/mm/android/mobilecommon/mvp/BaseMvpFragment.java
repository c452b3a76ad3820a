/*
 * Adapts BaseFragment to IBaseView by forwarding toasts and progress dialogs to its toast and
 * showProgressDialog helpers, and gives subclasses a fixed set-up order once the view exists.
 * isViewActive combines attachment, the view flag and the host activity's state, so presenters can
 * ignore results that arrive after the screen is gone.
 */
package com.mm.android.mobilecommon.mvp;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.base.BaseFragment;

/**
 * Fragment of the MVP screens. The subclass inflates its view in onCreateView; onViewCreated then
 * runs initPresenter, initView(view), initTitle, bindEvent and initData. A subclass that sets up
 * in onCreateView itself overrides onViewCreated to skip this. isDestoryView is true from
 * onDestroyView until the view is created again.
 */
public abstract class BaseMvpFragment<T extends IBasePresenter> extends BaseFragment implements IBaseView {
    protected T mPresenter;
    protected boolean isDestoryView;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cleared before set-up so that callbacks started in initData see the view as active.
        isDestoryView = false;
        initPresenter();
        initView(view);
        initTitle();
        bindEvent();
        initData();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Cleared here as well, which keeps the flag right for subclasses that override
        // onViewCreated without calling this one.
        isDestoryView = false;
    }

    @Override
    public void onDestroyView() {
        isDestoryView = true;
        super.onDestroyView();
    }

    protected abstract void initPresenter();

    protected abstract void initView(View view);

    protected void initTitle() {
    }

    protected void bindEvent() {
    }

    protected abstract void initData();

    @Override
    public void showToastInfo(String msg) {
        toast(msg);
    }

    @Override
    public void showToastInfo(int msgId) {
        toast(msgId);
    }

    @Override
    public void showToastInfo(String msg, int errorCode) {
        toast(msg, errorCode);
    }

    @Override
    public void showToastInfo(int msgId, int errorCode) {
        toast(msgId, errorCode);
    }

    @Override
    public void showProgressDialog() {
        showProgressDialog(0);
    }

    @Override
    public void showProgressDialog(String msg, boolean cancelable) {
        // The text is not used: the dialog appears as showProgressDialog(0) shows it, and only
        // cancelable is applied.
        showProgressDialog(0);
        setProgressDialogCancelable(cancelable);
    }

    @Override
    public void showProgressDialog(int msgId, boolean cancelable) {
        showProgressDialog(msgId);
        setProgressDialogCancelable(cancelable);
    }

    @Override
    public Context getContextInfo() {
        // Null while the fragment is detached.
        return getActivity();
    }

    @Override
    public boolean isViewActive() {
        return isAdded() && !isDestoryView && getActivity() != null && !getActivity().isFinishing();
    }
}
