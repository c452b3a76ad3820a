/*
 * Around closure that the event aspect runs to proceed into the view's capture body.
 */
package com.mm.android.playphone.preview.door.controlviews;

public class CaptureActionJoinPoint extends org.aspectj.runtime.internal.AroundClosure {
    public CaptureActionJoinPoint(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The state slots follow the array captureAction builds: the view first, then the join
        // point.
        PlayBottomControlView.captureAction_aroundBody4((PlayBottomControlView) state[0], (org.aspectj.lang.JoinPoint) state[1]);
        return null;
    }
}
