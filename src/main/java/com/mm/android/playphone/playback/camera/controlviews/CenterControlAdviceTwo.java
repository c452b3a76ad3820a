package com.mm.android.playphone.playback.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// AspectJ around-closure: runs the original body with the captured target and join point
public class CenterControlAdviceTwo extends AroundClosure
{
    /**
     * state[0] is the PBCenterControlView target and state[1] is the JoinPoint.
     */
    public CenterControlAdviceTwo(Object[] state)
    {
        super(state);
    }
    
    @Override
    public Object run(Object[] args)
    {
        Object[] state = this.state;
        // The body returns nothing, so run always returns null.
        PBCenterControlView.aroundBodyTwo((PBCenterControlView)state[0], (JoinPoint)state[1]);
        return null;
    }
}
