/*
 * Closure built by PlayTopControlView.playOrStopAction; run ignores its arguments, unboxes the
 * stored flag and calls playOrStopBody with the stored view and join point, then returns null.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class TopControlViewInvoker extends AroundClosure {
    public TopControlViewInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        args = this.state;
        PlayTopControlView.playOrStopBody((PlayTopControlView) args[0],
                Conversions.booleanValue(args[1]), (JoinPoint) args[2]);
        return null;
    }


}
