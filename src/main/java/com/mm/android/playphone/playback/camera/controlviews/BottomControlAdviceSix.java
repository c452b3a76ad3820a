package com.mm.android.playphone.playback.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// AspectJ around-closure: runs the original body with the captured target and join point
public class BottomControlAdviceSix extends AroundClosure
{
    /**
     * state[0] is the PBBottomControlView target and state[1] is the JoinPoint.
     */
    public BottomControlAdviceSix(Object[] state)
    {
        super(state);
    }
    
    @Override
    public Object run(Object[] args)
    {
        Object[] state = this.state;
        // The body returns nothing, so run always returns null.
        PBBottomControlView.aroundBodySix((PBBottomControlView)state[0], (JoinPoint)state[1]);
        return null;
    }
}
