package com.mm.android.playphone.playback.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// AspectJ around-closure: runs the original body with the captured target, argument and join point
public class BottomControlAdviceThree extends AroundClosure
{
    /**
     * state[0] is the target, state[1] a boxed argument, and state[2] the JoinPoint.
     */
    public BottomControlAdviceThree(Object[] state)
    {
        super(state);
    }
    
    @Override
    public Object run(Object[] args)
    {
        Object[] state = this.state;
        // Conversions unboxes state[1] before it is passed on. The result is always null.
        PBBottomControlView.aroundBodyThree((PBBottomControlView)state[0], Conversions.booleanValue(state[1]), (JoinPoint)state[2]);
        return null;
    }
}
