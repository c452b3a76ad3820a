/*
 * Replays a call to PlayBottomControlView.lightActionBody. It uses the view, the unboxed boolean
 * and the join point stored when the closure was built; run ignores its own arguments and returns
 * null.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BottomControlViewFlagInvoker extends AroundClosure {
	public BottomControlViewFlagInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		args = this.state;
		PlayBottomControlView.lightActionBody((PlayBottomControlView) args[0], Conversions.booleanValue(args[1]), (JoinPoint) args[2]);
		return null;
	}
}
