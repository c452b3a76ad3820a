package com.mm.android.mobilecommon.base.handler;

import android.os.Message;

import com.mm.android.mobilecommon.mvp.IBaseView;

import java.lang.ref.WeakReference;

/**
 * DHBaseHandler of the video encryption and password flows, with hooks around the task: RxThread
 * calls onStart when the task is started (to show a wait dialog), and each result first goes to
 * onCompleted (to hide it) and then to handleBusinessFinally.
 */
public abstract class VideoEncryHandler<T extends IBaseView> extends DHBaseHandler<T> {

    public VideoEncryHandler(WeakReference<T> view) {
        super(view);
    }

    public void onStart() {
    }

    protected void onCompleted() {
    }

    @Override
    protected void handleBussiness(Message msg) {
        onCompleted();
        handleBusinessFinally(msg);
    }

    protected abstract void handleBusinessFinally(Message msg);
}
