package com.mm.android.mobilecommon.thread;

import android.os.Handler;

import com.mm.android.mobilecommon.base.ThreadPool;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.lang.ref.WeakReference;

/**
 * Starts on the shared ThreadPool as soon as it is built. doBusiness reports its own result; a
 * failure is sent to the handler as what = 2 with arg1 = errorCode, arg2 = expandCode and the
 * exception in obj, as BaseRxOnSubscribe does.
 */
public abstract class BusinessRunnable implements Runnable {
    private WeakReference<Handler> mHandler;

    public BusinessRunnable(Handler handler) {
        mHandler = new WeakReference<>(handler);
        ThreadPool.submit(this);
    }

    public Handler getHandler() {
        return mHandler.get();
    }

    @Override
    public void run() {
        try {
            doBusiness();
        } catch (BusinessException e) {
            Handler handler = getHandler();
            if (handler != null) {
                handler.obtainMessage(2, e.errorCode, e.expandCode, e).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Handler handler = getHandler();
            if (handler != null) {
                handler.obtainMessage(2, 1, 1, new BusinessException(e)).sendToTarget();
            }
        }
    }

    public abstract void doBusiness() throws BusinessException;
}
