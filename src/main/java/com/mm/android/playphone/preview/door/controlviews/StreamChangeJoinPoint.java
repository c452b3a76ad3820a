/*
 * Around closure that the event aspect runs to proceed into the view's stream-switch body.
 */
package com.mm.android.playphone.preview.door.controlviews;

public class StreamChangeJoinPoint extends org.aspectj.runtime.internal.AroundClosure {
    public StreamChangeJoinPoint(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The state slots are the view and the join point, in the order streamChange builds them.
        PlayBottomControlView.streamChange_aroundBody0((PlayBottomControlView) state[0], (org.aspectj.lang.JoinPoint) state[1]);
        return null;
    }
}
