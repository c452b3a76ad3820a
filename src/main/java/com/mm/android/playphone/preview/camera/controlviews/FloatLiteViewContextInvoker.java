/*
 * Replays PlayFloatLiteView.inflateView with the view, Android Context and join point kept in the
 * closure state; run ignores its arguments and returns null.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FloatLiteViewContextInvoker extends AroundClosure {
	public FloatLiteViewContextInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		args = this.state;
		PlayFloatLiteView.inflateView((PlayFloatLiteView) args[0], (Context) args[1], (JoinPoint) args[2]);
		return null;
	}
}
