/*
 * Closure built by PlayTopControlView.audioChangeAction; run ignores its own arguments, unboxes
 * the stored audio flag and calls audioChangeBody with the stored view and join point.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class TopControlViewAudioInvoker extends AroundClosure {

	public TopControlViewAudioInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		args = this.state;
		PlayTopControlView.audioChangeBody((PlayTopControlView) args[0],
				Conversions.booleanValue(args[1]), (JoinPoint) args[2]);
		return null;
	}
}
