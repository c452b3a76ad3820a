/*
 * Replays PlayCenterControlLiteView.doRecord with the stored view, the boolean unboxed by
 * Conversions, and the join point; a state slot holding anything but a Boolean fails on unboxing.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class CenterControlLiteViewValueInvoker extends AroundClosure {
	public CenterControlLiteViewValueInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		args = this.state;
		PlayCenterControlLiteView.doRecord((PlayCenterControlLiteView) args[0], Conversions.booleanValue(args[1]), (JoinPoint) args[2]);
		return null;
	}
}
