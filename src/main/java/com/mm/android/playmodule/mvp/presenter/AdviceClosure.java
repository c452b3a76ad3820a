/*
 * Stored as AspectJ around-closure state, then run casts slot 0 to the presenter and slot 1 to the
 * join point, calls BasePreviewPresenter.showDeviceInfo with them, and returns null.
 */
package com.mm.android.playmodule.mvp.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdviceClosure extends AroundClosure {

    public AdviceClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        BasePreviewPresenter.showDeviceInfo((BasePreviewPresenter) state[0], (JoinPoint) state[1]);
        return null;
    }
}
