/*
 * Replays PlayCenterControlView.recordPreview with the stored view, the unboxed stored boolean,
 * and the join point; run's own arguments are ignored and it always returns null.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class CenterControlViewValueInvoker extends AroundClosure {
	public CenterControlViewValueInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		args = this.state;
		PlayCenterControlView.recordPreview((PlayCenterControlView) args[0], Conversions.booleanValue(args[1]), (JoinPoint) args[2]);
		return null;
	}
}
