/*
 * Holds an intercepted call as a state array of the fragment, the view, the saved-state bundle and
 * the join point, in that order. run ignores its own argument, replays onViewCreatedAroundBody
 * from that array and returns null.
 */
package com.mm.android.playphone.playback.camera;

import android.os.Bundle;
import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-advice closure that runs the original PlaybackFragment body with the woven arguments.
 */
public class PlaybackFragmentViewAdvice extends AroundClosure {


    public PlaybackFragmentViewAdvice(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] closureState = this.state;
        PlaybackFragment.onViewCreatedAroundBody((PlaybackFragment)closureState[0], (View)closureState[1], (Bundle)closureState[2], (JoinPoint)closureState[3]);
        return null;
    }
}
