/*
 * Replays PlayBottomExpandView.doLightAction with the stored view, the stored boolean unboxed by
 * Conversions, and the join point; the arguments passed to run are discarded and null is returned.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BottomExpandViewFlagInvoker extends AroundClosure {
	public BottomExpandViewFlagInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		args = this.state;
		PlayBottomExpandView.doLightAction((PlayBottomExpandView) args[0], Conversions.booleanValue(args[1]), (JoinPoint) args[2]);
		return null;
	}
}
