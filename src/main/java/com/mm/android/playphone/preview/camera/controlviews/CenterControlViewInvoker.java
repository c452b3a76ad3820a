/*
 * Replays PlayCenterControlView.navigatePreview with the view and join point stored in the
 * closure; run ignores its arguments and returns null.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CenterControlViewInvoker extends AroundClosure {
	public CenterControlViewInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		args = this.state;
		PlayCenterControlView.navigatePreview((PlayCenterControlView) args[0], (JoinPoint) args[1]);
		return null;
	}
}
