/*
 * Replays PlayCenterControlLiteView.doSwitchToPreviewNav with the view and join point from the
 * closure state; run ignores its arguments and returns null.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CenterControlLiteViewInvoker extends AroundClosure {
	public CenterControlLiteViewInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		args = this.state;
		PlayCenterControlLiteView.doSwitchToPreviewNav((PlayCenterControlLiteView) args[0], (JoinPoint) args[1]);
		return null;
	}
}
