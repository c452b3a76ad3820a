/*
 * Replays PlayCenterControlLiteView.doAddView with the stored view, Android Context and join
 * point; the state must hold them in that order, since each slot is cast directly.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CenterControlLiteViewContextInvoker extends AroundClosure {
	public CenterControlLiteViewContextInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		args = this.state;
		PlayCenterControlLiteView.doAddView((PlayCenterControlLiteView) args[0], (Context) args[1], (JoinPoint) args[2]);
		return null;
	}
}
