/*
 * Base Runnable that runs a subclass's execute() and reports failures to a Handler as message
 * what=2. The Handler is held through a WeakReference, so a pending task does not keep it alive.
 * If the Handler has been collected, the failure is dropped. Each instance registers itself with
 * TaskManager when constructed.
 */
package com.mm.android.usermodule.provider;

import android.os.Handler;
import android.text.TextUtils;

import com.mm.android.mobilecommon.exception.BusinessException;

import java.lang.ref.WeakReference;

public abstract class HandlerTask implements Runnable {
    private WeakReference<Handler> handlerRef;
    public HandlerTask(Handler handler) {
        handlerRef = new WeakReference<Handler>(handler);
        TaskManager.register(this);
    }

    public Handler getHandler(){
        return handlerRef.get();
    }

    public abstract void execute() throws BusinessException;

    @Override
    public void run() {
        try {
            execute();
        } catch (BusinessException e) {
            Handler handler = getHandler(); 
            if (handler != null) {
                if (!TextUtils.isEmpty(e.errorDescription)) {
                    // arg1 carries errorCode and arg2 carries expandCode; obj carries the
                    // description only when it is non-empty.
                    handler.obtainMessage(2,
                            e.errorCode, e.expandCode,e.errorDescription)
                            .sendToTarget();
                }else {
                    handler.obtainMessage(2,
                            e.errorCode, e.expandCode)
                            .sendToTarget();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            Handler handler = getHandler(); 
            if (handler != null) {
                // Any other exception is reported as arg1=1, arg2=1 with no obj, after its stack
                // trace is printed.
                handler.obtainMessage(2, 1, 1)
                        .sendToTarget();
            }
        }
    }
}
