package com.mm.android.playphone.playback.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// AspectJ around-closure: runs the original body with the captured target and join point
public class CenterControlAdviceFive extends AroundClosure
{
    /**
     * state[0] is the PBCenterControlView target and state[1] is the JoinPoint.
     */
    public CenterControlAdviceFive(Object[] state)
    {
        super(state);
    }
    
    @Override
    public Object run(Object[] args)
    {
        Object[] state = this.state;
        // The body returns nothing, so run always returns null.
        PBCenterControlView.aroundBodyFive((PBCenterControlView)state[0], (JoinPoint)state[1]);
        return null;
    }
}
