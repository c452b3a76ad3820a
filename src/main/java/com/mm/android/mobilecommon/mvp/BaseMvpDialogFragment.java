/*
 * Gives dialog fragments the IBaseView contract: presenters call the toast, progress and keyboard
 * methods, which reach the UI through the host activity and return quietly once it is gone. One
 * ProgressDialog is created lazily and reused across calls, and it is dismissed when the view is
 * destroyed. isDestoryView is set in onViewCreated and onDestroyView and feeds isViewActive, so a
 * presenter can drop results that arrive late.
 */
package com.mm.android.mobilecommon.mvp;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;

import java.util.Objects;

/**
 * Dialog fragment of the MVP screens. onViewCreated runs initPresenter, initView(view) and
 * initData; the view counts as active while the fragment is added and its view exists.
 */
public abstract class BaseMvpDialogFragment<T extends IBasePresenter> extends BaseDialogFragment implements IBaseView {
    protected T mPresenter;
    /**
     * Created on the first show and kept for the fragment's life, so repeated show calls update
     * the same dialog instead of stacking new ones.
     */
    private ProgressDialog mProgressDialog;
    private boolean isDestoryView;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reset before the template steps run, so a view recreated after onDestroyView counts as
        // active again by the time initData starts loading.
        isDestoryView = false;
        initPresenter();
        initView(view);
        initData();
    }

    @Override
    public void onDestroyView() {
        // The flag is set first so that results arriving during teardown see an inactive view, and
        // the dialog is dismissed so it is not left showing once the fragment's view is gone.
        isDestoryView = true;
        hideProgressDialog();
        super.onDestroyView();
    }

    protected abstract void initPresenter();

    protected abstract void initView(View view);

    protected abstract void initData();

    @Override
    public void showToastInfo(final String msg) {
        // Returns silently when detached; the toast is posted to the UI thread, so presenters may
        // call this from any thread.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toast(msg);
            }
        });
    }

    @Override
    public void showToastInfo(int msgId) {
        if (getActivity() != null) {
            showToastInfo(getActivity().getString(msgId));
        }
    }

    @Override
    public void showToastInfo(String msg, int errorCode) {
        // The error code is ignored here and only the text is shown.
        showToastInfo(msg);
    }

    @Override
    public void showToastInfo(int msgId, int errorCode) {
        showToastInfo(msgId);
    }

    @Override
    public void showProgressDialog() {
        // No text, and not cancelable by default.
        showProgressDialog((String) null, false);
    }

    @Override
    public void showProgressDialog(int msgId, boolean cancelable) {
        // When detached the text falls back to null, and the called method then returns without
        // showing anything.
        showProgressDialog(getActivity() != null ? getActivity().getString(msgId) : null, cancelable);
    }

    @Override
    public void showProgressDialog(String msg, boolean cancelable) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
        }
        // Text and cancelable are applied even when the dialog is already showing, so a second
        // call updates it in place.
        mProgressDialog.setMessage(msg);
        mProgressDialog.setCancelable(cancelable);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
            // Runs only on the call that actually shows the dialog, after show() so its window
            // exists; requireNonNull throws if the dialog has no window.
            Objects.requireNonNull(mProgressDialog.getWindow()).setDimAmount(0f);
            mProgressDialog.setContentView(R.layout.common_progressdialog_layout);
        }
    }

    @Override
    public void cancelProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            // cancel also runs any cancel listener of the dialog, whereas hideProgressDialog uses
            // dismiss, which does not.
            mProgressDialog.cancel();
        }
    }

    @Override
    public void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void showSoftKeyBoard() {
        if (getActivity() == null || getActivity().getCurrentFocus() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // A forced show keeps the keyboard up until it is explicitly hidden, for example by
        // hideSoftKeyBoard.
        imm.showSoftInput(getActivity().getCurrentFocus(), InputMethodManager.SHOW_FORCED);
    }

    @Override
    public void hideSoftKeyBoard() {
        if (getDialog() == null || getDialog().getWindow() == null || getActivity() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The token of the dialog's own window is used, since the dialog's window is the one
        // holding the input.
        imm.hideSoftInputFromWindow(getDialog().getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    public Context getContextInfo() {
        // Null while the fragment is detached.
        return getActivity();
    }

    @Override
    public boolean isViewActive() {
        // Unlike BaseMvpFragment, this does not check whether the host activity is finishing.
        return isAdded() && !isDestoryView;
    }
}
