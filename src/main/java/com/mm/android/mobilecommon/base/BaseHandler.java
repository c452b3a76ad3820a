package com.mm.android.mobilecommon.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handler for the results of business calls (what 1 = success, what 2 = failure with the error
 * code in arg1). A failure whose code means the account session is no longer valid (3: rejected
 * authorisation, 2027: signed in elsewhere) goes to authError first; every message then reaches
 * handleBusiness unless the handler was cancelled.
 */
public abstract class BaseHandler extends Handler {
    private volatile boolean isCanceled = false;

    public BaseHandler() {
        super(Looper.getMainLooper());
    }

    public BaseHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        if (isCanceled) {
            return;
        }
        if (msg.what == 2 && (msg.arg1 == 3 || msg.arg1 == 2027)) {
            authError(msg);
        }
        handleBusiness(msg);
    }

    public abstract void handleBusiness(Message msg);

    /**
     * Subclasses add what an invalid session means for them (for instance a logout broadcast).
     */
    public void authError(Message msg) {
    }

    /**
     * Drops the pending messages and every message that arrives later.
     */
    public void cancle() {
        isCanceled = true;
        removeCallbacksAndMessages(null);
    }

    public boolean isCanceled() {
        return isCanceled;
    }
}
