/*
 * Abstract serializable base for camera descriptions. It holds a directory for saved streams and a
 * P2P auth-error flag, and leaves large-picture adjustment to each subclass.
 */
package com.android.dahua.dhplaycomponent.camera.inner;

import java.io.Serializable;

public abstract class Camera implements Serializable {

	protected String className;

	protected String streamSaveDirectory;
	protected boolean isThrowP2PAuthErr;

	public String getStreamSaveDirectory() {
		return streamSaveDirectory;
	}

	public void setStreamSaveDirectory(String streamSaveDirectory) {
		this.streamSaveDirectory = streamSaveDirectory;
	}

	public boolean isThrowP2PAuthErr() {
		return isThrowP2PAuthErr;
	}

	public void setThrowP2PAuthErr(boolean isThrowP2PAuthErr) {
		this.isThrowP2PAuthErr = isThrowP2PAuthErr;
	}

	/**
	 * The stream parameters the camera was built with; subclasses narrow the type.
	 */
	public Object getCameraParam() {
		// The base returns null, so a caller reading params from a subclass that does not override
		// this must handle null.
		return null;
	}

	public abstract boolean isEnableLargePicAdjustment();

	public abstract void setEnableLargePicAdjustment(boolean enableLargePicAdjustment);
}
