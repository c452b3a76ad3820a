/*
 * Runs when an Rx Observable built from it is subscribed: it resolves the device for a play
 * window, fetches a login handle for it, then either posts a failure to a weakly held Handler or
 * passes the code and handle to the subclass through onLoginResult. Every failure, including
 * exceptions thrown by onLoginResult, reaches the Handler as message what 2, with the error
 * details carried in the message arguments.
 */
package com.mm.android.playmodule.base;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;

import java.lang.ref.WeakReference;

import rx.Observable;

public abstract class LoginSubscriber implements Observable.OnSubscribe {

    WindowInfo windowInfo;

    /**
     * Weak, so a pending subscription does not keep the Handler, or whatever owns it, alive;
     * getHandler returns null once it has been collected.
     */
    private WeakReference<Handler> handlerRef;

    public LoginSubscriber(Handler handler, WindowInfo windowInfo) {
        this.handlerRef = new WeakReference<>(handler);
        this.windowInfo = windowInfo;
    }

    public Handler getHandler() {
        return handlerRef.get();
    }

    @Override
    public void call(Object o) {
        try {
            Device device = PlayHelper.resolveDevice(windowInfo);
            // Starts at 5001, so a window with no resolvable device reports 5001. 5002 is set only
            // when the returned handle is nonzero, and it is the only code that reaches
            // onLoginResult while the Handler is still alive.
            int errorCode = 5001;
            long loginHandle = 0;
            if (device != null) {
                LoginHandle handle = LoginModule.instance().getLoginHandle(device);
                loginHandle = handle.handle;
                if (loginHandle == 0) {
                    errorCode = handle.errorCode;
                } else {
                    errorCode = 5002;
                }
            }
            // If the Handler is gone, a failure code still falls through to onLoginResult, with
            // loginHandle 0.
            if (errorCode != 5002) {
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(2, errorCode).sendToTarget();
                    return;
                }
            }
            onLoginResult(errorCode, loginHandle);
        } catch (BusinessException e) {
            Handler handler = getHandler();
            if (handler != null) {
                handler.obtainMessage(2, e.errorCode, e.expandCode, e).sendToTarget();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Handler handler = getHandler();
            if (handler != null) {
                handler.obtainMessage(2, 1, 1, new BusinessException()).sendToTarget();
            }
        }
    }

    public abstract void onLoginResult(int errorCode, long loginHandle) throws BusinessException;
}
