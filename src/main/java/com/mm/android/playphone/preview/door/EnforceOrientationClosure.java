/*
 * Carries the fragment, view, bundle and join point from onViewCreated, so the event aspect can
 * run DoorPreviewFragment.enforceOrientation through run with that saved state.
 */
package com.mm.android.playphone.preview.door;

import android.os.Bundle;
import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EnforceOrientationClosure extends AroundClosure {
    public EnforceOrientationClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args){
        Object[] state = this.state;
        DoorPreviewFragment.enforceOrientation((DoorPreviewFragment)state[0], (View)state[1], (Bundle)state[2], (JoinPoint)state[3]);
        return null;
    }
}
