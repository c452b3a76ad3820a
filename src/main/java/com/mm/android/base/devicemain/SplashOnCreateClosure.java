package com.mm.android.base.devicemain;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ around-closure for SplashActivity.onCreate. The state array holds, in this order, the
 * activity, the saved Bundle and the join point.
 */
public class SplashOnCreateClosure extends AroundClosure {

    public SplashOnCreateClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] closureState = this.state;
        SplashActivity activity = ((SplashActivity) closureState[0]);
        Bundle savedInstanceState = ((Bundle) closureState[1]);
        JoinPoint joinPoint = ((JoinPoint) closureState[2]);
        // Proceeds into the real onCreate body; onCreate has no result, so null is returned.
        SplashActivity.onCreateImpl(activity,savedInstanceState,joinPoint);
        return null;
    }
}
