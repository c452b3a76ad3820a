/*
 * Around closure that the event aspect runs to proceed into the view's record body.
 */
package com.mm.android.playphone.preview.door.controlviews;

public class RecordActionJoinPoint extends org.aspectj.runtime.internal.AroundClosure {
    public RecordActionJoinPoint(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The boolean is carried boxed in state[1] and unboxed here; the slot order follows
        // recordAction's array.
        PlayBottomControlView.recordAction_aroundBody2((PlayBottomControlView) state[0], org.aspectj.runtime.internal.Conversions.booleanValue(state[1]), (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }
}
