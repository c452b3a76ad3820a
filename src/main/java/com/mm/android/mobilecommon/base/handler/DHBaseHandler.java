package com.mm.android.mobilecommon.base.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mm.android.mobilecommon.mvp.IBaseView;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler of a presenter for the results of its tasks. It holds the presenter's view
 * weakly: once that view is gone, results are dropped instead of reaching handleBussiness, which
 * calls the view directly. A cancelled handler drops every message.
 */
public abstract class DHBaseHandler<T extends IBaseView> extends Handler {
    private WeakReference<T> mView;
    private volatile boolean isCanceled = false;

    public DHBaseHandler() {
        super(Looper.getMainLooper());
    }

    public DHBaseHandler(WeakReference<T> view) {
        super(Looper.getMainLooper());
        mView = view;
    }

    @Override
    public void handleMessage(Message msg) {
        if (isCanceled) {
            return;
        }
        if (mView != null && mView.get() == null) {
            return;
        }
        handleBussiness(msg);
    }

    protected abstract void handleBussiness(Message msg);

    public void cancle() {
        isCanceled = true;
        removeCallbacksAndMessages(null);
    }

    public boolean isCanceled() {
        return isCanceled;
    }
}
