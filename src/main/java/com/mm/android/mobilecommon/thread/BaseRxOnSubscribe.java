/*
 * Base for an OnSubscribe that runs doTask on the subscribing thread and reports any exception to
 * a caller-supplied Handler instead of the Rx subscriber, which call never uses.
 */
package com.mm.android.mobilecommon.thread;

import android.os.Handler;
import android.os.Message;

import com.mm.android.mobilecommon.exception.BusinessException;

import java.lang.ref.SoftReference;

import rx.Observable;

public abstract class BaseRxOnSubscribe implements Observable.OnSubscribe {

    /**
     * Held softly, so getHander can return null once the handler is reclaimed, and in that case
     * failures are dropped.
     */
    private SoftReference<Handler> mHandler;

    public BaseRxOnSubscribe(Handler handler) {
        mHandler = new SoftReference<>(handler);
    }

    public Handler getHander() {
        return mHandler.get();
    }

    // Failures are reported to the handler as message what = 2
    @Override
    public void call(Object o) {
        try {
            doTask();
        }catch (BusinessException e){
            Handler handler = getHander();
            if (handler != null){
                Message message = handler.obtainMessage(2,e.errorCode,e.expandCode,e);
                message.sendToTarget();
            }
        }catch (Exception e){
            e.printStackTrace();
            Handler handler = getHander();
            if (handler != null){
                BusinessException exception = new BusinessException();
                // Non-business exceptions are replaced by a default BusinessException with both
                // args set to 1; the original exception is only printed.
                Message message = handler.obtainMessage(2,1,1,exception);
                message.sendToTarget();
            }
        }
    }

    public abstract void doTask() throws BusinessException;
}
