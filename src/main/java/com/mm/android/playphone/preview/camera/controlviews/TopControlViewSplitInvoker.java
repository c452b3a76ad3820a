/*
 * Closure built by splitChangeAction; run ignores its arguments and passes the stored view,
 * split-name string and join point to PlayTopControlView.splitChangeBody.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TopControlViewSplitInvoker extends AroundClosure {

	public TopControlViewSplitInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		args = this.state;
		PlayTopControlView.splitChangeBody((PlayTopControlView) args[0],
				(String)args[1], (JoinPoint) args[2]);
		return null;
	}
}
