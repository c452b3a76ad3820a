package com.mm.android.playphone.preview.camera;

import android.os.Bundle;
import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure handed to the aspect runtime; state holds the fragment, view, bundle and join point in
 * that fixed order, matching the casts in run.
 */
public class PreviewFragmentInvoker extends AroundClosure {

    public PreviewFragmentInvoker(Object[] objArr) {
        super(objArr);
    }

    // Runs the woven body of PreviewFragment with the captured fragment, view, bundle and join point
    @Override
    public Object run(Object[] objArr) {
        PreviewFragment.registerEventBus((PreviewFragment) this.state[0], (View) this.state[1], (Bundle) this.state[2], (JoinPoint) this.state[3]);
        return null;
    }
}
