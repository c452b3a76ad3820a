/*
 * Holds an intercepted call as a state array of the fragment, the seek bar, two boxed floats and
 * the join point. run ignores its argument, unboxes the floats with Conversions.floatValue, passes
 * everything to onDateSeekBarAroundBody and returns null.
 */
package com.mm.android.playphone.playback.camera;

import com.mm.android.playmodule.views.timebar.DateSeekBar;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Around-advice closure that runs the original PlaybackFragment seek bar body with the woven arguments.
 */
public class PlaybackSeekBarAdvice extends AroundClosure {

    public PlaybackSeekBarAdvice(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] closureState = this.state;
        PlaybackFragment.onDateSeekBarAroundBody((PlaybackFragment)closureState[0], (DateSeekBar)closureState[1], Conversions.floatValue(closureState[2]), Conversions.floatValue(closureState[3]), (JoinPoint)closureState[4]);
        return null;
    }
}
