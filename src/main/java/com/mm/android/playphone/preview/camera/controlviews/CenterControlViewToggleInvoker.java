/*
 * Replays PlayCenterControlView.snapshotPreview using the stored view and join point; the
 * arguments passed to run are replaced by the state, and null is returned.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CenterControlViewToggleInvoker extends AroundClosure {
	public CenterControlViewToggleInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		args = this.state;
		PlayCenterControlView.snapshotPreview((PlayCenterControlView) args[0], (JoinPoint) args[1]);
		return null;
	}
}
