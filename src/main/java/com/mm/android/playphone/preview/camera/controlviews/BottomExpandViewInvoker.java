/*
 * Replays PlayBottomExpandView.doPtzAction with the view and join point saved in the closure
 * state; run ignores its arguments and returns null.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BottomExpandViewInvoker extends AroundClosure {
	public BottomExpandViewInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		args = this.state;
		PlayBottomExpandView.doPtzAction((PlayBottomExpandView) args[0], (JoinPoint) args[1]);
		return null;
	}
}
