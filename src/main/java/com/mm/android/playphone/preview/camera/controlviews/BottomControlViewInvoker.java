/*
 * Replays PlayBottomControlView.ptzActionBody with the view and join point held in the closure
 * state; the arguments given to run are ignored and null is returned.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BottomControlViewInvoker extends AroundClosure {
	public BottomControlViewInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		args = this.state;
		PlayBottomControlView.ptzActionBody((PlayBottomControlView) args[0], (JoinPoint) args[1]);
		return null;
	}
}
