/*
 * Replays PlayBottomControlView.sirenActionBody from stored state, which holds the view, a boxed
 * boolean unboxed by Conversions, and the join point; run's own arguments are ignored and it
 * returns null.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BottomControlViewValueInvoker extends AroundClosure {
	public BottomControlViewValueInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		args = this.state;
		PlayBottomControlView.sirenActionBody((PlayBottomControlView) args[0], Conversions.booleanValue(args[1]), (JoinPoint) args[2]);
		return null;
	}
}
